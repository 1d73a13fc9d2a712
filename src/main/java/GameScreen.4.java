import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas implements Config, Screen {
    public static int screenState;
    private static boolean initialized;
    private static int blinkCounter;
    private static int cursorY;

    private static boolean active;
    private static int lastSection = -1;
    private static int hoverIndex = -1;
    private static boolean busy = false;

    private static boolean dirty2 = false;
    private static int[] savedValues = new int[9];
    private static int[] menuItemIds;

    private static int[] entityFlags = new int[22];
    private static int healthMax;

    private static int selectedIndex;
    private static int firstVisible;
    private static int goldCount;
    private static int scrollPos;

    private static int levelNow;
    private static Cursor[] buttons = new Cursor[8];
    private static int[] cursorOrder;
    private static int[] sequenceB;
    private static int[] rowOffsets;
    private static boolean alternateMode;
    private static int fadeLevel;
    private static int mode;
    private static String bannerText;
    private static int bannerTimer;
    private static int bannerHeight;
    static byte[] packBuffer;
    public static boolean musicOn;
    private static int[] actionCodes;
    private static int actionIndex;
    public static int fadeStep;
    public static int fadeDirection;
    public static int fadeStyle;
    private static int[] counts;
    private static int[] levelSizes;
    private static int[] edgeTable;
    private static int[] heightTable;
    private static int[] groupIndex;
    private static int[] groupLimit;
    private static boolean allowScroll;
    private static boolean allowLoad;
    private static boolean allowTurn;
    private static boolean allowExit;
    private static boolean demoMode;
    private static boolean hintsOn;
    private static boolean dirty;
    private static boolean invert;
    private static boolean rightHeld;
    private static int introSlot;
    private static Image[] images;
    public static Sprite[] sprites;
    private static String creditsText;

    private static int timeStep;
    private static long elapsedMs;

    private static boolean redraw;
    private static boolean bannerDone;

    public static int difficulty;
    public static int currentLevel;

    private static void setSoftKeys(int first, int second, boolean busyFlag) {
        if (screenState == 15) {
            dirty2 = true;
        }

        if (Config.mirrored) {
            lastSection = second;
            hoverIndex = first;
        } else {
            lastSection = first;
            hoverIndex = second;
        }

        busy = busyFlag;
    }

    private static void handleSoftKeys() {
        if (!hintsOn) {
            MenuState.state = 0;
        }

        if (dirty2) {
            dirty2 = false;
        }

        if (sprites[62] != null) {
            sprites[62].getCursorPos(0);

            if (lastSection != -1 && lastSection != -2) {
                if (lookupText(lastSection).equals(lookupText(73))
                        || (lookupText(lastSection).equals(lookupText(22)) && screenState != 16)) {
                    drawItemText(63, 1, lookupText(100), Screen.width >> 1, Screen.height - 18, 33);
                }

                if (!lookupText(lastSection).equals(lookupText(72))
                        && !lookupText(lastSection).equals(lookupText(73))
                        && !lookupText(lastSection).equals(lookupText(22))
                        || (lookupText(lastSection).equals(lookupText(22))
                        && screenState == 16)) {
                    sprites[54].getCursorPos(0);

                    if (MenuState.state == 1) {
                        sprites[54].getCursorPos(1);
                    }

                    sprites[54].paint(GameCanvas.graphics, 2, 0, Screen.height, 0);

                    sprites[62].paint(GameCanvas.graphics, lookupText(lastSection),
                            1, Screen.height - 1, 36);
                }

                if (lookupText(lastSection).equals(lookupText(68))) {
                    if (GameCanvas.isKeyDown(19)) {
                    }
                } else if (GameCanvas.isKeyDown(5)
                        || GameCanvas.isKeyDown(11)) {
                    if (((screenState != 15) || (!hasPendingEntry())) && screenState == 12) {
                        if ((entityFlags[selectedIndex] & 0x0fffffff) == 29) {
                            // the setting is flipped only for the duration of this preview
                            musicOn = !musicOn;

                            if (musicOn) {
                                int channel = 0;

                                triggerAlert(channel, 5, false);

                                try {
                                    Thread.sleep(250L);
                                } catch (Exception exception) {
                                }
                            } // if
                            else {
                                cancelAllAlerts();
                            }

                            musicOn = !musicOn;
                        } // if
                        else if ((entityFlags[selectedIndex] & 0x0fffffff) != 17) {
                            int channel = 0;

                            triggerAlert(channel, 5, false);
                        }
                    }

                    if (musicOn && ((screenState == 12) || (screenState == 9))) {
                        try {
                            Thread.sleep(100L);
                        } catch (Exception exception) {
                        }
                    } // if
                } // else if
            } // if
        } // if

        if (hoverIndex != -1 && hoverIndex != -2) {
            if ((!lookupText(hoverIndex).equals(lookupText(68))
                    || screenState != 12)
                    && (!alternateMode)) {
                sprites[54].getCursorPos(0);

                if (MenuState.state == 2) {
                    sprites[54].getCursorPos(1);
                }

                sprites[54].paint(GameCanvas.graphics, 3, Screen.width,
                        Screen.height, 40);
                sprites[62].paint(GameCanvas.graphics, lookupText(hoverIndex),
                        Screen.width - 1 - 2, Screen.height - 1, 40);
            } // if

            if (lookupText(hoverIndex).equals(lookupText(68))) {
                if (GameCanvas.isKeyDown(19)) {
                    return;
                }
            } else if (GameCanvas.isKeyDown(5)
                    || GameCanvas.isKeyDown(11)) {
                if ((screenState != 15) || (!hasPendingEntry())) {
                    int channel = 0;

                    triggerAlert(channel, 5, false);

                    if (musicOn && (screenState == 12 || screenState == 9)) {
                        try {
                            Thread.sleep(100L);
                        } catch (Exception exception) {
                            return;
                        }
                    } // if
                } // if
            } // else if
        } // if
    } // handleSoftKeys

    private static void initMenu(int startIndex, int[] indexCursor,
                                 int startPos) {
        menuItemIds = indexCursor;
        goldCount = indexCursor.length;

        for (int idx = 0; idx < goldCount; ++idx) {
            entityFlags[idx] = indexCursor[idx];
        }

        setScrollWindow(startIndex, startPos);

        if (indexCursor != null && startPos < indexCursor.length) {
            if (buttons[1] == null) {
                buttons[1] = new Cursor();
            }

            if (buttons[5] == null) {
                buttons[5] = new Cursor();
            }

            if (buttons[3] == null) {
                buttons[3] = new Cursor();
            }

            if (buttons[7] == null) {
                buttons[7] = new Cursor();
            }

            buttons[1].attach(sprites[12]);
            buttons[1].setOffset(27, -1);

            buttons[5].attach(sprites[12]);
            buttons[5].setOffset(43, -1);

            buttons[3].attach(sprites[12]);
            buttons[3].setOffset(29, -1);

            buttons[7].attach(sprites[12]);
            buttons[7].setOffset(45, -1);
        } // if
    }

    private static void setScrollWindow(int startIndex, int visible) {
        firstVisible = 0;
        scrollPos = visible;
        selectedIndex = (startIndex < 0) ? 0 : savedValues[startIndex];

        if (selectedIndex > goldCount) {
            selectedIndex = 0;
        }

        if (selectedIndex > scrollPos - 1) {
            firstVisible = selectedIndex - (scrollPos - 1);
        }
    }

    private static void disableEntry(int id, boolean remove) {
        int found = 0;

        for (int idx = 0; idx < goldCount; ++idx) {
            if (entityFlags[idx] == id) {
                // the high bit marks the entry as disabled
                entityFlags[idx] |= 0x80000000;

                if (remove) {
                    found = 1;
                }
            }

            if (found != 0) {
                entityFlags[idx] = entityFlags[idx + 1];
            }
        } // for idx

        if (found != 0) {
            --goldCount;

            if (selectedIndex > goldCount) {
                selectedIndex = 0;
            }

            if (selectedIndex > scrollPos - 1) {
                firstVisible = selectedIndex - (scrollPos - 1);
            }
        } // if
    }

    private static void replaceEntry(int oldId, int newId) {
        for (int idx = 0; idx < goldCount; ++idx) {
            if (entityFlags[idx] == 95) {
                entityFlags[idx] = newId;
                break;
            }
        }
    } // replaceEntry

    private static void updateCursor() {
        if (allowLoad) {
            redraw = true;
        } else {
            int key = GameCanvas.getKeyState();

            if (allowTurn && (key == 1 || key == 8)) {
                do {
                    if (selectedIndex > 0) {
                        --selectedIndex;
                    }

                    if (selectedIndex < firstVisible) {
                        --firstVisible;
                    }

                    if (selectedIndex == 0
                            && (entityFlags[selectedIndex] & 0x80000000) == 0x80000000) {
                        --selectedIndex;
                    }

                    if (selectedIndex < 0) {
                        selectedIndex = goldCount - 1;
                        firstVisible = (0 > (goldCount - scrollPos)) ? 0 : (goldCount - scrollPos);
                    }
                }
                while ((entityFlags[selectedIndex] & 0x80000000) == 0x80000000);

                redraw = true;
            }

            if (allowTurn && (key == 2 || key == 14)) {
                do {
                    if (selectedIndex < goldCount - 1) {
                        ++selectedIndex;
                    }

                    if (selectedIndex > firstVisible + scrollPos - 1) {
                        ++firstVisible;
                    }

                    if (selectedIndex == goldCount - 1
                            && (entityFlags[selectedIndex] & 0x80000000) == 0x80000000) {
                        ++selectedIndex;
                    }

                    if (selectedIndex == goldCount) {
                        selectedIndex = 0;
                        firstVisible = 0;
                    }
                }
                while ((entityFlags[selectedIndex] & 0x80000000) == 0x80000000);

                redraw = true;
            }
            actionIndex = 7;
        }

        if (buttons[1] != null) {
            buttons[1].advance(GameCanvas.frameMs);
        }

        if (buttons[3] != null) {
            buttons[3].advance(GameCanvas.frameMs);
        }

        if (buttons[5] != null) {
            buttons[5].advance(GameCanvas.frameMs);
        }

        if (buttons[7] != null) {
            buttons[7].advance(GameCanvas.frameMs);
        }
    } // updateCursor

    private static boolean updateTransition(boolean unused) {
        if (allowLoad) {
            redraw = true;
        } else {
            if (!allowTurn) {
                redraw = true;
            }

            if (levelNow != 0 && timeStep == 0) {
                timeStep = -1;
            }

            if (timeStep > 0) {
                elapsedMs += GameCanvas.frameMs;
                redraw = true;

                if (elapsedMs > 300L) {
                    elapsedMs = 300L;
                    timeStep = 0;
                    return true;
                }
            } // if
            else if (timeStep < 0) {
                long previous = elapsedMs;
                elapsedMs -= GameCanvas.frameMs;
                redraw = true;

                if (previous <= 0L && elapsedMs <= 0L) {
                    elapsedMs = 0L;
                    timeStep = 0;

                    if (levelNow == 4) {
                        GameCanvas.flush();
                        setPendingIndex(cursorY);
                    } else if (levelNow == 1) {
                        setPendingIndex(4);
                    } else if (levelNow == 2) {
                        alternateMode = true;
                        timeStep = 1;
                    } else if (levelNow == 3) {
                        alternateMode = false;
                        timeStep = 1;
                    }

                    if (levelNow != 4) {
                        dirty = true;
                    }

                    levelNow = 0;

                    allowTurn = true;
                    return true;
                } // if
            } // else if
        }

        return false;
    } // updateTransition

    private static void drawMenu(int startY, int step) {
        int key;
        int idx;

        if ((screenState != 12) && ((screenState != 22) || (demoMode))) {
            if (images[0] != null) {
                GameCanvas.graphics.drawImage(images[0], 0, 0, 0);
            }

            if (sprites[64] != null) {
                sprites[64].paint(GameCanvas.graphics, 0, 0, 0, 0);
            }
        }

        if (screenState == 9) {
            sprites[12].paint(GameCanvas.graphics, 22, 0, Screen.width >> 1,
                    Screen.titleY, 3);
        } // if
        else if (screenState == 22) {
            sprites[12].paint(GameCanvas.graphics, 23, 0, Screen.width >> 1,
                    (Screen.height >> 1), 3);
        } // else if

        int y = startY - ((((goldCount < scrollPos) ? goldCount : scrollPos) - 1) * (step >> 1));
        key = GameCanvas.getKeyState();

        if ((scrollPos < goldCount) && (buttons[1] != null)
                && (selectedIndex > 0)) {
            buttons[1].setPosition(Screen.width >> 1, y - 40 - (3 / 1));
            buttons[5].setPosition(Screen.width >> 1, y - 40 - (3 / 1));

            if ((allowTurn && (key == 1 || key == 8)) || invert) {
                buttons[5].draw();
            } else {
                buttons[1].draw();
            }
        } // if

        for (idx = 0; idx < ((goldCount < scrollPos) ? goldCount : scrollPos); ++idx) {
            int itemIndex;

            if ((itemIndex = (firstVisible + idx) % goldCount) >= 0) {
                // the low 28 bits of an entry hold its text id
                String label = menuItemIds != null ? lookupText(entityFlags[itemIndex] & 0x0fffffff)
                        : (lookupText(healthMax) + " " + itemIndex);

                if ((entityFlags[itemIndex] & 0x0fffffff) == 29) {
                    label = label
                            + " "
                            + lookupText(musicOn ? 27 : 28);
                } else if (menuItemIds == null && healthMax == 12) {
                    label = getMenuItemText(heightTable[itemIndex]);
                }

                sprites[62].setText(label.toUpperCase());

                int bitCount = 3 / scrollPos - 1;

                sprites[62].getCursorPos(0);

                if ((entityFlags[itemIndex] & 0x80000000) == 0x80000000) {
                    sprites[62].getCursorPos(1);
                } // if
                else if ((entityFlags[itemIndex] & 0x40000000) == 0x40000000) {
                    sprites[62].getCursorPos(2);
                } // else if

                sprites[54].getCursorPos(0);

                if ((idx + firstVisible) != selectedIndex) {
                    if (screenState == 6) {
                        sprites[54].paint(GameCanvas.graphics, 0,
                                Screen.menuX, Screen.rowY[bitCount + idx], 0);
                    } else {
                        sprites[54].paint(GameCanvas.graphics, 0,
                                Screen.width >> 1, y, 0);
                    }
                } // if

                if ((idx + firstVisible) == selectedIndex) {
                    sprites[62].getCursorPos(0);

                    if ((entityFlags[selectedIndex] & 0x40000000) == 0x40000000) {
                        sprites[62].getCursorPos(2);
                    } // if

                    if (screenState == 6) {
                        sprites[54].getCursorPos(1);

                        if (!allowLoad || (allowLoad && blinkCounter % 4 > 1)) {
                            sprites[54].paint(GameCanvas.graphics, 1,
                                    Screen.menuX, Screen.rowY[bitCount + idx],
                                    0);
                        } // if

                        if (!allowLoad || (allowLoad && blinkCounter % 4 > 1)) {
                            sprites[62].paint(
                                    GameCanvas.graphics,
                                    label.toUpperCase(),
                                    Screen.menuX,
                                    Screen.rowY[bitCount + idx] + 4,
                                    3);
                        } // if
                    } // if
                    else {
                        sprites[54].getCursorPos(1);

                        if (!allowLoad || (allowLoad && blinkCounter % 4 > 1)) {
                            sprites[54].paint(GameCanvas.graphics, 1,
                                    Screen.width >> 1, y, 0);
                        } // if

                        if ((!allowLoad)
                                || (allowLoad && ((blinkCounter % 4) > 1))) // if
                        {
                            sprites[62].paint(GameCanvas.graphics,
                                    label.toUpperCase(), Screen.width >> 1, y,
                                    3);
                        } // if
                    } // else
                } // if
                else if (screenState == 6) {
                    sprites[62].paint(GameCanvas.graphics, label.toUpperCase(),
                            Screen.menuX, Screen.rowY[bitCount + idx] + 4,
                            3);
                } // else if
                else {
                    sprites[62].paint(GameCanvas.graphics, label.toUpperCase(),
                            Screen.width >> 1, y, 3);
                } // else

                if ((entityFlags[itemIndex] & 0x40000000) == 0x40000000) {
                    if (packBuffer[1] == 0) { // if
                        bannerDone = ImageDrawer.drawTile(GameCanvas.graphics, images[1],
                                30, Screen.rowY[bitCount + idx] + 4, 10);
                    } // if
                } // if
            } // if

            y += step;
        } // for

        int lastY = y - step;

        if ((scrollPos < goldCount) && (buttons[3] != null)
                && (selectedIndex < goldCount - 1)) {
            buttons[3].setPosition(Screen.width >> 1, lastY + 40 - (2 / 1));
            buttons[7].setPosition(Screen.width >> 1, lastY + 40 - (2 / 1));

            if ((allowTurn && (key == 2 || key == 14))
                    || rightHeld) {
                buttons[7].draw();
            } // if
            else {
                buttons[3].draw();
            } // else
        } // if
    } // drawMenu

    private static String getMenuItemText(int index) {
        String text = null;

        switch (groupLimit[index]) {
            case -1:
                text = "CINEMATIC";
                break;

            case 12:
                text = lookupText(12) + "  " + groupIndex[index];
                break;

            case 13:
                text = lookupText(13);
                break;

            case 14:
                text = lookupText(14);
                break;

            case 56:
                text = (index < 17) ? lookupText(15)
                        : lookupText(16);
                break;
        }

        return text;
    } // getMenuItemText

    private static void beginTransitionOut(int menuId) {
        dirty = true;

        int id = menuId;

        fadeLevel = 0;

        mode = id;

        bannerText = lookupText(id);
        creditsText = sprites[62].wrapText(bannerText, Screen.messageWidth - (10 * 2));
        sprites[62].setText(creditsText);

        bannerHeight = Sprite.getHeight();

        redraw = true;

        dirty = true;

        fadeLevel = 2;
    }

    private static void beginTransitionIn(int newMode, int newTimer,
                                          boolean requestRestart) {
        fadeLevel = 1;

        mode = newMode;
        bannerText = lookupText(newMode);
        bannerTimer = newTimer;
        creditsText = sprites[63].wrapText(bannerText, Screen.dialogWidth - (1 * 2));
        sprites[63].setText(creditsText);

        bannerHeight = Sprite.getHeight();

        redraw = true;

        dirty = true;
        allowExit = false;
    }

    private static String lookupText(int id) {
        if (id < 0) {
            return null;
        }

        String text;

        if ((text = GameCanvas.getText(id)) != null) {
            return text.toUpperCase();
        }

        return null;
    } // lookupText

    private static void resetSaveData() {
        GameCanvas.setByte(packBuffer, 27, (byte) 0xff);
        currentLevel = -1;
        allowScroll = false;
        resetSettings();
    }

    private static void writeSaveData() {
        GameCanvas.setByte(packBuffer, 2, (byte) introSlot);
        GameCanvas.setByte(packBuffer, 3, (byte) difficulty);
        GameCanvas.setByte(packBuffer, 4,
                (byte) (allowScroll ? 1 : 0));
        writeShort(packBuffer, 19, (short) Settings.lives);
        writeShort(packBuffer, 5, (short) Settings.bonus);
        GameCanvas.setByte(packBuffer, 7, (byte) currentLevel);
        GameCanvas.setByte(packBuffer, 8,
                (byte) Settings.startLevel);
        GameCanvas.saveData("Asterix", packBuffer);
    } // writeSaveData

    private static void loadSaveData() {
        if ((packBuffer = GameCanvas.loadData("Asterix")) == null) {
            packBuffer = new byte[843];
            resetSaveData();
            return;
        }

        difficulty = packBuffer[3];

        allowScroll = (packBuffer[4] == 1);

        Settings.lives = readShort(packBuffer, 19);
        Settings.bonus = readShort(packBuffer, 5);
        Settings.startLevel = packBuffer[8];
    } // loadSaveData

    private static void resetSettings() {
        Settings.lives = 3;
        Settings.bonus = 0;
        Settings.startLevel = 0;
        difficulty = 0;
        GameCanvas.setByte(packBuffer, 27, (byte) 0xff);
        writeSaveData();
    } // resetSettings

    static int writeByte(byte array[], int offset, int a) {
        array[offset++] = (byte) a;
        return offset;
    }

    static int writeShort(byte array[], int offset, short a) {
        array[offset++] = (byte) a;
        array[offset++] = (byte) (a >>> 8);
        return offset;
    }

    static int writeInt(byte array[], int offset, int a) {
        array[offset++] = (byte) a;
        array[offset++] = (byte) (a >>> 8);
        array[offset++] = (byte) (a >>> 16);
        array[offset++] = (byte) (a >>> 24);
        return offset;
    }

    static byte readByte(byte array[], int offset) {
        return array[offset];
    }

    static short readShort(byte[] array, int offset) {
        return (short) ((array[offset++] & 0xff) | ((array[offset] & 0xff) << 8));
    }

    static int readInt(byte[] array, int offset) {
        return ((array[offset++] & 0xff) | ((array[offset++] & 0xff) << 8)
                | ((array[offset++] & 0xff) << 16) | ((array[offset] & 0xff) << 24));
    }

    private static void drawItemText(int spriteIndex, int frame, String text,
                                     int x, int y, int anchor) {
        sprites[spriteIndex].getCursorPos(frame);

        sprites[spriteIndex].paint(GameCanvas.graphics, text, x, y, anchor);
    } // drawItemText

    private static void playAlert(int alertId) {
        triggerAlert(1, alertId, false);
    } // playAlert

    private static void stopAlert(int channel, boolean unused) {
        triggerAlert(0, channel, false);
    } // stopAlert

    private static void triggerAlert(int channel, int alertId, boolean flag) {
        boolean ready;

        if (musicOn) {
            ready = false;

            try {
                ready = checkAlertReady(0);
            } catch (Exception exception) {
            }

            if (alertId == 0x05 && ready) {
                return;
            }

            try {
                if (ready = checkAlertReady(channel)) {
                    if (channel == 1 && AlertPlayer.getCurrentAlert() == alertId) {
                        return;
                    }

                    if (channel == 0) {
                        cancelAlert(channel);
                    }
                }

                AlertPlayer.play(alertId, channel, flag ? 0 : 1);
            } catch (Exception exception) {
            }
        }
    }

    private static void cancelAlert(int channel) {
        if (musicOn) {
            try {
                AlertPlayer.cancel(channel);
            } catch (Exception exception) {
            }
        }
    }

    private static void cancelAllAlerts() {
        cancelAlert(0);
        cancelAlert(1);
    }

    private static boolean checkAlertReady(int channel) {
        try {
            return AlertPlayer.isReady();
        } catch (Exception exception) {
            return false;
        }
    }

    private static void drawBackground() {
        GameCanvas.fillRect(0, 0, Screen.width, Screen.height);
        GameCanvas.setColor(0);
        GameCanvas.drawRect(0, 0, Screen.width, Screen.height);
    }

    public static void scrollUp(int duration) {
        if (fadeDirection == 2 || fadeDirection == 1) {
            return;
        } // if

        fadeStyle = 1;
        fadeDirection = 2;

        if (fadeStep <= 0) {
            fadeStep = 0;
        }
    }

    public static void scrollDown(int duration) {
        if (fadeDirection == 3 || fadeDirection == 0) {
            return;
        }

        fadeStyle = 1;
        fadeDirection = 3;
        fadeStep = duration + 15;

        actionIndex = 7;
    }
}

// class GameScreen
