import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseCanvas implements Config, ScreenMetrics {
    public static int currentScreen;

    private static boolean initialized;

    private static int stage;

    private static int activeIndex;

    private static boolean active;

    private static String pendingText = "";

    private static byte[][][] layerData;

    public static short[] shortTable;

    private static short[] maxTimes;

    public static byte[] byteBuffer;

    private static int counter2;

    private static boolean dirty2 = false;

    private static int[] cursorOrder;

    private static int[] rowOffsets;

    private static boolean alternateMode;

    static byte[] packBuffer;

    static Cursor activeWidget;

    private static int lastChain;

    static int comboTimer;

    private static int[] actionCodes;

    private static int actionIndex;

    public static int fadeStep;

    public static int fadeDirection;

    public static int actionMode;

    private static int[] counts;

    private static int[] edgeTable;

    private static int[] pathTable;

    private static int[] heightTable;

    private static int[] groupIndex;

    private static int[] groupLimit;

    private static int[] groupSize;

    private static boolean allowSave;

    private static short[][] entries;

    private static int[] entryPos;

    private static int[] entryStart;

    private static int[] entryLength;

    private static int eventCount;

    private static int moveDy;

    private static int moveSpeed;

    static int[] mapIndex;

    private static int[] spriteIds;

    private static int depthCount;

    static Hashtable cacheByName;

    static Hashtable cacheById;

    static short[][] itemList;

    static int itemCount;

    static short nextId;

    private static long flagMask;

    private static boolean isNewGame;

    private static boolean demoMode;

    private static int[] animFrames;

    private static int[] lineBounds;

    private static int bufferLength;

    private static String bufferName;

    private static int[] breakPos;

    private static int[] lineWidths;

    private static int lineLimit;

    private static boolean inOverlay;

    private static boolean boldText;

    private static int[] dotX;

    private static int dialogState;

    private static int dialogTick;

    private static int dialogOffset;

    private static int pointerX;

    private static int pointerY;

    private static int statBase;

    private static Vector menuList;

    private static Hotspot activeMenu;

    private static Hotspot activeRegion;

    private static int pressX;

    private static int pressY;

    private static Vector queueB;

    private static int activeRegionId;

    private static boolean hintsOn;

    private static boolean invert;

    private static boolean rightHeld;

    private static boolean autoRepeat;

    private static boolean blockedDown;

    private static boolean dragging;

    private static boolean helpShown;

    private static long frameTimer;

    private static boolean forceHud;

    public static int currentLevel;

    public static int gameMode;

    private static boolean checkAnimation(short[] op) {
        Settings entry;
        if ((entry = Settings.find(op[4], false)) != null && entry.animation
                != null) {
            if (entry.animation.getAction() != op[5]) {
                entry.animation.play(op[5], op[6]);
            }
            return entry.animation.isDone();
        }
        return true;
    }

    static int indexOfSprite(int spriteId) {
        for (int i = 0; i < depthCount; i++) {
            if (spriteIds[i] == spriteId) {
                return i;
            }
        }
        return -1;
    }

    private static void loadLevelScripts(int level) {
        Sprite.showProgress(1, 70);
        byte[] data = BaseCanvas.loadResource(0);
        eventCount = 0;
        moveDy = 0;
        indexScript(data);
        moveSpeed = eventCount;
        data = BaseCanvas.loadResource(level);
        indexScript(data);
        entryStart = new int[eventCount];
        entryPos = new int[eventCount];
        entryLength = new int[eventCount];
        entries = new short[moveDy][];
        eventCount = 0;
        moveDy = 0;
        data = BaseCanvas.loadResource(0);
        int length = data.length;
        short pos = 0;
        while (pos < length) {
            short start = pos;
            pos++;
            int size;
            short[] op = new short[size = data[start] & 0xff];
            for (int i = 0; i < size; i++) {
                op[i] = readShort(data, pos);
                pos += 2;
            }
            if (op[0] >= 101) {
                storeScriptOp(op);
            }
        }
        // count the level's region records (type 90)
        byte[] levelData = BaseCanvas.loadResource(level);
        depthCount = 0;
        int length1 = levelData.length;
        short pos3 = 0;
        while (pos3 < length1) {
            short start2 = pos3;
            pos3++;
            int size2;
            short[] op2 = new short[size2 = levelData[start2] & 0xff];
            for (int i2 = 0; i2 < size2; i2++) {
                op2[i2] = readShort(levelData, pos3);
                pos3 += 2;
            }
            if (op2[0] == 90) {
                depthCount++;
            }
        }
        mapIndex = new int[depthCount << 2];
        spriteIds = new int[depthCount];
        byte[] data2 = levelData;
        depthCount = 0;
        int length2 = data2.length;
        short pos5 = 0;
        while (pos5 < length2) {
            short start3 = pos5;
            pos5++;
            int size3;
            short[] op3 = new short[size3 = data2[start3] & 0xff];
            for (int i3 = 0; i3 < size3; i3++) {
                op3[i3] = readShort(data2, pos5);
                pos5 += 2;
            }
            if (op3[0] == 90) {
                spriteIds[depthCount] = op3[1];
                mapIndex[depthCount << 2] = op3[2];
                mapIndex[(depthCount << 2) + 1] = op3[3];
                mapIndex[(depthCount << 2) + 2] =
                        mapIndex[depthCount << 2] + op3[4];
                mapIndex[(depthCount << 2) + 3] =
                        mapIndex[(depthCount << 2) + 1] + op3[5];
                depthCount++;
            }
        }
        int length3 = levelData.length;
        short pos7 = 0;
        while (pos7 < length3) {
            short start4 = pos7;
            pos7++;
            int size4;
            short[] op4 = new short[size4 = levelData[start4] & 0xff];
            for (int i4 = 0; i4 < size4; i4++) {
                op4[i4] = readShort(levelData, pos7);
                pos7 += 2;
            }
            if (op4[0] != 90) {
                if (op4[0] >= 101) {
                    storeScriptOp(op4);
                } else {
                    cacheById.put(new Integer(op4[1]), op4);
                    itemList[itemCount++] = op4;
                    int layer = layerOf(op4);
                    flagMask |= layerMask(layer);
                }
            }
        }
        if (eventCount > 0) {
            entryLength[eventCount - 1] =
                    moveDy - entryStart[eventCount - 1];
        }
        nextId = 2000;
    }

    public static int layerOf(short[] op) {
        int layer = -1;
        switch (op[0]) {
            case 0:
                layer = op[7];
                break;
            default:
                if (op[0] < 91) {
                    layer = animFrames[op[0]];
                    break;
                }
                break;
        }
        return layer;
    }

    private static long layerMask(int layer) {
        long mask = 0;
        if (layer != -1) {
            mask = 1L << (layer);
        }
        if (layer != 2 && layer == 4) {
            mask |= 0x400L;
        }
        return mask;
    }

    private static void loadSaveData() {
        itemList = new short[1000][];
        cacheById.clear();
        cacheByName.clear();
        itemCount = 0;
        flagMask = 9007199254745600L;
        if (!isNewGame) {
            Settings.savedIdCount = 0;
            for (int i = 0; i < 400; i++) {
                Settings.savedIds[i] = 0;
            }
            for (int i2 = 0; i2 < 10; i2++) {
                Settings.savedFlags[i2] = 0;
            }
            Settings.savedFlagCount = 0;
        }
        BaseCanvas.resetCaches();
    }

    private static void clearLevelData() {
        Settings.clearAll();
        cacheById.clear();
        cacheByName.clear();
        itemList = null;
        itemCount = 0;
        nextId = 0;
        Settings.focusEntity = null;
        Settings.hoverEntity = null;
        Settings.heldEntity = null;
        Settings.rootEntity = null;
    }

    private static void startLevel(boolean isNew, boolean isDemo) {
        boolean wasNew = isNew;
        isNewGame = isNew;
        if (!isNew) {
            Settings.storeState();
        }
        clearLevelData();
        loadSaveData();
        setPath("/17");
        loadLevelScripts(counts[currentLevel]);
        parseTileData(BaseCanvas.loadResource(counts[currentLevel] + 1));
        pendingText = null;
        BaseCanvas.refreshResources();
        buildItems();
        initLevelState();
        Settings.statusMode = 5;
        handleSelectAction();
        if (!isDemo && !isNew) {
            Settings.lives = 3;
            Settings.deaths = 0;
            writeSaveData();
        }
    }

    private static void buildItems() {
        int[] clones = new int[100];
        int cloneCount = 0;
        for (int i = 0; i < itemCount; i++) {
            short[] op;
            if ((op = itemList[i]) != null && (op[0] == 16 || op[0] == 42) && (op[7] != 1 || op[8] != 1)) {
                clones[cloneCount++] = i;
            }
        }
        // expand tiled items into one copy per grid cell
        for (int i2 = 0; i2 < cloneCount; i2++) {
            short[] op2;
            if ((op2 = itemList[clones[i2]]) != null) {
                short cols = op2[7];
                short rows = op2[8];
                for (short c = 0; c < cols; c++) {
                    for (short r = 0; r < rows; r++) {
                        if (c != 0 || r != 0) {
                            short[] clone = new short[op2.length + 1];
                            System.arraycopy(op2, 0, clone, 0, op2.length);
                            clone[2] = (short) (op2[2] + c * op2[9] + r * op2[12]);
                            clone[3] = (short) (op2[3] + r * op2[10] + c * op2[11]);
                            clone[1] = nextId++;
                            clone[4] |= 16384;
                            cacheById.put(new Integer(clone[1]), clone);
                            itemList[itemCount++] = clone;
                        }
                    }
                }
            }
        }
        for (int i2 = 0; i2 < itemCount; i2++) {
            short[] op3;
            if ((op3 = itemList[i2]) != null) {
                Settings entry = Settings.create(op3);
                if (op3[0] == 2 || op3[0] == 3) {
                    Settings.register(entry);
                } else {
                    op3[4] = (short) (op3[4] & (~4096));
                }
            }
        }
        Settings node = Settings.head;
        while (node != null) {
            if (node.type != 26 || !node.hasFlag(4)) {
                node = node.next;
            } else {
                Settings entry2 = node;
                node = node.next;
                entry2.remove();
            }
        }
        Settings settings = Settings.createRoot();
        Settings.rootEntity = settings;
        settings.setFlag(16777216);
    }

    private static void initLevelState() {
        actionIndex = 7;
        forceHud = true;
        Settings.initAll(true);
        Settings.prepare();
        if (!isNewGame) {
            Settings.storeState();
            Settings.savedIdCount = 0;
            for (int i = 0; i < 400; i++) {
                Settings.savedIds[i] = 0;
            }
            for (int i2 = 0; i2 < 10; i2++) {
                Settings.savedFlags[i2] = 0;
            }
            Settings.savedFlagCount = 0;
        }
        if (isNewGame) {
            if (packBuffer[27] == currentLevel) {
                Settings.loadSaved();
                for (int i3 = 0; i3 < Settings.savedIdCount; i3++) {
                    Settings entry;
                    if ((entry = Settings.find(Settings.savedIds[i3], false)) != null) {
                        if (entry.type == 24) {
                            entry.trigger(0, 1002, 0);
                        } else {
                            cacheByName.remove(new Integer(entry.id));
                        }
                    }
                }
            } else if (demoMode) {
                Settings.deaths = 0;
                Settings.hits = 0;
            } else {
                int savedLives = Settings.lives;
                restoreSavedState();
                Settings.lives = savedLives;
            }
        } else if (demoMode) {
            Settings.lives = 3;
            Settings.deaths = 0;
            Settings.hits = 0;
        } else if (packBuffer[7] != -1) {
            restoreSavedState();
        }
        lastChain = Settings.lives;
        if (Settings.player.hasFlag(4)) {
            gameMode = 1;
            Settings.updateHud();
        } else {
            gameMode = 0;
            Settings.updateHud();
        }
        fadeDirection = 0;
        fadeStep = 0;
        counter2 = 0;
        dialogState = 0;
        actionMode = 0;
        if (!isNewGame && edgeTable[currentLevel << 1] >= 0) {
            activateEntry(edgeTable[currentLevel << 1]);
        }
        comboTimer = 0;
        activeWidget = null;
        isNewGame = false;
        actionIndex = 7;
    }

    private static void handleResult(boolean passed) {
        if (currentLevel == 18) {
            passed = false;
            allowSave = true;
        } else {
            allowSave = false;
        }
        if (passed) {
            stage = 2;
            activeIndex = 20;
            setPendingIndex(4);
            Settings.score -= Settings.penaltyCount * 10;
            if (isFinalLevel() && stage != 1) {
                Settings.finishTime = System.currentTimeMillis();
            }
        } else if (allowSave) {
            setPendingIndex(20);
        } else {
            stage = 2;
            activeIndex = 6;
            setPendingIndex(4);
        }
        Settings.storeState();
    }

    public static void openMainMenu() {
        BaseCanvas.changeState(0);
    }

    private static boolean drawWrappedText(Graphics graphics, Sprite font,
                                           String text, int x, int y, int width, int colorIndex, int maxWidth,
                                           int topLine, int lineCount, int lineGap) {
        if (text == null) {
            return true;
        }
        Sprite sprite = font;
        int wrapWidth = maxWidth;
        String txt = text;
        // split into lines at '\n' / '^', then wrap words to the maximum width
        if ((bufferName == null || !bufferName.equals(txt)) && txt != null) {
            bufferName = txt;
            char[] series = {'\n', '^'};
            int seriesCount = findBreaks(txt, 0, txt.length(), series, breakPos);
            int count = 0;
            for (int i = 0; i < seriesCount; i++) {
                int seg;
                if ((seg = breakPos[i + 1] - breakPos[i]) == 0) {
                    lineBounds[count] = -2;
                    lineBounds[count + 1] = -2;
                    count += 2;
                } else {
                    int countedLen = breakPos[i] + 1;
                    char[] makeup = {' ', '^'};
                    int bytes = findBreaks(
                            txt, breakPos[i] + 1, breakPos[i + 1], makeup,
                            lineWidths);
                    int rows = 0;
                    int start = countedLen;
                    for (int j = 0; j < bytes; j++) {
                        int bytes2 = lineWidths[j + 1];
                        boolean z = false;
                        if (bytes2 < txt.length() && bytes2 >= 0) {
                            char c;
                            if ((c = txt.charAt(bytes2)) != ' ' && c
                                    != '\n' && c != '^') {
                                z = true;
                                bytes2++;
                            }
                        }
                        rows += sprite.charWidth(' ') +
                                measureSegment(sprite, txt,
                                        lineWidths[j] + 1, lineWidths[j + 1]);
                        if (j < bytes - 1) {
                            int nextWidth;
                            if ((nextWidth = rows + sprite.charWidth(' ') +
                                    measureSegment(
                                            sprite, txt, lineWidths[j + 1] + 1,
                                            lineWidths[j + 2])) > wrapWidth) {
                                rows = 0;
                                lineBounds[count] = start;
                                lineBounds[count + 1] = bytes2;
                                start = bytes2 + 1;
                                if (z) {
                                    start--;
                                }
                                count += 2;
                            }
                        } else {
                            bytes2++;
                            lineBounds[count] = start;
                            lineBounds[count + 1] = bytes2;
                            count += 2;
                        }
                    }
                }
            }
            bufferLength = count;
        }
        if (bufferLength <= 0) {
            return true;
        }
        int visibleLines;
        if (lineCount < bufferLength / 2) {
            if (topLine + lineCount > bufferLength >> 1) {
                visibleLines = lineCount - (
                        topLine + lineCount - (bufferLength >> 1));
            } else {
                visibleLines = lineCount;
            }
        } else {
            visibleLines = bufferLength >> 1;
        }
        int lineHeight = font.getCharHeight() + font.getLineSpacing();
        int top = y - ((lineHeight + lineGap) * visibleLines - lineGap) / 2;
        top += lineHeight + lineGap >> 1;
        int topChar = lineBounds[topLine << 1];
        int lastLine = Math.min(
                topLine + lineCount - 1 << 1, bufferLength - 2);
        boolean z2 = false;
        int c2 = 0;
        for (int i2 = topLine << 1; i2 <= lastLine; i2 += 2) {
            int bottomChar;
            if ((bottomChar = lineBounds[i2 + 1]) >=
                    lineBounds[bufferLength - 1]) {
                bottomChar = lineBounds[bufferLength - 1] - 1;
            }
            if (lineLimit >= 0 && bottomChar - topChar > lineLimit) {
                bottomChar = topChar + lineLimit;
                z2 = true;
            }
            int cursor = lineBounds[i2];
            if (!inOverlay || cursor > bottomChar) {
                Sprite.setRange(cursor, bottomChar);
                font.setColor(colorIndex);
                font.drawString(BaseCanvas.screenGraphics, text, x, top, 3);
            } else {
                // "<n...>" marks a span drawn in colour n
                int[] tagStart = new int[2];
                int[] tagEnd = new int[2];
                int begin = 0;
                String line;
                char[] s2 = (line = text.substring(cursor, bottomChar)).toCharArray();
                boolean hasTag = false;
                int mark = 0;
                for (int i3 = 0; i3 < s2.length; i3++) {
                    if (s2[i3] == '<') {
                        tagStart[tagStart[0] == 0 ? 0 : 1] = i3 + 2;
                        mark = s2[i3 + 1] - 48;
                        s2[i3] = '^';
                        s2[i3 + 1] = '^';
                        if (line.charAt(i3) == '<') {
                            hasTag = true;
                        } else {
                            dotX[c2++ % 3] = top - 7;
                        }
                    } else if (line.charAt(i3) == '>') {
                        tagEnd[tagEnd[0] == 0 ? 0 : 1] = i3 - 1;
                        s2[i3] = '^';
                    } else if (s2[i3] != '\n' &&
                            s2[i3] != '^') {
                        begin += sprite.charWidth(line.charAt(i3));
                    }
                    if (begin > maxWidth &&
                            s2[i3] == ' ') {
                        s2[i3] = '\n';
                    }
                }
                int xx = x - ScreenMetrics.OFFSET_X + (ScreenMetrics.WIDTH - begin) / 2;
                for (int k = 0; k < s2.length; k++) {
                    if (hasTag) {
                        if ((k >= tagStart[0] && k <= tagEnd[0] || k >= tagStart[1] && k <= tagEnd[1]) && k > 0) {
                            if (boldText) {
                                font.setColor(mark);
                            }
                        } else {
                            font.setColor(colorIndex);
                        }
                    } else {
                        font.setColor(colorIndex);
                    }
                    if (s2[k] != '^') {
                        Sprite.setRange(k, k + 1);
                        font.drawChars(graphics, null, s2, xx, top, 6, true);
                        Sprite.setRange(-1, -1);
                        xx += font.charWidth(s2[k]);
                    }
                }
            }
            if (z2) {
                break;
            }
            top += lineHeight + lineGap;
        }
        if (lineLimit >= 0) {
            if (z2) {
                lineLimit++;
            } else {
                lineLimit = -1;
            }
        }

        Sprite.setRange(-1, -1);
        if (topLine + lineCount >= bufferLength / 2) {
            return true;
        }
        return false;
    }

    private static int findBreaks(String text, int start, int end,
                                  char[] delims, int[] breaks) {
        int count = 0;
        breaks[0] = start - 1;
        int n = delims.length;
        for (int i = start; i < end; i++) {
            for (int j = n - 1; j >= 0; j--) {
                if (text.charAt(i) == delims[j]) {
                    count++;
                    breaks[count] = i;
                    break;
                }
            }
        }
        count++;
        breaks[count] = end;
        return count;
    }

    private static int measureSegment(Sprite font, String text, int start,
                                      int end) {
        if (inOverlay &&
                text.substring(start, end).indexOf("<") == 0) {
            start += 2;
            end--;
        }
        Sprite.setRange(start, end);
        font.measure(text, null);
        int width = Sprite.getMeasuredWidth();
        return width;
    }

    private static void setTarget(int x, int y, int targetId) {
        if (x < 0) {
            pointerX = x;
        } else {
            pointerX = x - Settings.cameraX;
        }
        if (x < 0) {
            pointerY = ScreenMetrics.HEIGHT / 4 + 36;
        } else {
            pointerY = y -
                    Settings.cameraY + 20;
        }
        dialogState = 1;
        statBase = targetId;
        dialogTick = 0;
        dialogOffset = 0;
    }

    private static void clearTarget() {
        if (dialogState == 0) {
            return;
        }
        dialogState = 0;
        dialogTick = 0;
    }

    private static boolean isDirectionKey(int keyCode) {
        switch (keyCode) {
            case 100:
            case 101:
            case 103:
            case 104:
            case 105:
            case 106:
                return true;
            default:
                return false;
        }
    }

    private void hitTestRegions(int x, int y, boolean select) {
        TouchInput.digitKey = 0;
        TouchInput.selectKey = 0;
        TouchInput.softKey = 0;
        int i = menuList.size() - 1;
        while (i >= 0) {
            Hotspot region;
            if (!(region = (Hotspot) menuList.elementAt(i)).contains(x, y)) {
                i--;
                continue;
            }
            if (select) {
                activeMenu = region;
            } else {
                activeMenu = region;
            }
            break;
        }
        activeRegionId = -1;
        if (activeMenu != null) {
            activeRegionId = activeMenu.id;
        }
        if (currentScreen == 15 && !alternateMode && activeRegionId != -1) {
            switch (activeRegionId) {
                case 0:
                    TouchInput.digitKey = 1;
                    break;
                case 1:
                    TouchInput.digitKey = 2;
                    break;
                case 2:
                    TouchInput.digitKey = 3;
                    break;
                case 3:
                    TouchInput.digitKey = 4;
                    break;
                case 5:
                    TouchInput.digitKey = 6;
                    break;
                case 6:
                    TouchInput.digitKey = 7;
                    break;
                case 7:
                    TouchInput.digitKey = 8;
                    break;
                case 8:
                    TouchInput.digitKey = 9;
                    break;
                case 12:
                    TouchInput.selectKey = 1;
                    break;
                case 14:
                    TouchInput.softKey = 1;
                    break;
                default:
                    break;
            }
            TouchInput.keyConsumed = false;
            Settings.cancelSelection();
            switch (activeRegionId) {
                case 0:
                    performAction(49, true);
                    break;
                case 1:
                    performAction(50, true);
                    break;
                case 2:
                    performAction(51, true);
                    break;
                case 3:
                    performAction(52, true);
                    break;
                case 4:
                case 12: {
                    boolean fromTouch = false;
                    if (hintsOn) {
                        fromTouch = true;
                    }
                    if (Settings.selected != null) {
                        if (Settings.selected.animation.getAction() != 0
                                && Settings.selected.animation.getAction() != 19
                                && Settings.selected.animation.getAction() != 20
                                && Settings.selected.animation.getAction() != 25
                                || Settings.selected.hasFlag(2048)) {
                            performAction(53, fromTouch);
                            break;
                        }
                        performAction(48, fromTouch);
                        break;
                    }
                    performAction(53, fromTouch);
                    break;
                }
                case 5:
                    performAction(54, true);
                    break;
                case 6:
                    performAction(55, true);
                    break;
                case 7:
                    performAction(56, true);
                    break;
                case 8:
                    performAction(57, true);
                    break;
                case 10:
                    performAction(42, true);
                    break;
                case 11:
                    performAction(35, true);
                    break;
                case 13:
                    if (!Settings.isBusy()) {
                        performAction(50, true);
                    }
                    break;
                case 14:
                    if (!hintsOn) {
                        if (Config.SOFTKEYS_SWAPPED) {
                            performAction(-6, true);
                            break;
                        }
                        performAction(-7, true);
                    }
                    break;
                default:
                    break;
            }
        }
        int i2 = queueB.size() - 1;
        while (i2 >= 0) {
            Hotspot region2;
            if (!(region2 = (Hotspot) queueB.elementAt(i2)).contains(x, y)) {
                TouchInput.arrowKey = 0;
                i2--;
                continue;
            }
            activeRegion = region2;
            if (region2.id == 100) {
                TouchInput.arrowKey = 1;
            } else if (region2.id == 101) {
                TouchInput.arrowKey = 2;
            } else {
                TouchInput.arrowKey = 0;
            }
            break;
        }
        if (activeMenu != null) {
            activeRegionId = activeMenu.id;
        }
        invert = false;
        rightHeld = false;
        autoRepeat = false;
        blockedDown = false;
        if (activeRegion != null) {
            if (activeRegion.id == 104 &&
                    helpShown) {
                rightHeld = true;
            }
            if (activeRegion.id == 103 &&
                    helpShown) {
                invert = true;
            }
            if (activeRegion.id == 105 &&
                    helpShown) {
                autoRepeat = true;
            }
            if (activeRegion.id == 106 &&
                    helpShown) {
                blockedDown = true;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        hintsOn = true;
        if (currentScreen == 99) {
            ImageDrawer.handlePointer(x, y);
        }
        helpShown = false;
        frameTimer = System.currentTimeMillis();
        if (helpShown && dragging && System.currentTimeMillis() - frameTimer > 500L) {
            helpShown = false;
            activeMenu = null;
            activeRegion = null;
            return;
        }
        pressX = x;
        pressY = y;
        hitTestRegions(x, y, true);
    }
}
