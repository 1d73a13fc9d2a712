import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Config, Screen {
    private static int previousState;
    public static int screenState;
    private static int pendingState;
    private static boolean suspended;
    private static int frameCounter;
    private static int elapsedTicks;
    private static int cooldownTicks = 0;
    private static int stage;
    private static int cursorY;
    private static int barNumerator;
    private static int barDenominator;
    private static boolean pendingLevelLoad;
    private static boolean active;
    private static String pendingText = "";
    private static short[] maxTimes;
    public static byte[] byteBuffer;
    private static int letterboxHeight;
    private static int lastSection = -1;
    private static boolean loaded = false;
    private static int[] savedValues = new int[9];
    private static int[] menuItemIds;
    private static int[] entityFlags = new int[22];
    private static int healthMax;
    private static int selectedIndex;
    private static int goldCount;
    private static int counter2;
    private static int levelNow;
    private static Cursor[] buttons = new Cursor[8];
    private static int[] mainMenuItems = {1, 2, 3, 95, 4, 8};
    private static int[] dirOffsets = {17, 29, 6, 70, 0, 8};
    private static int[] sequenceB;
    private static int[] auxTable;
    private static int[] rowOffsets;
    private static boolean alternateMode;
    private static boolean hasInput;
    private static int dialogOffset;
    private static int mode;
    private static String bannerText;
    private static int dialogChoice;
    private static int cellWidth;
    static byte[] saveData;
    public static boolean musicOn;
    private static Cursor menuSprite;
    private static int lastChain;
    static Cursor[] comboSprites;
    static int comboTimer;
    static int originY;
    private static int[] hudFrames;
    private static int hudDirtyFlags;
    public static int fadeStep;
    public static int fadeMode;
    public static int fadeStyle;
    public static int playPhase;
    private static boolean resumeRequested;
    private static int[] levelValues;
    private static int[] levelFlags;
    private static int[] levelLinks;
    private static int[] levelExtras;
    private static int[] levelSelectIds;
    private static int[] levelParams;
    private static boolean allowInput;
    private static boolean allowSave;
    private static boolean allowScroll;
    private static boolean allowLoad;
    private static boolean allowTurn;
    private static int menuIndex;
    private static boolean altState;
    private static String appVersion;
    private static int hintX;
    private static int hintY;
    private static int hintIndex;
    private static short[][] entries;
    private static int[] scratchTable;
    private static int currentOp;
    private static int moveLimit;
    static int[] stateData;
    private static boolean isNewGame;
    private static boolean demoMode;
    private static boolean canSave;
    private static int bufferLength;
    private static int[] lineWidths;
    private static int[] lineStarts;
    private static boolean inOverlay;
    private static boolean boldText;
    private static int lineCount;
    private static int bubblePhase;
    private static int bubbleFrame;
    private static int bubbleScroll;
    private static int bubbleX;
    private static int bubbleY;
    private static int bubbleTextId;
    private static int bubbleMargin;
    private static boolean pauseRequested;
    private static boolean dirty;
    private static boolean upHeld;
    private static boolean downHeld;
    private static boolean autoRepeat;
    private static boolean blockedDown;
    private static long frameTimer;
    private static int introSlot;
    public static boolean isIntroDone;
    private static Image[] images;
    public static Sprite[] sprites;
    private static String creditsText;
    private static int timeStep;
    private static long elapsedMs;
    private static boolean redraw;
    private static int lastScoreShown;
    private static int lastCountShown;
    private static int lastLevelShown;
    private static boolean forceHud;
    private static boolean redrawPending;
    public static int scrollX;
    public static int scrollY;
    public static int currentLevel;
    private static long idleSince;
    public static int scrollLimitX;
    public static int scrollLimitY;

    // event: 0 = enter state, 1 = update, 2 = paint, 3 = leave state
    private void handleEvent(int event) {
        try {
            switch (screenState) {
                case 1:
                    if (event == 0) {
                        Sprite.initPools(2);
                        Sprite.setPoolSize(0, 30);
                        Sprite.setPoolSize(1, 70);
                        initDefaults();
                        GameCanvas.loadPackIndex("/1", 0, 1);
                        GameCanvas.setEncoding("ISO-8859-1");
                        images = new Image[2];
                        sprites = new Sprite[70];
                        musicOn = false;
                        isIntroDone = false;
                        introSlot = rowOffsets[0];
                        canSave = false;
                    }
                    if (event == 1) {
                        setPendingIndex(2);
                    }
                    return;
                case 2:
                    if (event == 0) {
                        openPack("/20");
                        sprites[0] = createLayer(0, 1, true, true);
                        closePack();
                        redraw = true;
                        GameCanvas.loadPackIndex("/1", 0, 1);
                        loadSaveData();
                        stage = 0;
                        resetStep();
                    }
                    if (event == 1) {
                        if (!active) {
                            runStep();
                        }
                        if (elapsedTicks > 15000) {
                            if (elapsedTicks > 18000 && active) {
                                setPendingIndex(3);
                            } else {
                                redraw = true;
                            }
                        }
                    }
                    if (event == 2 && (redraw || GameCanvas.wasHidden)) {
                        if (elapsedTicks > 15000) {
                            GameCanvas.setColor(0);
                            GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            drawTextBlock(GameCanvas.graphics, sprites[63], lookupText(11), Screen.SCREEN_WIDTH >> 1,
                                    Screen.SCREEN_HEIGHT >> 1, 3, 1, Screen.SPLASH_TEXT_WIDTH, 0, 999, 0);
                        } else {
                            GameCanvas.setColor(-1);
                            GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            sprites[0].drawFrame(GameCanvas.graphics, 0,
                                    (Screen.SCREEN_WIDTH - sprites[0].frameWidth(0)) >> 1,
                                    (Screen.SCREEN_HEIGHT - sprites[0].frameHeight(0)) >> 1, 0);
                        }
                        redraw = false;
                    }
                    if (event == 3) {
                        sprites[0] = null;
                    }
                    return;
                case 3:
                    if (event == 0) {
                        setSoftKeys(-1, -1, false);
                        beginTransitionIn(69, 0, false);
                        alternateMode = true;
                        timeStep = 1;
                        elapsedMs = 0L;
                    }
                    if (event == 1) {
                        if (hasInput) {
                            hasInput = false;
                            if (mode == 69) {
                                if (dialogChoice == 1) {
                                    musicOn = true;
                                    stopAlert(0, false);
                                } else {
                                    musicOn = false;
                                }
                                dirty = true;
                            }
                        }
                        int key;
                        if ((key = GameCanvas.currentKey()) == 5 || key == 11 || key == 18 || key == 19) {
                            setPendingIndex(6);
                        }
                    }
                    if (event == 2) {
                        if (images[0] != null) {
                            GameCanvas.graphics.drawImage(images[0], 0, 0, 0);
                        }
                        if (sprites[64] != null) {
                            sprites[64].drawFrame(GameCanvas.graphics, 0, 0, 0, 0);
                        }
                        if (!alternateMode) {
                            drawItemText(63, 1, lookupText(10), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT - 2, 33);
                            if ((System.currentTimeMillis() & 0x200L) != 0L) {
                                drawItemText(63, 1, lookupText(100), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT - 18, 33);
                            }
                        }
                    }
                    return;
                case 4:
                    if (event == 0) {
                        setSoftKeys(-1, -1, false);
                        allowInput = true;
                        resetStep();
                        cancelAllAlerts();
                        if (stage == 1) {
                            if ((menuIndex = GameCanvas.randomInt(86, 94)) == 94) {
                                menuIndex = 93;
                            }
                            if ((menuIndex - 86) % 2 == 0) {
                                menuIndex++;
                            }
                        }
                    }
                    if (event == 3) {
                        if (stage == 1) {
                            sprites[65] = null;
                            sprites[64] = null;
                        }
                        stage = 3;
                    }
                    if (event == 1) {
                        runStep();
                        if (pendingLevelLoad && active) {
                            setPendingIndex(cursorY);
                            dirty = true;
                            Settings.resetControls();
                            pendingLevelLoad = false;
                            cursorY = -1;
                        }
                    }
                    if (event == 2) {
                        GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        int barWidth;
                        if ((barWidth = Screen.PROGRESS_BAR_WIDTH * barNumerator / barDenominator) > Screen.PROGRESS_BAR_WIDTH) {
                            barWidth = Screen.PROGRESS_BAR_WIDTH;
                        }
                        if (stage == 1) {
                            if (allowInput || GameCanvas.wasHidden) {
                                GameCanvas.fillGradient(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 12636892, 34047, 32);
                                String title;
                                if ((title = levelTitle(currentLevel)) != null && title.compareTo("CINEMATIC") != 0
                                        && title.compareTo(lookupText(14)) != 0) {
                                    drawItemText(62, 0, title, Screen.SCREEN_WIDTH >> 1, 5, 1);
                                }
                                drawItemText(63, 1, lookupText(31), Screen.SCREEN_WIDTH >> 1, Screen.LOADING_TITLE_Y, 33);
                                drawItemText(63, 1, lookupText(menuIndex - 1), Screen.SCREEN_WIDTH >> 1, 25, 1);
                                inOverlay = true;
                                boldText = false;
                                drawTextBlock(GameCanvas.graphics, sprites[63], lookupText(menuIndex), Screen.SCREEN_WIDTH >> 1,
                                        102, 3, 2, Screen.LOADING_TEXT_WIDTH, 0, 999, 3);
                                inOverlay = false;
                                boldText = true;
                                allowInput = false;
                            }
                        } else {
                            GameCanvas.fillGradient(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 12636892, 34047, 32);
                        }
                        GameCanvas.setColorRgb(90, 5, 5);
                        GameCanvas.fillRect(Screen.PROGRESS_BAR_X, Screen.PROGRESS_BAR_Y, Screen.PROGRESS_BAR_WIDTH, 10);
                        GameCanvas.setColorRgb(245, 15, 0);
                        GameCanvas.fillRect(Screen.PROGRESS_BAR_X + 1, Screen.PROGRESS_BAR_Y, barWidth, 10);
                    }
                    return;
                case 6:
                    if (event == 0) {
                        initMenu(0, mainMenuItems, 3);
                        setSoftKeys(-1, 72, false);
                        dirty = true;
                        timeStep = 1;
                        elapsedMs = 0L;
                        redraw = true;
                        if (allowSave && !demoMode && currentLevel == 18) {
                            currentLevel = -1;
                            saveLevelProgress();
                        }
                        if (readSaveValue(saveData, 7) == -1) {
                            disableEntry(2, false);
                        }
                        if (!allowScroll) {
                            disableEntry(3, false);
                        }
                        openPack("/34");
                        if (sprites[64] == null) {
                            sprites[64] = createLayer(0, 1, true, false);
                        }
                        closePack();
                        switch (ImageDrawer.currentVariant()) {
                            case -1:
                                disableEntry(95, true);
                                break;
                            case 0:
                                replaceEntry(95, 1073741919);
                                break;
                            case 1:
                                replaceEntry(95, 1073741921);
                                break;
                            case 2:
                                replaceEntry(95, 1073741920);
                                break;
                            default:
                                break;
                        }
                        stopAlert(0, false);
                        elapsedTicks = 0;
                        if (menuSprite == null) {
                            menuSprite = new Cursor();
                        }
                    }
                    if (event == 3) {
                        savedValues[0] = selectedIndex;
                        allowTurn = true;
                        menuSprite = null;
                        sprites[64] = null;
                        sprites[65] = null;
                    }
                    if (event == 1) {
                        if (hasInput) {
                            hasInput = false;
                            elapsedMs = 0L;
                            timeStep = 1;
                            if (mode == 64 && dialogChoice == 1) {
                                GameCanvas.exitApp();
                                break;
                            }
                            if (mode == 61 && dialogChoice == 1) {
                                GameCanvas.fillBytes(saveData, 27, (byte) -1);
                                currentLevel = -1;
                                writeSaveData();
                                demoMode = false;
                                currentLevel = 0;
                                isNewGame = false;
                                savedValues[8] = 0;
                                setPendingIndex(22);
                                break;
                            }
                        } else {
                            updateCursor();
                            int key;
                            if (((key = GameCanvas.currentKey()) == 5 || key == 11) && allowTurn) {
                                allowLoad = true;
                                frameCounter = 0;
                                allowTurn = false;
                            }
                            if (allowLoad && frameCounter > 2) {
                                allowLoad = false;
                                if ((entityFlags[selectedIndex] & 0xfffffff) == 1) {
                                    if ((entityFlags[1] & 0x80000000) == Integer.MIN_VALUE) {
                                        currentLevel = 0;
                                        isNewGame = false;
                                        demoMode = false;
                                        savedValues[8] = 0;
                                        setPendingIndex(22);
                                    } else {
                                        levelNow = 2;
                                        beginTransitionIn(61, 0, true);
                                    }
                                } else if ((entityFlags[selectedIndex] & 0xfffffff) == 2) {
                                    levelNow = 1;
                                    cursorY = 15;
                                    stage = 1;
                                    loadSaveData();
                                    currentLevel = readSaveValue(saveData, 7);
                                    isNewGame = false;
                                    demoMode = false;
                                } else if ((entityFlags[selectedIndex] & 0xfffffff) == 3) {
                                    isNewGame = false;
                                    demoMode = true;
                                    savedValues[8] = 0;
                                    setPendingIndex(22);
                                } else if ((entityFlags[selectedIndex] & 0xfffffff) != 95
                                        && (entityFlags[selectedIndex] & 0xfffffff) != 96
                                        && (entityFlags[selectedIndex] & 0xfffffff) != 97) {
                                    if ((entityFlags[selectedIndex] & 0xfffffff) == 4) {
                                        levelNow = 4;
                                        cursorY = 9;
                                        savedValues[1] = 0;
                                    } else if ((entityFlags[selectedIndex] & 0xfffffff) == 8) {
                                        levelNow = 2;
                                        beginTransitionIn(64, 0, true);
                                    }
                                } else {
                                    levelNow = 4;
                                    cursorY = 99;
                                }
                            }
                        }
                        updateTransition(true);
                    }
                    if (event == 2) {
                        if (redrawPending) {
                            redraw = true;
                            redrawPending = false;
                        }
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (!alternateMode) {
                            drawMenu(Screen.MENU_BOX_Y + (Screen.MENU_BOX_HEIGHT >> 1), 35);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        }
                        redraw = false;
                    }
                    return;
                case 7:
                    if (event == 0) {
                        menuItemIds = null;
                        goldCount = 8;
                        healthMax = 12;
                        for (int index = 0; index < goldCount; index++) {
                            entityFlags[index] = 0;
                        }
                        setScrollWindow(-1, 3);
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
                        buttons[1].setSprite(sprites[12]);
                        buttons[1].setAnimation(27, -1);
                        buttons[5].setSprite(sprites[12]);
                        buttons[5].setAnimation(43, -1);
                        buttons[3].setSprite(sprites[12]);
                        buttons[3].setAnimation(29, -1);
                        buttons[7].setSprite(sprites[12]);
                        buttons[7].setAnimation(45, -1);
                        setSoftKeys(68, 72, false);
                        dirty = true;
                        if (sprites[64] == null || sprites[65] == null) {
                            openPack("/34");
                            if (sprites[64] == null) {
                                sprites[64] = createLayer(0, 1, true, false);
                            }
                            if (sprites[65] == null) {
                                sprites[65] = createLayer(1, 1, true, false);
                            }
                            closePack();
                        }
                        timeStep = 1;
                        elapsedMs = 0L;
                        redraw = true;
                        if (previousState == 4) {
                            stopAlert(0, false);
                        }
                    }
                    if (event == 3) {
                        allowTurn = true;
                        if (stage == 1) {
                            sprites[64] = null;
                        }
                    }
                    if (event == 1) {
                        updateCursor();
                        int key = GameCanvas.currentKey();
                        if (allowTurn && key == 19) {
                            levelNow = 4;
                            cursorY = 22;
                        } else if (allowTurn && (key == 5 || key == 11)) {
                            allowLoad = true;
                            frameCounter = 0;
                            allowTurn = false;
                        }
                        if (allowLoad && frameCounter > 2) {
                            allowLoad = false;
                            if (healthMax == 12) {
                                levelNow = 1;
                                cursorY = 15;
                                stage = 1;
                                currentLevel = levelSelectIds[selectedIndex];
                                demoMode = true;
                            }
                        }
                        updateTransition(true);
                    }
                    if (event == 2 && (redraw || GameCanvas.wasHidden || counter2 < goldCount)) {
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (!alternateMode) {
                            drawMenu(Screen.MENU_Y, 40);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        }
                        redraw = false;
                    }
                    return;
                case 9:
                    if (event == 0) {
                        initMenu(1, sequenceB, 3);
                        setSoftKeys(68, 72, false);
                        timeStep = 1;
                        elapsedMs = 0L;
                        redraw = true;
                        dirty = true;
                        if (sprites[64] == null || sprites[65] == null) {
                            openPack("/34");
                            if (sprites[64] == null) {
                                sprites[64] = createLayer(0, 1, true, false);
                            }
                            closePack();
                        }
                        if (readSaveValue(saveData, 7) == -1 && !allowScroll) {
                            disableEntry(71, false);
                        }
                    }
                    if (event == 3) {
                        savedValues[1] = selectedIndex;
                        allowTurn = true;
                    }
                    if (event == 1) {
                        if (hasInput) {
                            hasInput = false;
                            elapsedMs = 0L;
                            timeStep = 1;
                            if (mode == 74 && dialogChoice == 1) {
                                clearDialog();
                                String text = lookupText(75);
                                dialogOffset = 0;
                                mode = -1;
                                bannerText = text;
                                creditsText = sprites[62].wrapText(bannerText, Screen.DIALOG_TEXT_WIDTH - 20);
                                sprites[62].setText(creditsText);
                                cellWidth = Sprite.wrappedLineCount();
                                redraw = true;
                                dirty = true;
                                alternateMode = true;
                                if (readSaveValue(saveData, 7) == -1 && !allowScroll) {
                                    disableEntry(71, false);
                                    selectedIndex = 0;
                                }
                            }
                        } else {
                            updateCursor();
                            int key = GameCanvas.currentKey();
                            if (allowTurn && key == 19) {
                                levelNow = 4;
                                cursorY = 6;
                            } else if (allowTurn && (key == 5 || key == 11)) {
                                allowLoad = true;
                                if ((entityFlags[selectedIndex] & 0xfffffff) == 29) {
                                    frameCounter = 3;
                                    allowTurn = true;
                                } else {
                                    frameCounter = 0;
                                    allowTurn = false;
                                }
                            }
                            if (allowLoad && frameCounter > 2) {
                                allowLoad = false;
                                if ((entityFlags[selectedIndex] & 0xfffffff) == 29) {
                                    if (musicOn) {
                                        if (checkAlertReady(0)) {
                                            cancelAlert(0);
                                            Thread.sleep(100L);
                                        }
                                        musicOn = false;
                                    } else {
                                        musicOn = true;
                                        stopAlert(5, false);
                                    }
                                    redraw = true;
                                } else if ((entityFlags[selectedIndex] & 0xfffffff) == 71) {
                                    if (!checkAlertReady(0)) {
                                        stopAlert(5, false);
                                    }
                                    levelNow = 2;
                                    beginTransitionIn(74, 0, true);
                                } else if ((entityFlags[selectedIndex] & 0xfffffff) == 6) {
                                    if (!checkAlertReady(0)) {
                                        stopAlert(5, false);
                                    }
                                    altState = true;
                                    levelNow = 4;
                                    cursorY = 21;
                                } else if ((entityFlags[selectedIndex] & 0xfffffff) == 7) {
                                    if (!checkAlertReady(0)) {
                                        stopAlert(5, false);
                                    }
                                    levelNow = 4;
                                    cursorY = 16;
                                }
                            }
                        }
                        updateTransition(true);
                    }
                    if (event == 2 && (redraw || GameCanvas.wasHidden)) {
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (!alternateMode) {
                            int boxColor = -2147483393;
                            int revealWidth = (int) (Screen.SCREEN_WIDTH * elapsedMs / 300L);
                            GameCanvas.setClip((Screen.SCREEN_WIDTH - revealWidth) >> 1, 0, revealWidth, Screen.SCREEN_HEIGHT);
                            GameCanvas.setColor(boxColor);
                            GameCanvas.fillRect(Screen.MENU_BOX_X, Screen.MENU_BOX_Y, Screen.MENU_BOX_WIDTH, Screen.MENU_BOX_HEIGHT);
                            GameCanvas.fillRect(Screen.MENU_BOX_X, Screen.MENU_TITLE_Y, Screen.MENU_BOX_WIDTH, 20);
                            GameCanvas.setColor(-1);
                            GameCanvas.drawRect(Screen.MENU_BOX_X, Screen.MENU_BOX_Y, Screen.MENU_BOX_WIDTH, Screen.MENU_BOX_HEIGHT);
                            GameCanvas.drawRect(Screen.MENU_BOX_X, Screen.MENU_TITLE_Y, Screen.MENU_BOX_WIDTH, 20);
                            sprites[62].drawString(GameCanvas.graphics, lookupText(4), Screen.SCREEN_WIDTH >> 1,
                                    Screen.MENU_TITLE_Y + 10, 3);
                            drawMenu(Screen.MENU_Y, 40);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        }
                        redraw = true;
                    }
                    return;
                case 12:
                    if (event == 0) {
                        initMenu(3, dirOffsets, 6);
                        setSoftKeys(68, -1, false);
                        dirty = true;
                        setSoftKeys(68, 72, false);
                        timeStep = 1;
                        elapsedMs = 0L;
                        if (previousState != 21) {
                            selectedIndex = 0;
                        }
                        redraw = true;
                        cancelAllAlerts();
                    }
                    if (event == 3) {
                        savedValues[3] = selectedIndex;
                        if (cursorY != 21) {
                            savedValues[3] = 0;
                        }
                        isIntroDone = false;
                        allowTurn = true;
                    }
                    if (event == 1) {
                        if (musicOn && checkAlertReady(0)) {
                            cancelAlert(0);
                        }
                        if (hasInput) {
                            hasInput = false;
                            elapsedMs = 0L;
                            timeStep = 1;
                            if (mode == 62 && dialogChoice == 1) {
                                handleResult(false);
                                break;
                            }
                            if (mode == 64 && dialogChoice == 1) {
                                Settings.releaseLevel();
                                GameCanvas.exitApp();
                                break;
                            }
                            if (mode == 32 && dialogChoice == 1) {
                                enterLevel(false, true);
                                setPendingIndex(15);
                                break;
                            }
                        } else {
                            updateCursor();
                            int key;
                            if ((key = GameCanvas.currentKey()) != 5 && key != 11 || !allowTurn) {
                                if (allowLoad && frameCounter > 2) {
                                    allowLoad = false;
                                    if ((entityFlags[selectedIndex] & 0xfffffff) == 17) {
                                        levelNow = 4;
                                        cursorY = 15;
                                    } else if ((entityFlags[selectedIndex] & 0xfffffff) == 29) {
                                        if (musicOn) {
                                            musicOn = false;
                                        } else {
                                            musicOn = true;
                                        }
                                        redraw = true;
                                    } else if ((entityFlags[selectedIndex] & 0xfffffff) == 6) {
                                        altState = false;
                                        levelNow = 4;
                                        cursorY = 21;
                                    } else if ((entityFlags[selectedIndex] & 0xfffffff) == 70) {
                                        levelNow = 2;
                                        beginTransitionIn(32, 0, true);
                                    } else if ((entityFlags[selectedIndex] & 0xfffffff) == 0) {
                                        levelNow = 2;
                                        beginTransitionIn(62, 0, true);
                                    } else if ((entityFlags[selectedIndex] & 0xfffffff) == 8) {
                                        levelNow = 2;
                                        beginTransitionIn(64, 0, true);
                                    }
                                }
                            } else {
                                allowLoad = true;
                                if ((entityFlags[selectedIndex] & 0xfffffff) != 29 && (entityFlags[selectedIndex] & 0xfffffff) != 17) {
                                    frameCounter = 0;
                                    allowTurn = false;
                                } else {
                                    frameCounter = 3;
                                    allowTurn = true;
                                }
                            }
                            updateTransition(true);
                        }
                    }
                    if (event == 2) {
                        redraw = true;
                        if (true || GameCanvas.wasHidden) {
                            drawBackground();
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            if (!alternateMode) {
                                drawMenu(Screen.SCREEN_HEIGHT >> 1, 39);
                            }
                            redraw = false;
                        }
                    }
                    return;
                case 15:
                    if (event == 0) {
                        sprites[64] = null;
                        sprites[65] = null;
                        setSoftKeys(-1, -2, false);
                        stage = 3;
                        forceHud = true;
                        dirty = true;
                        MenuState.iconSize = sprites[53].frameHeight(4);
                        MenuState.pauseButtonX = Screen.SCREEN_WIDTH - sprites[53].frameHeight(14) - 4;
                        MenuState.pauseButtonY = 0;
                        handleSelectAction();
                        if (!demoMode && readSaveValue(saveData, 7) == -1) {
                            saveLevelProgress();
                        }
                    }
                    if (event == 1) {
                        if (hasInput) {
                            hasInput = false;
                            elapsedMs = 0L;
                            timeStep = 1;
                            if (mode == 77) {
                                fadeMode = 0;
                                fadeStep = 0;
                                if (dialogChoice == 1) {
                                    if (demoMode) {
                                        Settings.releaseLevel();
                                        enterLevel(false, false);
                                        return;
                                    }
                                    Settings.releaseLevel();
                                    enterLevel(false, false);
                                    return;
                                }
                                handleResult(false);
                            }
                            break;
                        }
                        if (Settings.lives <= 0) {
                            if (elapsedTicks >= 2000) {
                                if (!alternateMode) {
                                    Settings.lives = 0;
                                    levelNow = 2;
                                    beginTransitionIn(77, 1, true);
                                    updateTransition(true);
                                    return;
                                }
                                break;
                            }
                            setSoftKeys(-1, -1, false);
                            break;
                        }
                        Settings.update(false);
                        if (playPhase == 0) {
                            if (bubblePhase != 0) {
                                if (GameCanvas.isKeyPressed(18)) {
                                    bubblePhase = 0;
                                    resumeRequested = true;
                                    Settings.resetControls();
                                    resumeSound(5);
                                }
                            } else {
                                if (hasPendingEntry()) {
                                    updateScene();
                                    if (resumeRequested) {
                                        resumeRequested = false;
                                        updateAll();
                                        clearTarget();
                                    }
                                    if (GameCanvas.isKeyPressed(18)) {
                                        updateAll();
                                        clearTarget();
                                        Settings.resetControls();
                                        resumeSound(5);
                                    }
                                } else {
                                    Settings.handleInput();
                                    Settings.animate();
                                }
                                GameCanvas.advanceTime(GameCanvas.frameDelta);
                            }
                        } else {
                            if (playPhase == 1) {
                                boolean stepDone = false;
                                boolean scriptDone = false;
                                short[] op = entries[currentOp];
                                switch (op[0]) {
                                    case 170:
                                        stepDone = tickSprite(op);
                                        break;
                                    case 171:
                                    case 172: {
                                        int reachedX = 0;
                                        int reachedY = 0;
                                        int targetX;
                                        int targetY;
                                        if (op[0] == 171) {
                                            targetX = op[4];
                                            targetY = op[5];
                                        } else {
                                            Settings target;
                                            if ((target = Settings.find(op[4], false)) == null) {
                                                stepDone = true;
                                                break;
                                            }
                                            targetX = target.posX - op[5];
                                            targetY = target.posY - op[6];
                                        }
                                        int nextX;
                                        if (GameCanvas.abs(Settings.cameraX - targetX) <= GameCanvas.abs(GameCanvas.fromFixed(Settings.cameraSpeedX))) {
                                            nextX = targetX;
                                            reachedX = 1;
                                        } else {
                                            nextX = GameCanvas.fromFixed(GameCanvas.toFixed(Settings.cameraX) + Settings.cameraSpeedX);
                                        }
                                        int nextY;
                                        if (GameCanvas.abs(Settings.cameraY - targetY) <= GameCanvas.abs(GameCanvas.fromFixed(Settings.cameraSpeedY))) {
                                            nextY = targetY;
                                            reachedY = 1;
                                        } else {
                                            nextY = GameCanvas.fromFixed(GameCanvas.toFixed(Settings.cameraY) + Settings.cameraSpeedY);
                                        }
                                        Settings.moveCamera(nextX, nextY);
                                        stepDone = reachedX != 0 && reachedY != 0;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                if (stepDone) {
                                    moveLimit--;
                                    currentOp++;
                                    if (moveLimit > 0) {
                                        scriptDone = runScriptOps();
                                    } else {
                                        scriptDone = true;
                                    }
                                }
                                if (scriptDone) {
                                    playPhase = 0;
                                }
                            } else if (playPhase == 2) {
                                if (--Settings.lives <= 0) {
                                    if (Settings.lives == 0) {
                                        elapsedTicks = 0;
                                    }
                                    stopAlert(4, false);
                                } else {
                                    enterLevel(true, false);
                                    scrollDown(0);
                                }
                            } else if (playPhase == 3) {
                                Settings.animate();
                                updateScene();
                                int canProceed = 0;
                                if (Settings.player.attachedTo != null && Settings.player.attachedTo.kind == 20) {
                                    if (!Settings.isEntityActive(Settings.player.linkId)
                                            || Settings.isBusy() && !Settings.isEntityActive(Settings.player.linkId)) {
                                        Settings.player.detach();
                                        canProceed = 1;
                                    }
                                } else {
                                    canProceed = 1;
                                }
                                if (canProceed != 0) {
                                    if (levelLinks[(currentLevel << 1) + 1] >= 0) {
                                        scrollUp(0);
                                        if (fadeMode == 1) {
                                            playPhase = 0;
                                            Sprite.releasePool(1);
                                            Sprite.setPoolSize(1, 70);
                                            activateEntry(levelLinks[(currentLevel << 1) + 1]);
                                            scrollDown(0);
                                        }
                                    } else {
                                        handleResult(true);
                                    }
                                }
                            }
                            GameCanvas.advanceTime(GameCanvas.frameDelta);
                        }
                        if (!hasPendingEntry() && bubblePhase == 0 && (lastSection != 25 || pendingState != 20)) {
                            if (currentLevel > 0) {
                                setSoftKeys(-1, -2, false);
                            }
                        } else {
                            setSoftKeys(-1, 25, false);
                        }
                        int key;
                        if ((key = GameCanvas.currentKey()) == 18 && !hasPendingEntry() || GameCanvas.wasHidden && !isIntroDone) {
                            if (!hasPendingEntry() && bubblePhase == 0) {
                                isIntroDone = true;
                                setPendingIndex(12);
                            }
                            pauseRequested = true;
                        }
                        if (cooldownTicks > 0) {
                            return;
                        }
                        if (!checkAlertReady(0)) {
                            if (idleSince == 0L) {
                                idleSince = System.currentTimeMillis();
                            } else if (System.currentTimeMillis() - idleSince >= 30000L) {
                                handleSelectAction();
                            }
                        } else {
                            idleSince = 0L;
                        }
                    }
                    if (event == 2) {
                        if (Settings.lives > 0) {
                            if (letterboxHeight == 0) {
                                GameCanvas.setClip(0, 36, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT - 72);
                            } else {
                                GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            }
                            GameCanvas.setColor(0);
                            if ((levelFlags[currentLevel] & 1) != 0) {
                                Cursor.drawLevelBackground(GameCanvas.graphics, 0, 36, 0);
                            }
                            Settings.prepareDraw();
                            GameCanvas.drawWorld(GameCanvas.graphics);
                            if (GameCanvas.hasOption(0)) {
                                for (Settings entity = Settings.firstEntity; entity != null; entity = entity.next) {
                                    if (entity.kind == 1 || entity.kind == 2 || entity.hasFlag(524288)) {
                                        entity.drawOverlay();
                                    }
                                }
                            }
                            int hudChanged;
                            if (Settings.player.kind != lastScoreShown) {
                                lastScoreShown = Settings.player.kind;
                                hudChanged = 1;
                            } else if (comboTimer > 0) {
                                hudChanged = 1;
                            } else if (Settings.hudChanged) {
                                hudChanged = 1;
                            } else if (Settings.health != lastCountShown) {
                                lastCountShown = Settings.health;
                                hudDirtyFlags |= 2;
                                hudChanged = 1;
                            } else if (Settings.lives != lastChain) {
                                lastChain = Settings.lives;
                                hudDirtyFlags |= 2;
                                hudChanged = 1;
                            } else if (Settings.itemCount != lastLevelShown) {
                                lastLevelShown = Settings.itemCount;
                                hudDirtyFlags |= 4;
                                hudChanged = 1;
                            } else {
                                hudChanged = Settings.player.hasState(128) ? 1
                                        : Settings.player.hasState(16) ? 1 : bubblePhase == 0 && fadeStep == 1 ? 1 : 0;
                            }
                            if (hudChanged != 0 || forceHud) {
                                forceHud = false;
                                GameCanvas.setColor(0);
                                if ((hudDirtyFlags & 1) != 0) {
                                    GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, 36);
                                    GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, 36);
                                    int altForm = 0;
                                    if (Settings.player.kind == 2) {
                                        altForm = 1;
                                    }
                                    if (altForm == 0) {
                                        sprites[1].drawModule(GameCanvas.graphics, 62, 0, 2, 0);
                                    } else {
                                        sprites[2].drawModule(GameCanvas.graphics, 6, 0, 0, 0);
                                    }
                                    sprites[12].drawFrame(GameCanvas.graphics, 22, Screen.SCREEN_WIDTH + 7 - 40, -12, 0);
                                    hudDirtyFlags &= ~1;
                                    GameCanvas.setClip(0, Screen.SCREEN_HEIGHT - 36, Screen.SCREEN_WIDTH, 36);
                                    GameCanvas.fillRect(0, Screen.SCREEN_HEIGHT - 36, Screen.SCREEN_WIDTH, 36);
                                }
                                if ((hudDirtyFlags & 2) != 0 || Settings.hudChanged) {
                                    GameCanvas.setClip(26, 0, 80, 36);
                                    GameCanvas.fillRect(26, 0, 80, 36);
                                    sprites[12].drawAnimFrame(GameCanvas.graphics, 30, 0, 51, 10, 0);
                                    if (lastChain > 0) {
                                        sprites[12].drawFrame(GameCanvas.graphics, 23 + (lastChain - 1) % 100 / 10, 58, 4, 0);
                                        sprites[12].drawFrame(GameCanvas.graphics, 23 + (lastChain - 1) % 10, 65, 4, 0);
                                    }
                                    sprites[12].drawFrame(GameCanvas.graphics, 0 + Settings.health, 0, -1, 0);
                                    hudDirtyFlags &= ~2;
                                }
                                if ((hudDirtyFlags & 4) != 0) {
                                    GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                    GameCanvas.fillRect(162, 0, 29, 36);
                                    sprites[12].drawFrame(GameCanvas.graphics, 23 + Settings.itemCount % 100 / 10,
                                            Screen.LEVEL_COUNTER_X + 7, 12, 0);
                                    sprites[12].drawFrame(GameCanvas.graphics, 23 + Settings.itemCount % 10,
                                            Screen.LEVEL_COUNTER_X + 14, 12, 0);
                                    hudDirtyFlags &= ~4;
                                }
                                GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                if (Settings.player.hasState(128)) {
                                    int charge = Settings.player.chargeLevel;
                                    int chargeMax = originY;
                                    sprites[12].drawFrame(GameCanvas.graphics, hudFrames[5], Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT - 141, 1);
                                    GameCanvas.graphics.setClip(hudFrames[7] - charge * hudFrames[9] / chargeMax + 90, hudFrames[8] - 141,
                                            charge * hudFrames[9] / chargeMax + 90, 4);
                                    sprites[12].drawFrame(GameCanvas.graphics, hudFrames[6], Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT - 141, 1);
                                    GameCanvas.graphics.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                }
                                if (Settings.player.hasState(16)) {
                                    sprites[12].drawFrame(GameCanvas.graphics, 33, Screen.SCREEN_WIDTH, 112, 0);
                                }
                                if (comboTimer > 0) {
                                    if (comboTimer <= 1) {
                                        if (Settings.comboPieces >= 3) {
                                            for (int index = 0; index < 3; index++) {
                                                comboSprites[index].setAnimation(35, -1);
                                            }
                                        } else {
                                            comboTimer = 0;
                                        }
                                    } else {
                                        comboTimer--;
                                    }
                                    int finished = 0;
                                    for (int index = 0; index < 3; index++) {
                                        comboSprites[index].update(GameCanvas.frameDelta);
                                        comboSprites[index].draw();
                                        if (comboSprites[index].getAnimation() == 34 && comboSprites[index].isAnimationDone()) {
                                            comboSprites[index].setAnimation(32, -1);
                                        } else if (comboSprites[index].getAnimation() == 35) {
                                            finished++;
                                        }
                                    }
                                    if (finished >= 3) {
                                        Settings.comboPieces = 0;
                                        if (++Settings.lives > 99) {
                                            Settings.lives = 99;
                                        }
                                        comboTimer = 0;
                                    }
                                }
                            }
                            if (fadeMode == 2) {
                                if (++fadeStep >= 15) {
                                    fadeStep = 15;
                                    fadeMode = 1;
                                }
                            } else if (fadeMode == 3) {
                                if (--fadeStep <= 0) {
                                    fadeStep = 0;
                                    fadeMode = 0;
                                } else if (fadeStep == 15) {
                                    Settings.onFadeMidpoint();
                                }
                            }
                            int fadeAmount;
                            if ((fadeAmount = fadeStep) > 15) {
                                fadeAmount = 15;
                            }
                            if (fadeStep > 0) {
                                GameCanvas.graphics.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                if (fadeStyle == 1) {
                                    GameCanvas.graphics.setColor(0);
                                    int barHeight = (fadeAmount + 1) * Screen.SCREEN_HEIGHT / 28;
                                    GameCanvas.graphics.fillRect(0, 0, Screen.SCREEN_WIDTH, barHeight);
                                    GameCanvas.graphics.fillRect(0, Screen.SCREEN_HEIGHT - barHeight, Screen.SCREEN_WIDTH, barHeight);
                                    if (fadeStep == 1) {
                                        hudDirtyFlags = 7;
                                    }
                                }
                            }
                            if (!hasPendingEntry() && bubblePhase != 1) {
                                letterboxHeight = 0;
                            } else {
                                letterboxHeight = 54;
                            }
                            if (letterboxHeight != 0) {
                                GameCanvas.graphics.setColor(0);
                                GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, letterboxHeight);
                                GameCanvas.fillRect(0, Screen.SCREEN_HEIGHT - letterboxHeight, Screen.SCREEN_WIDTH, letterboxHeight);
                            }
                            GameCanvas.setColor(0);
                            GameCanvas.setClip(0, Screen.SCREEN_HEIGHT - 36, Screen.SCREEN_WIDTH, 36);
                            GameCanvas.fillRect(0, Screen.SCREEN_HEIGHT - 36, Screen.SCREEN_WIDTH, 36);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            if (!hasPendingEntry() && !dirty && !alternateMode) {
                                sprites[53].drawFrame(GameCanvas.graphics, 4 + MenuState.padFrame,
                                        MenuState.padX + (MenuState.padColumns * MenuState.padCellWidth - MenuState.iconSize) / 2,
                                        MenuState.padY + (MenuState.padRows * MenuState.padCellHeight - MenuState.iconSize) / 2, 0);
                                sprites[53].drawFrame(GameCanvas.graphics, 2 + MenuState.actionFrame, MenuState.actionX + 6,
                                        MenuState.actionY + 6, 0);
                                sprites[53].drawFrame(GameCanvas.graphics, 14 + MenuState.pauseFrame, MenuState.pauseButtonX - 2, 0, 0);
                                MenuState.needsRepaint = true;
                                if (frameTimer <= 0L) {
                                    MenuState.padFrame = 0;
                                    MenuState.actionFrame = 0;
                                    MenuState.pauseFrame = 0;
                                }
                            }
                            if (bubblePhase != 0) {
                                int bubbleDrawX = Screen.SCREEN_CENTER_X;
                                int bubbleDrawY = bubbleY;
                                int flip = bubbleX <= Screen.SCREEN_CENTER_X ? 0 : 1;
                                if (bubbleX >= 0) {
                                    bubbleDrawX = bubbleX;
                                }
                                String bubbleText = lookupText(bubbleTextId);
                                Sprite bubbleSprite = sprites[12];
                                int frame = bubbleFrame++;
                                int openAnim = 0;
                                int closeAnim = 0;
                                int idleAnim;
                                if (bubbleX < 0) {
                                    idleAnim = 21;
                                    bubblePhase = 2;
                                } else if (bubbleX >= bubbleMargin && bubbleX <= Screen.SCREEN_WIDTH - bubbleMargin) {
                                    if (bubbleX > Screen.SCREEN_CENTER_X - bubbleMargin && bubbleX < Screen.SCREEN_CENTER_X + bubbleMargin) {
                                        openAnim = 18;
                                        closeAnim = 19;
                                        idleAnim = 20;
                                    } else {
                                        openAnim = 15;
                                        closeAnim = 16;
                                        idleAnim = 17;
                                    }
                                } else {
                                    openAnim = 12;
                                    closeAnim = 13;
                                    idleAnim = 14;
                                }
                                switch (bubblePhase) {
                                    case 1:
                                        bubbleSprite.drawAnimFrame(GameCanvas.graphics, openAnim, frame, bubbleDrawX, bubbleDrawY, flip);
                                        if (bubbleSprite.animFrameCount(openAnim) == frame) {
                                            bubblePhase = 2;
                                            bubbleFrame = 0;
                                        }
                                        break;
                                    case 2: {
                                        bubbleSprite.drawAnimFrame(GameCanvas.graphics, idleAnim, 0, bubbleDrawX, bubbleDrawY, flip);
                                        int[] rect = new int[4];
                                        bubbleSprite.getFrameRect(idleAnim, 0, 0, rect, flip);
                                        drawTextBlock(GameCanvas.graphics, sprites[63], bubbleText, bubbleDrawX + rect[0] + (rect[2] >> 1),
                                                bubbleDrawY + rect[1] + (rect[3] >> 1), 3, 0, rect[2], bubbleScroll, 3, 0);
                                        if (frame >= bubbleSprite.animFrameCount(31)) {
                                            bubbleFrame = 0;
                                            frame = 0;
                                        }
                                        setSoftKeys(22, 25, false);
                                        bubbleSprite.drawAnimFrame(GameCanvas.graphics, 31, frame, bubbleDrawX + rect[0] + rect[2],
                                                bubbleDrawY + rect[1] + rect[3], 0);
                                        if (GameCanvas.isKeyPressed(5) || GameCanvas.isKeyPressed(11) || GameCanvas.isKeyPressed(19)) {
                                            bubbleScroll += 3;
                                            if (bubbleScroll >= bufferLength >> 1) {
                                                if (bubbleX < 0) {
                                                    clearTarget();
                                                } else {
                                                    bubblePhase = 3;
                                                    bubbleFrame = 0;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case 3:
                                        bubbleSprite.drawAnimFrame(GameCanvas.graphics, closeAnim, frame, bubbleDrawX, bubbleDrawY, flip);
                                        if (bubbleSprite.animFrameCount(closeAnim) - 1 == frame) {
                                            clearTarget();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (Settings.lives <= 0 && elapsedTicks < 2000) {
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            GameCanvas.graphics.setColor(0);
                            GameCanvas.graphics.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            sprites[12].drawAnimFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT >> 1, 3);
                            sprites[62].drawStringOutlined(GameCanvas.graphics, lookupText(76), Screen.SCREEN_WIDTH >> 1,
                                    Screen.SCREEN_HEIGHT >> 1, 3);
                        }
                    }
                    return;
                case 16:
                    if (event == 0) {
                        dirty = true;
                        if (previousState == 9) {
                            setSoftKeys(68, -1, false);
                        } else {
                            setSoftKeys(-1, 22, false);
                            openPack("/34");
                            if (sprites[64] == null) {
                                sprites[64] = createLayer(0, 1, true, false);
                            }
                            closePack();
                        }
                        if ((creditsText = lookupText(94)) != null) {
                            creditsText = GameCanvas.replaceToken(creditsText, GameCanvas.midlet.getAppProperty("MIDlet-Version"));
                        }
                        if (appVersion == null) {
                            appVersion = ((MIDlet) GloftASTC.instance).getAppProperty("MIDlet-Version");
                        }
                        int starIndex;
                        if ((starIndex = creditsText.indexOf(42)) >= 0) {
                            creditsText = new StringBuffer().append(creditsText.substring(0, starIndex)).append(appVersion)
                                    .append(creditsText.substring(starIndex + 1, creditsText.length())).toString();
                        }
                        String text = creditsText;
                        char[] separators = {'\n', '^'};
                        lineCount = splitLines(text, 0, text.length(), separators, lineWidths);
                        barNumerator = Screen.TEXT_PAGE_START;
                        if (hintY == 0) {
                            // eight lines per page, rounded up
                            hintY = lineCount / 8 + (lineCount % 8 == 0 ? 0 : 1);
                        }
                        hintIndex = 0;
                        if (buttons[0] == null) {
                            buttons[0] = new Cursor();
                        }
                        if (buttons[2] == null) {
                            buttons[2] = new Cursor();
                        }
                        if (buttons[6] == null) {
                            buttons[6] = new Cursor();
                        }
                        if (buttons[4] == null) {
                            buttons[4] = new Cursor();
                        }
                        buttons[0].setSprite(sprites[12]);
                        buttons[0].setAnimation(26, -1);
                        buttons[0].setPosition((Screen.SCREEN_WIDTH >> 1) - 30, Screen.PAGER_Y);
                        buttons[4].setSprite(sprites[12]);
                        buttons[4].setAnimation(42, -1);
                        buttons[4].setPosition((Screen.SCREEN_WIDTH >> 1) - 30, Screen.PAGER_Y);
                        buttons[2].setSprite(sprites[12]);
                        buttons[2].setAnimation(28, -1);
                        buttons[2].setPosition((Screen.SCREEN_WIDTH >> 1) + 30, Screen.PAGER_Y);
                        buttons[6].setSprite(sprites[12]);
                        buttons[6].setAnimation(44, -1);
                        buttons[6].setPosition((Screen.SCREEN_WIDTH >> 1) + 30, Screen.PAGER_Y);
                        hintX = sprites[63].lineHeight() + sprites[63].lineSpacing() + 3;
                        if (previousState == 4) {
                            stopAlert(0, false);
                        }
                        redraw = true;
                    }
                    if (event == 3) {
                        buttons[0] = null;
                        buttons[2] = null;
                    }
                    if (event == 1) {
                        int key = GameCanvas.currentKey();
                        if (previousState == 9) {
                            if (key == 19) {
                                lineCount = 0;
                                GameCanvas.clearKeys();
                                setPendingIndex(9);
                                break;
                            }
                        } else if (key == 18 || key == 5 || key == 11) {
                            lineCount = 0;
                            GameCanvas.clearKeys();
                            savedValues[0] = 0;
                            setPendingIndex(6);
                            break;
                        }
                        if (key != 3 && key != 10) {
                            if (key == 4 || key == 12) {
                                if (++hintIndex > hintY - 1) {
                                    hintIndex = 0;
                                }
                                redraw = true;
                            }
                        } else {
                            if (--hintIndex < 0) {
                                hintIndex = hintY - 1;
                            }
                            redraw = true;
                        }
                        buttons[0].update(GameCanvas.frameDelta);
                        buttons[4].update(GameCanvas.frameDelta);
                        buttons[2].update(GameCanvas.frameDelta);
                        buttons[6].update(GameCanvas.frameDelta);
                    }
                    if (event == 2) {
                        GameCanvas.graphics.setColor(-572662307);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (creditsText != null) {
                            inOverlay = true;
                            int firstLine = hintIndex << 3;
                            drawTextBlock(GameCanvas.graphics, sprites[63], creditsText, Screen.SCREEN_WIDTH >> 1, Screen.HELP_TEXT_Y,
                                    3, 0, Screen.SCREEN_WIDTH, firstLine, 8, 3);
                            inOverlay = false;
                        }
                        redraw = false;
                        sprites[63].setPalette(2);
                        sprites[63].drawString(GameCanvas.graphics,
                                new StringBuffer().append(hintIndex + 1).append("/").append(hintY).toString(),
                                Screen.SCREEN_WIDTH >> 1, Screen.PAGER_Y, 3);
                        int key;
                        if ((key = GameCanvas.currentKey()) != 3 && key != 10 && !autoRepeat) {
                            buttons[0].draw();
                        } else {
                            buttons[4].draw();
                        }
                        if (key == 4 || key == 12 || blockedDown) {
                            buttons[6].draw();
                            break;
                        }
                        buttons[2].draw();
                    }
                    return;
                case 20:
                    runExtraState(event);
                    return;
                case 21:
                    runHelpState(event);
                    return;
                case 22:
                    runLoadingState(event);
                    return;
                case 99:
                    runLinkState(event);
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }
}
