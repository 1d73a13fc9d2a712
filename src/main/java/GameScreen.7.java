import java.util.Vector;

public final class GameScreen extends GameCanvas implements Config, Screen {
	private static int currentLevel2;
	public static int currentScreen;
	private static int lastKeyCode;
	private static boolean initialized;
	private static boolean active;
	private static int blinkCounter;
	private static int elapsedTicks;
	private static int busyTicks = 0;
	private static boolean paused;
	private static int lastSection = -1;
	private static int hoverIndex = -1;
	private static boolean busy = false;
	private static boolean dirty2 = false;
	private static int itemFlags[] = new int[22];
	private static int selectedIndex;
	private static int firstVisible;
	private static int goldCount;
	private static int scrollPos;
	private static int levelNow;
	private static int valueTable[];
	private static int indexTable[];
	private static boolean alternateMode;
	private static boolean hasInput;
	private static int fadeLevel;
	private static int mode;
	private static int bannerTimer;
	private static int bannerHeight;
	public static boolean musicOn;

	static Cursor activeWidget;
	private static int actionCodes[];
	private static int counts[];
	private static int levelSizes[];
	private static int edgeTable[];
	private static int heightTable[];
	private static int groupIndex[];
	private static int groupSize[];

	private static boolean allowLoad;
	private static boolean allowTurn;
	private static boolean allowExit;
	private static int entryPos[];
	private static int entryStart[];
	private static int entryLength[];
	private static int animFrames[];
	private static int lineBounds[];
	private static int breakPos[];
	private static int lineWidths[];
	private static int dotX[];
	private static int dialogState;

	private static Vector menuList;
	private static Hotspot activeMenu;
	private static Hotspot activeRegion;
	private static int pressX;
	private static int pressY;
	private static Vector queueB;

	private static boolean isQuitting;
	private static boolean hintsOn;
	private static int waitTicks;
	private static boolean waiting;
	private static int pulseTicks;
	private static boolean dirty;
	private static boolean paintDone;
	private static boolean helpShown;
	private static long frameTimer;

	public static boolean isIntroDone;

	public static Sprite sprites[];
	private static String creditsText;

	private static int timeStep;
	private static long elapsedMs;
	private static boolean needsRedraw;
	private static boolean bannerDone;
	public static int currentLevel;
	private static long elapsed;
	public static int gameMLevel;
	public static int elapsedSeconds;

	protected final void pointerDragged(int x, int y) {
		if (menuList.isEmpty() && queueB.isEmpty()) {
			return;
		}
		if (currentScreen == 99) {
			ImageDrawer.drag(x, y);
		}
		if ((System.currentTimeMillis() - frameTimer) < 100L) {
			return;
		}

		pressX = x;
		pressY = y;
		helpShown = true;

		if (!waiting) {
			hitTestRegions(x, y, false);
		} else {
			hitTestRegions(x, y, false);
			int hotspotId = takePendingKey();
			if (isDirectionKey(hotspotId)) {
				return;
			}
			moveCursorTo(hotspotId);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (currentScreen == 99) {
			ImageDrawer.release(x, y);
		}

		frameTimer = 0;

		if (MenuState.scrolling) {
			MenuState.scrollX = 0;
			MenuState.scrollY = 0;
			MenuState.scrollSpeed = 0;
		}

		keyReleased(pulseTicks);
		hintsOn = false;

		if (MenuState.arrowState != 0) {
			Hotspot p = findHotspot(100);
			if (p != null) {
				if (p.contains(x, y)) {
					pressKey(-6, true);
				} else {
					p = findHotspot(101);
					if (p != null) {
						if (p.contains(x, y)) {
							pressKey(-7, true);
						}
					}
				}
			}

			MenuState.arrowState = 0;

			return;
		}

		if (currentScreen == 15) {
			if (!alternateMode) {
				Hotspot p = findHotspot(14);
				if (p == null) {
					return;
				}

				if (p.contains(x, y)) {
					if (dialogState == 0) {
						isIntroDone = true;
						setPendingIndex(12);
					}
					return;
				}
			}
		}

		if (!waiting) {
			return;
		}

		helpShown = false;
		hitTestRegions(x, y, false);
	} // pointerReleased(int, int)

	private static void clearHotspots() {
		menuList.removeAllElements();
		queueB.removeAllElements();
		System.gc();
	}

	// ids below 100 go to the menu list, ids from 100 to 199 to the control list, others are dropped
	private static void addHotspot(int x, int y, int width, int height, int id) {
		int hotspotsVector = 0;
		if (id >= 100) {
			hotspotsVector++;
		}
		if (id >= 200) {
			hotspotsVector++;
		}

		Hotspot p = new Hotspot(x, y, width, height, id);

		switch (hotspotsVector) {
		case 0:
			menuList.addElement(p);
			break;
		case 1:
			queueB.addElement(p);
			break;
		default:
		}

		activeMenu = null;
		activeRegion = null;
	} // addHotspot(int, int, int, int, int)

	private static int takePendingKey() {
		int q;
		if (activeMenu != null) {
			q = activeMenu.id;
			activeMenu = null;
			return q;
		} else if (activeRegion != null) {
			q = activeRegion.id;
			activeRegion = null;
			return q;
		} else {
			return -1;
		}
	} // takePendingKey()

	private static Hotspot findHotspot(int x) {
		Hotspot p;
		for (int i = menuList.size() - 1; i >= 0; i--) {
			p = (Hotspot) menuList.elementAt(i);
			if (p.id == x) {
				return p;
			}
		}

		for (int i = queueB.size() - 1; i >= 0; i--) {
			p = (Hotspot) queueB.elementAt(i);
			if (p.id == x) {
				return p;
			}
		}

		return null;
	} // findHotspot(int)

	private static int getCursorPos() {
		switch (currentScreen) {
		case 3:
			return bannerTimer;
		case 6:
		case 7:
		case 9:
		case 12:
		case 22:
			if (!alternateMode) {
				return (selectedIndex - firstVisible);
			} else {
				return bannerTimer;
			}
		case 15:
			if (alternateMode) {
				return bannerTimer;
			} else {
				return -1;
			}
		default:
			return -1;
		}
	} // getCursorPos()

	private static void moveCursor(int x) {
		switch (currentScreen) {
		case 3:
			bannerTimer += x;
			return;
		case 6:
		case 7:
		case 9:
		case 12:
		case 22:
			if (alternateMode) {
				bannerTimer += x;
				return;
			} else {
				selectedIndex += x;
				return;
			}
		case 15:
			if (alternateMode) {
				bannerTimer += x;
			}
			return;
		default:
			return;
		}
	} // moveCursor(int)

	private void pressKey(int keyCode, boolean hold) {
		pulseTicks = keyCode;
		keyPressed(keyCode);
		if (!hold) {
			keyReleased(keyCode);
		}
	} // pressKey(int, boolean)

	private boolean moveCursorTo(int target) {
		if (target == -1) {
			return false;
		}

		if (allowLoad) {
			return false;
		}

		if (!alternateMode) {
			if (goldCount == 0) {
				return false;
			}

			int itemIndex = (firstVisible + target) % goldCount;

			if ((itemFlags[itemIndex] & 0x80000000) == Integer.MIN_VALUE) {
				return false;
			}
		}

		waitTicks = getCursorPos();

		if (target == waitTicks && !helpShown && !hintsOn) {
			return true;
		}

		if (isDirectionKey(target)) {
			return false;
		}

		int i = 0;
		if (target > waitTicks) {
			while (target != waitTicks && i < 20) {
				moveCursor(1);
				waitTicks = getCursorPos();
				++i;
			}
		} else {
			while (waitTicks != target && i < 20) {
				moveCursor(-1);
				waitTicks = getCursorPos();
				++i;
			}
		}

		needsRedraw = true;
		return false;
	} // moveCursorTo(int)

	private static void drawMenu() {
		if (fadeLevel == 1) {
			int textY = Screen.DIALOG_TEXT_Y;
			int textHeight = bannerHeight + 32;
			textHeight += 60;

			int titleY = textY - (textHeight >> 1) + 16 + (bannerHeight >> 1);
			int optionsY = titleY + ((bannerHeight >> 1) + 30 + MenuState.optionOffset);

			int itemY;
			for (int j = 1; j >= 0; j--) {
				itemY = optionsY - j * 42 + 42;
				final int itemWidth = MenuState.itemWidth;
				addHotspot((Screen.SCREEN_WIDTH >> 1) - (itemWidth / 2), itemY - 17, itemWidth, 35, j);
			}
		} else {
			addHotspot(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 102);
		}

		isQuitting = false;
	}

	public final void hideNotify() {
		super.hideNotify();

		Settings.suspend();

		dirty = true;
	}

	public static boolean isEarlyLevel() {
		return (currentLevel < 2);
	}

	private static boolean isFinalLevel() {
		return (currentLevel == 18);
	}

	private static void handleSelectAction() {

		elapsed = 0;

		int ansoundFlag = groupSize[currentLevel];

		if (musicOn) {
			try {
				boolean bool;

				if (bool = checkAlertReady(0)) {
					if (AlertPlayer.getCurrent() == ansoundFlag) {
						return;
					}

					cancelAlert(0);
				}

				AlertPlayer.play(ansoundFlag, 0, 1);
			} catch (Exception e) {
				// ignore
			}
		}

	}

	public static void resetScore(int flagSection) {
		gameMLevel = 0;
		Settings.clearScore();
	}

	GameScreen(Object imageOrder, Object repeat) {
		super(imageOrder, repeat);
		currentScreen = 1;
		currentLevel2 = -1;
		lastKeyCode = -1;
		initialized = false;
		active = true;
		blinkCounter = 0;
		elapsedTicks = 0;
	}

	final void update() {

		elapsedSeconds = GameCanvas.getTimer(Screen.GAME_TIMER) / 1000;

		GameScreen o1 = this;

		if (allowLoad && (itemFlags[selectedIndex] & 0xfffffff) != 29) {
			clearHotspots();
		}

		if ((hintsOn && waiting)) {
			o1.pointerDragged(pressX, pressY);
		}

		final int kc = takePendingKey();
		if (!isDirectionKey(MenuState.lastHotspot = kc) || !hintsOn || !waiting) {
			switch (MenuState.lastHotspot) {
			case -1:
				break;
			case 100:
				MenuState.arrowState = 1;
				break;

			case 101:
				MenuState.arrowState = 2;
				break;

			case 103:
				o1.pressKey(-1, false);
				break;

			case 104:
				o1.pressKey(-2, false);
				break;

			case 105:
				o1.pressKey(-3, false);
				break;

			case 106:
				o1.pressKey(-4, false);
				break;

			default:
				MenuState.arrowState = 0;

				switch (currentScreen) {
				case 3:
					if (alternateMode) {
						if (o1.moveCursorTo(MenuState.lastHotspot)) {
							o1.pressKey(53, false);
						}
					} else if (!hintsOn) {
						o1.pressKey(53, false);
					}
					break;

				case 6:
				case 7:
				case 9:
				case 12:
				case 22:
					if (alternateMode && fadeLevel == 0) {
						o1.pressKey(53, false);
					}
					if (o1.moveCursorTo(MenuState.lastHotspot)) {
						o1.pressKey(53, false);
					}
					break;

				case 15:
					if (hasPendingEntry()) {
						o1.pressKey(53, true);
					} else if (alternateMode) {
						if (o1.moveCursorTo(MenuState.lastHotspot)) {
							o1.pressKey(53, false);
						}
					}
					break;
				case 20:
					o1.pressKey(53, false);
					break;
				default:
					break;
				}
				break;
			}
		}

		if (busyTicks > 0) {
			--busyTicks;
		}

		if (busyTicks == 1) {
			if (currentScreen == 15 && dialogState != 0) {
				handleSelectAction();
			} else {
				if (currentScreen == 6 && !alternateMode || currentScreen == 3) {
					triggerAlert(0, 0, false);
				}
			}
		}

		if (active) {
			active = false;
			blinkCounter = 0;
			elapsedTicks = 0;
			o1.handleEvent(0);
		}

		if (alternateMode) {
			if (GameCanvas.screenEntered) {
				needsRedraw = true;
				if (mode == 77) {
					bannerTimer = 1;
				} else {
					bannerTimer = 0;
				}

				timeStep = 0;
				levelNow = 0;
				elapsedMs = 300;
				allowLoad = false;
				allowTurn = true;
				hasInput = false;
			}

			int action = GameCanvas.getPressedAction();

			boolean yesresp = fadeLevel == 1;
			if (yesresp && allowTurn) {
				if ((action == 2) || (action == 14) || (action == 1) || (action == 8)) {
					bannerTimer = (bannerTimer + 1) % 2;
					needsRedraw = true;
				}
			}

			if (((action == 18) && (fadeLevel != 1)) || (action == 5) || (action == 11)) {
				if (allowExit && (allowTurn || elapsedMs == 0)) {
					allowLoad = true;
					blinkCounter = 0;
					allowTurn = false;

					if (!checkAlertReady(0)) {
						triggerAlert(0, 5, false);
					}
				}
			}

			if (allowLoad) {
				if (blinkCounter > 2) {
					allowLoad = false;
					levelNow = 3;
					hasInput = true;
				}
			}

			updateTransition(true);

			if (needsRedraw && alternateMode) {
				o1.handleEvent(2);

				final int width = (int) (Screen.SCREEN_WIDTH * elapsedMs / 300L);
				GameCanvas.setClip((Screen.SCREEN_WIDTH - width) >> 1, 0, width, Screen.SCREEN_HEIGHT);
				GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);

				int textY = Screen.DIALOG_TEXT_Y;
				int textHeight = 32 + bannerHeight;

				if (fadeLevel == 0) {
					sprites[12].drawFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1,
							(Screen.SCREEN_HEIGHT >> 1), 3);
					sprites[62].drawWrapped(GameCanvas.graphics, creditsText, (Screen.SCREEN_WIDTH >> 1), textY, 3);
				} else if (fadeLevel == 2) {
					sprites[12].drawFrame(GameCanvas.graphics, 22, 0, Screen.SCREEN_WIDTH >> 1,
							(Screen.SCREEN_HEIGHT >> 1), 3);
					sprites[62].drawWrapped(GameCanvas.graphics, creditsText, (Screen.SCREEN_WIDTH >> 1), textY, 3);
				} else if (fadeLevel == 1) {
					if (elapsedMs == 300L) {
						allowExit = true;
					}

					textHeight += 60;
					sprites[12].drawFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1,
							(Screen.SCREEN_HEIGHT >> 1), 3);

					final int titleY = textY - (textHeight >> 1) + 16 + (bannerHeight >> 1);
					sprites[63].setPalette(0);
					sprites[63].drawWrapped(GameCanvas.graphics, creditsText, (Screen.SCREEN_WIDTH >> 1), titleY, 3);

					int optionY = titleY + ((bannerHeight >> 1) + 30) + MenuState.optionOffset;

					sprites[63].layoutText(lookupText(67));

					if (bannerTimer != 2) {
						GameCanvas.setColor(-25600);
						sprites[54].setPalette(1);
						if (!allowLoad || (allowLoad && (blinkCounter % 4) > 1)) {
							// draw cursor
							sprites[54].drawSprite(GameCanvas.graphics, 0, Screen.CURSOR_X,
									optionY + (bannerTimer == 1 ? 0 : 42), 0);
						}

						sprites[54].setPalette(0);
						// draw cursor
						sprites[54].drawSprite(GameCanvas.graphics, 0, Screen.CURSOR_X,
								optionY + (bannerTimer != 1 ? 0 : 42), 0);
					}

					sprites[63].setPalette(0);

					if (allowLoad) {
						// the chosen option blinks
						if (bannerTimer == 1) {
							if ((blinkCounter % 4) > 1) {
								sprites[63].drawText(GameCanvas.graphics, lookupText(67), Screen.SCREEN_WIDTH >> 1,
										optionY, 3);
							}
							optionY += 42;
							sprites[63].drawText(GameCanvas.graphics, lookupText(66), Screen.SCREEN_WIDTH >> 1,
									optionY, 3);
						} else {
							sprites[63].drawText(GameCanvas.graphics, lookupText(67), Screen.SCREEN_WIDTH >> 1,
									optionY, 3);
							optionY += 42;
							if ((blinkCounter % 4) > 1) {
								sprites[63].drawText(GameCanvas.graphics, lookupText(66), Screen.SCREEN_WIDTH >> 1,
										optionY, 3);
							}
						}
					} else {
						sprites[63].setPalette(0);
						sprites[63].drawText(GameCanvas.graphics, lookupText(67), Screen.SCREEN_WIDTH >> 1, optionY,
								3);
						optionY += 42;
						sprites[63].setPalette(0);
						sprites[63].drawText(GameCanvas.graphics, lookupText(66), Screen.SCREEN_WIDTH >> 1, optionY,
								3);
					}
				}

				final int old_lastSection = lastSection;
				final int old_hoverIndex = hoverIndex;
				final boolean old_busy = busy;
				if ((fadeLevel != 1) && (fadeLevel != 2)) {
					drawCursor(-1, 73, true);
				}

				handleSoftKeys();

				if (Config.SOFTKEYS_SWAPPED) {
					drawCursor(old_hoverIndex, old_lastSection, old_busy);
				} else {
					drawCursor(old_lastSection, old_hoverIndex, old_busy);
				}

				needsRedraw = false;
			}

			if (!alternateMode) {
				GameCanvas.flush();
				o1.handleEvent(1);
			}
		} else { // !alternateMode
			o1.handleEvent(1);
			if (!alternateMode) {
				o1.handleEvent(2);
				handleSoftKeys();
			}
		}

		if (initialized) {
			o1.handleEvent(3);

			initialized = false;
			active = true;

			currentLevel2 = currentScreen;
			currentScreen = lastKeyCode;
			lastKeyCode = -1;
		}

		++blinkCounter;
		elapsedTicks += GameCanvas.frameTime;

		if (dirty) {
			clearHotspots();
			isQuitting = true;
			switch (currentScreen) {
			case 3:
				waiting = true;
				if (!alternateMode) {
					addHotspot(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 102);
				} else {
					drawMenu();
				}

				break;
			case 6:
			case 7:
			case 9:
			case 12:
			case 22: {
				waiting = true;
				int rowHeight = 35;
				int centerY;
				switch (currentScreen) {
				case 7:
					centerY = Screen.LIST_CENTER_Y;
					rowHeight = 40;
					break;
				case 9:
					centerY = Screen.LIST_CENTER_Y;
					rowHeight = 40;
					break;
				case 12:
					centerY = Screen.SCREEN_HEIGHT >> 1;
					rowHeight = 39;
					break;
				case 22:
					centerY = Screen.LOCATION_LIST_Y;
					break;
				default:
					centerY = Screen.MAN_LIST_Y + (Screen.MAN_LIST_HEIGHT >> 1);
					break;
				}

				final int topY = centerY
						- (((goldCount < scrollPos) ? goldCount : scrollPos) - 1) * (rowHeight >> 1);

				if (scrollPos < goldCount && !alternateMode) {
					addHotspot((Screen.SCREEN_WIDTH >> 1) - (MenuState.arrowWidth / 2),
							topY - (MenuState.arrowHeight / 2) - 40 + 2 - 14, MenuState.arrowWidth,
							MenuState.arrowHeight + 10, 103);
				}

				if (alternateMode) {
					drawMenu();
				} else {
					int firstRow = 3 / scrollPos - 1;

					for (int row = 0; row < ((goldCount < scrollPos) ? goldCount : scrollPos); row++) {
						int itemY = topY + (row * rowHeight);
						final int itemWidth = MenuState.itemWidth;
						if (currentScreen == 6) {
							if (firstRow == -1) {
								return;
							}

							addHotspot(Screen.CURSOR_X - (MenuState.itemWidth / 2),
									Screen.MAN_ITEM_Y[firstRow + row] - 17, itemWidth, 35, row);
						} else {
							addHotspot((Screen.SCREEN_WIDTH >> 1) - (itemWidth / 2), itemY - 17, itemWidth, 35, row);
						}
					}
				}

				if (scrollPos < goldCount && !alternateMode) {
					addHotspot((Screen.SCREEN_WIDTH >> 1) - (MenuState.arrowWidth / 2),
							topY + ((goldCount < scrollPos) ? goldCount : scrollPos) * rowHeight - rowHeight
									- (MenuState.arrowHeight / 2) + 40 - 2,
							MenuState.arrowWidth, MenuState.arrowHeight, 104);
				}
				break;
			}
			case 15:
				waiting = false;
				isQuitting = true;

				if (hasPendingEntry()) {
					addHotspot(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 102);
				} else {
					isQuitting = false;

					if (alternateMode) {
						waiting = true;
						drawMenu();
					} else {
						for (int row = 0; row < MenuState.gridRows; row++) {
							for (int col = 0; col < MenuState.gridCols; col++) {
								switch (row * MenuState.gridRows + col) {
								case 0:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth + 20,
											MenuState.gridY + row * MenuState.cellHeight + 20,
											MenuState.cellWidth, MenuState.cellHeight - 2,
											row * MenuState.gridRows + col);
									break;
								case 1:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth + 20,
											MenuState.gridY + row * MenuState.cellHeight + 20,
											MenuState.cellWidth - 42, MenuState.cellHeight,
											row * MenuState.gridRows + col);
									break;
								case 2:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth - 20,
											MenuState.gridY + row * MenuState.cellHeight + 20,
											MenuState.cellWidth, MenuState.cellHeight - 2,
											row * MenuState.gridRows + col);
									break;

								case 3:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth,
											MenuState.gridY + row * MenuState.cellHeight + 16,
											(MenuState.cellWidth * 3) >> 1, MenuState.cellHeight - 38,
											row * MenuState.gridRows + col);
									break;

								case 5:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth - (MenuState.cellWidth >> 1),
											MenuState.gridY + row * MenuState.cellHeight + 16,
											(MenuState.cellWidth * 3) >> 1, MenuState.cellHeight - 38,
											row * MenuState.gridRows + col);
									break;
								case 6:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth + 20,
											MenuState.gridY + row * MenuState.cellHeight - 20,
											MenuState.cellWidth, MenuState.cellHeight,
											row * MenuState.gridRows + col);
									break;
								case 7:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth + 20,
											MenuState.gridY + row * MenuState.cellHeight - 20,
											MenuState.cellWidth - 42, MenuState.cellHeight,
											row * MenuState.gridRows + col);
									break;
								case 8:
									addHotspot(MenuState.gridX + col * MenuState.cellWidth - 22,
											MenuState.gridY + row * MenuState.cellHeight - 20,
											MenuState.cellWidth, MenuState.cellHeight,
											row * MenuState.gridRows + col);
									break;
								default:
									break;
								}
							}
						}
						addHotspot(MenuState.helpX, 0, MenuState.helpWidth, MenuState.helpHeight, 11);
						addHotspot(0, 0, MenuState.backWidth, MenuState.backHeight, 10);
						addHotspot(MenuState.optionsX, MenuState.optionsY, MenuState.optionsWidth,
								MenuState.optionsHeight, 12);
						addHotspot(MenuState.menuX, 0, MenuState.menuWidth, MenuState.menuHeight, 14);
					}
				}
				break;
			case 16:
				isQuitting = true;
				addHotspot((Screen.SCREEN_WIDTH >> 1) - 30 - 60, Screen.ARROW_BUTTONS_Y - 40, 70, 60, 105);
				addHotspot((Screen.SCREEN_WIDTH >> 1) + 30, Screen.ARROW_BUTTONS_Y - 40, 70, 60, 106);
				break;
			case 20:
				isQuitting = false;
				fadeLevel = 0;
				drawMenu();

				break;
			case 21:
				addHotspot(14 - (MenuState.arrowWidth / 2), Screen.MESSAGE_BUTTONS_Y - (MenuState.arrowHeight / 2),
						MenuState.arrowWidth, MenuState.arrowHeight, 105);
				addHotspot(Screen.SCREEN_WIDTH - 14 - (MenuState.arrowWidth / 2),
						Screen.MESSAGE_BUTTONS_Y - (MenuState.arrowHeight / 2), MenuState.arrowWidth,
						MenuState.arrowHeight, 106);
				break;
			case 99:
				isQuitting = false;
				break;
			default:
				break;
			}
			if (isQuitting) {
				addHotspot(MenuState.rightKeyX, MenuState.rightKeyY - 10, MenuState.softKeyWidth,
						MenuState.softKeyHeight + 10, 101);
				addHotspot(0, MenuState.leftKeyY - 10, MenuState.softKeyWidth, MenuState.softKeyHeight + 10, 100);
			}
			dirty = false;
		}

	}
}
