public final class GameScreen extends GameCanvas implements Config, Screen {

	private static boolean screenFlag;
	private static int animCounter;
	private static int loadProgress;
	private static int pendingMode;
	private static int pendingScreen;
	private static boolean stateFlag;
	private static String currentPath = "";
	private static boolean optionFlag = false;
	private static int[] menuSelections = new int[9];
	private static int selectedIndex;
	private static int cursorOffset;
	private static Cursor[] buttons = new Cursor[8];
	private static int[] indexTable;
	private static int[] introSprites;
	private static int[] offsetTable;
	private static boolean fadeStarted;
	private static boolean fadeFinished;
	private static int animTarget;
	static byte[] packBuffer;
	public static int scriptBlocked;
	private static int[] countTable;
	private static int[] limitTable;
	private static int[] flagTable;
	private static int[] playerStats;
	private static boolean sequenceCompleted;
	private static boolean levelFinished;
	private static boolean triggerExit;
	private static boolean awaitingKey;
	private static int currentStage;
	private static boolean helpFromPause;
	private static int[][] S_MENU_TITLES;
	private static Cursor[] hintActors;
	private static boolean inTransition;
	private static short[][] script;
	private static int[] eventIds;
	private static int[] eventStarts;
	private static int[] eventLengths;
	private static int eventCount;
	private static int scriptPos;
	private static int firstEvent;
	private static int currentEvent;
	private static int scriptCursor;
	private static int remainingOps;
	private static boolean gamePaused;
	private static boolean isPausedOverlay;
	private static boolean screenEntered;
	private static boolean isHoldingCursor;
	private static boolean hasItemForBlock;
	public static Sprite[] sprites;
	private static int timeRemaining;
	private static long lastGameTime;
	private static boolean needsHudUpdate;
	public static int chosenIndex;
	public static int currentLevel;
	private static int currentStat;

	// -----------------------------------------------------------------------
	// Screen handlers
	// -----------------------------------------------------------------------

	private static void handleMainMenu(int mode) {
		if (mode == 0) {
			screenEntered = true;
			setSoftKeys(68, -1, false);
			currentStage = 0;
			if (buttons[0] == null) buttons[0] = new Cursor();
			if (buttons[2] == null) buttons[2] = new Cursor();
			if (buttons[6] == null) buttons[6] = new Cursor();
			if (buttons[4] == null) buttons[4] = new Cursor();
			buttons[0].setSprite(sprites[12]);
			buttons[0].setPosition(26, -1);
			buttons[0].setOffset(14, Screen.ARROW_Y);
			buttons[4].setSprite(sprites[12]);
			buttons[4].setPosition(42, -1);
			buttons[4].setOffset(14, Screen.ARROW_Y);
			buttons[2].setSprite(sprites[12]);
			buttons[2].setPosition(28, -1);
			buttons[2].setOffset(Screen.SCREEN_WIDTH - 14, Screen.ARROW_Y);
			buttons[6].setSprite(sprites[12]);
			buttons[6].setPosition(44, -1);
			buttons[6].setOffset(Screen.SCREEN_WIDTH - 14, Screen.ARROW_Y);
			for (int i = 0; i < 4; ++i) {
				if (hintActors[i] == null) hintActors[i] = new Cursor();
			}
			hintActors[0].setSprite(sprites[10]);
			hintActors[0].setPosition(0, -1);
			hintActors[0].setOffset(Screen.HELP_ICON_X[0], Screen.HELP_ICON_Y[0]);
			hintActors[2].setSprite(sprites[7]);
			hintActors[2].setPosition(41, -1);
			hintActors[2].setOffset(Screen.HELP_ICON_X[1], Screen.HELP_ICON_Y[1]);
			hintActors[3].setSprite(sprites[7]);
			hintActors[3].setPosition(15, -1);
			hintActors[3].setOffset(Screen.HELP_ICON_X[2], Screen.HELP_ICON_Y[2]);
			hintActors[1].setSprite(sprites[7]);
			hintActors[1].setPosition(14, -1);
			hintActors[1].setOffset(Screen.HELP_ICON_X[3], Screen.HELP_ICON_Y[3]);
		}

		if (mode == 3) {
			buttons[0] = null;
			buttons[2] = null;
			for (int i = 0; i < 4; ++i) hintActors[i] = null;
		}

		switch (mode) {
			case 1:
				int keys = GameCanvas.getAction();
				switch (keys) {
					case 3:
					case 10:
						if (currentStage > 0) --currentStage;
						else currentStage = 3;
						break;
					case 4:
					case 12:
						if (currentStage < 3) ++currentStage;
						else currentStage = 0;
						break;
					case 19:
						if (helpFromPause) setPendingIndex(9);
						else setPendingIndex(12);
				}
				buttons[0].update(GameCanvas.frameDelta);
				buttons[2].update(GameCanvas.frameDelta);
				buttons[6].update(GameCanvas.frameDelta);
				buttons[4].update(GameCanvas.frameDelta);
				if (currentStage == 2) {
					hintActors[0].update(GameCanvas.frameDelta);
					hintActors[1].update(GameCanvas.frameDelta);
					hintActors[2].update(GameCanvas.frameDelta);
					hintActors[3].update(GameCanvas.frameDelta);
				}
			case 0:
			default:
				break;
			case 2:
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);

				sprites[62].drawLabel(graphics, lookupText(S_MENU_TITLES[currentStage][0]), Screen.SCREEN_WIDTH >> 1, 13, 1);
				if (currentStage != 2) {
					isPausedOverlay = true;
					drawWrappedText(
						graphics, sprites[63], lookupText(S_MENU_TITLES[currentStage][1]), Screen.SCREEN_WIDTH >> 1,
						Screen.ARROW_Y, 3, 0, Screen.TEXT_WIDTH, 0, 999, 0
					);
					isPausedOverlay = false;
				} else {
					hintActors[0].setOffset(Screen.HELP_ICON_X[0] - 20 - 7, Screen.HELP_ICON_Y[0] + 35);
					hintActors[0].draw();
					hintActors[2].setOffset(Screen.HELP_ICON_X[1] - 20 - 7, Screen.HELP_ICON_Y[1] + 35);
					hintActors[2].draw();
					hintActors[3].setOffset(Screen.HELP_ICON_X[2] - 20 - 7, Screen.HELP_ICON_Y[2] + 35);
					hintActors[3].draw();
					hintActors[1].setOffset(Screen.HELP_ICON_X[3] - 20 - 7, Screen.HELP_ICON_Y[3] + 35);
					hintActors[1].draw();

					for (keys = 0; keys < 4; ++keys) {
						sprites[12].drawFrame(
							graphics, 30, 0, Screen.HELP_FRAME_X - 20, Screen.HELP_ROW_Y[keys] - 4 + 35, 0
						);
						sprites[12].drawFrame(
							graphics, 37, 0, keys == 3 ? Screen.HELP_COL_X[2] - 50 : 130, Screen.HELP_ROW_Y[keys] - 4 + 35, 0
						);
						if (keys == 3) {
							hintActors[0].setOffset(Screen.HELP_COL_X[1] - 50, Screen.HELP_ROW_Y[3] + 8 - 2 + 35);
							hintActors[0].draw();
							sprites[12].drawFrame(
								graphics, 30, 0, Screen.HELP_COL_X[3] - 50, Screen.HELP_ROW_Y[3] - 4 + 35, 0
							);
							sprites[12].drawFrame(graphics, 24, Screen.HELP_COL_X[4] - 50, Screen.HELP_ROW_Y[3] - 10 + 35, 0);
							sprites[12].drawFrame(graphics, 23, Screen.HELP_COL_X[4] + 7 - 50, Screen.HELP_ROW_Y[3] - 10 + 35, 0);
						} else {
							drawItemText(62, 0, lookupText(39), 140, Screen.HELP_ROW_Y[keys] - 4 + 35, 2);
						}
					}

					sprites[12].drawFrame(graphics, 24, 96, Screen.HELP_ROW_Y[0] - 10 + 35, 0);
					sprites[12].drawFrame(graphics, 23, 103, Screen.HELP_ROW_Y[0] - 10 + 35, 0);
					sprites[12].drawFrame(graphics, 23, 110, Screen.HELP_ROW_Y[0] - 10 + 35, 0);
					sprites[12].drawFrame(graphics, 26, 103, Screen.HELP_ROW_Y[1] - 10 + 35, 0);
					sprites[12].drawFrame(graphics, 24, 103, Screen.HELP_ROW_Y[2] - 10 + 35, 0);
					sprites[12].drawFrame(graphics, 24, Screen.HELP_COL_X[0] + 7 - 50, Screen.HELP_ROW_Y[3] - 10 + 35, 0);
				}

				sprites[63].getCursorPos(0);
				sprites[63].drawLabel(graphics, String.valueOf(currentStage + 1) + "/" + 4, Screen.PAGE_LABEL_X, Screen.PAGE_LABEL_Y, 40);
				keys = GameCanvas.getAction();
				if (keys != 3 && keys != 10 && !isHoldingCursor) {
					buttons[0].draw();
				} else {
					buttons[4].draw();
				}

				if (keys == 4 || keys == 12 || hasItemForBlock) {
					buttons[6].draw();
				} else {
					buttons[2].draw();
				}
		}
	}

	private void handleGameplayScreen(int mode) {
		if (mode == 0) {
			screenEntered = true;
			if (levelFinished) {
				inTransition = false;
				loadProgress = 0;
				setSoftKeys(-1, -1, false);
				if (!gamePaused) currentLevel = -1;

				needsHudUpdate = true;
			} else if (currentLevel == 0 || currentLevel == 3 || currentLevel == 7
				|| currentLevel == 8 || currentLevel == 11 || currentLevel == 14
				|| currentLevel == 16 || currentLevel == 19) {
				cursorOffset = 1;
				pendingScreen = 15;
				pendingMode = 1;
				if (++currentLevel == 4) currentLevel = 9;
				else if (currentLevel == 12) currentLevel = 13;

				inTransition = true;
			} else if (isFinalLevel() && pendingMode != 1) {
				inTransition = false;
				setSoftKeys(-1, -1, false);
				triggerAlert(0, 3, false);
			} else {
				inTransition = false;
				setSoftKeys(-1, 22, false);
				triggerAlert(0, 3, false);
				currentStat = playerStats[currentLevel];

				for (int i = 0; i < 4; ++i) {
					if (hintActors[i] == null) hintActors[i] = new Cursor();
				}

				hintActors[0].setSprite(sprites[10]);
				hintActors[0].setPosition(0, -1);
				hintActors[0].setOffset(90, Screen.STAT_ICON_Y[0] - 2);
				hintActors[2].setSprite(sprites[7]);
				hintActors[2].setPosition(41, -1);
				hintActors[2].setOffset(90, Screen.STAT_ICON_Y[1]);
				hintActors[3].setSprite(sprites[7]);
				hintActors[3].setPosition(15, -1);
				hintActors[3].setOffset(90, Screen.STAT_ICON_Y[2]);
				hintActors[1].setSprite(sprites[7]);
				hintActors[1].setPosition(14, -1);
				hintActors[1].setOffset(90, Screen.STAT_ICON_Y[3]);
			}

			if (!gamePaused) writeSaveData();
		}

		if (mode == 1) {
			if (inTransition) {
				updateTransition(true);
				return;
			}

			if (fadeFinished) {
				fadeFinished = false;
				lastGameTime = 0L;
				timeRemaining = 1;
				if (animTarget == 80 && !fadeStarted) {
					beginTransitionOut(81);
					fadeStarted = true;
					needsHudUpdate = true;
					return;
				}

				if (animTarget == 81) {
					sequenceCompleted = true;
					if (!gamePaused) writeSaveData();

					if (ImageDrawer.isEnabled()) {
						beginTransitionOut(99);
						fadeStarted = true;
						needsHudUpdate = true;
						return;
					}

					pendingMode = 2;
					pendingScreen = 16;
					setPendingIndex(4);
					return;
				}

				if (ImageDrawer.isEnabled() && animTarget == 99) {
					GameCanvas.resetCanvas();
					setPendingIndex(99);
					AlertPlayer.stopAll();
					return;
				}
			}

			if (levelFinished) {
				if (loadProgress >= 2000) {
					if (gamePaused) {
						pendingMode = 2;
						pendingScreen = 7;
						setPendingIndex(4);
						return;
					}

					resetSettings();
					if (sequenceCompleted) {
						if (ImageDrawer.isEnabled()) {
							timeRemaining = 1;
							lastGameTime = 0L;
							beginTransitionOut(99);
							fadeStarted = true;
							needsHudUpdate = true;
							setSoftKeys(-1, 22, false);
							return;
						}

						pendingMode = 2;
						pendingScreen = 16;
						setPendingIndex(4);
						return;
					}

					setSoftKeys(-1, 22, false);
					timeRemaining = 1;
					lastGameTime = 0L;
					beginTransitionOut(80);
					fadeStarted = true;
				}
			} else if (isFinalLevel() && pendingMode != 1) {
				if (System.currentTimeMillis() - Settings.lastInputTime > 4000L) {
					cursorOffset = 1;
					pendingScreen = 15;
					pendingMode = 1;
					if (++currentLevel == 4) currentLevel = 9;
					else if (currentLevel == 12) currentLevel = 13;

					inTransition = true;
				}
			} else {
				hintActors[0].update(GameCanvas.frameDelta);
				hintActors[2].update(GameCanvas.frameDelta);
				hintActors[3].update(GameCanvas.frameDelta);
				hintActors[1].update(GameCanvas.frameDelta);
				int action = GameCanvas.getAction();
				if (action == 18 || action == 5 || action == 11) {
					cursorOffset = 1;
					pendingScreen = 15;
					pendingMode = 1;
					if (++currentLevel == 4) currentLevel = 9;
					else if (currentLevel == 12) currentLevel = 13;

					if (!gamePaused) writeSaveData();
				}
			}

			updateTransition(true);
		}

		if (mode == 2) {
			if (inTransition) return;

			GameCanvas.clearArea(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			if (levelFinished) {
				drawBackground();
				GameCanvas.clearArea(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
				if (loadProgress < 2000) {
					sprites[12].drawFrame(graphics, 23, 0, Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT >> 1, 3);
					sprites[62].drawLabelAlt(
						graphics, lookupText(78), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT >> 1, 3
					);
				} else if (animTarget == 80 || animTarget == 81) {
					sprites[62].drawLabel(graphics, lookupText(79), Screen.SCREEN_WIDTH >> 1, 60, 1);
				}
			} else {
				GameCanvas.clearArea(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 12636892, 34047, 32);
				if (isFinalLevel() && pendingMode != 1) {
					sprites[62].drawLabel(graphics, lookupText(40), Screen.SCREEN_WIDTH >> 1, Screen.WAIT_LABEL_Y, 1);
				} else {
					sprites[62].drawLabel(graphics, lookupText(40), Screen.SCREEN_WIDTH >> 1, 6, 1);
					sprites[62].drawLabel(
						graphics, lookupText(12) + "  " + currentStat, Screen.SCREEN_WIDTH >> 1, 43, 1
					);
					hintActors[0].draw();
					sprites[12].drawFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[0], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueA / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[0] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueA % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[0] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueA % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[0] - 4, 0
					);
					hintActors[2].draw();
					sprites[12].drawFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[1], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueB / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[1] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueB % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[1] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueB % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[1] - 4, 0
					);
					hintActors[3].draw();
					sprites[12].drawFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[2], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueC / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[2] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueC % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[2] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueC % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[2] - 4, 0
					);
					hintActors[1].draw();
					sprites[12].drawFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[3], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueD / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[3] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueD % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[3] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.valueD % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[3] - 4, 0
					);
				}
			}
		}

		if (mode == 3) {
			for (int i = 0; i < 4; ++i) hintActors[i] = null;
		}

	}

	private void handleIntroScreen(int mode) {
		if (mode == 0) {
			screenEntered = true;
			loadSpriteSet(8, introSprites, 3);
			setSoftKeys(68, 72, false);
			if (!sequenceCompleted) stopAlert(36, false);

			needsHudUpdate = true;
			if (gamePaused && (sprites[64] == null || sprites[65] == null)) {
				setPath("/34");
				if (sprites[64] == null) sprites[64] = createLayer(0, 1, true, false);

				currentPath = null;
				GameCanvas.clearPath();
			}
		}

		if (mode == 1) {
			updateMenu();
			int keys = GameCanvas.getAction();
			if (awaitingKey && keys == 19) {
				setPendingIndex(6);
			} else if (awaitingKey && (keys == 5 || keys == 11)) {
				triggerExit = true;
				animCounter = 0;
				awaitingKey = false;
			}

			if (triggerExit && animCounter > 2) {
				triggerExit = false;
				chosenIndex = selectedIndex;
				if (gamePaused) {
					setPendingIndex(7);
				} else {
					pendingScreen = 15;
					pendingMode = 1;
					Settings.score = 3;
					writeShort(packBuffer, 19, (short) Settings.score);
					setPendingIndex(4);
					GameCanvas.writeByteAt(packBuffer, 3, (byte) chosenIndex);
					GameCanvas.saveRecord("Asterix", packBuffer);
				}
			}
		}

		if (mode == 2 && (needsHudUpdate || GameCanvas.needsRepaint)) {
			GameCanvas.clearArea(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			GameCanvas.clearScreen(0);
			GameCanvas.drawArea(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			if (!fadeStarted) {
				drawMenu(Screen.INTRO_MENU_Y, 40);
				sprites[62].getCursorPos(0);
				sprites[62].drawLabel(graphics, lookupText(34), Screen.SCREEN_WIDTH >> 1, Screen.INTRO_LABEL_Y, 3);
			}

			needsHudUpdate = false;
		}

		if (mode == 3) {
			menuSelections[8] = selectedIndex;
			awaitingKey = true;
			if (!gamePaused) {
				sprites[64] = null;
				sprites[65] = null;
			}
		}

	}

	private static void handleConfigScreen(int mode) {
		if (mode == 0) {
			setSoftKeys(-1, -1, false);
			cancelAllAlerts();
			GameCanvas.setFlag(false, 50, 1);
			GameCanvas.setFlag(false, 52, 3);
			GameCanvas.setFlag(false, 54, 4);
			GameCanvas.setFlag(false, 56, 2);
			GameCanvas.setFlag(false, 53, 5);
			writeByte(packBuffer, 1, 1);
			GameCanvas.saveRecord("Asterix", packBuffer);
			ImageDrawer.playSound(GameCanvas.getString(31), 0);
		}

		if (mode == 3) {
			triggerAlert(0, 0, false);
		}

		if (mode == 1) {
			int level;
			switch (GameCanvas.getAction()) {
				case 1:
					level = 21;
					break;
				case 2:
					level = 32;
					break;
				case 3:
					level = 23;
					break;
				case 4:
					level = 24;
					break;
				case 5:
				case 18:
					level = 25;
					break;
				case 19:
					level = 26;
					break;
				default:
					level = 0;
			}

			if (ImageDrawer.loadLevel(level)) setPendingIndex(6);

		}

		if (mode == 2) {
			try {
				ImageDrawer.render(graphics);
			} catch (Throwable ignored) {
			}
		}

		if (mode == 4) ImageDrawer.setPaused(false);
		if (mode == 5) ImageDrawer.setPaused(true);
	}

	// -----------------------------------------------------------------------
	// Script engine
	// -----------------------------------------------------------------------

	// First pass: counts events (op 101) and script ops (op >= 110).
	private static void indexScript(byte[] scriptData) {
		int length = scriptData.length;
		short cursor = 0;
		while (cursor < length) {
			int argCount = scriptData[cursor++] & 0xff;
			short[] args = new short[argCount];

			for (int i = 0; i < argCount; ++i) {
				args[i] = readShort(scriptData, cursor);
				cursor += 2;
			}

			short opcode = args[0];
			if (opcode == 101) {
				eventCount++;
			} else if (opcode >= 110) {
				scriptPos++;
			}
		}
	}

	// Second pass: records where each event starts and stores the script ops.
	private static void storeScriptOp(short[] op) {
		if (op[0] == 101) {
			eventIds[eventCount] = op[1];
			eventStarts[eventCount] = scriptPos;
			if (eventCount > 0) {
				eventLengths[eventCount - 1] = scriptPos - eventStarts[eventCount - 1];
			}
			eventCount++;
		} else if (op[0] >= 110) {
			script[scriptPos++] = op;
		}
	}

	static boolean seekEvent(int eventCode) {
		int found = -1;
		for (int i = firstEvent; i < eventIds.length; ++i) {
			if (eventIds[i] == eventCode) {
				found = i;
				break;
			}
		}
		if (found < 0) {
			return false;
		} else {
			currentEvent = found;
			scriptCursor = eventStarts[currentEvent];
			remainingOps = eventLengths[currentEvent];
			return runScriptOps();
		}
	}

	static boolean jumpToEvent(int eventIndex) {
		currentEvent = eventIndex;
		scriptCursor = eventStarts[currentEvent];
		remainingOps = eventLengths[currentEvent];
		return runScriptOps();
	}

	// Runs the instant ops (below 170) of the current event; returns true once the event has no ops left.
	private static boolean runScriptOps() {
		boolean finished = false;
		short[] op = script[scriptCursor];
		short opcode = op[0];

		while (remainingOps > 0 && opcode < 170) {
			Settings entity;
			short[] args;
			switch (opcode) {
				case 110:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null && entity.cursor != null) {
						entity.cursor.setPosition(args[5], args[6]);
					}
					break;
				case 111:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						if (entity.cursor != null) entity.cursor.setPosition(args[5], args[6]);
						if (entity.anim != null) entity.playAnim(entity.anim, 1);
					}
					break;
				case 112:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.setPos(args[5] << 16, args[6], 0);
					}
					break;
				case 113:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.setAnim(args[5]);
					}
					break;
				case 114:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.setState(args[5]);
					}
					break;
				case 115:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.setFlags(args[5]);
					}
					break;
				case 116:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.setLayer(args[5]);
					}
					break;
				case 117:
					args = op;
					short targetId = op[4];
					Settings.clearAll();
					break;
				case 118:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.moveTo(args[5] << 16, args[6]);
					}
					break;
				case 119:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						entity.flags[args[5]] = -1;
					}
			}

			--remainingOps;
			++scriptCursor;
			if (remainingOps > 0) {
				op = script[scriptCursor];
				opcode = op[0];
			}
		}

		if (remainingOps > 0) {
			switch (opcode) {
				case 170:
					tickSprite(op);
					break;
				case 171:
				case 172:
					short[] args = op;
					int targetX;
					int targetY;
					short duration;
					short speedX;
					short speedY;
					if (op[0] == 171) {
						targetX = args[4];
						targetY = args[5];
						duration = args[6];
						speedX = args[7];
						speedY = args[8];
					} else {
						Settings entity;
						if ((entity = Settings.find(args[4], false)) == null) {
							break;
						}

						targetX = entity.worldX - args[5];
						targetY = entity.worldY - args[6];
						duration = args[7];
						speedX = args[8];
						speedY = args[9];
					}

					if (args[6] > 0) {
						int frames = duration / GameCanvas.frameDelta;
						Settings.targetDx = GameCanvas.toFixed(targetX - Settings.posX) / frames;
						Settings.targetDy = GameCanvas.toFixed(targetY - Settings.posY) / frames;
					} else {
						Settings.targetDx = Settings.signum(targetX - Settings.posX) * GameCanvas.toFixed(speedX);
						Settings.targetDy = Settings.signum(targetY - Settings.posY) * GameCanvas.toFixed(speedY);
					}

					if (GameCanvas.abs(Settings.targetDx) < GameCanvas.toFixed(1)) {
						Settings.targetDx = Settings.signum(Settings.targetDx) * GameCanvas.toFixed(1);
					}

					if (GameCanvas.abs(Settings.targetDy) < GameCanvas.toFixed(1)) {
						Settings.targetDy = Settings.signum(Settings.targetDy) * GameCanvas.toFixed(1);
					}
			}

			scriptBlocked = 1;
		} else {
			finished = true;
		}

		return finished;
	}
}
