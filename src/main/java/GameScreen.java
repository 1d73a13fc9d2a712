import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas implements Config, Screen {
    private static int previousState;

    public static int currentScreen;

    private static int pendingState;

    private static boolean initialized;

    private static boolean paused;

    private static int frameCounter;

    private static int elapsedTicks;

    private static int cooldownTicks = 0;

    private static int stage;

    private static int cursorY;

    private static int barNumerator;

    private static int barDenominator;

    private static boolean pendingLevelLoad;

    private static boolean active;

    private static int counter;

    private static String pendingText = "";

    private static byte[][][] layerData;

    private static short[] entryIds;

    public static short[] shortTable;

    private static short[] maxTimes;

    public static byte[] byteBuffer;

    private static boolean loaded;

    private static int counter2;

    public static boolean debugMode = false;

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

    private static int[] dirIndexes = {1, 2, 3, 95, 4, 8};

    private static int[] dirOffsets = {17, 29, 6, 70, 0, 8};

    private static int[] cursorOrder = {29, 71, 6, 7};

    private static int[] sequenceB = {35, 36};

    private static int[] rowOffsets = {0};

    private static boolean alternateMode;

    private static boolean introDone;

    private static int fadeLevel;

    private static int mode;

    private static String bannerText;

    private static int bannerTimer;

    private static int bannerHeight;

    static byte[] packBuffer;

    public static boolean musicOn;

    private static boolean wrapFlag = false;

    static boolean exitRequested = false;

    private static Cursor menuSprite;

    static Cursor activeWidget;

    private static int lastChain;

    static Cursor[] comboSprites = new Cursor[3];

    static int comboTimer;

    static int originY;

    private static int[] actionCodes = {42, 43, 110, (short) Screen.ACTION_PRIMARY, 94, 20, 21, 117,
            (short) Screen.ACTION_SECONDARY, 94, 129, 130, 110, (short) Screen.ACTION_SECONDARY, 94,
            131, 130, 110, (short) Screen.ACTION_SECONDARY, 94, 99, 130, 117, (short) Screen.ACTION_SECONDARY, 95};

    private static int actionIndex = 0;

    public static int fadeStep;

    public static int fadeDirection;

    public static int fadeStyle;

    public static int actionMode;

    private static boolean inBattle;

    private static String[] labelKeys = {"/15", "/3", "/4", "/15", "/5", "/6", "/7", "/5", "/15", "/8", "/9", "/9",
            "/10", "/11", "/9", "/12", "/15", "/13", "/15"};

    private static int[] counts = {23, 1, 3, 23, 5, 7, 9, 5, 23, 11, 13, 13, 15, 17, 13, 19, 23, 21, 23};

    private static String[] labelTexts = {"/29", "/24", "/24", "/29", "/25", "/25", "/26", "/25", "/29", "/26",
            "/28", "/28", "/27", "/30", "/28", "/31", "/29", "/32", "/29"};

    private static int[] levelSizes = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    private static int[] edgeTable = {0, -1, 0, -1, -1, -1, 2, -1, 0, 1, -1, 0, -1, -1, 2, -1, 1, -1, 0, 1, 0, -1,
            1, -1, -1, -1, 1, -1, 2, -1, 0, -1, 4, -1, -1, -1, 3, -1};

    private static int[] pathTable = {9, 1, 2, 9, 3, 4, 1, 3, 9, 5, 6, 6, 1, 7, 6, 8, 9, 1, 9};

    private static int[] heightTable = {0, 1, 2, 9, 10, 13, 15, 17};

    private static int[] groupIndex = {0, 1, 2, 2, 3, 4, 5, 5, 5, 3, 4, 4, 8, 5, 5, 6, 6, 7, 12, 12};

    private static int[] groupLimit = {13, 12, 12, -1, 12, 12, 12, -1, -1, 12, 12, -1, 12, 12, -1, 12, -1, 12, 14};

    private static int[] groupSize = {2, 1, 1, 2, 1, 1, 2, 1, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2};

    private static boolean allowInput = true;

    private static boolean allowScroll = false;

    private static boolean allowSave;

    private static boolean allowLoad = false;

    private static boolean allowTurn = true;

    private static boolean allowExit = true;

    private static int menuIndex;

    private static boolean altState;

    private static int[][] menuTextIds = {{86, 87}, {88, 89}, {90, 90}, {92, 93}};

    private static String appVersion;

    private static int hintX;

    private static int hintY = 0;

    private static int hintIndex = 0;

    private static Cursor[] hintActors = new Cursor[4];

    private static boolean transitioning = false;

    private static short[][] entries;

    private static int[] entryPos;

    private static int[] entryStart;

    private static int[] entryLength;

    private static int eventCount;

    private static int moveDy;

    private static int moveSpeed;

    private static int currentEvent;

    private static int currentOp;

    private static int moveLimit;

    static int[] mapIndex;

    private static int[] spriteIds;

    private static int depthCount;

    static Hashtable cacheByName = new Hashtable();

    static Hashtable cacheById = new Hashtable();

    static short[][] itemList;

    static int itemCount;

    static short nextId;

    private static long flagMask = 9007199254745600L;

    private static boolean isNewGame;

    private static boolean demoMode;

    private static int[] animFrames = {-1, 1, 2, -1, -1, -1, 4, 5, 6, -1, 7, -1, -1, -1, -1, 9, 10, -1, -1, -1, -1,
            4, -1, 14, 7, 2, 19, 20, 5, 21, -1, 36, -1, -1, -1, -1, -1, -1, -1, 27, 6, 28, 28, -1, 7, -1, -1, 32, 33,
            28, 1, 34, 28, 1, 37, 38, 39, 39, -1, 42, -1, 44, 50, 49, -1};

    private static boolean canSave;

    private static boolean canLoad = false;

    private static int[] lineBounds = new int[400];

    private static int bufferLength;

    private static String bufferName;

    private static int[] breakPos = new int[200];

    private static int[] lineWidths = new int[200];

    private static int lineLimit = -1;

    private static boolean inOverlay = false;

    private static boolean boldText = true;

    private static int[] dotX = {0, 0, 0};

    private static int lineCount;

    private static int dialogState = 0;

    private static int dialogTick;

    private static int dialogOffset;

    private static int pointerX;

    private static int pointerY;

    private static int statBase;

    private static int frameWidth = Screen.SCREEN_WIDTH / 5;

    private static Vector menuList = new Vector(20);

    private static Hotspot activeMenu = null;

    private static Hotspot queuedHotspot = null;

    private static int pressX;

    private static int pressY;

    private static Vector queueB = new Vector(7);

    private static int activeRegionId = -1;

    private static boolean isQuitting = false;

    private static boolean hintsOn = false;

    private static int waitTicks = 0;

    private static boolean waiting = false;

    private static int pulseTicks = 0;

    private static boolean dirty = false;

    private static boolean paintDone = false;

    private static boolean invert = false;

    private static boolean rightHeld = false;

    private static boolean autoRepeat = false;

    private static boolean blockedDown = false;

    private static boolean dragging = true;

    private static boolean helpShown = false;

    private static long frameTimer = 0L;

    private static int introSlot;

    public static boolean isIntroDone;

    private static Image[] images;

    public static Sprite[] sprites;

    private static String creditsText;

    private static int timeStep;

    private static long animTimer;

    private static boolean redraw;

    private static int lastScoreShown = -1;

    private static int lastCountShown = -1;

    private static int lastLevelShown = -1;

    private static boolean bannerDone = false;

    private static boolean bannerDoneFlag;

    public static int mapWidth;

    public static int cursorX;

    public static int cellWidth;

    public static int cellHeight;

    static byte[] mapLayerData;

    public static int difficulty = 0;

    public static int currentLevel;

    private static int displayedScore;

    private static long elapsed;

    public static int gameMode = 0;

    public static int gameLevel;

    static {
        // Tables built here are never read.
        int[] sparePair = {27, 28};
        int[] labelGroups = {2, 0, 0, 1, 1, 1, -1, 1, 2, -1, -1, -1, -1, 2, -1, 2, 2, -1, 2};
    }

    private static void setPendingIndex(int index) {
        pendingState = index;
        initialized = true;
    }
}
