import java.util.Hashtable;
import javax.microedition.lcdui.Image;

public final class GameScreen
     extends GameCanvas
     implements Config, Screen
{
	private static boolean enabled;
	/** Время приостановки игрового процесса после паузы */
	private static int resumeDelay = 0;
	/** Фаза загрузки: 0 — общие ресурсы, 1 — уровень, 2 — выгрузка уровня */
	private static int loadPhase;
	/** Текущий шаг фазы загрузки */
	private static int loadProgress;
	/** Сколько шагов нужно выполнить, чтобы фаза загрузки считалась законченной */
	private static int loadStepCount;
	/** Загрузка запущена */
	private static boolean loadRunning;
	/** Фаза загрузки завершена */
	private static boolean loadDone;
	/** Номер следующего ресурса в открытом пакете */
	private static int resourceIndex;
	/** Имя открытого пакета ресурсов */
	private static String currentPack = "";
	/** Записи скриптов текущего уровня */
	private static byte[][][] scriptData;
	/** Идентификаторы скриптов */
	private static short[] scriptIds;
	/** Текущий кадр скрипта: -1 — не запущен, -2 — завершён */
	public static short[] scriptFrames;
	/** Максимальные длительности скрипта по фреймам */
	private static short[] scriptDurations;
	/** Флаги скриптов: 1 — запущен, 2 — перезапускается, 4 — завершён */
	public static byte[] scriptFlags;
	/** Скрипты прокручиваются без эффектов */
	private static boolean fastForward;
	/** Объекты уровня уже сброшены перед запуском скриптов */
	public static boolean scriptsArmed = false;
	private static int[] levelParams;
	/** Пакеты карт по уровням */
	private static String[] mapPacks;
	/** Номер ресурса скриптов уровня в пакете /17 */
	private static int[] levelScriptIndex;
	/** Пакеты тайлсетов по уровням */
	private static String[] tilesetPacks;
	/** Маски слоёв карты по уровням */
	private static int[] mapLayerMasks;
	/** Маски частей пакета уровня */
	private static int[] levelPackMasks;
	private static int[] levelExtras;
	private static int[] levelCounters;
	private static int[] levelOptions;
	/** Звуки уровней */
	private static int[] levelSounds;
	/** Объекты уровня по идентификатору */
	static Hashtable actorTable;
	/** Маска спрайтов, нужных скриптам уровня */
	private static long spriteMask;
	/** Состояние скриптов изменилось */
	private static boolean scriptsChanged;
	private static int basePackId;
	private static Image[] loadedImages;
	public static Sprite[] sprites;
	/** ширина карты в тайлах */
	public static int mapWidth;
	/** высота карты в тайлах */
	public static int mapHeight;
	/** ширина поля в пикселях */
	public static int fieldWidth;
	/** высота поля в пикселях */
	public static int fieldHeight;
	/** данные первого слоя карты */
	static byte[] mapData;
	/** номер уровня */
	public static int currentLevel;
	
	protected final void onPause() {
		if (AlertPlayer.player != null && AlertPlayer.player.getState() == 400) {
			AlertPlayer.stop(0);
		}
		super.onPause();
		resumeDelay = 10;
	}

	/**
	 * Начать фазу загрузки
	 *
	 */
	private static final void startLoading() {
		loadDone = false;
		loadRunning = true;
		loadProgress = 0;
		switch (loadPhase) {
			case 0: {
				loadStepCount = 10;
				return;
			}
			case 1: {
				loadStepCount = Screen.LEVEL_LOAD_STEPS;
				return;
			}
			case 2: {
				loadStepCount = 5;
				break;
			}
		}
	}
	
	/**
	 * Выполнить очередной шаг текущей фазы загрузки
	 *
	 */
	private static final void loadNextStep() {
		try {
		if (loadPhase == 0) {
			switch (loadProgress) {
				case 0: {
					GameCanvas.loadArchive(new StringBuffer().append("/").append(GameCanvas.getPackName(basePackId)).toString(), 0);
					break;
				}
				case 1: {
					selectPack("/2");
					break;
				}
				case 2: {
					sprites[62] = loadSprite(1, 3, true, false);
					sprites[63] = loadSprite(2, 7, true, false);
					break;
				}
				case 3: {
                    final short[] colors = (short[]) GameCanvas.getResource(0);
                    sprites[62].setColors(colors);
                    sprites[63].setColors(colors);
                    sprites[62].setSpacing(5);
                    sprites[63].setSpacing(3);
					break;
				}
				case 4: {
					currentPack = null;
					GameCanvas.closePack();
					break;
				}
				case 5: {
                    selectPack("/22");
                    final byte[] imageData = GameCanvas.getData(0);
                    loadedImages[0] = Image.createImage(imageData, 0, imageData.length);
					currentPack = null;
					GameCanvas.closePack();
					selectPack("/34");
					if (sprites[64] == null) {
						sprites[64] = loadSprite(0, 1, true, false);
					}
					currentPack = null;
					GameCanvas.closePack();
					break;
				}
				case 6: {
					selectPack("/20");
					sprites[1] = loadSprite(1, 0, true, false);
					sprites[2] = loadSprite(2, 0, true, false);
					sprites[51] = loadSprite(51, 0, true, false);
					currentPack = null;
					GameCanvas.closePack();
					break;
				}
				case 7: {
					if (sprites[12] == null) {
						selectPack("/20");
						sprites[12] = loadSprite(12, 0, true, false);
						sprites[12].setMode(1);
						if (sprites[54] == null) {
							sprites[54] = loadSprite(54, 0, false, false);
						}
						currentPack = null;
						GameCanvas.closePack();
					}
					break;
				}
				case 8: {
					if (sprites[10] == null || sprites[7] == null) {
						selectPack("/20");
						if (sprites[10] == null) {
							sprites[10] = loadSprite(10, 1, true, true);
						}
						if (sprites[7] == null) {
							sprites[7] = loadSprite(7, 0, false, false);
							sprites[7].setMode(1);
						}
						currentPack = null;
						GameCanvas.closePack();
						break;
					}
					break;
				}
				case 9: {
					selectPack("/22");
                    final byte[] imageData2 = GameCanvas.getData(1);
                    loadedImages[1] = Image.createImage(imageData2, 0, imageData2.length);
					currentPack = null;
					GameCanvas.closePack();
					ImageDrawer.init(GloftASTC.instance, GameCanvas.resourceBuffer, Screen.FONT_CHARS, Screen.FONT_WIDTHS);
					break;
				}
			}
		}
		else if (loadPhase == 1) {
			sprites[64] = null;
			sprites[65] = null;
			if (loadProgress == 0) {
				resetLevelData();
				GameCanvas.loadArchiveParts(new StringBuffer().append("/").append(GameCanvas.getPackName(basePackId)).toString(), 0, levelPackMasks[currentLevel]);
			}
			else if (loadProgress == 1) {
				resourceIndex = 0;
				Sprite.setCacheMode(1);
				Sprite.setLimits(1, 70);
			} else if (loadProgress < Screen.STEP_MAP_INIT) {
				new StringBuffer().append("TILESET -- VISUAL:").append(loadProgress - 1);
				selectPack(tilesetPacks[currentLevel]);
				final int index = loadProgress - 1 - 1;
				sprites[index + 58] = loadSprite(resourceIndex++, 1, true, true);
				sprites[index + 58].selectPalette(0);
			} else if (loadProgress == Screen.STEP_MAP_INIT) {
				Cursor.init(240, 284, 12, 12);
			}
			else if (loadProgress < Screen.STEP_SCRIPTS) {
				new StringBuffer().append("MAP -- ").append(loadProgress - Screen.STEP_MAP_FIRST);
				if (loadProgress == Screen.STEP_MAP_FIRST) {
					selectPack(mapPacks[currentLevel]);
					resourceIndex = 0;
				}
                final int layer = loadProgress - Screen.STEP_MAP_FIRST;
				if ((mapLayerMasks[currentLevel] & 1L << layer) != 0L) {
                    final byte[] layerData = GameCanvas.getData(resourceIndex++);
					Cursor.loadLayer(layer, layerData, GameCanvas.getData(resourceIndex++), GameCanvas.getData(resourceIndex++), sprites[58], 0, 16, 1, 1);
					if (layer == 0) {
						mapData = GameCanvas.getData(resourceIndex++);
						mapWidth = GameCanvas.readShort(layerData, 0);
						mapHeight = GameCanvas.readShort(layerData, 2);
						fieldWidth = mapWidth * 12;
						fieldHeight = mapHeight * 12;
					}
				}
			}
			else if (loadProgress == Screen.STEP_SCRIPTS) {
				selectPack("/17");
				loadLevel(levelScriptIndex[currentLevel]);
				parseTileData(GameCanvas.getData(levelScriptIndex[currentLevel] + 1));
				currentPack = null;
				GameCanvas.closePack();
			} else if (loadProgress < Screen.STEP_SPRITES_DONE) {
				if (loadProgress == Screen.STEP_SPRITES_FIRST) {
					selectPack("/20");
				}
                final int spriteId = loadProgress - Screen.STEP_SPRITES_FIRST;
				if ((spriteMask & 1L << spriteId) != 0x0L && sprites[spriteId] == null) {
					sprites[spriteId] = loadSprite(spriteId, 0, true, false);
					sprites[spriteId].setMode(1);
				}
			} else if (loadProgress == Screen.STEP_SPRITES_DONE) {
				currentPack = null;
				GameCanvas.closePack();
                if (sprites[16] != null) {
                    sprites[16].setColorRange(0, 127);
                }
			} else if (loadProgress == Screen.STEP_EXTRA_DATA) {
				selectPack("/33");
                final byte[] extraData = GameCanvas.getData(0);
				currentPack = null;
				GameCanvas.closePack();
				if (sprites[4] != null) {
					sprites[4].replaceData(0, extraData);
				}
			} else if (loadProgress == Screen.STEP_SOUND) {
                final int robotType = levelSounds[currentLevel];
    			AlertPlayer.load("/19", robotType);
			} else if (loadProgress == Screen.STEP_LEVEL_INIT) {
				buildItems();
				initLevelState();
			}
		} else if (loadPhase == 2) {
			switch (loadProgress) {
				case 0: {
					for (int i = 0; i < 55; ++i) {
						if (i != 12 && i != 7 && i != 10 && i != 2 && i != 54) {
							sprites[i] = null;
						}
					}
					break;
				}
				case 1: {
					clearLevelData();
					break;
				}
				case 2: {
					for (int j = 0; j < 1; ++j) {
						Cursor.freeLayer(0);
					}
					break;
				}
				case 3: {
					sprites[58] = null;
					break;
				}
				case 4: {
					if (currentLevel > -1) {
                        final int robotType2 = levelSounds[currentLevel];
                        try {
                			AlertPlayer.unload(robotType2);
                		}
                		catch (Exception ex) {}
					}
					break;
				}
			}
		}
		} catch (Exception ex2) {}
		if (!loadDone && ++loadProgress >= loadStepCount) {
			loadDone = true;
		}
    }
	
	/**
	 * Загрузить спрайт из открытого пакета и построить кэш изображений для выбранных палитр
	 */
	private static final Sprite loadSprite(final int id, final int palettes, final boolean cache, final boolean freeAfter) {
		int i = 0;
		final Sprite sprite = new Sprite();
		sprite.load(GameCanvas.getData(id), 0);
		int horizontal = palettes;
		if (currentPack.equals("/20")) {
			for (int j3 = 0; j3 < Screen.FULL_CACHE_SPRITES.length; ++j3) {
				if (Screen.FULL_CACHE_SPRITES[j3] == id) {
					i = 1;
					horizontal = 1;
					break;
				}
			}
		}
		for (int k = 0; horizontal >> k != 0; ++k) {
			if ((horizontal >> k & 0x1) != 0x0) {
				if (i != 0) {
					for (int l = 0; l < sprite.paletteCount; ++l) {
						sprite.buildCache(l, 0, -1, -1);
					}
					break;
				}
				if (cache) {
					sprite.buildCache(k, 0, -1, -1);
				}
			}
		}
		if (i != 0 || (cache && freeAfter)) {
            sprite.freeData();
		}
		return sprite;
	}

	/**
	 * Открыть пакет ресурсов
	 *
	 */
	static void selectPack(String name) {
		currentPack = name;
        GameCanvas.openPack(name);
	}
	/**
	 * Закрыть пакет ресурсов
	 *
	 */
	static void releasePack() {
		currentPack = null;
		GameCanvas.closePack();
	}

	/**
	 * Загрузить звуки из пакета /19
	 */
	private static final void loadSounds() {
		try {
			GameCanvas.openArchive("/0");
			int n2 = 6;
			AlertPlayer.allocate(n2);
			for (int i = 0; i < n2; ++i) {
				if (i >= 1 && i <= 2) {
					continue;
				}
				if (i == 5 || i == 0 || i == 3 || i == 4) {
					AlertPlayer.load("/19", i);
				}
			}
		}
		catch (Exception ex2) {}
	}

	/**
	 * Разобрать скрипты уровня: для каждой записи скрипта копируется её блок
	 * с двумя дополнительными байтами под текущую позицию чтения
	 */
	private static final void parseTileData(final byte[] array) {
		int number = 1;
		final short length;
		scriptData = new byte[length = (short) array[0]][][];
        scriptIds = new short[length];
		scriptDurations = new short[length];
		scriptFrames = new short[length];
		scriptFlags = new byte[length];
		for (int length2 = scriptFrames.length, i = 0; i < length2; ++i) {
			scriptFrames[i] = -1;
		}
		for (int j = 0; j < length; ++j) {
			short maxFrame = 0;
			final short scriptId = getShort(array, number);
			number += 2;
			scriptIds[j] = scriptId;
			final byte entryCount = array[number++];
			number += 2;
			scriptData[j] = new byte[entryCount][];
			for (int k = 0; k < entryCount; ++k) {
				final int start = number;
				final byte type = array[number++];
				++number;
				switch (type) {
					case 2: {
						number += 2;
						break;
					}
					case 3: {
						final short spriteId = getShort(array, number);
						number += 2;
                        spriteMask |= bitMask(spriteId);
						break;
					}
				}
				final short keyCount = getShort(array, number);
				number += 2;
				for (int l = 0; l < keyCount; ++l) {
					final short frame = getShort(array, number);
					number += 2;
					if (frame > maxFrame) {
						maxFrame = frame;
					}
					final byte commandCount = array[number++];
					for (int n8 = 0; n8 < commandCount; ++n8) {
						switch (array[number++] & 0xFF) {
							case 11:
							case 12:
							case 13:
							case 21:
							case 31:
							case 41: {
								number += 4;
								break;
							}
							case 22:
							case 42: {
								number += 1;
								break;
							}
							case 23:
							case 24:
							case 43:
							case 44: {
								number += 4;
								break;
							}
                            case 32: {
                                number += 2;
                                break;
                            }
							case 38: {
								number += 4;
								break;
							}
							case 39: {
								number += 6;
								break;
							}
							case 101:
							case 102:
							case 103:
							case 105:
							case 109:
							case 124:
							case 128:
							case 129:
							case 130:
							case 141: {
								number += 2;
								break;
							}
							case 125: {
								number += 4;
								break;
							}
						}
					}
				}
				final int size = number - start;
				scriptData[j][k] = new byte[size + 2];
				System.arraycopy(array, start, scriptData[j][k], 0, size);
			}
			scriptDurations[j] = maxFrame;
		}
	}
	
	/**
	 * Найти индекс скрипта по его идентификатору
	 *
	 * @return индекс скрипта или -1
	 */
	static int findEntry(final int id) {
		for (int length = scriptIds.length, i = 0; i < length; ++i) {
			if (scriptIds[i] == id) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Проверить, есть ли запущенный неповторяемый скрипт
	 *
	 */
	static boolean evaluateConditions() {
		for (int length = scriptIds.length, i = 0; i < length; ++i) {
			if ((scriptFlags[i] & 0x1) != 0x0 && (scriptFlags[i] & 0x2) == 0x0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Взвести скрипт по его индексу
	 *
	 */
	static void activateEntry(final int index) {
		final byte[][] entries = scriptData[index];
        scriptFrames[index] = 0;
        scriptFlags[index] |= 0x1;
		final int length = entries.length;
		if (!scriptsArmed) {
			for (Settings actor = Settings.first; actor != null; actor = actor.next) {
				actor.reset();
			}
			scriptsArmed = true;
		}
		for (int i = 0; i < length; ++i) {
			final byte[] entry;
			final byte type = (entry = entries[i])[0];
			int horizontal = 4;
			switch (type) {
				case 2: {
					final short actorId = getShort(entry, 2);
					Settings settings;
					if ((settings = (Settings) actorTable.get(new Integer(actorId))) != null && (settings.params[4] & 0x1000) == 0x0 && (settings.state != 3 || settings != Settings.controlled) && settings.state != 2) {
						Settings.remove(settings);
					}
					Settings found;
					if ((found = Settings.find(actorId, false)) != null) {
						found.activate();
					}
					horizontal = 6;
					break;
				}
				case 3: {
					if ((scriptFlags[index] & 0x2) == 0x0) {
                        final short[] params;
						(params = new short[16])[7] = GameCanvas.readShort(entry, 2);
						params[8] = 80;
						final Settings setting = Settings.create(params, 0, 0, 0, 0, 0);
						GameCanvas.writeShort(entry, 2, (short) setting.id);
						setting.setFlag(32768);
					}
					horizontal = 6;
					break;
				}
			}
			putShort(entry, entry.length - 2, (short) horizontal);
		}
		scriptsChanged = true;
	}
	/**
	 * Завершить все взведённые скрипты одним махом 
	 *
	 */
	private static void updateAll() {
		fastForward = true;
		while (evaluateConditions()) {
			advanceTimers();
		}
		fastForward = false;
	}
	
	/**
	 * Продвинуть все запущенные скрипты на один кадр
	 *
	 * @return число запущенных неповторяемых скриптов
	 */
	private static final int advanceTimers() {
        int n = 0;
		for (int length = scriptIds.length, i = 0; i < length; ++i) {
			if (scriptFrames[i] >= 0) {
				if ((scriptFlags[i] & 0x2) == 0x0) {
					++n;
				}
                boolean done = true;
				final byte[][] array = scriptData[i];
				final short frame = scriptFrames[i]++;
				for (int j = 0; j < array.length; ++j) {
					final byte[] entry = array[j];
					final byte type = entry[0];
					Settings settings = null;
					short actorId = -1;
					switch (type) {
						case 2:
						case 3: {
							if ((settings = Settings.find(actorId = getShort(entry, 2), true)) != null) {
								break;
							}
							continue;
						}
					}
					int pos = getShort(entry, entry.length - 2);
					final int end = entry.length - 2;
					int targetX = 0;
					int targetY = 0;
					short targetFrame = -1;
					while (pos < end) {
						final short keyFrame = getShort(entry, pos);
						if (frame < keyFrame) {
							done = false;
							if (frame + 1 == keyFrame) {
								putShort(entry, entry.length - 2, (short) pos);
							}
							if (settings != null) {
								settings.setFlag(32768);
							}
						}
						pos += 2;
						final byte commandCount = entry[pos++];
						boolean moved = false;
						for (int c = 0; c < commandCount; ++c) {
							int command;
							if (pos >= entry.length) {
								command = entry[entry.length - 1];
							} else {
								command = entry[pos++] & 0xFF;
							}
							final boolean now = keyFrame == frame;
							final boolean pending = keyFrame >= frame;
							switch (command) {
								case 11:
								case 12:
								case 21:
								case 31:
								case 41: {
									final short x = getShort(entry, pos);
									pos += 2;
									final short y = getShort(entry, pos);
									pos += 2;
									if (pending) {
										targetX = x;
										targetY = y;
										if (command == 12) {
											targetX -= Screen.SCREEN_OFFSET_X;
											targetY -= Screen.SCREEN_OFFSET_Y;
										}
										targetFrame = keyFrame;
										moved = true;
									}
									break;
								}
								case 22:
								case 42: {
									final int animation = entry[pos++] & 0xFF;
									if (now && settings != null) {
										settings.setAnimation(animation, 0);
									}
									break;
								}
								case 23:
								case 43: {
									int options = getInt(entry, pos);
									pos += 4;
									if (now) {
										if ((options & 0x800000) != 0) {
											options = (options & ~0x800000) | 0x20;
										}
										if (settings != null) {
											settings.options |= options;
										}
									}
									break;
								}
								case 24:
								case 44: {
									int options = getInt(entry, pos);
									pos += 4;
									if (now) {
										if ((options & 0x800000) != 0) {
											options = (options & ~0x800000) | 0x20;
										}
										settings.options &= ~options;
									}
									break;
								}
								case 32: {
									pos += 2;
									break;
								}
								case 38: {
									pos += 4;
									break;
								}
								case 39: {
									pos += 6;
									break;
								}
								case 102: {
									pos += 2;
									break;
								}
								case 103: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now) {
										changeState(1, value, false);
									}
									break;
								}
								case 104: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now) {
										triggerEvent(value);
									}
									break;
								}
								case 106: {
									if (now) {
										startSequence(0);
									}
									break;
								}
								case 107: {
									if (now) {
										endSequence(0);
									}
									break;
								}
								case 108: {
									if (now) {
										setLevelComplete(true);
									}
									break;
								}
								case 109: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now && !fastForward) {
										spawnEffect(-1, -1, value + 101);
									}
									break;
								}
								case 110: {
									if (now) {
										Settings.hero.setStatus(67108864);
									}
									break;
								}
								case 121: {
									if (now && settings != null) {
										settings.activate();
									}
									break;
								}
								case 122: {
									if (now && settings != null) {
										settings.deactivate();
									}
									break;
								}
								case 123: {
									pos += 2;
									break;
								}
								case 124: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now && !fastForward) {
										spawnEffect(settings.posX, settings.bounds[1], value + 101);
									}
									break;
								}
								case 126: {
									if (pending) {
										if (type == 1) {
											targetX = GameCanvas.fromFixed(Settings.cameraX);
											targetY = GameCanvas.fromFixed(Settings.cameraY);
										} else {
											targetX = GameCanvas.fromFixed(settings.fixedX);
											targetY = GameCanvas.fromFixed(settings.fixedY);
										}
										targetFrame = keyFrame;
										moved = true;
									}
									break;
								}
								case 127: {
									if (pending) {
										settings.clearFlag(32768);
										moved = true;
									}
									break;
								}
								case 128: {
									pos += 2;
									break;
								}
								case 129: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now) {
										settings.counters[0] = value;
									}
									break;
								}
								case 130: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now) {
										settings.aiMode = value;
										Settings.updateAi(settings);
									}
									break;
								}
								case 141: {
									pos += 2;
									break;
								}
							}
						}
						if (!moved) {
							continue;
						}
						if (frame == keyFrame && pos < end) {
							done = false;
							if (frame + 1 == getShort(entry, pos)) {
								putShort(entry, entry.length - 2, (short) pos);
							}
						}
						break;
					}
					short[] data = null;
					if (type != 1 && settings == null) {
						data = Settings.findData(actorId);
					}
					if (targetFrame >= 0 && (type == 1 || settings != null || data != null)) {
						int fromX;
						int fromY;
						if (type == 1) {
							fromX = Settings.cameraX << 8;
							fromY = Settings.cameraY << 8;
						} else if (settings != null) {
							fromX = settings.fixedX;
							fromY = settings.fixedY;
						} else {
							fromX = GameCanvas.toFixed(data[2]);
							fromY = GameCanvas.toFixed(data[3]);
						}
						if (targetFrame >= 0) {
							final int toX = targetX << 8;
							final int toY = targetY << 8;
							int newX;
							int newY;
							if (targetFrame == frame) {
								newX = toX;
								newY = toY;
							} else {
								// линейное приближение к цели за оставшиеся кадры
								final int steps = targetFrame - frame + 1;
								newX = fromX + (toX - fromX) / steps;
								newY = fromY + (toY - fromY) / steps;
							}
							if (type == 1) {
								Settings.setCamera(GameCanvas.fromFixed(newX), GameCanvas.fromFixed(newY));
								continue;
							}
							if (settings != null) {
								settings.prevX = settings.fixedX;
								settings.prevY = settings.fixedY;
								settings.fixedX = newX;
								settings.fixedY = newY;
								continue;
							}
							if (data != null) {
								data[2] = (short) GameCanvas.fromFixed(newX);
								data[3] = (short) GameCanvas.fromFixed(newY);
							}
						}
					}
				}
				if (done) {
					final int index = i;
					if (scriptFrames[index] >= 0) {
                        final byte[][] entries = scriptData[index];
						scriptFrames[index] = -2;
                        scriptFlags[index] |= 0x4;
                        scriptFlags[index] &= -2;
						for (int length1 = entries.length, k = 0; k < length1; ++k) {
							final byte[] entry;
							switch ((entry = entries[k])[0]) {
								case 2: {
									Settings found;
									if ((found = Settings.find(getShort(entry, 2), false)) != null) {
										found.clearFlag(32768);
									}
									break;
								}
								case 3: {
									final short actorId = getShort(entry, 2);
									Settings found;
									if ((scriptFlags[index] & 0x2) == 0x0 && (found = Settings.find(actorId, true)) != null) {
										GameCanvas.writeShort(entry, 2, found.params[7]);
										found.destroy();
									}
									break;
								}
							}
						}
						scriptsArmed = false;
						scriptsChanged = true;
					}
					if ((scriptFlags[i] & 0x2) != 0x0) {
						activateEntry(i);
					}
				}
			}
		}
		return n;
	}
}
