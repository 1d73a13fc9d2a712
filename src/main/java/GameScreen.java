/*
 * Runs the game as a state machine of screens. On each tick, update() first turns touch hotspots
 * into key presses and sends the enter event to a newly set screen. It then either drives an open
 * dialog or calls handleEvent for update and paint, and only after that performs a switch
 * requested through setPendingState, sending a leave event first. Loading runs one loadNextStep
 * per tick on screen 4, whether for common resources, a level or its unloading. Levels run opcode
 * events built by loadLevelScripts and keyframe timelines built by parseTimelines. All state is
 * static, so handlers, loaders and pointer callbacks share the same fields.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * An instance supplies the canvas callbacks (pointer events, hideNotify, onPause) and the per-tick
 * update(). Every field is static, so the static helpers and the screen handlers read and write
 * the same values.
 */
public final class GameScreen extends GameCanvas implements Config, Screen {
    /**
     * Screen id before the last switch. Handlers test it to tell where they came from. For
     * example, 4 means loading just finished and the menu music should restart, and 9 means the
     * credits were opened from the options menu.
     */
    private static int previousState;

    /**
     * Screen id that handleEvent dispatches on; the values handled are 1, 2, 3, 4, 6, 7, 9, 12,
     * 15, 16, 20, 21, 22 and 99. Outside the constructor it changes only at the end of update(),
     * from pendingState.
     */
    public static int currentScreen;

    /**
     * Screen to switch to at the end of the current tick, or -1 when none; a second
     * setPendingState in the same tick overwrites the first.
     */
    private static int pendingState;

    /**
     * Set by setPendingState and cleared when update() sends the leave event and moves
     * currentScreen to pendingState.
     */
    private static boolean stateChangePending;

    private static boolean paused;

    /**
     * Ticks since the screen was entered or a selection started blinking, incremented once at the
     * end of each update(). Handlers act on a chosen item once it exceeds 2, three ticks after the
     * press. Menus hide the selected row while blinking when blinkCounter % 4 is 0 or 1.
     */
    private static int blinkCounter;

    /**
     * Milliseconds since the screen was entered, grown by frameDelta each tick. The splash uses
     * 15000 and 18000, while play and the ending use 2000. Play also resets it to 0 when the last
     * life is lost, so the game-over panel counts from that moment.
     */
    private static int stateElapsedMs;

	/** Время приостановки игрового процесса после паузы */
    private static int cooldownTicks = 0;

	/** Фаза загрузки: 0 — общие ресурсы, 1 — уровень, 2 — выгрузка уровня */
    private static int stage;

    /**
     * Screen to enter after a closing transition with action 4 or after loading finishes; the
     * loading screen sets it back to -1 once it has switched.
     */
    private static int nextScreen;

	/** Текущий шаг фазы загрузки */
	private static int loadProgress;

	/** Сколько шагов нужно выполнить, чтобы фаза загрузки считалась законченной */
	private static int loadStepCount;

	/** Загрузка запущена */
    private static boolean pendingLevelLoad;

    /**
     * When true, the next update() starts by sending the enter event. It starts true so that
     * screen 1 is entered on the first tick, and each switch sets it again.
     */
    private static boolean stateEnterPending;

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

    /**
     * Height of the black bars at the top and bottom during play: 54 while a timeline runs or a
     * speech bubble is opening, otherwise 0. While it is 0, the world is clipped to the area
     * between the two 36-pixel HUD strips.
     */
    private static int letterboxHeight;

	/** Объекты уровня уже сброшены перед запуском скриптов */
	public static boolean scriptsArmed = false;

    /**
     * Text id shown on the left soft key; -1 and -2 both mean nothing is drawn. setSoftKeys may
     * store its arguments swapped, depending on Config.SOFTKEYS_SWAPPED.
     */
    private static int leftSoftKeyId = -1;

    /**
     * Text id of the right soft key, with the same -1 and -2 rules as the left one.
     */
    private static int rightSoftKeyId = -1;

    private static boolean busy = false;

    /**
     * Set by setSoftKeys while the play screen is current and cleared by handleSoftKeys.
     */
    private static boolean softKeysChanged = false;

    /**
     * Remembered menu selection per slot, read by setScrollWindow: slot 0 is the main menu, 1
     * options, 3 pause and 8 difficulty.
     */
    private static int[] savedSelections = new int[9];

    /**
     * Item text ids of the current menu. It is null for the numbered level-select list, whose
     * labels come from listLabelTextId or level titles instead.
     */
    private static int[] menuItemIds;

    /**
     * Working copy of the menu items. The low 28 bits hold a text id. Bit 31 marks an entry
     * disabled, so the cursor skips it and it is drawn in palette 1. Bit 30 marks it highlighted,
     * drawn in palette 2 with a banner tile. For example, replaceEntry's 1073741919 is 2^30 plus
     * text id 95.
     */
    private static int[] menuEntries = new int[22];

    /**
     * Text id used to label numbered list rows; 12 on the level-select screen.
     */
    private static int listLabelTextId;

    /**
     * Index of the selected entry in menuEntries, not of the visible row.
     */
    private static int selectedIndex;

    /**
     * Index of the entry shown in the top row; it moves so that selectedIndex stays within the
     * visibleRows rows on screen.
     */
    private static int firstVisible;

    /**
     * Number of valid entries in menuEntries; disableEntry with removal lowers it.
     */
    private static int menuItemCount;

    /**
     * How many menu rows are drawn at once; when it is below menuItemCount the list scrolls and
     * the up and down arrows appear.
     */
    private static int visibleRows;

    /**
     * What updateTransition does once a closing transition reaches zero. 1 goes to loading screen
     * 4, 2 shows the prepared dialog, 3 hides it, 4 switches to nextScreen, and 0 means nothing is
     * queued.
     */
    private static int transitionAction;

    /**
     * Arrow Cursors for menus and pagers: 1 and 5 are the up arrow at rest and pressed, 3 and 7
     * the down arrow, 0 and 4 the previous-page arrow, 2 and 6 the next-page arrow.
     */
    private static Cursor[] buttons = new Cursor[8];

    /**
     * Text ids of the main menu; the state 6 handler branches on these values after masking off
     * the flag bits.
     */
    private static int[] mainMenuItems = {1, 2, 3, 95, 4, 8};

    /**
     * Pause menu items; all six are visible at once because initMenu is called with 6 rows for
     * them.
     */
    private static int[] pauseMenuItems = {17, 29, 6, 70, 0, 8};

    /**
     * Options menu items; 29 is the sound toggle, whose label gains text 27 or 28 in drawMenu.
     */
    private static int[] optionsMenuItems = {29, 71, 6, 7};

    /**
     * Difficulty choices; the selected row index becomes difficulty.
     */
    private static int[] difficultyMenuItems = {35, 36};

    /**
     * Its first value becomes introSlot, which picks the archive name through
     * GameCanvas.getPackName when loading.
     */
    private static int[] rowOffsets = {0};

    /**
     * True while a dialog box is up; update() then reads the dialog's keys and skips the screen's
     * own update.
     */
    private static boolean dialogShown;

    /**
     * Set when the player confirms a dialog; the screen handler reads dialogTextId and
     * dialogChoice on its next update and clears it.
     */
    private static boolean dialogAnswered;

    /**
     * Dialog layout: 1 is a question with two options, while 0 and 2 are messages drawn over
     * different animation frames of sprite 12.
     */
    private static int dialogType;

    /**
     * Text id of the current dialog, or -1 for a message built in place; handlers compare it to
     * know which question was answered.
     */
    private static int dialogTextId;

    private static String dialogText;

    /**
     * Selected option of a question: 1 is the upper option (text 67) and 0 the lower one (text
     * 66). Handlers treat 1 as yes. Up and down keys flip it with (choice + 1) % 2.
     */
    private static int dialogChoice;

    /**
     * Height of the wrapped dialog text, used to place the text and the option rows inside the
     * box.
     */
    private static int dialogTextHeight;

    /**
     * Persistent save record. Byte 1 is set on entering the promotion screen, 2 is the archive
     * slot, 3 difficulty, 4 level-select unlock, 5-6 the bonus, 7 the saved level (-1 for none), 8
     * the start level and 19-20 lives. Byte 27 is set to -1 on reset. Shorts are little-endian.
     */
    static byte[] saveBuffer;

    /**
     * Sound switch; triggerAlert, cancelAlert and playLevelMusic do nothing while it is false.
     */
    public static boolean musicOn;

    private static boolean wrapFlag = false;

    static boolean exitRequested = false;

    /**
     * Allocated on entering the main menu and dropped on leaving it.
     */
    private static Cursor menuSprite;

    /**
     * Reset to null by initLevelState for each level.
     */
    static Cursor activeWidget;

    /**
     * Lives value last drawn in the HUD; play's paint compares Settings.lives with it to decide
     * whether the lives panel needs repainting.
     */
    private static int lastLivesShown;

    /**
     * Three Cursors of the combo display in the HUD; once all three show animation 35, a life is
     * awarded.
     */
    static Cursor[] comboSprites = new Cursor[3];

    /**
     * Frames left for the combo display. It is counted down in play's paint, and at 1 it either
     * plays the finishing animation or ends.
     */
    static int comboTimer;

    /**
     * Divisor for the charge bar width; the fill is scaled by chargeLevel / maxCharge.
     */
    static int maxCharge;

    /**
     * Charge bar layout read by play's paint. Index 5 is the frame drawn first and 6 the frame
     * drawn through the clip. Index 7 is the clip's x reference, 8 its y reference and 9 the full
     * fill width in pixels. The other values are not read.
     */
    private static int[] chargeBarLayout = {42, 43, 110, Screen.ACTION_PRIMARY, 94, 20, 21, 117,
            Screen.ACTION_SECONDARY, 94, 129, 130, 110, Screen.ACTION_SECONDARY, 94,
            131, 130, 110, Screen.ACTION_SECONDARY, 94, 99, 130, 117, Screen.ACTION_SECONDARY, 95};

    /**
     * HUD parts to repaint: bit 1 is the top and bottom strips with the portrait, bit 2 the lives
     * and health panel, bit 4 the item counter; 7 repaints all three.
     */
    private static int hudDirtyFlags;

    /**
     * Darkness of the screen fade, 0 clear and 15 fully covered. fadeIn can set it above 15, and
     * drawing clamps it to 15.
     */
    public static int fadeStep;

    /**
     * Fade state: 0 idle and clear, 2 darkening, 1 fully dark, 3 clearing. Play's paint moves it
     * on by one step per frame.
     */
    public static int fadeMode;

    /**
     * Fade look: 1 draws black bars closing in from top and bottom, the only value either fade
     * call sets.
     */
    public static int fadeStyle;

    /**
     * Play sub-phase: 0 is normal play, 1 waiting on a blocking script op, 2 the player lost a
     * life, 3 the level-end sequence.
     */
    public static int playPhase;

    /**
     * Set when key 18 closes a speech bubble; on the next timeline tick all blocking timelines are
     * skipped and the bubble closed.
     */
    private static boolean resumeRequested;

	/** Пакеты карт по уровням */
    private static String[] levelMapPacks = {"/15", "/3", "/4", "/15", "/5", "/6", "/7", "/5", "/15", "/8", "/9", "/9",
            "/10", "/11", "/9", "/12", "/15", "/13", "/15"};

	/** Номер ресурса скриптов уровня в пакете /17 */
    private static int[] levelScriptResources = {23, 1, 3, 23, 5, 7, 9, 5, 23, 11, 13, 13, 15, 17, 13, 19, 23, 21, 23};

	/** Пакеты тайлсетов по уровням */
    private static String[] levelTilesetPacks = {"/29", "/24", "/24", "/29", "/25", "/25", "/26", "/25", "/29", "/26",
            "/28", "/28", "/27", "/30", "/28", "/31", "/29", "/32", "/29"};

	/** Маски слоёв карты по уровням */
    private static int[] levelLayerMasks = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * Two entries per level. Index 2L is the timeline started when the level begins, and 2L+1 the
     * one started after the level-end sequence; -1 means none. For level 4 the pair is 0 and 1.
     */
    private static int[] levelTimelines = {0, -1, 0, -1, -1, -1, 2, -1, 0, 1, -1, 0, -1, -1, 2, -1, 1, -1, 0, 1, 0, -1,
            1, -1, -1, -1, 1, -1, 2, -1, 0, -1, 4, -1, -1, -1, 3, -1};

	/** Маски частей пакета уровня */
    private static int[] levelPackParts = {9, 1, 2, 9, 3, 4, 1, 3, 9, 5, 6, 6, 1, 7, 6, 8, 9, 1, 9};

    /**
     * Level index for each of the eight rows of the level-select list; row 3 loads level 9.
     */
    private static int[] levelSelectLevels = {0, 1, 2, 9, 10, 13, 15, 17};

    /**
     * Number shown in a level's title and on its results screen; levels 2 and 3 both show 2.
     */
    private static int[] levelNumbers = {0, 1, 2, 2, 3, 4, 5, 5, 5, 3, 4, 4, 8, 5, 5, 6, 6, 7, 12, 12};

    /**
     * Title kind per level: -1 gives "CINEMATIC", 12 gives text 12 followed by the level number,
     * and 13 and 14 give those texts.
     */
    private static int[] levelTitleIds = {13, 12, 12, -1, 12, 12, 12, -1, -1, 12, 12, -1, 12, 12, -1, 12, -1, 12, 14};

	/** Звуки уровней */
    private static int[] levelMusicIds = {2, 1, 1, 2, 1, 1, 2, 1, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2};

    /**
     * Makes the level loading screen draw its title and tip once; after that only the bar is
     * redrawn until this flag is set again or the canvas was hidden.
     */
    private static boolean loadingScreenDirty = true;

    /**
     * Read from save byte 4 and set when the ending's message 81 is answered; it enables the
     * level-select entry.
     */
    private static boolean levelSelectUnlocked = false;

    /**
     * Set by endLevel when level 18 ends and cleared for any other level; it sends the results
     * screen into its ending branch.
     */
    private static boolean endingReached;

    /**
     * True while a chosen item blinks before its action runs. The cursor is frozen meanwhile, and
     * handlers wait for blinkCounter > 2.
     */
    private static boolean selectionBlinking = false;

    /**
     * False from the moment a choice is made until its transition completes, so further select
     * presses are ignored in between.
     */
    private static boolean inputReady = true;

    /**
     * False after showQuestion until the question box has fully opened (elapsedMs 300), so a
     * confirm key cannot answer a half-drawn question.
     */
    private static boolean dialogReady = true;

    /**
     * Tip text id on the level loading screen; its heading is the id just before it.
     */
    private static int loadingTipTextId;

    /**
     * Where the help screen returns to: options (9) when true, pause (12) when false.
     */
    private static boolean helpFromOptions;

    /**
     * Title and body text ids for the four help pages; page 2 draws icons instead of its body
     * text.
     */
    private static int[][] helpPageTextIds = {{86, 87}, {88, 89}, {90, 90}, {92, 93}};

    private static String appVersion;

    /**
     * Line pitch of font 63 plus 3, set on entering the credits screen.
     */
    private static int hintX;

    /**
     * Credit pages, computed on the first visit and kept afterwards.
     */
    private static int creditsPageCount = 0;

    private static int creditsPage = 0;

    /**
     * Four icon Cursors shared by help page 2 and the results screen; dropped on leaving either.
     */
    private static Cursor[] hintActors = new Cursor[4];

	/**
	 * True while the results screen is skipping straight to the next level; it then only runs the
	 * closing transition and paints nothing.
	 */
	private static boolean inTransition;

    /**
     * All script ops with opcode 110 or more, in load order; each event is a contiguous run of
     * them.
     */
    private static short[][] eventOps;

	/**
	 * Id of each event, taken from the second value of its opcode-101 record.
	 */
	private static int[] eventIds;

	/**
	 * Index in eventOps of each event's first op.
	 */
	private static int[] eventStarts;

	/**
	 * Number of ops belonging to each event.
	 */
	private static int[] eventLengths;

    /**
     * Used as a counter while loading and left at the total number of events afterwards.
     */
    private static int eventCount;

	/**
	 * Op count while counting, then the next write index in eventOps while storing.
	 */
	private static int scriptPos;

	/**
	 * Index of the first event from the level's own resource. runEvent searches only from here, so
	 * it cannot reach the events of shared resource 0; jumpToEvent takes any index.
	 */
	private static int firstEvent;

    /**
     * Event being run; scriptCursor is its next op in eventOps and remainingOps the number of its
     * ops still to run.
     */
    private static int currentEvent;

	private static int scriptCursor;

	private static int remainingOps;

    /**
     * Four ints per type-90 region record: left, top, right and bottom, the last two computed as
     * position plus size.
     */
    static int[] regionBounds;

    /**
     * Event id of each region, run by enterRegion.
     */
    private static int[] regionEventIds;

    private static int regionCount;

	/** Объекты уровня по идентификатору */
    static Hashtable actorsById = new Hashtable();

    /**
     * Level records by their id (op[1]), including the grid copies buildItems adds.
     */
    static Hashtable recordsById = new Hashtable();

    /**
     * Raw level records in load order, up to 1000 once resetLevelData allocates it.
     */
    static short[][] itemList;

    static int itemCount;

    /**
     * Next id for grid copies; loadLevelScripts starts it at 2000.
     */
    static short nextId;

	/** Маска спрайтов, нужных скриптам уровня */
    private static long neededSpriteMask = 9007199254745600L;

    /**
     * True while rebuilding the level after a lost life. It keeps the saved ids and skips the
     * opening timeline, and initLevelState clears it at the end.
     */
    private static boolean respawning;

    /**
     * True when the level was entered from level select. Such runs skip the saves made on entering
     * play and on results, and return to the list at the ending.
     */
    private static boolean fromLevelSelect;

    /**
     * Sprite index for each level record type below 91, -1 for types without one; type 0 records
     * name their sprite in op[7] instead.
     */
    private static int[] recordTypeSprites = {-1, 1, 2, -1, -1, -1, 4, 5, 6, -1, 7, -1, -1, -1, -1, 9, 10, -1, -1, -1, -1,
            4, -1, 14, 7, 2, 19, 20, 5, 21, -1, 36, -1, -1, -1, -1, -1, -1, -1, 27, 6, 28, 28, -1, 7, -1, -1, 32, 33,
            28, 1, 34, 28, 1, 37, 38, 39, 39, -1, 42, -1, 44, 50, 49, -1};

    private static boolean canSave;

    private static boolean canLoad = false;

    /**
     * Start and end character index of each laid-out line, two ints per line; an empty paragraph
     * is stored as -2, -2.
     */
    private static int[] lineBounds = new int[400];

    /**
     * Twice the number of laid-out lines.
     */
    private static int lineBoundCount;

    /**
     * Text whose layout is held in lineBounds; drawTextBlock rebuilds the layout only when it is
     * given different text.
     */
    private static String laidOutText;

    /**
     * Paragraph break positions from findBreaks.
     */
    private static int[] lineBreakPositions = new int[200];

    /**
     * Word break positions from findBreaks, also used by the credits screen to count its lines.
     */
    private static int[] breakPositions = new int[200];

    /**
     * Character limit per line for a typewriter reveal. -1 means none; while a line is cut, each
     * drawTextBlock call raises it by one.
     */
    private static int lineLimit = -1;

    /**
     * Makes drawTextBlock and measureSegment treat "<n" ... ">" spans as colour tags.
     */
    private static boolean parseColorTags = false;

    /**
     * When false, tagged spans are drawn in the normal colour and only the tag characters are
     * hidden.
     */
    private static boolean showTagColors = true;

    private static int[] dotX = {0, 0, 0};

    /**
     * Number of credit lines found by findBreaks; set to 0 when the credits screen is left by key.
     */
    private static int lineCount;

    /**
     * Speech bubble phase: 0 none, 1 opening animation, 2 text shown, 3 closing animation.
     */
    private static int bubblePhase;

    /**
     * Frame counter of the bubble's current animation, incremented on each painted frame.
     */
    private static int bubbleFrame;

    /**
     * First text line shown in the bubble; each advance key adds 3.
     */
    private static int bubbleScroll;

    /**
     * Bubble x on screen. Negative means no anchor, which gives a centred bubble without opening
     * and closing animations.
     */
    private static int bubbleX;

    private static int bubbleY;

    private static int bubbleTextId;

    /**
     * Width of the edge and centre zones that pick the bubble shape, a fifth of the screen width.
     */
    private static int bubbleZoneWidth = Screen.SCREEN_WIDTH / 5;

    /**
     * Touch areas with ids below 100: menu rows, dialog options and the play controls.
     */
    private static Vector menuList = new Vector(20);

    /**
     * Last menuList area hit by the pointer; takeHotspotId consumes it.
     */
    private static Hotspot activeMenu = null;

    /**
     * Last controlHotspots area hit; takeHotspotId consumes it after activeMenu.
     */
    private static Hotspot activeRegion;

    /**
     * Last pointer position; update() replays it as a drag each tick while the pointer is held
     * where dragSelects is set.
     */
    private static int pressX;

    private static int pressY;

    /**
     * Touch areas with ids from 100 to 199: soft keys, the whole-screen tap, list arrows and page
     * arrows.
     */
    private static Vector controlHotspots = new Vector(7);

    /**
     * Id of the menu area under the pointer, -1 for none.
     */
    private static int activeRegionId = -1;

    /**
     * Whether the current hotspot rebuild adds the two soft key areas.
     */
    private static boolean softKeyHotspots = false;

    private static boolean pointerDown = false;

    private static int cursorPos = 0;

    /**
     * When true, dragging moves the menu selection to the row under the pointer, and releasing
     * re-tests the release point.
     */
    private static boolean dragSelects = false;

    /**
     * Key code last sent by performAction; pointerReleased releases it.
     */
    private static int touchKeyCode = 0;

	/** Состояние скриптов изменилось */
    private static boolean hotspotsDirty = false;

    private static boolean paintDone = false;

    /**
     * These four flags draw the pressed look of the up, down, previous-page and next-page arrows;
     * hitTestRegions sets them only for drags.
     */
    private static boolean upArrowTouched = false;

    private static boolean downArrowTouched = false;

    private static boolean prevPageTouched = false;

    private static boolean nextPageTouched = false;

    private static boolean dragging = true;

    /**
     * True once a drag has been seen since the press. It affects arrow highlighting and whether
     * moveCursorTo treats a release as a tap.
     */
    private static boolean pointerMoved = false;

    /**
     * Time of the last press, 0 while the pointer is up; drags within 100 ms of the press are
     * ignored.
     */
    private static long pointerDownTime = 0L;

    private static int introSlot;

    /**
     * True from opening the pause menu until leaving it; it stops a hidden canvas from reopening
     * the pause menu on every tick.
     */
    public static boolean pauseMenuOpen;

    /**
     * Two images: 0 is the menu background, 1 the source of the banner tile on highlighted
     * entries.
     */
    private static Image[] images;

    /**
     * Sprite slots. 0 is the splash, 1 and 2 the HUD portraits for the two player kinds, 12 HUD
     * and UI frames, 53 the touch controls, 54 soft key and cursor frames, 58 the tileset, 62 and
     * 63 fonts, 64 and 65 menu art. Other slots hold level sprites by id.
     */
    public static Sprite[] sprites;

    /**
     * Credit text on the credits screen; otherwise the wrapped text of the current dialog.
     */
    private static String creditsText;

    /**
     * Direction of the menu transition: 1 opening, -1 closing, 0 idle; updateTransition drives it.
     */
    private static int transitionDirection;

    /**
     * Transition progress from 0 to 300 ms; menus reveal SCREEN_WIDTH * elapsedMs / 300 pixels of
     * width.
     */
    private static long elapsedMs;

    /**
     * Asks menu screens to repaint; several of them paint only when it is set or the canvas was
     * hidden.
     */
    private static boolean redraw;

    /**
     * HUD values last drawn; play's paint repaints a panel only when its value changes.
     */
    private static int lastPlayerKindShown = -1;

    private static int lastHealthShown = -1;

    private static int lastItemCountShown = -1;

    /**
     * Set when drawMenu's banner tile reports it has finished; the main menu then repaints once
     * more.
     */
    private static boolean bannerDone = false;

    /**
     * Forces a HUD repaint on the next play frame.
     */
    private static boolean forceHud;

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

    /**
     * Selected difficulty row, 0 or 1, stored in save byte 3.
     */
    public static int difficulty = 0;

	/** номер уровня */
    public static int currentLevel;

	/**
	 * Level number shown on the results screen, taken from levelNumbers before the level advances.
	 */
	private static int resultLevelNumber;

    /**
     * Time channel 0 was first seen silent during play, 0 while it plays; after 30 s of silence
     * the level music restarts.
     */
    private static long idleSince;

    /**
     * 1 when the player entity has flag 4, else 0; set for each level before the HUD is updated.
     */
    public static int gameMode = 0;

	/**
	 * Whole seconds of GameCanvas timer GAME_TIMER, refreshed each tick.
	 */
	public static int elapsedSeconds;

    private static boolean suspended;

	/** Фаза загрузки завершена */
	private static boolean loadDone;

    private static int[] auxTable;

    private static int[] levelValues;

    private static int[] levelExtras;

    private static int[] levelParams;

    private static int[] scratchTable;

    private static int[] lineStarts;

    private static boolean pauseRequested;

    public static int scrollX;

    public static int scrollY;

    public static int scrollLimitX;

    public static int scrollLimitY;

	private static boolean enabled;

	private static int[] levelCounters;

	private static int[] levelOptions;

	private static boolean screenFlag;

	private static boolean stateFlag;

	private static boolean optionFlag = false;

	private static int[] indexTable;

	private static int[] offsetTable;

	private static int[] countTable;

	private static int[] limitTable;

	private static int[] flagTable;

	/**
	 * Help page from 0 to 3, wrapping in both directions.
	 */
	private static int helpPage;

	private static short[][] script;

	private static int valueTable[];

	private static int entryPos[];

	private static int entryStart[];

	private static int entryLength[];

    static {
        // Tables built here are never read.
        int[] sparePair = {27, 28};
        int[] labelGroups = {2, 0, 0, 1, 1, 1, -1, 1, 2, -1, -1, -1, -1, 2, -1, 2, 2, -1, 2};
    }

    /**
     * Only records the request. update() sends the leave event and switches at the end of the
     * tick, so the current screen still finishes this tick's update and paint.
     */
    private static void setPendingState(int state) {
        pendingState = state;
        stateChangePending = true;
    }

    // event: 0 = enter state, 1 = update, 2 = paint, 3 = leave state
    private void handleEvent(int event) {
        // Any throwable, including the checked exception Thread.sleep can raise, goes through
        // rethrowUnchecked, so the method needs no throws clause.
        try {
            switch (currentScreen) {
                // Boot screen: sets up two sprite pools of 30 and 70, sounds, texts and the
                // encoding, then asks for the splash on its first update.
                case 1:
                    if (event == 0) {
                        Sprite.initPools(2);
                        Sprite.setPoolSize(0, 30);
                        Sprite.setPoolSize(1, 70);
                        loadSounds();
                        GameCanvas.loadTexts("/1", 0, 1);
                        GameCanvas.setEncoding("ISO-8859-1");
                        images = new Image[2];
                        sprites = new Sprite[70];
                        musicOn = false;
                        pauseMenuOpen = false;
                        // The archive slot used by both loading phases comes from rowOffsets.
                        introSlot = rowOffsets[0];
                        canSave = false;
                    }
                    if (event == 1) {
                        setPendingState(2);
                    }
                    return;
                // Splash screen: shows sprite 0 while stage-0 loading runs one step per tick.
                // After 15 s it paints text 11 instead, and after 18 s it moves on to screen 3
                // once loading is done; if loading is still running it keeps waiting.
                case 2:
                    if (event == 0) {
                        selectPack("/20");
                        sprites[0] = loadSprite(0, 1, true, true);
                        releasePack();
                        redraw = true;
                        GameCanvas.loadTexts("/1", 0, 1);
                        // Reads the save record at startup; difficulty, unlock state and lives
                        // come from it.
                        loadSaveData();
                        stage = 0;
                        startLoading();
                    }
                    if (event == 1) {
                        if (!loadDone) {
                            loadNextStep();
                        }
                        // For example, at 16000 ms the text page is repainted each tick; at 18050
                        // ms with loadDone set, screen 3 is requested.
                        if (stateElapsedMs > 15000) {
                            if (stateElapsedMs > 18000 && loadDone) {
                                setPendingState(3);
                            } else {
                                redraw = true;
                            }
                        }
                    }
                    // Paints only when redraw is set or the canvas was hidden, since each splash
                    // phase is a still picture.
                    if (event == 2 && (redraw || GameCanvas.wasHidden)) {
                        if (stateElapsedMs > 15000) {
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
                // Sound question screen: asks question 69 over the menu art with choice 0
                // preselected, showing the box at once through dialogShown.
                case 3:
                    if (event == 0) {
                        setSoftKeys(-1, -1, false);
                        showQuestion(69, 0, false);
                        dialogShown = true;
                        transitionDirection = 1;
                        elapsedMs = 0L;
                    }
                    if (event == 1) {
                        if (dialogAnswered) {
                            dialogAnswered = false;
                            // Choice 1 turns sound on and starts sound 0; either answer rebuilds
                            // the touch areas for the prompt screen underneath.
                            if (dialogTextId == 69) {
                                if (dialogChoice == 1) {
                                    musicOn = true;
                                    playMusic(0, false);
                                } else {
                                    musicOn = false;
                                }
                                hotspotsDirty = true;
                            }
                        }
                        int key;
                        // Keys 5, 11, 18 and 19 all continue to the main menu.
                        if ((key = GameCanvas.currentKey()) == 5 || key == 11 || key == 18 || key == 19) {
                            setPendingState(6);
                        }
                    }
                    if (event == 2) {
                        if (images[0] != null) {
                            GameCanvas.graphics.drawImage(images[0], 0, 0, 0);
                        }
                        if (sprites[64] != null) {
                            sprites[64].drawFrame(GameCanvas.graphics, 0, 0, 0, 0);
                        }
                        if (!dialogShown) {
                            drawItemText(63, 1, lookupText(10), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT - 2, 33);
                            // Bit 0x200 of the clock flips every 512 ms, so the second prompt line
                            // blinks at that rate.
                            if ((System.currentTimeMillis() & 0x200L) != 0L) {
                                drawItemText(63, 1, lookupText(100), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT - 18, 33);
                            }
                        }
                    }
                    return;
                // Loading screen: starts the phase selected by stage and runs one loadNextStep per
                // tick.
                case 4:
                    if (event == 0) {
                        setSoftKeys(-1, -1, false);
                        loadingScreenDirty = true;
                        startLoading();
                        cancelAllAlerts();
                        if (stage == 1) {
                            // A draw of 94 becomes 93, and an even offset from 86 is bumped by one
                            // (86 to 87, 90 to 91). So for draws from 86 to 94 the tip id is odd,
                            // and its heading, lookupText(id - 1), is the even id before it.
                            if ((loadingTipTextId = GameCanvas.randomInt(86, 94)) == 94) {
                                loadingTipTextId = 93;
                            }
                            if ((loadingTipTextId - 86) % 2 == 0) {
                                loadingTipTextId++;
                            }
                        }
                    }
                    // Leaving sets stage 3, which matches none of loadNextStep's branches, so any
                    // later step only advances the counter.
                    if (event == 3) {
                        if (stage == 1) {
                            sprites[65] = null;
                            sprites[64] = null;
                        }
                        stage = 3;
                    }
                    if (event == 1) {
                        loadNextStep();
                        // Switches once the phase is done, then clears pendingLevelLoad and
                        // nextScreen.
                        if (pendingLevelLoad && loadDone) {
                            setPendingState(nextScreen);
                            hotspotsDirty = true;
                            Settings.resetControls();
                            pendingLevelLoad = false;
                            nextScreen = -1;
                        }
                    }
                    if (event == 2) {
                        GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        int barWidth;
                        // With 10 steps and progress 5 the fill is half of PROGRESS_BAR_WIDTH; the
                        // cap keeps it inside the frame.
                        if ((barWidth = Screen.PROGRESS_BAR_WIDTH * loadProgress / loadStepCount) > Screen.PROGRESS_BAR_WIDTH) {
                            barWidth = Screen.PROGRESS_BAR_WIDTH;
                        }
                        // The level loading screen paints its text once and then only the bar; the
                        // other phases repaint the gradient every frame.
                        if (stage == 1) {
                            if (loadingScreenDirty || GameCanvas.wasHidden) {
                                GameCanvas.fillGradient(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 12636892, 34047, 32);
                                String title;
                                // The title line is skipped for cinematic levels and for the title
                                // kind that shows text 14.
                                if ((title = getLevelTitle(currentLevel)) != null && title.compareTo("CINEMATIC") != 0
                                        && title.compareTo(lookupText(14)) != 0) {
                                    drawItemText(62, 0, title, Screen.SCREEN_WIDTH >> 1, 5, 1);
                                }
                                drawItemText(63, 1, lookupText(31), Screen.SCREEN_WIDTH >> 1, Screen.LOADING_TITLE_Y, 33);
                                drawItemText(63, 1, lookupText(loadingTipTextId - 1), Screen.SCREEN_WIDTH >> 1, 25, 1);
                                // Tags in the tip text are hidden but not coloured.
                                parseColorTags = true;
                                showTagColors = false;
                                drawTextBlock(GameCanvas.graphics, sprites[63], lookupText(loadingTipTextId), Screen.SCREEN_WIDTH >> 1,
                                        102, 3, 2, Screen.LOADING_TEXT_WIDTH, 0, 999, 3);
                                parseColorTags = false;
                                showTagColors = true;
                                loadingScreenDirty = false;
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
                // Main menu.
                case 6:
                    if (event == 0) {
                        initMenu(0, mainMenuItems, 3);
                        setSoftKeys(-1, 72, false);
                        hotspotsDirty = true;
                        transitionDirection = 1;
                        elapsedMs = 0L;
                        redraw = true;
                        // When the ending was reached on level 18 outside level select, the saved
                        // level is written as -1.
                        if (endingReached && !fromLevelSelect && currentLevel == 18) {
                            currentLevel = -1;
                            writeSaveData();
                        }
                        // Continue (2) is greyed when no level is saved, and level select (3)
                        // while it is locked; with remove false the entries stay in place.
                        if (readByte(saveBuffer, 7) == -1) {
                            disableEntry(2, false);
                        }
                        if (!levelSelectUnlocked) {
                            disableEntry(3, false);
                        }
                        selectPack("/34");
                        if (sprites[64] == null) {
                            sprites[64] = loadSprite(0, 1, true, false);
                        }
                        releasePack();
                        // Entry 95 is removed for variant -1, or replaced by a highlighted entry
                        // with text 95, 97 or 96 for variants 0, 1 and 2.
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
                        playMusic(0, false);
                        stateElapsedMs = 0;
                        if (menuSprite == null) {
                            menuSprite = new Cursor();
                        }
                    }
                    if (event == 3) {
                        savedSelections[0] = selectedIndex;
                        inputReady = true;
                        menuSprite = null;
                        sprites[64] = null;
                        sprites[65] = null;
                    }
                    if (event == 1) {
                        if (dialogAnswered) {
                            dialogAnswered = false;
                            elapsedMs = 0L;
                            transitionDirection = 1;
                            if (dialogTextId == 64 && dialogChoice == 1) {
                                // break leaves the outer switch, so updateTransition is not run on
                                // this tick.
                                GameCanvas.exitApp();
                                break;
                            }
                            // Confirmed overwrite: marks the old save empty and writes it, then
                            // starts a new game at level 0 through the difficulty screen.
                            if (dialogTextId == 61 && dialogChoice == 1) {
                                GameCanvas.setByte(saveBuffer, 27, (byte) -1);
                                currentLevel = -1;
                                writeSaveData();
                                fromLevelSelect = false;
                                currentLevel = 0;
                                respawning = false;
                                savedSelections[8] = 0;
                                setPendingState(22);
                                break;
                            }
                        } else {
                            updateCursor();
                            int key;
                            // A select key only starts the blink; the chosen entry is acted on
                            // three ticks later in the block below.
                            if (((key = GameCanvas.currentKey()) == 5 || key == 11) && inputReady) {
                                selectionBlinking = true;
                                blinkCounter = 0;
                                inputReady = false;
                            }
                            if (selectionBlinking && blinkCounter > 2) {
                                selectionBlinking = false;
                                if ((menuEntries[selectedIndex] & 0xfffffff) == 1) {
                                    // New Game: when Continue is disabled there is no save to
                                    // lose, so the game starts at once; otherwise question 61 asks
                                    // first.
                                    if ((menuEntries[1] & 0x80000000) == Integer.MIN_VALUE) {
                                        currentLevel = 0;
                                        respawning = false;
                                        fromLevelSelect = false;
                                        savedSelections[8] = 0;
                                        setPendingState(22);
                                    } else {
                                        transitionAction = 2;
                                        showQuestion(61, 0, true);
                                    }
                                } else if ((menuEntries[selectedIndex] & 0xfffffff) == 2) {
                                    transitionAction = 1;
                                    nextScreen = 15;
                                    stage = 1;
                                    loadSaveData();
                                    currentLevel = readByte(saveBuffer, 7);
                                    respawning = false;
                                    fromLevelSelect = false;
                                } else if ((menuEntries[selectedIndex] & 0xfffffff) == 3) {
                                    respawning = false;
                                    fromLevelSelect = true;
                                    savedSelections[8] = 0;
                                    setPendingState(22);
                                } else if ((menuEntries[selectedIndex] & 0xfffffff) != 95
                                        && (menuEntries[selectedIndex] & 0xfffffff) != 96
                                        && (menuEntries[selectedIndex] & 0xfffffff) != 97) {
                                    if ((menuEntries[selectedIndex] & 0xfffffff) == 4) {
                                        transitionAction = 4;
                                        nextScreen = 9;
                                        savedSelections[1] = 0;
                                    } else if ((menuEntries[selectedIndex] & 0xfffffff) == 8) {
                                        transitionAction = 2;
                                        showQuestion(64, 0, true);
                                    }
                                } else {
                                    transitionAction = 4;
                                    nextScreen = 99;
                                }
                            }
                        }
                        // Runs every tick, so the opening animation plays and a queued
                        // transitionAction executes when the closing animation ends.
                        updateTransition(true);
                    }
                    if (event == 2) {
                        if (bannerDone) {
                            redraw = true;
                            bannerDone = false;
                        }
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (!dialogShown) {
                            drawMenu(Screen.MENU_BOX_Y + (Screen.MENU_BOX_HEIGHT >> 1), 35);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        }
                        redraw = false;
                    }
                    return;
                // Level-select list: eight numbered rows, three visible at once, labelled with
                // level titles.
                case 7:
                    if (event == 0) {
                        menuItemIds = null;
                        menuItemCount = 8;
                        listLabelTextId = 12;
                        // Sets the eight entries to 0, so none carries the disabled or highlight
                        // bits.
                        for (int index = 0; index < menuItemCount; index++) {
                            menuEntries[index] = 0;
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
                        hotspotsDirty = true;
                        if (sprites[64] == null || sprites[65] == null) {
                            selectPack("/34");
                            if (sprites[64] == null) {
                                sprites[64] = loadSprite(0, 1, true, false);
                            }
                            if (sprites[65] == null) {
                                sprites[65] = loadSprite(1, 1, true, false);
                            }
                            releasePack();
                        }
                        transitionDirection = 1;
                        elapsedMs = 0L;
                        redraw = true;
                        // Coming from the loading screen restarts the menu music.
                        if (previousState == 4) {
                            playMusic(0, false);
                        }
                    }
                    if (event == 3) {
                        inputReady = true;
                        if (stage == 1) {
                            sprites[64] = null;
                        }
                    }
                    if (event == 1) {
                        updateCursor();
                        int key = GameCanvas.currentKey();
                        // Back (19) returns to the difficulty screen through a closing transition.
                        if (inputReady && key == 19) {
                            transitionAction = 4;
                            nextScreen = 22;
                        } else if (inputReady && (key == 5 || key == 11)) {
                            selectionBlinking = true;
                            blinkCounter = 0;
                            inputReady = false;
                        }
                        if (selectionBlinking && blinkCounter > 2) {
                            selectionBlinking = false;
                            // Loads the chosen row's level through transition action 1, with
                            // fromLevelSelect set.
                            if (listLabelTextId == 12) {
                                transitionAction = 1;
                                nextScreen = 15;
                                stage = 1;
                                currentLevel = levelSelectLevels[selectedIndex];
                                fromLevelSelect = true;
                            }
                        }
                        updateTransition(true);
                    }
                    // A scrolling list is repainted every tick so its arrows animate.
                    if (event == 2 && (redraw || GameCanvas.wasHidden || visibleRows < menuItemCount)) {
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (!dialogShown) {
                            drawMenu(Screen.MENU_Y, 40);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        }
                        redraw = false;
                    }
                    return;
                // Options menu.
                case 9:
                    if (event == 0) {
                        initMenu(1, optionsMenuItems, 3);
                        setSoftKeys(68, 72, false);
                        transitionDirection = 1;
                        elapsedMs = 0L;
                        redraw = true;
                        hotspotsDirty = true;
                        if (sprites[64] == null || sprites[65] == null) {
                            selectPack("/34");
                            if (sprites[64] == null) {
                                sprites[64] = loadSprite(0, 1, true, false);
                            }
                            releasePack();
                        }
                        // Reset progress (71) is greyed when there is neither a saved level nor an
                        // unlock to clear.
                        if (readByte(saveBuffer, 7) == -1 && !levelSelectUnlocked) {
                            disableEntry(71, false);
                        }
                    }
                    if (event == 3) {
                        savedSelections[1] = selectedIndex;
                        inputReady = true;
                    }
                    if (event == 1) {
                        if (dialogAnswered) {
                            dialogAnswered = false;
                            elapsedMs = 0L;
                            transitionDirection = 1;
                            // Confirmed reset: clears the save and shows message 75 as a type-0
                            // dialog built in place. Its dialogTextId is -1, so answering it
                            // triggers nothing here.
                            if (dialogTextId == 74 && dialogChoice == 1) {
                                resetSaveData();
                                dialogType = 0;
                                dialogTextId = -1;
                                dialogText = lookupText(75);
                                creditsText = sprites[62].wrapText(dialogText, Screen.DIALOG_TEXT_WIDTH - 20);
                                sprites[62].measure(creditsText);
                                dialogTextHeight = Sprite.getMeasuredHeight();
                                redraw = true;
                                hotspotsDirty = true;
                                dialogShown = true;
                                if (readByte(saveBuffer, 7) == -1 && !levelSelectUnlocked) {
                                    disableEntry(71, false);
                                    selectedIndex = 0;
                                }
                            }
                        } else {
                            updateCursor();
                            int key = GameCanvas.currentKey();
                            if (inputReady && key == 19) {
                                transitionAction = 4;
                                nextScreen = 6;
                            } else if (inputReady && (key == 5 || key == 11)) {
                                selectionBlinking = true;
                                // The sound toggle (29) acts at once: blinkCounter 3 passes the
                                // check below on this same tick, and input stays enabled.
                                if ((menuEntries[selectedIndex] & 0xfffffff) == 29) {
                                    blinkCounter = 3;
                                    inputReady = true;
                                } else {
                                    blinkCounter = 0;
                                    inputReady = false;
                                }
                            }
                            if (selectionBlinking && blinkCounter > 2) {
                                selectionBlinking = false;
                                if ((menuEntries[selectedIndex] & 0xfffffff) == 29) {
                                    // Turning sound off stops channel 0 and waits 100 ms before
                                    // clearing the flag; turning it on plays sound 5 as a sample.
                                    if (musicOn) {
                                        if (isAlertPlaying(0)) {
                                            cancelAlert(0);
                                            Thread.sleep(100L);
                                        }
                                        musicOn = false;
                                    } else {
                                        musicOn = true;
                                        playMusic(5, false);
                                    }
                                    redraw = true;
                                } else if ((menuEntries[selectedIndex] & 0xfffffff) == 71) {
                                    if (!isAlertPlaying(0)) {
                                        playMusic(5, false);
                                    }
                                    transitionAction = 2;
                                    showQuestion(74, 0, true);
                                } else if ((menuEntries[selectedIndex] & 0xfffffff) == 6) {
                                    if (!isAlertPlaying(0)) {
                                        playMusic(5, false);
                                    }
                                    helpFromOptions = true;
                                    transitionAction = 4;
                                    nextScreen = 21;
                                } else if ((menuEntries[selectedIndex] & 0xfffffff) == 7) {
                                    if (!isAlertPlaying(0)) {
                                        playMusic(5, false);
                                    }
                                    transitionAction = 4;
                                    nextScreen = 16;
                                }
                            }
                        }
                        updateTransition(true);
                    }
                    if (event == 2 && (redraw || GameCanvas.wasHidden)) {
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        if (!dialogShown) {
                            int boxColor = -2147483393;
                            // Centred reveal clip: at 150 ms of 300, the clip is half the screen
                            // wide.
                            int revealWidth = (int) (Screen.SCREEN_WIDTH * elapsedMs / 300L);
                            GameCanvas.setClip((Screen.SCREEN_WIDTH - revealWidth) >> 1, 0, revealWidth, Screen.SCREEN_HEIGHT);
                            GameCanvas.setColor(boxColor);
                            GameCanvas.fillRect(Screen.MENU_BOX_X, Screen.MENU_BOX_Y, Screen.MENU_BOX_WIDTH, Screen.MENU_BOX_HEIGHT);
                            GameCanvas.fillRect(Screen.MENU_BOX_X, Screen.MENU_TITLE_Y, Screen.MENU_BOX_WIDTH, 20);
                            GameCanvas.setColor(-1);
                            GameCanvas.drawRect(Screen.MENU_BOX_X, Screen.MENU_BOX_Y, Screen.MENU_BOX_WIDTH, Screen.MENU_BOX_HEIGHT);
                            GameCanvas.drawRect(Screen.MENU_BOX_X, Screen.MENU_TITLE_Y, Screen.MENU_BOX_WIDTH, 20);
                            sprites[62].drawString(GameCanvas.graphics, lookupText(4), Screen.SCREEN_WIDTH >> 1,
                                    Screen.TITLE_Y, 3);
                            drawMenu(Screen.MENU_Y, 40);
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                        }
                        // Left true, so the options screen repaints every tick.
                        redraw = true;
                    }
                    return;
                // Pause menu.
                case 12:
                    if (event == 0) {
                        // Six visible rows for six items, so the list never scrolls.
                        initMenu(3, pauseMenuItems, 6);
                        setSoftKeys(68, -1, false);
                        hotspotsDirty = true;
                        // The second setSoftKeys call replaces the first, leaving 68 and 72.
                        setSoftKeys(68, 72, false);
                        transitionDirection = 1;
                        elapsedMs = 0L;
                        // Returning from help keeps the remembered row; any other entry starts at
                        // the top.
                        if (previousState != 21) {
                            selectedIndex = 0;
                        }
                        redraw = true;
                        cancelAllAlerts();
                    }
                    if (event == 3) {
                        savedSelections[3] = selectedIndex;
                        // The selection is remembered only when going to help.
                        if (nextScreen != 21) {
                            savedSelections[3] = 0;
                        }
                        pauseMenuOpen = false;
                        inputReady = true;
                    }
                    if (event == 1) {
                        // Stops channel-0 sound while paused; isAlertPlaying reports
                        // AlertPlayer.isPlaying() whatever channel is passed.
                        if (musicOn && isAlertPlaying(0)) {
                            cancelAlert(0);
                        }
                        if (dialogAnswered) {
                            dialogAnswered = false;
                            elapsedMs = 0L;
                            transitionDirection = 1;
                            // 62 abandons the level through endLevel(false), which unloads to the
                            // main menu on levels other than 18. 64 quits, and 32 rebuilds the
                            // level keeping the lives and returns to play.
                            if (dialogTextId == 62 && dialogChoice == 1) {
                                endLevel(false);
                                break;
                            }
                            if (dialogTextId == 64 && dialogChoice == 1) {
                                Settings.releaseLevel();
                                GameCanvas.exitApp();
                                break;
                            }
                            if (dialogTextId == 32 && dialogChoice == 1) {
                                restartLevel(false, true);
                                setPendingState(15);
                                break;
                            }
                        } else {
                            updateCursor();
                            int key;
                            // Without a new select press, a finished blink runs the chosen action;
                            // with one, the blink starts. Resume (17) and sound (29) get
                            // blinkCounter 3 and keep input enabled, so they act on the next tick
                            // instead of three ticks later.
                            if ((key = GameCanvas.currentKey()) != 5 && key != 11 || !inputReady) {
                                if (selectionBlinking && blinkCounter > 2) {
                                    selectionBlinking = false;
                                    if ((menuEntries[selectedIndex] & 0xfffffff) == 17) {
                                        transitionAction = 4;
                                        nextScreen = 15;
                                    } else if ((menuEntries[selectedIndex] & 0xfffffff) == 29) {
                                        // Here the sound item only flips the flag; handleSoftKeys
                                        // plays the preview when the select key goes down.
                                        if (musicOn) {
                                            musicOn = false;
                                        } else {
                                            musicOn = true;
                                        }
                                        redraw = true;
                                    } else if ((menuEntries[selectedIndex] & 0xfffffff) == 6) {
                                        helpFromOptions = false;
                                        transitionAction = 4;
                                        nextScreen = 21;
                                    } else if ((menuEntries[selectedIndex] & 0xfffffff) == 70) {
                                        transitionAction = 2;
                                        showQuestion(32, 0, true);
                                    } else if ((menuEntries[selectedIndex] & 0xfffffff) == 0) {
                                        transitionAction = 2;
                                        showQuestion(62, 0, true);
                                    } else if ((menuEntries[selectedIndex] & 0xfffffff) == 8) {
                                        transitionAction = 2;
                                        showQuestion(64, 0, true);
                                    }
                                }
                            } else {
                                selectionBlinking = true;
                                if ((menuEntries[selectedIndex] & 0xfffffff) != 29 && (menuEntries[selectedIndex] & 0xfffffff) != 17) {
                                    blinkCounter = 0;
                                    inputReady = false;
                                } else {
                                    blinkCounter = 3;
                                    inputReady = true;
                                }
                            }
                            updateTransition(true);
                        }
                    }
                    if (event == 2) {
                        redraw = true;
                        // The condition is always true, so the pause screen repaints every tick
                        // over drawBackground.
                        if (true || GameCanvas.wasHidden) {
                            drawBackground();
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            if (!dialogShown) {
                                drawMenu(Screen.SCREEN_HEIGHT >> 1, 39);
                            }
                            redraw = false;
                        }
                    }
                    return;
                // Play screen.
                case 15:
                    if (event == 0) {
                        sprites[64] = null;
                        sprites[65] = null;
                        // Soft key -2 draws nothing, as -1 does.
                        setSoftKeys(-1, -2, false);
                        stage = 3;
                        forceHud = true;
                        hotspotsDirty = true;
                        // Touch control sizes are taken from frame heights of sprite 53.
                        MenuState.iconSize = sprites[53].frameHeight(4);
                        MenuState.pauseButtonX = Screen.SCREEN_WIDTH - sprites[53].frameHeight(14) - 4;
                        MenuState.pauseButtonY = 0;
                        playLevelMusic();
                        // A first run writes the save right away, which stores currentLevel in
                        // byte 7 and so enables Continue.
                        if (!fromLevelSelect && readByte(saveBuffer, 7) == -1) {
                            writeSaveData();
                        }
                    }
                    if (event == 1) {
                        if (dialogAnswered) {
                            dialogAnswered = false;
                            elapsedMs = 0L;
                            transitionDirection = 1;
                            // Question 77 after the last life. Choice 1 rebuilds the level with
                            // lives reset to 3 through restartLevel(false, false). Choice 0 ends
                            // the level, which unloads to the main menu except on level 18.
                            if (dialogTextId == 77) {
                                fadeMode = 0;
                                fadeStep = 0;
                                if (dialogChoice == 1) {
                                    if (fromLevelSelect) {
                                        Settings.releaseLevel();
                                        restartLevel(false, false);
                                        return;
                                    }
                                    Settings.releaseLevel();
                                    restartLevel(false, false);
                                    return;
                                }
                                endLevel(false);
                            }
                            break;
                        }
                        // Out of lives: for 2 s the paint shows a game-over panel and the soft
                        // keys are blank. After that, question 77 is queued once with choice 1
                        // preselected.
                        if (Settings.lives <= 0) {
                            if (stateElapsedMs >= 2000) {
                                if (!dialogShown) {
                                    Settings.lives = 0;
                                    transitionAction = 2;
                                    showQuestion(77, 1, true);
                                    updateTransition(true);
                                    return;
                                }
                                break;
                            }
                            setSoftKeys(-1, -1, false);
                            break;
                        }
                        // Settings.update(false) runs on every play tick before the phase logic.
                        Settings.update(false);
                        if (playPhase == 0) {
                            // While a speech bubble is up the world clock does not advance; only
                            // key 18 closes the bubble and requests the timeline skip.
                            if (bubblePhase != 0) {
                                if (GameCanvas.isKeyPressed(18)) {
                                    bubblePhase = 0;
                                    resumeRequested = true;
                                    Settings.resetControls();
                                    playAlert(5);
                                }
                            } else {
                                // A running blocking timeline takes over from player input and
                                // advances one frame per tick. Key 18, or a pending resume, skips
                                // every blocking timeline and closes the bubble. Without a
                                // timeline, player input and animation run.
                                if (isTimelineRunning()) {
                                    advanceTimelines();
                                    if (resumeRequested) {
                                        resumeRequested = false;
                                        skipTimelines();
                                        closeBubble();
                                    }
                                    if (GameCanvas.isKeyPressed(18)) {
                                        skipTimelines();
                                        closeBubble();
                                        Settings.resetControls();
                                        playAlert(5);
                                    }
                                } else {
                                    Settings.handleInput();
                                    Settings.animate();
                                }
                                GameCanvas.advanceTime(GameCanvas.frameDelta);
                            }
                        } else {
                            // Phase 1 continues the blocking op where runScriptOps stopped. 170
                            // waits for an animation to end, and 171 and 172 move the camera
                            // toward a point or an entity offset, snapping once within one step.
                            // With the camera at x 100, a target of 130 and an 8-pixel step, it
                            // goes 108, 116, 124, then 130.
                            if (playPhase == 1) {
                                boolean stepDone = false;
                                boolean scriptDone = false;
                                short[] op = eventOps[scriptCursor];
                                switch (op[0]) {
                                    case 170:
                                        stepDone = checkAnimation(op);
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
                                // When the op finishes, the rest of the event runs. runScriptOps
                                // sets playPhase back to 1 if it stops on another blocking op;
                                // otherwise normal play resumes.
                                if (stepDone) {
                                    remainingOps--;
                                    scriptCursor++;
                                    if (remainingOps > 0) {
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
                                        stateElapsedMs = 0;
                                    }
                                    playMusic(4, false);
                                } else {
                                    restartLevel(true, false);
                                    fadeIn(0);
                                }
                            } else if (playPhase == 3) {
                                Settings.animate();
                                advanceTimelines();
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
                                    if (levelTimelines[(currentLevel << 1) + 1] >= 0) {
                                        fadeOut(0);
                                        if (fadeMode == 1) {
                                            playPhase = 0;
                                            Sprite.releasePool(1);
                                            Sprite.setPoolSize(1, 70);
                                            startTimeline(levelTimelines[(currentLevel << 1) + 1]);
                                            fadeIn(0);
                                        }
                                    } else {
                                        endLevel(true);
                                    }
                                }
                            }
                            GameCanvas.advanceTime(GameCanvas.frameDelta);
                        }
                        if (!isTimelineRunning() && bubblePhase == 0 && (leftSoftKeyId != 25 || pendingState != 20)) {
                            if (currentLevel > 0) {
                                setSoftKeys(-1, -2, false);
                            }
                        } else {
                            setSoftKeys(-1, 25, false);
                        }
                        if (GameCanvas.currentKey() == 18 && !isTimelineRunning() || GameCanvas.wasHidden && !pauseMenuOpen) {
                            if (!isTimelineRunning() && bubblePhase == 0) {
                                pauseMenuOpen = true;
                                setPendingState(12);
                            }
                            pauseRequested = true;
                        }
                        if (cooldownTicks > 0) {
                            return;
                        }
                        if (!isAlertPlaying(0)) {
                            if (idleSince == 0L) {
                                idleSince = System.currentTimeMillis();
                            } else if (System.currentTimeMillis() - idleSince >= 30000L) {
                                playLevelMusic();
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
                            if ((levelLayerMasks[currentLevel] & 1) != 0) {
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
                            if (Settings.player.kind != lastPlayerKindShown) {
                                lastPlayerKindShown = Settings.player.kind;
                                hudChanged = 1;
                            } else if (comboTimer > 0) {
                                hudChanged = 1;
                            } else if (Settings.hudChanged) {
                                hudChanged = 1;
                            } else if (Settings.health != lastHealthShown) {
                                lastHealthShown = Settings.health;
                                hudDirtyFlags |= 2;
                                hudChanged = 1;
                            } else if (Settings.lives != lastLivesShown) {
                                lastLivesShown = Settings.lives;
                                hudDirtyFlags |= 2;
                                hudChanged = 1;
                            } else if (Settings.itemCount != lastItemCountShown) {
                                lastItemCountShown = Settings.itemCount;
                                hudDirtyFlags |= 4;
                                hudChanged = 1;
                            } else {
                                hudChanged = Settings.player.hasStatus(128) ? 1
                                        : Settings.player.hasStatus(16) ? 1 : bubblePhase == 0 && fadeStep == 1 ? 1 : 0;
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
                                    if (lastLivesShown > 0) {
                                        sprites[12].drawFrame(GameCanvas.graphics, 23 + (lastLivesShown - 1) % 100 / 10, 58, 4, 0);
                                        sprites[12].drawFrame(GameCanvas.graphics, 23 + (lastLivesShown - 1) % 10, 65, 4, 0);
                                    }
                                    sprites[12].drawFrame(GameCanvas.graphics, 0 + Settings.health, 0, -1, 0);
                                    hudDirtyFlags &= ~2;
                                }
                                if ((hudDirtyFlags & 4) != 0) {
                                    GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                    GameCanvas.fillRect(Screen.LEVEL_COUNTER_X, 0, 29, 36);
                                    sprites[12].drawFrame(GameCanvas.graphics, 23 + Settings.itemCount % 100 / 10,
                                            Screen.LEVEL_COUNTER_X + 7, 12, 0);
                                    sprites[12].drawFrame(GameCanvas.graphics, 23 + Settings.itemCount % 10,
                                            Screen.LEVEL_COUNTER_X + 14, 12, 0);
                                    hudDirtyFlags &= ~4;
                                }
                                GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                if (Settings.player.hasStatus(128)) {
                                    int charge = Settings.player.chargeLevel;
                                    int chargeMax = maxCharge;
                                    sprites[12].drawFrame(GameCanvas.graphics, chargeBarLayout[5], Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT - 141, 1);
                                    GameCanvas.graphics.setClip(chargeBarLayout[7] - charge * chargeBarLayout[9] / chargeMax + 90, chargeBarLayout[8] - 141,
                                            charge * chargeBarLayout[9] / chargeMax + 90, 4);
                                    sprites[12].drawFrame(GameCanvas.graphics, chargeBarLayout[6], Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT - 141, 1);
                                    GameCanvas.graphics.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                                }
                                if (Settings.player.hasStatus(16)) {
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
                            if (!isTimelineRunning() && bubblePhase != 1) {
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
                            if (!isTimelineRunning() && !hotspotsDirty && !dialogShown) {
                                sprites[53].drawFrame(GameCanvas.graphics, 4 + MenuState.padFrame,
                                        MenuState.padX + (MenuState.padColumns * MenuState.padCellWidth - MenuState.iconSize) / 2,
                                        MenuState.padY + (MenuState.padRows * MenuState.padCellHeight - MenuState.iconSize) / 2, 0);
                                sprites[53].drawFrame(GameCanvas.graphics, 2 + MenuState.actionFrame, MenuState.actionX + 6,
                                        MenuState.actionY + 6, 0);
                                sprites[53].drawFrame(GameCanvas.graphics, 14 + MenuState.pauseFrame, MenuState.pauseButtonX - 2, 0, 0);
                                MenuState.needsRepaint = true;
                                if (pointerDownTime <= 0L) {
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
                                } else if (bubbleX >= bubbleZoneWidth && bubbleX <= Screen.SCREEN_WIDTH - bubbleZoneWidth) {
                                    if (bubbleX > Screen.SCREEN_CENTER_X - bubbleZoneWidth && bubbleX < Screen.SCREEN_CENTER_X + bubbleZoneWidth) {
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
                                            if (bubbleScroll >= lineBoundCount >> 1) {
                                                if (bubbleX < 0) {
                                                    closeBubble();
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
                                            closeBubble();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (Settings.lives <= 0 && stateElapsedMs < 2000) {
                            GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            GameCanvas.graphics.setColor(0);
                            GameCanvas.graphics.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                            sprites[12].drawAnimFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT >> 1, 3);
                            sprites[62].drawLines(GameCanvas.graphics, lookupText(76), Screen.SCREEN_WIDTH >> 1,
                                    Screen.SCREEN_HEIGHT >> 1, 3);
                        }
                    }
                    return;
                case 16:
                    if (event == 0) {
                        hotspotsDirty = true;
                        if (previousState == 9) {
                            setSoftKeys(68, -1, false);
                        } else {
                            setSoftKeys(-1, 22, false);
                            selectPack("/34");
                            if (sprites[64] == null) {
                                sprites[64] = loadSprite(0, 1, true, false);
                            }
                            releasePack();
                        }
                        if ((creditsText = lookupText(94)) != null) {
                            creditsText = GameCanvas.replaceToken(creditsText, GameCanvas.midlet.getAppProperty("MIDlet-Version"));
                        }
                        if (appVersion == null) {
                            appVersion = GloftASTC.instance.getAppProperty("MIDlet-Version");
                        }
                        int starIndex;
                        if ((starIndex = creditsText.indexOf(42)) >= 0) {
                            creditsText = creditsText.substring(0, starIndex) + appVersion
                                    + creditsText.substring(starIndex + 1, creditsText.length());
                        }
                        char[] separators = {'\n', '^'};
                        lineCount = findBreaks(creditsText, 0, creditsText.length(), separators, breakPositions);
                        loadProgress = Screen.TEXT_PAGE_START;
                        if (creditsPageCount == 0) {
                            // eight lines per page, rounded up
                            creditsPageCount = lineCount / 8 + (lineCount % 8 == 0 ? 0 : 1);
                        }
                        creditsPage = 0;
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
                            playMusic(0, false);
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
                                setPendingState(9);
                                break;
                            }
                        } else if (key == 18 || key == 5 || key == 11) {
                            lineCount = 0;
                            GameCanvas.clearKeys();
                            savedSelections[0] = 0;
                            setPendingState(6);
                            break;
                        }
                        if (key != 3 && key != 10) {
                            if (key == 4 || key == 12) {
                                if (++creditsPage > creditsPageCount - 1) {
                                    creditsPage = 0;
                                }
                                redraw = true;
                            }
                        } else {
                            if (--creditsPage < 0) {
                                creditsPage = creditsPageCount - 1;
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
                            parseColorTags = true;
                            int firstLine = creditsPage << 3;
                            drawTextBlock(GameCanvas.graphics, sprites[63], creditsText, Screen.SCREEN_WIDTH >> 1, Screen.HELP_TEXT_Y,
                                    3, 0, Screen.SCREEN_WIDTH, firstLine, 8, 3);
                            parseColorTags = false;
                        }
                        redraw = false;
                        sprites[63].setPalette(2);
                        sprites[63].drawString(GameCanvas.graphics,
                                (creditsPage + 1) + "/" + creditsPageCount,
                                Screen.SCREEN_WIDTH >> 1, Screen.PAGER_Y, 3);
                        int key;
                        if ((key = GameCanvas.currentKey()) != 3 && key != 10 && !prevPageTouched) {
                            buttons[0].draw();
                        } else {
                            buttons[4].draw();
                        }
                        if (key == 4 || key == 12 || nextPageTouched) {
                            buttons[6].draw();
                            break;
                        }
                        buttons[2].draw();
                    }
                    return;
                case 20:
                    handleResultsScreen(event);
                    return;
                case 21:
                    handleHelpScreen(event);
                    return;
                case 22:
                    handleDifficultyScreen(event);
                    return;
                case 99:
                    handlePromotionScreen(event);
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

	protected final void onPause() {
		if (AlertPlayer.player != null && AlertPlayer.player.getState() == Player.STARTED) {
			AlertPlayer.cancel(0);
		}
		super.onPause();
		cooldownTicks = 10;
	}

	/**
	 * Начать фазу загрузки
	 *
	 */
	private static final void startLoading() {
		loadDone = false;
		pendingLevelLoad = true;
		loadProgress = 0;
		switch (stage) {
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
		if (stage == 0) {
			switch (loadProgress) {
				case 0: {
					GameCanvas.loadArchive("/" + GameCanvas.getPackName(introSlot), 0);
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
                    images[0] = Image.createImage(imageData, 0, imageData.length);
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
						sprites[12].setPool(1);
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
							sprites[7].setPool(1);
						}
						currentPack = null;
						GameCanvas.closePack();
						break;
					}
					break;
				}
				case 9: {
					selectPack("/22");
                    final byte[] imageData = GameCanvas.getData(1);
                    images[1] = Image.createImage(imageData, 0, imageData.length);
					currentPack = null;
					GameCanvas.closePack();
					ImageDrawer.init(GloftASTC.instance, GameCanvas.resourceBuffer, Screen.FONT_CHARS, Screen.FONT_WIDTHS);
					break;
				}
			}
		}
		else if (stage == 1) {
			sprites[64] = null;
			sprites[65] = null;
			if (loadProgress == 0) {
				resetLevelData();
				GameCanvas.loadArchiveParts("/" + GameCanvas.getPackName(introSlot), 0, levelPackParts[currentLevel]);
			}
			else if (loadProgress == 1) {
				resourceIndex = 0;
				Sprite.releasePool(1);
				Sprite.setPoolSize(1, 70);
			} else if (loadProgress < Screen.STEP_MAP_INIT) {
				selectPack(levelTilesetPacks[currentLevel]);
				final int index = loadProgress - 1 - 1;
				sprites[index + 58] = loadSprite(resourceIndex++, 1, true, true);
				sprites[index + 58].setPalette(0);
			} else if (loadProgress == Screen.STEP_MAP_INIT) {
				Cursor.init(Screen.SCREEN_WIDTH, 284, 12, 12);
			}
			else if (loadProgress < Screen.STEP_SCRIPTS) {
				if (loadProgress == Screen.STEP_MAP_FIRST) {
					selectPack(levelMapPacks[currentLevel]);
					resourceIndex = 0;
				}
                final int layer = loadProgress - Screen.STEP_MAP_FIRST;
				if ((levelLayerMasks[currentLevel] & 1L << layer) != 0L) {
                    final byte[] layerData = GameCanvas.getData(resourceIndex++);
					Cursor.loadLayer(layer, layerData, GameCanvas.getData(resourceIndex++), GameCanvas.getData(resourceIndex++), sprites[58], 0, 16, 1, 1);
					if (layer == 0) {
						mapData = GameCanvas.getData(resourceIndex++);
						mapWidth = getShort(layerData, 0);
						mapHeight = getShort(layerData, 2);
						fieldWidth = mapWidth * 12;
						fieldHeight = mapHeight * 12;
					}
				}
			}
			else if (loadProgress == Screen.STEP_SCRIPTS) {
				selectPack("/17");
				loadLevelScripts(levelScriptResources[currentLevel]);
				parseTimelines(GameCanvas.getData(levelScriptResources[currentLevel] + 1));
				currentPack = null;
				GameCanvas.closePack();
			} else if (loadProgress < Screen.STEP_SPRITES_DONE) {
				if (loadProgress == Screen.STEP_SPRITES_FIRST) {
					selectPack("/20");
				}
                final int spriteId = loadProgress - Screen.STEP_SPRITES_FIRST;
				if ((neededSpriteMask & 1L << spriteId) != 0x0L && sprites[spriteId] == null) {
					sprites[spriteId] = loadSprite(spriteId, 0, true, false);
					sprites[spriteId].setPool(1);
				}
			} else if (loadProgress == Screen.STEP_SPRITES_DONE) {
				currentPack = null;
				GameCanvas.closePack();
                if (sprites[16] != null) {
                    sprites[16].setPaletteRange(0, 127);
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
                final int soundId = levelMusicIds[currentLevel];
    			AlertPlayer.load("/19", soundId);
			} else if (loadProgress == Screen.STEP_LEVEL_INIT) {
				buildItems();
				initLevelState();
			}
		} else if (stage == 2) {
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
                        final int soundId = levelMusicIds[currentLevel];
                        try {
                			AlertPlayer.unload(soundId);
                		}
                		catch (Exception ex) {}
					}
					break;
				}
			}
		}
		} catch (Exception ex) {}
		if (!loadDone && ++loadProgress >= loadStepCount) {
			loadDone = true;
		}
    }
	
	/**
	 * Загрузить спрайт из открытого пакета и построить кэш изображений для выбранных палитр
	 */
	private static final Sprite loadSprite(final int id, final int palettes, final boolean cache, final boolean freeAfter) {
		int fullCache = 0;
		final Sprite sprite = new Sprite();
		sprite.load(GameCanvas.getData(id), 0);
		int paletteMask = palettes;
		if (currentPack.equals("/20")) {
			for (int j = 0; j < Screen.FULL_CACHE_SPRITES.length; ++j) {
				if (Screen.FULL_CACHE_SPRITES[j] == id) {
					fullCache = 1;
					paletteMask = 1;
					break;
				}
			}
		}
		for (int k = 0; paletteMask >> k != 0; ++k) {
			if ((paletteMask >> k & 0x1) != 0x0) {
				if (fullCache != 0) {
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
		if (fullCache != 0 || (cache && freeAfter)) {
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
			GameCanvas.loadArchive("/0", 0);
			int soundCount = 6;
			AlertPlayer.allocate(soundCount);
			for (int i = 0; i < soundCount; ++i) {
				if (i >= 1 && i <= 2) {
					continue;
				}
				if (i == 5 || i == 0 || i == 3 || i == 4) {
					AlertPlayer.load("/19", i);
				}
			}
		}
		catch (Exception ex) {}
	}

	/**
	 * Разобрать скрипты уровня: для каждой записи скрипта копируется её блок
	 * с двумя дополнительными байтами под текущую позицию чтения
	 */
	private static final void parseTimelines(final byte[] data) {
		int pos = 1;
		final short scriptCount;
		scriptData = new byte[scriptCount = data[0]][][];
        scriptIds = new short[scriptCount];
		scriptDurations = new short[scriptCount];
		scriptFrames = new short[scriptCount];
		scriptFlags = new byte[scriptCount];
		for (int i = 0; i < scriptFrames.length; ++i) {
			scriptFrames[i] = -1;
		}
		for (int j = 0; j < scriptCount; ++j) {
			short maxFrame = 0;
			final short scriptId = getShort(data, pos);
			pos += 2;
			scriptIds[j] = scriptId;
			final byte entryCount = data[pos++];
			pos += 2;
			scriptData[j] = new byte[entryCount][];
			for (int k = 0; k < entryCount; ++k) {
				final int start = pos;
				final byte type = data[pos++];
				++pos;
				switch (type) {
					case 2: {
						pos += 2;
						break;
					}
					case 3: {
						final short spriteId = getShort(data, pos);
						pos += 2;
                        neededSpriteMask |= spriteMask(spriteId);
						break;
					}
				}
				final short keyCount = getShort(data, pos);
				pos += 2;
				for (int l = 0; l < keyCount; ++l) {
					final short frame = getShort(data, pos);
					pos += 2;
					if (frame > maxFrame) {
						maxFrame = frame;
					}
					final byte commandCount = data[pos++];
					for (int c = 0; c < commandCount; ++c) {
						switch (data[pos++] & 0xFF) {
							case 11:
							case 12:
							case 13:
							case 21:
							case 31:
							case 41: {
								pos += 4;
								break;
							}
							case 22:
							case 42: {
								pos += 1;
								break;
							}
							case 23:
							case 24:
							case 43:
							case 44: {
								pos += 4;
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
							case 101:
							case 102:
							case 103:
							case 104:
							case 105:
							case 109:
							case 123:
							case 124:
							case 128:
							case 129:
							case 130:
							case 141: {
								pos += 2;
								break;
							}
							case 125: {
								pos += 4;
								break;
							}
						}
					}
				}
				final int size = pos - start;
				scriptData[j][k] = new byte[size + 2];
				System.arraycopy(data, start, scriptData[j][k], 0, size);
			}
			scriptDurations[j] = maxFrame;
		}
	}
	
	/**
	 * Найти индекс скрипта по его идентификатору
	 *
	 * @return индекс скрипта или -1
	 */
	static int findTimeline(final int id) {
		for (int i = 0; i < scriptIds.length; ++i) {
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
	static boolean isTimelineRunning() {
		for (int i = 0; i < scriptIds.length; ++i) {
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
	static void startTimeline(final int index) {
		final byte[][] entries = scriptData[index];
        scriptFrames[index] = 0;
        scriptFlags[index] |= 0x1;
		final int length = entries.length;
		if (!scriptsArmed) {
			for (Settings actor = Settings.firstEntity; actor != null; actor = actor.next) {
				actor.reset();
			}
			scriptsArmed = true;
		}
		for (int i = 0; i < length; ++i) {
			final byte[] entry;
			final byte type = (entry = entries[i])[0];
			int readPos = 4;
			switch (type) {
				case 2: {
					final short actorId = getShort(entry, 2);
					Settings settings;
					if ((settings = (Settings) actorsById.get(new Integer(actorId))) != null && (settings.params[4] & 0x1000) == 0x0 && (settings.state != 3 || settings != Settings.player) && settings.state != 2) {
						Settings.remove(settings);
					}
					Settings found;
					if ((found = Settings.find(actorId, false)) != null) {
						found.activate();
					}
					readPos = 6;
					break;
				}
				case 3: {
					if ((scriptFlags[index] & 0x2) == 0x0) {
                        final short[] params;
						(params = new short[16])[7] = getShort(entry, 2);
						params[8] = 80;
						final Settings setting = Settings.create(params, 0, 0, 0, 0, 0);
						putShort(entry, 2, (short) setting.id);
						setting.setFlag(32768);
					}
					readPos = 6;
					break;
				}
			}
			putShort(entry, entry.length - 2, (short) readPos);
		}
		hotspotsDirty = true;
	}
	/**
	 * Завершить все взведённые скрипты одним махом 
	 *
	 */
	private static void skipTimelines() {
		fastForward = true;
		while (isTimelineRunning()) {
			advanceTimelines();
		}
		fastForward = false;
	}
	
	/**
	 * Продвинуть все запущенные скрипты на один кадр
	 *
	 * @return число запущенных неповторяемых скриптов
	 */
	private static final int advanceTimelines() {
        int n = 0;
		for (int i = 0; i < scriptIds.length; ++i) {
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
								case 13:
								case 38:
								case 125: {
									pos += 4;
									break;
								}
								case 39: {
									pos += 6;
									break;
								}
								case 101:
								case 102:
								case 105: {
									pos += 2;
									break;
								}
								case 103: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now) {
										triggerAlert(1, value, false);
									}
									break;
								}
								case 104: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now) {
										runEvent(value);
									}
									break;
								}
								case 106: {
									if (now) {
										fadeOut(0);
									}
									break;
								}
								case 107: {
									if (now) {
										fadeIn(0);
									}
									break;
								}
								case 108: {
									if (now) {
										endLevel(true);
									}
									break;
								}
								case 109: {
									final short value = getShort(entry, pos);
									pos += 2;
									if (now && !fastForward) {
										showBubble(-1, -1, value + 101);
									}
									break;
								}
								case 110: {
									if (now) {
										Settings.player.setStatus(67108864);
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
										showBubble(settings.posX, settings.bounds[1], value + 101);
									}
									break;
								}
								case 126: {
									if (pending) {
										if (type == 1) {
											targetX = Settings.cameraX;
											targetY = Settings.cameraY;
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
								Settings.moveCamera(GameCanvas.fromFixed(newX), GameCanvas.fromFixed(newY));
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
					if (scriptFrames[i] >= 0) {
                        final byte[][] entries = scriptData[i];
						scriptFrames[i] = -2;
                        scriptFlags[i] |= 0x4;
                        scriptFlags[i] &= -2;
						for (int k = 0; k < entries.length; ++k) {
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
									if ((scriptFlags[i] & 0x2) == 0x0 && (found = Settings.find(actorId, true)) != null) {
										putShort(entry, 2, found.params[7]);
										found.destroy();
									}
									break;
								}
							}
						}
						scriptsArmed = false;
						hotspotsDirty = true;
					}
					if ((scriptFlags[i] & 0x2) != 0x0) {
						startTimeline(i);
					}
				}
			}
		}
		return n;
	}

    private static void setSoftKeys(int first, int second, boolean busyFlag) {
        if (currentScreen == 15) {
            softKeysChanged = true;
        }

        if (Config.SOFTKEYS_SWAPPED) {
            leftSoftKeyId = second;
            rightSoftKeyId = first;
        } else {
            leftSoftKeyId = first;
            rightSoftKeyId = second;
        }

        busy = busyFlag;
    }

    private static void handleSoftKeys() {
        if (!pointerDown) {
            MenuState.softKeyPressed = 0;
        }

        if (softKeysChanged) {
            softKeysChanged = false;
        }

        if (sprites[62] != null) {
            sprites[62].setPalette(0);

            if (leftSoftKeyId != -1 && leftSoftKeyId != -2) {
                if (lookupText(leftSoftKeyId).equals(lookupText(73))
                        || (lookupText(leftSoftKeyId).equals(lookupText(22)) && currentScreen != 16)) {
                    drawItemText(63, 1, lookupText(100), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT - 18, 33);
                }

                if (!lookupText(leftSoftKeyId).equals(lookupText(72))
                        && !lookupText(leftSoftKeyId).equals(lookupText(73))
                        && !lookupText(leftSoftKeyId).equals(lookupText(22))
                        || (lookupText(leftSoftKeyId).equals(lookupText(22))
                        && currentScreen == 16)) {
                    sprites[54].setPalette(0);

                    if (MenuState.softKeyPressed == 1) {
                        sprites[54].setPalette(1);
                    }

                    sprites[54].drawFrame(GameCanvas.graphics, 2, 0, Screen.SCREEN_HEIGHT, 0);

                    sprites[62].drawString(GameCanvas.graphics, lookupText(leftSoftKeyId),
                            1, Screen.SCREEN_HEIGHT - 1, 36);
                }

                if (lookupText(leftSoftKeyId).equals(lookupText(68))) {
                    if (GameCanvas.isKeyDown(19)) {
                    }
                } else if (GameCanvas.isKeyDown(5)
                        || GameCanvas.isKeyDown(11)) {
                    if (((currentScreen != 15) || (!isTimelineRunning())) && currentScreen == 12) {
                        if ((menuEntries[selectedIndex] & 0x0fffffff) == 29) {
                            // the setting is flipped only for the duration of this preview
                            musicOn = !musicOn;

                            if (musicOn) {
                                triggerAlert(0, 5, false);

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
                        else if ((menuEntries[selectedIndex] & 0x0fffffff) != 17) {
                            triggerAlert(0, 5, false);
                        }
                    }

                    if (musicOn && ((currentScreen == 12) || (currentScreen == 9))) {
                        try {
                            Thread.sleep(100L);
                        } catch (Exception exception) {
                        }
                    } // if
                } // else if
            } // if
        } // if

        if (rightSoftKeyId != -1 && rightSoftKeyId != -2) {
            if ((!lookupText(rightSoftKeyId).equals(lookupText(68))
                    || currentScreen != 12)
                    && (!dialogShown)) {
                sprites[54].setPalette(0);

                if (MenuState.softKeyPressed == 2) {
                    sprites[54].setPalette(1);
                }

                sprites[54].drawFrame(GameCanvas.graphics, 3, Screen.SCREEN_WIDTH,
                        Screen.SCREEN_HEIGHT, 40);
                sprites[62].drawString(GameCanvas.graphics, lookupText(rightSoftKeyId),
                        Screen.SCREEN_WIDTH - 1 - 2, Screen.SCREEN_HEIGHT - 1, 40);
            } // if

            if (lookupText(rightSoftKeyId).equals(lookupText(68))) {
                if (GameCanvas.isKeyDown(19)) {
                    return;
                }
            } else if (GameCanvas.isKeyDown(5)
                    || GameCanvas.isKeyDown(11)) {
                if ((currentScreen != 15) || (!isTimelineRunning())) {
                    triggerAlert(0, 5, false);

                    if (musicOn && (currentScreen == 12 || currentScreen == 9)) {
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

    private static void initMenu(int savedSlot, int[] itemIds,
                                 int visibleCount) {
        menuItemIds = itemIds;
        menuItemCount = itemIds.length;

        for (int idx = 0; idx < menuItemCount; ++idx) {
            menuEntries[idx] = itemIds[idx];
        }

        setScrollWindow(savedSlot, visibleCount);

        if (itemIds != null && visibleCount < itemIds.length) {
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
        } // if
    }

    private static void setScrollWindow(int savedSlot, int visibleCount) {
        firstVisible = 0;
        visibleRows = visibleCount;
        selectedIndex = (savedSlot < 0) ? 0 : savedSelections[savedSlot];

        if (selectedIndex > menuItemCount) {
            selectedIndex = 0;
        }

        if (selectedIndex > visibleRows - 1) {
            firstVisible = selectedIndex - (visibleRows - 1);
        }
    }

    private static void disableEntry(int id, boolean remove) {
        int removed = 0;

        for (int idx = 0; idx < menuItemCount; ++idx) {
            if (menuEntries[idx] == id) {
                // the high bit marks the entry as disabled
                menuEntries[idx] |= 0x80000000;

                if (remove) {
                    removed = 1;
                }
            }

            if (removed != 0) {
                menuEntries[idx] = menuEntries[idx + 1];
            }
        } // for idx

        if (removed != 0) {
            --menuItemCount;

            if (selectedIndex >= menuItemCount) {
                selectedIndex = 0;
            }

            if (selectedIndex > visibleRows - 1) {
                firstVisible = selectedIndex - (visibleRows - 1);
            }
        } // if
    }

    private static void replaceEntry(int oldId, int newId) {
        for (int idx = 0; idx < menuItemCount; ++idx) {
            if (menuEntries[idx] == 95) {
                menuEntries[idx] = newId;
                break;
            }
        }
    } // replaceEntry

    private static void updateCursor() {
        if (selectionBlinking) {
            redraw = true;
        } else {
            int key = GameCanvas.getKeyState();

            if (inputReady && (key == 1 || key == 8)) {
                do {
                    if (selectedIndex > 0) {
                        --selectedIndex;
                    }

                    if (selectedIndex < firstVisible) {
                        --firstVisible;
                    }

                    if (selectedIndex == 0
                            && (menuEntries[selectedIndex] & 0x80000000) == 0x80000000) {
                        --selectedIndex;
                    }

                    if (selectedIndex < 0) {
                        selectedIndex = menuItemCount - 1;
                        firstVisible = (0 > (menuItemCount - visibleRows)) ? 0 : (menuItemCount - visibleRows);
                    }
                }
                while ((menuEntries[selectedIndex] & 0x80000000) == 0x80000000);

                redraw = true;
            }

            if (inputReady && (key == 2 || key == 14)) {
                do {
                    if (selectedIndex < menuItemCount - 1) {
                        ++selectedIndex;
                    }

                    if (selectedIndex > firstVisible + visibleRows - 1) {
                        ++firstVisible;
                    }

                    if (selectedIndex == menuItemCount - 1
                            && (menuEntries[selectedIndex] & 0x80000000) == 0x80000000) {
                        ++selectedIndex;
                    }

                    if (selectedIndex == menuItemCount) {
                        selectedIndex = 0;
                        firstVisible = 0;
                    }
                }
                while ((menuEntries[selectedIndex] & 0x80000000) == 0x80000000);

                redraw = true;
            }
            hudDirtyFlags = 7;
        }

        if (buttons[1] != null) {
            buttons[1].update(GameCanvas.frameDelta);
        }

        if (buttons[3] != null) {
            buttons[3].update(GameCanvas.frameDelta);
        }

        if (buttons[5] != null) {
            buttons[5].update(GameCanvas.frameDelta);
        }

        if (buttons[7] != null) {
            buttons[7].update(GameCanvas.frameDelta);
        }
    } // updateCursor

    private static boolean updateTransition(boolean unused) {
        if (selectionBlinking) {
            redraw = true;
        } else {
            if (!inputReady) {
                redraw = true;
            }

            if (transitionAction != 0 && transitionDirection == 0) {
                transitionDirection = -1;
            }

            if (transitionDirection > 0) {
                elapsedMs += GameCanvas.frameDelta;
                redraw = true;

                if (elapsedMs > 300L) {
                    elapsedMs = 300L;
                    transitionDirection = 0;
                    return true;
                }
            } // if
            else if (transitionDirection < 0) {
                long previous = elapsedMs;
                elapsedMs -= GameCanvas.frameDelta;
                redraw = true;

                if (previous <= 0L && elapsedMs <= 0L) {
                    elapsedMs = 0L;
                    transitionDirection = 0;

                    if (transitionAction == 4) {
                        GameCanvas.flush();
                        setPendingState(nextScreen);
                    } else if (transitionAction == 1) {
                        setPendingState(4);
                    } else if (transitionAction == 2) {
                        dialogShown = true;
                        transitionDirection = 1;
                    } else if (transitionAction == 3) {
                        dialogShown = false;
                        transitionDirection = 1;
                    }

                    if (transitionAction != 4) {
                        hotspotsDirty = true;
                    }

                    transitionAction = 0;

                    inputReady = true;
                    return true;
                } // if
            } // else if
        }

        return false;
    } // updateTransition

    private static void drawMenu(int startY, int step) {
        int key;
        int idx;

        if ((currentScreen != 12) && ((currentScreen != 22) || (fromLevelSelect))) {
            if (images[0] != null) {
                GameCanvas.graphics.drawImage(images[0], 0, 0, 0);
            }

            if (sprites[64] != null) {
                sprites[64].drawFrame(GameCanvas.graphics, 0, 0, 0, 0);
            }
        }

        if (currentScreen == 9) {
            sprites[12].drawAnimFrame(GameCanvas.graphics, 22, 0, Screen.SCREEN_WIDTH >> 1,
                    Screen.TITLE_Y, 3);
        } // if
        else if (currentScreen == 22) {
            sprites[12].drawAnimFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1,
                    (Screen.SCREEN_HEIGHT >> 1), 3);
        } // else if

        int y = startY - ((((menuItemCount < visibleRows) ? menuItemCount : visibleRows) - 1) * (step >> 1));
        key = GameCanvas.getKeyState();

        if ((visibleRows < menuItemCount) && (buttons[1] != null)
                && (selectedIndex > 0)) {
            buttons[1].setPosition(Screen.SCREEN_WIDTH >> 1, y - 40 - 3);
            buttons[5].setPosition(Screen.SCREEN_WIDTH >> 1, y - 40 - 3);

            if ((inputReady && (key == 1 || key == 8)) || upArrowTouched) {
                buttons[5].draw();
            } else {
                buttons[1].draw();
            }
        } // if

        for (idx = 0; idx < ((menuItemCount < visibleRows) ? menuItemCount : visibleRows); ++idx) {
            int itemIndex;

            if ((itemIndex = (firstVisible + idx) % menuItemCount) >= 0) {
                // the low 28 bits of an entry hold its text id
                String label = menuItemIds != null ? lookupText(menuEntries[itemIndex] & 0x0fffffff)
                        : (lookupText(listLabelTextId) + " " + itemIndex);

                if ((menuEntries[itemIndex] & 0x0fffffff) == 29) {
                    label = label
                            + " "
                            + lookupText(musicOn ? 27 : 28);
                } else if (menuItemIds == null && listLabelTextId == 12) {
                    label = getLevelTitle(levelSelectLevels[itemIndex]);
                }

                sprites[62].measure(label.toUpperCase());

                int firstRow = 3 / visibleRows - 1;

                sprites[62].setPalette(0);

                if ((menuEntries[itemIndex] & 0x80000000) == 0x80000000) {
                    sprites[62].setPalette(1);
                } // if
                else if ((menuEntries[itemIndex] & 0x40000000) == 0x40000000) {
                    sprites[62].setPalette(2);
                } // else if

                sprites[54].setPalette(0);

                if ((idx + firstVisible) != selectedIndex) {
                    if (currentScreen == 6) {
                        sprites[54].drawFrame(GameCanvas.graphics, 0,
                                Screen.CURSOR_X, Screen.MAIN_ITEM_Y[firstRow + idx], 0);
                    } else {
                        sprites[54].drawFrame(GameCanvas.graphics, 0,
                                Screen.SCREEN_WIDTH >> 1, y, 0);
                    }
                } // if

                if ((idx + firstVisible) == selectedIndex) {
                    sprites[62].setPalette(0);

                    if ((menuEntries[selectedIndex] & 0x40000000) == 0x40000000) {
                        sprites[62].setPalette(2);
                    } // if

                    if (currentScreen == 6) {
                        sprites[54].setPalette(1);

                        if (!selectionBlinking || (selectionBlinking && blinkCounter % 4 > 1)) {
                            sprites[54].drawFrame(GameCanvas.graphics, 1,
                                    Screen.CURSOR_X, Screen.MAIN_ITEM_Y[firstRow + idx],
                                    0);
                        } // if

                        if (!selectionBlinking || (selectionBlinking && blinkCounter % 4 > 1)) {
                            sprites[62].drawString(
                                    GameCanvas.graphics,
                                    label.toUpperCase(),
                                    Screen.CURSOR_X,
                                    Screen.MAIN_ITEM_Y[firstRow + idx] + 4,
                                    3);
                        } // if
                    } // if
                    else {
                        sprites[54].setPalette(1);

                        if (!selectionBlinking || (selectionBlinking && blinkCounter % 4 > 1)) {
                            sprites[54].drawFrame(GameCanvas.graphics, 1,
                                    Screen.SCREEN_WIDTH >> 1, y, 0);
                        } // if

                        if ((!selectionBlinking)
                                || (selectionBlinking && ((blinkCounter % 4) > 1))) // if
                        {
                            sprites[62].drawString(GameCanvas.graphics,
                                    label.toUpperCase(), Screen.SCREEN_WIDTH >> 1, y,
                                    3);
                        } // if
                    } // else
                } // if
                else if (currentScreen == 6) {
                    sprites[62].drawString(GameCanvas.graphics, label.toUpperCase(),
                            Screen.CURSOR_X, Screen.MAIN_ITEM_Y[firstRow + idx] + 4,
                            3);
                } // else if
                else {
                    sprites[62].drawString(GameCanvas.graphics, label.toUpperCase(),
                            Screen.SCREEN_WIDTH >> 1, y, 3);
                } // else

                if ((menuEntries[itemIndex] & 0x40000000) == 0x40000000) {
                    if (saveBuffer[1] == 0) { // if
                        bannerDone = ImageDrawer.drawTile(GameCanvas.graphics, images[1],
                                30, Screen.MAIN_ITEM_Y[firstRow + idx] + 4, 10);
                    } // if
                } // if
            } // if

            y += step;
        } // for

        int lastY = y - step;

        if ((visibleRows < menuItemCount) && (buttons[3] != null)
                && (selectedIndex < menuItemCount - 1)) {
            buttons[3].setPosition(Screen.SCREEN_WIDTH >> 1, lastY + 40 - 2);
            buttons[7].setPosition(Screen.SCREEN_WIDTH >> 1, lastY + 40 - 2);

            if ((inputReady && (key == 2 || key == 14))
                    || downArrowTouched) {
                buttons[7].draw();
            } // if
            else {
                buttons[3].draw();
            } // else
        } // if
    } // drawMenu

    private static String getLevelTitle(int level) {
        String text = null;

        switch (levelTitleIds[level]) {
            case -1:
                text = "CINEMATIC";
                break;

            case 12:
                text = lookupText(12) + "  " + levelNumbers[level];
                break;

            case 13:
                text = lookupText(13);
                break;

            case 14:
                text = lookupText(14);
                break;

            case 56:
                text = (level < 17) ? lookupText(15)
                        : lookupText(16);
                break;
        }

        return text;
    } // getLevelTitle

    private static void showMessage(int textId) {
        hotspotsDirty = true;

        dialogType = 0;

        dialogTextId = textId;

        dialogText = lookupText(textId);
        creditsText = sprites[62].wrapText(dialogText, Screen.DIALOG_TEXT_WIDTH - (10 * 2));
        sprites[62].measure(creditsText);

        dialogTextHeight = Sprite.getMeasuredHeight();

        redraw = true;

        hotspotsDirty = true;

        dialogType = 2;
    }

    private static void showQuestion(int textId, int choice,
                                          boolean requestRestart) {
        dialogType = 1;

        dialogTextId = textId;
        dialogText = lookupText(textId);
        dialogChoice = choice;
        creditsText = sprites[63].wrapText(dialogText, Screen.DIALOG_WIDTH - (1 * 2));
        sprites[63].measure(creditsText);

        dialogTextHeight = Sprite.getMeasuredHeight();

        redraw = true;

        hotspotsDirty = true;
        dialogReady = false;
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
        GameCanvas.setByte(saveBuffer, 27, (byte) 0xff);
        currentLevel = -1;
        levelSelectUnlocked = false;
        resetSettings();
    }

    private static void writeSaveData() {
        GameCanvas.setByte(saveBuffer, 2, (byte) introSlot);
        GameCanvas.setByte(saveBuffer, 3, (byte) difficulty);
        GameCanvas.setByte(saveBuffer, 4,
                (byte) (levelSelectUnlocked ? 1 : 0));
        putShort(saveBuffer, 19, (short) Settings.lives);
        putShort(saveBuffer, 5, (short) Settings.bonus);
        GameCanvas.setByte(saveBuffer, 7, (byte) currentLevel);
        GameCanvas.setByte(saveBuffer, 8,
                (byte) Settings.startLevel);
        GameCanvas.saveData("Asterix", saveBuffer);
    } // writeSaveData

    private static void loadSaveData() {
        if ((saveBuffer = GameCanvas.loadData("Asterix")) == null) {
            saveBuffer = new byte[843];
            resetSaveData();
            return;
        }

        difficulty = saveBuffer[3];

        levelSelectUnlocked = (saveBuffer[4] == 1);

        Settings.lives = getShort(saveBuffer, 19);
        Settings.bonus = getShort(saveBuffer, 5);
        Settings.startLevel = saveBuffer[8];
    } // loadSaveData

    private static void resetSettings() {
        Settings.lives = 3;
        Settings.bonus = 0;
        Settings.startLevel = 0;
        difficulty = 0;
        GameCanvas.setByte(saveBuffer, 27, (byte) 0xff);
        writeSaveData();
    } // resetSettings

    static int writeByte(byte array[], int offset, int value) {
        array[offset++] = (byte) value;
        return offset;
    }

    static int putShort(byte array[], int offset, short value) {
        array[offset++] = (byte) value;
        array[offset++] = (byte) (value >>> 8);
        return offset;
    }

    static int writeInt(byte array[], int offset, int value) {
        array[offset++] = (byte) value;
        array[offset++] = (byte) (value >>> 8);
        array[offset++] = (byte) (value >>> 16);
        array[offset++] = (byte) (value >>> 24);
        return offset;
    }

    static byte readByte(byte array[], int offset) {
        return array[offset];
    }

    static short getShort(byte[] array, int offset) {
        return (short) ((array[offset++] & 0xff) | ((array[offset] & 0xff) << 8));
    }

    static int getInt(byte[] array, int offset) {
        return ((array[offset++] & 0xff) | ((array[offset++] & 0xff) << 8)
                | ((array[offset++] & 0xff) << 16) | ((array[offset] & 0xff) << 24));
    }

    private static void drawItemText(int spriteIndex, int palette, String text,
                                     int x, int y, int anchor) {
        sprites[spriteIndex].setPalette(palette);

        sprites[spriteIndex].drawString(GameCanvas.graphics, text, x, y, anchor);
    } // drawItemText

    private static void playAlert(int alertId) {
        triggerAlert(1, alertId, false);
    } // playAlert

    private static void playMusic(int soundId, boolean unused) {
        triggerAlert(0, soundId, false);
    } // playMusic

    private static void triggerAlert(int channel, int alertId, boolean loop) {
        boolean ready;

        if (musicOn) {
            ready = false;

            try {
                ready = isAlertPlaying(0);
            } catch (Exception exception) {
            }

            if (alertId == 0x05 && ready) {
                return;
            }

            try {
                if (ready = isAlertPlaying(channel)) {
                    if (channel == 1 && AlertPlayer.getCurrentAlert() == alertId) {
                        return;
                    }

                    if (channel == 0) {
                        cancelAlert(channel);
                    }
                }

                AlertPlayer.play(alertId, channel, loop ? 0 : 1);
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

    private static boolean isAlertPlaying(int channel) {
        try {
            return AlertPlayer.isPlaying();
        } catch (Exception exception) {
            return false;
        }
    }

    private static void drawBackground() {
        GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
        GameCanvas.setColor(0);
        GameCanvas.drawRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
    }

    public static void fadeOut(int duration) {
        if (fadeMode == 2 || fadeMode == 1) {
            return;
        } // if

        fadeStyle = 1;
        fadeMode = 2;

        if (fadeStep <= 0) {
            fadeStep = 0;
        }
    }

    public static void fadeIn(int duration) {
        if (fadeMode == 3 || fadeMode == 0) {
            return;
        }

        fadeStyle = 1;
        fadeMode = 3;
        fadeStep = duration + 15;

        hudDirtyFlags = 7;
    }

	// -----------------------------------------------------------------------
	// Screen handlers
	// -----------------------------------------------------------------------

	private static void handleHelpScreen(int event) {
		if (event == 0) {
			hotspotsDirty = true;
			setSoftKeys(68, -1, false);
			helpPage = 0;
			if (buttons[0] == null) buttons[0] = new Cursor();
			if (buttons[2] == null) buttons[2] = new Cursor();
			if (buttons[6] == null) buttons[6] = new Cursor();
			if (buttons[4] == null) buttons[4] = new Cursor();
			buttons[0].setSprite(sprites[12]);
			buttons[0].setAnimation(26, -1);
			buttons[0].setPosition(14, Screen.ARROW_Y);
			buttons[4].setSprite(sprites[12]);
			buttons[4].setAnimation(42, -1);
			buttons[4].setPosition(14, Screen.ARROW_Y);
			buttons[2].setSprite(sprites[12]);
			buttons[2].setAnimation(28, -1);
			buttons[2].setPosition(Screen.SCREEN_WIDTH - 14, Screen.ARROW_Y);
			buttons[6].setSprite(sprites[12]);
			buttons[6].setAnimation(44, -1);
			buttons[6].setPosition(Screen.SCREEN_WIDTH - 14, Screen.ARROW_Y);
			for (int i = 0; i < 4; ++i) {
				if (hintActors[i] == null) hintActors[i] = new Cursor();
			}
			hintActors[0].setSprite(sprites[10]);
			hintActors[0].setAnimation(0, -1);
			hintActors[0].setPosition(Screen.HELP_ICON_X[0], Screen.HELP_ICON_Y[0]);
			hintActors[2].setSprite(sprites[7]);
			hintActors[2].setAnimation(41, -1);
			hintActors[2].setPosition(Screen.HELP_ICON_X[1], Screen.HELP_ICON_Y[1]);
			hintActors[3].setSprite(sprites[7]);
			hintActors[3].setAnimation(15, -1);
			hintActors[3].setPosition(Screen.HELP_ICON_X[2], Screen.HELP_ICON_Y[2]);
			hintActors[1].setSprite(sprites[7]);
			hintActors[1].setAnimation(14, -1);
			hintActors[1].setPosition(Screen.HELP_ICON_X[3], Screen.HELP_ICON_Y[3]);
		}

		if (event == 3) {
			buttons[0] = null;
			buttons[2] = null;
			for (int i = 0; i < 4; ++i) hintActors[i] = null;
		}

		switch (event) {
			case 1:
				int keys = GameCanvas.currentKey();
				switch (keys) {
					case 3:
					case 10:
						if (helpPage > 0) --helpPage;
						else helpPage = 3;
						break;
					case 4:
					case 12:
						if (helpPage < 3) ++helpPage;
						else helpPage = 0;
						break;
					case 19:
						if (helpFromOptions) setPendingState(9);
						else setPendingState(12);
				}
				buttons[0].update(GameCanvas.frameDelta);
				buttons[2].update(GameCanvas.frameDelta);
				buttons[6].update(GameCanvas.frameDelta);
				buttons[4].update(GameCanvas.frameDelta);
				if (helpPage == 2) {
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

				sprites[62].drawString(graphics, lookupText(helpPageTextIds[helpPage][0]), Screen.SCREEN_WIDTH >> 1, 13, 1);
				if (helpPage != 2) {
					parseColorTags = true;
					drawTextBlock(
						graphics, sprites[63], lookupText(helpPageTextIds[helpPage][1]), Screen.SCREEN_WIDTH >> 1,
						Screen.ARROW_Y, 3, 0, Screen.TEXT_WIDTH, 0, 999, 0
					);
					parseColorTags = false;
				} else {
					hintActors[0].setPosition(Screen.HELP_ICON_X[0] - 20 - 7, Screen.HELP_ICON_Y[0] + 35);
					hintActors[0].draw();
					hintActors[2].setPosition(Screen.HELP_ICON_X[1] - 20 - 7, Screen.HELP_ICON_Y[1] + 35);
					hintActors[2].draw();
					hintActors[3].setPosition(Screen.HELP_ICON_X[2] - 20 - 7, Screen.HELP_ICON_Y[2] + 35);
					hintActors[3].draw();
					hintActors[1].setPosition(Screen.HELP_ICON_X[3] - 20 - 7, Screen.HELP_ICON_Y[3] + 35);
					hintActors[1].draw();

					for (keys = 0; keys < 4; ++keys) {
						sprites[12].drawAnimFrame(
							graphics, 30, 0, Screen.HELP_FRAME_X - 20, Screen.HELP_ROW_Y[keys] - 4 + 35, 0
						);
						sprites[12].drawAnimFrame(
							graphics, 37, 0, keys == 3 ? Screen.HELP_COL_X[2] - 50 : 130, Screen.HELP_ROW_Y[keys] - 4 + 35, 0
						);
						if (keys == 3) {
							hintActors[0].setPosition(Screen.HELP_COL_X[1] - 50, Screen.HELP_ROW_Y[3] + 8 - 2 + 35);
							hintActors[0].draw();
							sprites[12].drawAnimFrame(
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

				sprites[63].setPalette(0);
				sprites[63].drawString(graphics, String.valueOf(helpPage + 1) + "/" + 4, Screen.PAGE_LABEL_X, Screen.PAGE_LABEL_Y, 40);
				keys = GameCanvas.currentKey();
				if (keys != 3 && keys != 10 && !prevPageTouched) {
					buttons[0].draw();
				} else {
					buttons[4].draw();
				}

				if (keys == 4 || keys == 12 || nextPageTouched) {
					buttons[6].draw();
				} else {
					buttons[2].draw();
				}
		}
	}

	private void handleResultsScreen(int event) {
		if (event == 0) {
			hotspotsDirty = true;
			if (endingReached) {
				inTransition = false;
				stateElapsedMs = 0;
				setSoftKeys(-1, -1, false);
				if (!fromLevelSelect) currentLevel = -1;

				redraw = true;
			} else if (currentLevel == 0 || currentLevel == 3 || currentLevel == 7
				|| currentLevel == 8 || currentLevel == 11 || currentLevel == 14
				|| currentLevel == 16 || currentLevel == 19) {
				transitionAction = 1;
				nextScreen = 15;
				stage = 1;
				if (++currentLevel == 4) currentLevel = 9;
				else if (currentLevel == 12) currentLevel = 13;

				inTransition = true;
			} else if (isFinalLevel() && stage != 1) {
				inTransition = false;
				setSoftKeys(-1, -1, false);
				triggerAlert(0, 3, false);
			} else {
				inTransition = false;
				setSoftKeys(-1, 22, false);
				triggerAlert(0, 3, false);
				resultLevelNumber = levelNumbers[currentLevel];

				for (int i = 0; i < 4; ++i) {
					if (hintActors[i] == null) hintActors[i] = new Cursor();
				}

				hintActors[0].setSprite(sprites[10]);
				hintActors[0].setAnimation(0, -1);
				hintActors[0].setPosition(90, Screen.STAT_ICON_Y[0] - 2);
				hintActors[2].setSprite(sprites[7]);
				hintActors[2].setAnimation(41, -1);
				hintActors[2].setPosition(90, Screen.STAT_ICON_Y[1]);
				hintActors[3].setSprite(sprites[7]);
				hintActors[3].setAnimation(15, -1);
				hintActors[3].setPosition(90, Screen.STAT_ICON_Y[2]);
				hintActors[1].setSprite(sprites[7]);
				hintActors[1].setAnimation(14, -1);
				hintActors[1].setPosition(90, Screen.STAT_ICON_Y[3]);
			}

			if (!fromLevelSelect) writeSaveData();
		}

		if (event == 1) {
			if (inTransition) {
				updateTransition(true);
				return;
			}

			if (dialogAnswered) {
				dialogAnswered = false;
				elapsedMs = 0L;
				transitionDirection = 1;
				if (dialogTextId == 80 && !dialogShown) {
					showMessage(81);
					dialogShown = true;
					redraw = true;
					return;
				}

				if (dialogTextId == 81) {
					levelSelectUnlocked = true;
					if (!fromLevelSelect) writeSaveData();

					if (ImageDrawer.isEnabled()) {
						showMessage(99);
						dialogShown = true;
						redraw = true;
						return;
					}

					stage = 2;
					nextScreen = 16;
					setPendingState(4);
					return;
				}

				if (ImageDrawer.isEnabled() && dialogTextId == 99) {
					GameCanvas.resetCanvas();
					setPendingState(99);
					AlertPlayer.stopAll();
					return;
				}
			}

			if (endingReached) {
				if (stateElapsedMs >= 2000) {
					if (fromLevelSelect) {
						stage = 2;
						nextScreen = 7;
						setPendingState(4);
						return;
					}

					resetSettings();
					if (levelSelectUnlocked) {
						if (ImageDrawer.isEnabled()) {
							transitionDirection = 1;
							elapsedMs = 0L;
							showMessage(99);
							dialogShown = true;
							redraw = true;
							setSoftKeys(-1, 22, false);
							return;
						}

						stage = 2;
						nextScreen = 16;
						setPendingState(4);
						return;
					}

					setSoftKeys(-1, 22, false);
					transitionDirection = 1;
					elapsedMs = 0L;
					showMessage(80);
					dialogShown = true;
				}
			} else if (isFinalLevel() && stage != 1) {
				if (System.currentTimeMillis() - Settings.finishTime > 4000L) {
					transitionAction = 1;
					nextScreen = 15;
					stage = 1;
					if (++currentLevel == 4) currentLevel = 9;
					else if (currentLevel == 12) currentLevel = 13;

					inTransition = true;
				}
			} else {
				hintActors[0].update(GameCanvas.frameDelta);
				hintActors[2].update(GameCanvas.frameDelta);
				hintActors[3].update(GameCanvas.frameDelta);
				hintActors[1].update(GameCanvas.frameDelta);
				int action = GameCanvas.currentKey();
				if (action == 18 || action == 5 || action == 11) {
					transitionAction = 1;
					nextScreen = 15;
					stage = 1;
					if (++currentLevel == 4) currentLevel = 9;
					else if (currentLevel == 12) currentLevel = 13;

					if (!fromLevelSelect) writeSaveData();
				}
			}

			updateTransition(true);
		}

		if (event == 2) {
			if (inTransition) return;

			GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			if (endingReached) {
				drawBackground();
				GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
				if (stateElapsedMs < 2000) {
					sprites[12].drawAnimFrame(graphics, 23, 0, Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT >> 1, 3);
					sprites[62].drawLines(
						graphics, lookupText(78), Screen.SCREEN_WIDTH >> 1, Screen.SCREEN_HEIGHT >> 1, 3
					);
				} else if (dialogTextId == 80 || dialogTextId == 81) {
					sprites[62].drawString(graphics, lookupText(79), Screen.SCREEN_WIDTH >> 1, 60, 1);
				}
			} else {
				GameCanvas.fillGradient(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 12636892, 34047, 32);
				if (isFinalLevel() && stage != 1) {
					sprites[62].drawString(graphics, lookupText(40), Screen.SCREEN_WIDTH >> 1, Screen.WAIT_LABEL_Y, 1);
				} else {
					sprites[62].drawString(graphics, lookupText(40), Screen.SCREEN_WIDTH >> 1, 6, 1);
					sprites[62].drawString(
						graphics, lookupText(12) + "  " + resultLevelNumber, Screen.SCREEN_WIDTH >> 1, 43, 1
					);
					hintActors[0].draw();
					sprites[12].drawAnimFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[0], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultItems / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[0] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultItems % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[0] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultItems % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[0] - 4, 0
					);
					hintActors[2].draw();
					sprites[12].drawAnimFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[1], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultLives / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[1] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultLives % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[1] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultLives % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[1] - 4, 0
					);
					hintActors[3].draw();
					sprites[12].drawAnimFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[2], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultHits / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[2] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultHits % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[2] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultHits % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[2] - 4, 0
					);
					hintActors[1].draw();
					sprites[12].drawAnimFrame(graphics, 30, 0, Screen.STAT_FRAME_X, Screen.STAT_ROW_Y[3], 0);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultDeaths / 100, Screen.STAT_DIGIT_X, Screen.STAT_ROW_Y[3] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultDeaths % 100 / 10, Screen.STAT_DIGIT_X + 7, Screen.STAT_ROW_Y[3] - 4, 0
					);
					sprites[12].drawFrame(
						graphics, 23 + Settings.resultDeaths % 10, Screen.STAT_DIGIT_X + 14, Screen.STAT_ROW_Y[3] - 4, 0
					);
				}
			}
		}

		if (event == 3) {
			for (int i = 0; i < 4; ++i) hintActors[i] = null;
		}

	}

	private void handleDifficultyScreen(int event) {
		if (event == 0) {
			hotspotsDirty = true;
			initMenu(8, difficultyMenuItems, 3);
			setSoftKeys(68, 72, false);
			if (!levelSelectUnlocked) playMusic(36, false);

			redraw = true;
			if (fromLevelSelect && (sprites[64] == null || sprites[65] == null)) {
				selectPack("/34");
				if (sprites[64] == null) sprites[64] = loadSprite(0, 1, true, false);

				currentPack = null;
				GameCanvas.closePack();
			}
		}

		if (event == 1) {
			updateCursor();
			int keys = GameCanvas.currentKey();
			if (inputReady && keys == 19) {
				setPendingState(6);
			} else if (inputReady && (keys == 5 || keys == 11)) {
				selectionBlinking = true;
				blinkCounter = 0;
				inputReady = false;
			}

			if (selectionBlinking && blinkCounter > 2) {
				selectionBlinking = false;
				difficulty = selectedIndex;
				if (fromLevelSelect) {
					setPendingState(7);
				} else {
					nextScreen = 15;
					stage = 1;
					Settings.lives = 3;
					putShort(saveBuffer, 19, (short) Settings.lives);
					setPendingState(4);
					GameCanvas.setByte(saveBuffer, 3, (byte) difficulty);
					GameCanvas.saveData("Asterix", saveBuffer);
				}
			}
		}

		if (event == 2 && (redraw || GameCanvas.wasHidden)) {
			GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			GameCanvas.setColor(0);
			GameCanvas.fillRect(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			if (!dialogShown) {
				drawMenu(Screen.INTRO_MENU_Y, 40);
				sprites[62].setPalette(0);
				sprites[62].drawString(graphics, lookupText(34), Screen.SCREEN_WIDTH >> 1, Screen.INTRO_LABEL_Y, 3);
			}

			redraw = false;
		}

		if (event == 3) {
			savedSelections[8] = selectedIndex;
			inputReady = true;
			if (!fromLevelSelect) {
				sprites[64] = null;
				sprites[65] = null;
			}
		}

	}

	private static void handlePromotionScreen(int event) {
		if (event == 0) {
			setSoftKeys(-1, -1, false);
			cancelAllAlerts();
			GameCanvas.mapKey(false, 50, 1);
			GameCanvas.mapKey(false, 52, 3);
			GameCanvas.mapKey(false, 54, 4);
			GameCanvas.mapKey(false, 56, 2);
			GameCanvas.mapKey(false, 53, 5);
			writeByte(saveBuffer, 1, 1);
			GameCanvas.saveData("Asterix", saveBuffer);
			ImageDrawer.playSound(GameCanvas.getText(31), 0);
		}

		if (event == 3) {
			triggerAlert(0, 0, false);
		}

		if (event == 1) {
			int action;
			switch (GameCanvas.currentKey()) {
				case 1:
					action = 21;
					break;
				case 2:
					action = 32;
					break;
				case 3:
					action = 23;
					break;
				case 4:
					action = 24;
					break;
				case 5:
				case 18:
					action = 25;
					break;
				case 19:
					action = 26;
					break;
				default:
					action = 0;
			}

			if (ImageDrawer.loadLevel(action)) setPendingState(6);

		}

		if (event == 2) {
			try {
				ImageDrawer.render(graphics);
			} catch (Throwable ignored) {
			}
		}

		if (event == 4) ImageDrawer.setPaused(false);
		if (event == 5) ImageDrawer.setPaused(true);
	}

	// -----------------------------------------------------------------------
	// Script engine
	// -----------------------------------------------------------------------

	// First pass: counts events (op 101) and script ops (op >= 110).
	private static void countScriptOps(byte[] data) {
		int length = data.length;
		short cursor = 0;
		while (cursor < length) {
			int argCount = data[cursor++] & 0xff;
			short[] args = new short[argCount];

			for (int i = 0; i < argCount; ++i) {
				args[i] = getShort(data, cursor);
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
			eventOps[scriptPos++] = op;
		}
	}

	static boolean runEvent(int eventId) {
		int found = -1;
		for (int i = firstEvent; i < eventIds.length; ++i) {
			if (eventIds[i] == eventId) {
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
		short[] op = eventOps[scriptCursor];
		short opcode = op[0];

		while (remainingOps > 0 && opcode < 170) {
			Settings entity;
			short[] args;
			switch (opcode) {
				case 110:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null && entity.cursor != null) {
						entity.cursor.setAnimation(args[5], args[6]);
					}
					break;
				case 111:
					args = op;
					if ((entity = Settings.find(op[4], false)) != null) {
						if (entity.cursor != null) entity.cursor.setAnimation(args[5], args[6]);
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
				op = eventOps[scriptCursor];
				opcode = op[0];
			}
		}

		if (remainingOps > 0) {
			switch (opcode) {
				case 170:
					checkAnimation(op);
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

						targetX = entity.posX - args[5];
						targetY = entity.posY - args[6];
						duration = args[7];
						speedX = args[8];
						speedY = args[9];
					}

					if (duration > 0) {
						int frames = duration / GameCanvas.frameDelta;
						Settings.cameraSpeedX = GameCanvas.toFixed(targetX - Settings.cameraX) / frames;
						Settings.cameraSpeedY = GameCanvas.toFixed(targetY - Settings.cameraY) / frames;
					} else {
						Settings.cameraSpeedX = Settings.signum(targetX - Settings.cameraX) * GameCanvas.toFixed(speedX);
						Settings.cameraSpeedY = Settings.signum(targetY - Settings.cameraY) * GameCanvas.toFixed(speedY);
					}

					if (GameCanvas.abs(Settings.cameraSpeedX) < GameCanvas.toFixed(1)) {
						Settings.cameraSpeedX = Settings.signum(Settings.cameraSpeedX) * GameCanvas.toFixed(1);
					}

					if (GameCanvas.abs(Settings.cameraSpeedY) < GameCanvas.toFixed(1)) {
						Settings.cameraSpeedY = Settings.signum(Settings.cameraSpeedY) * GameCanvas.toFixed(1);
					}
			}

			playPhase = 1;
		} else {
			finished = true;
		}

		return finished;
	}

    private static boolean checkAnimation(short[] op) {
        Settings entry;
        if ((entry = Settings.find(op[4], false)) != null && entry.cursor
                != null) {
            if (entry.cursor.getAnimation() != op[5]) {
                entry.cursor.setAnimation(op[5], op[6]);
            }
            return entry.cursor.isAnimationDone();
        }
        return true;
    }

    static int indexOfRegion(int regionId) {
        for (int i = 0; i < regionCount; i++) {
            if (regionEventIds[i] == regionId) {
                return i;
            }
        }
        return -1;
    }

    private static void loadLevelScripts(int scriptEntry) {
        Sprite.setPoolSize(1, 70);
        byte[] data = GameCanvas.getData(0);
        eventCount = 0;
        scriptPos = 0;
        countScriptOps(data);
        firstEvent = eventCount;
        data = GameCanvas.getData(scriptEntry);
        countScriptOps(data);
        eventStarts = new int[eventCount];
        eventIds = new int[eventCount];
        eventLengths = new int[eventCount];
        eventOps = new short[scriptPos][];
        eventCount = 0;
        scriptPos = 0;
        data = GameCanvas.getData(0);
        int length = data.length;
        short pos = 0;
        while (pos < length) {
            short start = pos;
            pos++;
            int size;
            short[] op = new short[size = data[start] & 0xff];
            for (int i = 0; i < size; i++) {
                op[i] = getShort(data, pos);
                pos += 2;
            }
            if (op[0] >= 101) {
                storeScriptOp(op);
            }
        }
        // count the level's region records (type 90)
        byte[] levelData = GameCanvas.getData(scriptEntry);
        regionCount = 0;
        pos = 0;
        while (pos < levelData.length) {
            short start = pos;
            pos++;
            int size;
            short[] op = new short[size = levelData[start] & 0xff];
            for (int i = 0; i < size; i++) {
                op[i] = getShort(levelData, pos);
                pos += 2;
            }
            if (op[0] == 90) {
                regionCount++;
            }
        }
        regionBounds = new int[regionCount << 2];
        regionEventIds = new int[regionCount];
        regionCount = 0;
        pos = 0;
        while (pos < levelData.length) {
            short start = pos;
            pos++;
            int size;
            short[] op = new short[size = levelData[start] & 0xff];
            for (int i = 0; i < size; i++) {
                op[i] = getShort(levelData, pos);
                pos += 2;
            }
            if (op[0] == 90) {
                regionEventIds[regionCount] = op[1];
                regionBounds[regionCount << 2] = op[2];
                regionBounds[(regionCount << 2) + 1] = op[3];
                regionBounds[(regionCount << 2) + 2] =
                        regionBounds[regionCount << 2] + op[4];
                regionBounds[(regionCount << 2) + 3] =
                        regionBounds[(regionCount << 2) + 1] + op[5];
                regionCount++;
            }
        }
        pos = 0;
        while (pos < levelData.length) {
            short start = pos;
            pos++;
            int size;
            short[] op = new short[size = levelData[start] & 0xff];
            for (int i = 0; i < size; i++) {
                op[i] = getShort(levelData, pos);
                pos += 2;
            }
            if (op[0] != 90) {
                if (op[0] >= 101) {
                    storeScriptOp(op);
                } else {
                    recordsById.put(new Integer(op[1]), op);
                    itemList[itemCount++] = op;
                    int sprite = spriteOf(op);
                    neededSpriteMask |= spriteMask(sprite);
                }
            }
        }
        if (eventCount > 0) {
            eventLengths[eventCount - 1] =
                    scriptPos - eventStarts[eventCount - 1];
        }
        nextId = 2000;
    }

    public static int spriteOf(short[] op) {
        int sprite = -1;
        switch (op[0]) {
            case 0:
                sprite = op[7];
                break;
            default:
                if (op[0] < 91) {
                    sprite = recordTypeSprites[op[0]];
                    break;
                }
                break;
        }
        return sprite;
    }

    private static long spriteMask(int spriteId) {
        long mask = 0;
        if (spriteId != -1) {
            mask = 1L << (spriteId);
        }
        if (spriteId != 2 && spriteId == 4) {
            mask |= 0x400L;
        }
        return mask;
    }

    private static void resetLevelData() {
        itemList = new short[1000][];
        recordsById.clear();
        actorsById.clear();
        itemCount = 0;
        neededSpriteMask = 9007199254745600L;
        if (!respawning) {
            Settings.savedIdCount = 0;
            for (int i = 0; i < 400; i++) {
                Settings.savedIds[i] = 0;
            }
            for (int i = 0; i < 10; i++) {
                Settings.savedFlags[i] = 0;
            }
            Settings.savedFlagCount = 0;
        }
        GameCanvas.resetCaches();
    }

    private static void clearLevelData() {
        Settings.clearAll();
        recordsById.clear();
        actorsById.clear();
        itemList = null;
        itemCount = 0;
        nextId = 0;
        Settings.focusEntity = null;
        Settings.hoverEntity = null;
        Settings.heldEntity = null;
        Settings.rootEntity = null;
    }

    private static void restartLevel(boolean respawn, boolean keepLives) {
        respawning = respawn;
        if (!respawn) {
            Settings.storeState();
        }
        clearLevelData();
        resetLevelData();
        selectPack("/17");
        loadLevelScripts(levelScriptResources[currentLevel]);
        parseTimelines(GameCanvas.getData(levelScriptResources[currentLevel] + 1));
        currentPack = null;
        GameCanvas.closePack();
        buildItems();
        initLevelState();
        Settings.statusMode = 5;
        playLevelMusic();
        if (!keepLives && !respawn) {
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
        for (int i = 0; i < cloneCount; i++) {
            short[] op;
            if ((op = itemList[clones[i]]) != null) {
                short cols = op[7];
                short rows = op[8];
                for (short c = 0; c < cols; c++) {
                    for (short r = 0; r < rows; r++) {
                        if (c != 0 || r != 0) {
                            short[] clone = new short[op.length + 1];
                            System.arraycopy(op, 0, clone, 0, op.length);
                            clone[2] = (short) (op[2] + c * op[9] + r * op[12]);
                            clone[3] = (short) (op[3] + r * op[10] + c * op[11]);
                            clone[1] = nextId++;
                            clone[4] |= 16384;
                            recordsById.put(new Integer(clone[1]), clone);
                            itemList[itemCount++] = clone;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < itemCount; i++) {
            short[] op;
            if ((op = itemList[i]) != null) {
                Settings entry = Settings.create(op);
                if (op[0] == 2 || op[0] == 3) {
                    Settings.register(entry);
                } else {
                    op[4] = (short) (op[4] & (~4096));
                }
            }
        }
        Settings node = Settings.firstEntity;
        while (node != null) {
            if (node.kind != 26 || !node.hasFlag(4)) {
                node = node.next;
            } else {
                Settings entry = node;
                node = node.next;
                entry.destroy();
            }
        }
        Settings root = Settings.createRoot();
        Settings.rootEntity = root;
        root.setFlag(16777216);
    }

    private static void initLevelState() {
        hudDirtyFlags = 7;
        forceHud = true;
        Settings.initAll(true);
        Settings.prepare();
        if (!respawning) {
            Settings.storeState();
            Settings.savedIdCount = 0;
            for (int i = 0; i < 400; i++) {
                Settings.savedIds[i] = 0;
            }
            for (int i = 0; i < 10; i++) {
                Settings.savedFlags[i] = 0;
            }
            Settings.savedFlagCount = 0;
        }
        if (respawning) {
            if (saveBuffer[27] == currentLevel) {
                Settings.loadSaved();
                for (int i = 0; i < Settings.savedIdCount; i++) {
                    Settings entry;
                    if ((entry = Settings.find(Settings.savedIds[i], false)) != null) {
                        if (entry.kind == 24) {
                            entry.trigger(0, 1002, 0);
                        } else {
                            actorsById.remove(new Integer(entry.id));
                        }
                    }
                }
            } else if (fromLevelSelect) {
                Settings.deaths = 0;
                Settings.hits = 0;
            } else {
                int savedLives = Settings.lives;
                loadSaveData();
                Settings.lives = savedLives;
            }
        } else if (fromLevelSelect) {
            Settings.lives = 3;
            Settings.deaths = 0;
            Settings.hits = 0;
        } else if (saveBuffer[7] != -1) {
            loadSaveData();
        }
        lastLivesShown = Settings.lives;
        if (Settings.player.hasFlag(4)) {
            gameMode = 1;
            Settings.updateHud();
        } else {
            gameMode = 0;
            Settings.updateHud();
        }
        fadeMode = 0;
        fadeStep = 0;
        letterboxHeight = 0;
        bubblePhase = 0;
        playPhase = 0;
        if (!respawning && levelTimelines[currentLevel << 1] >= 0) {
            startTimeline(levelTimelines[currentLevel << 1]);
        }
        comboTimer = 0;
        activeWidget = null;
        respawning = false;
        hudDirtyFlags = 7;
    }

    private static void endLevel(boolean completed) {
        if (currentLevel == 18) {
            completed = false;
            endingReached = true;
        } else {
            endingReached = false;
        }
        if (completed) {
            stage = 2;
            nextScreen = 20;
            setPendingState(4);
            Settings.score -= Settings.penaltyCount * 10;
            if (isFinalLevel() && stage != 1) {
                Settings.finishTime = System.currentTimeMillis();
            }
        } else if (endingReached) {
            setPendingState(20);
        } else {
            stage = 2;
            nextScreen = 6;
            setPendingState(4);
        }
        Settings.storeState();
    }

    public static void openMainMenu() {
        GameCanvas.changeState(0);
    }

    private static boolean drawTextBlock(Graphics graphics, Sprite font,
                                           String text, int x, int y, int anchor, int colorIndex, int maxWidth,
                                           int topLine, int lineCount, int lineGap) {
        if (text == null) {
            return true;
        }
        // split into lines at '\n' / '^', then wrap words to the maximum width
        if ((laidOutText == null || !laidOutText.equals(text)) && text != null) {
            laidOutText = text;
            char[] lineBreaks = {'\n', '^'};
            int paragraphCount = findBreaks(text, 0, text.length(), lineBreaks, lineBreakPositions);
            int count = 0;
            for (int i = 0; i < paragraphCount; i++) {
                int seg;
                if ((seg = lineBreakPositions[i + 1] - lineBreakPositions[i]) == 0) {
                    lineBounds[count] = -2;
                    lineBounds[count + 1] = -2;
                    count += 2;
                } else {
                    int countedLen = lineBreakPositions[i] + 1;
                    char[] wordBreaks = {' ', '^'};
                    int wordCount = findBreaks(
                            text, lineBreakPositions[i] + 1, lineBreakPositions[i + 1], wordBreaks,
                            breakPositions);
                    int usedWidth = 0;
                    int start = countedLen;
                    for (int j = 0; j < wordCount; j++) {
                        int wordEnd = breakPositions[j + 1];
                        boolean endOnChar = false;
                        if (wordEnd < text.length() && wordEnd >= 0) {
                            char c;
                            if ((c = text.charAt(wordEnd)) != ' ' && c
                                    != '\n' && c != '^') {
                                endOnChar = true;
                                wordEnd++;
                            }
                        }
                        usedWidth += font.charWidth(' ') +
                                measureSegment(font, text,
                                        breakPositions[j] + 1, breakPositions[j + 1]);
                        if (j < wordCount - 1) {
                            int nextWidth;
                            if ((nextWidth = usedWidth + font.charWidth(' ') +
                                    measureSegment(
                                            font, text, breakPositions[j + 1] + 1,
                                            breakPositions[j + 2])) > maxWidth) {
                                usedWidth = 0;
                                lineBounds[count] = start;
                                lineBounds[count + 1] = wordEnd;
                                start = wordEnd + 1;
                                if (endOnChar) {
                                    start--;
                                }
                                count += 2;
                            }
                        } else {
                            wordEnd++;
                            lineBounds[count] = start;
                            lineBounds[count + 1] = wordEnd;
                            count += 2;
                        }
                    }
                }
            }
            lineBoundCount = count;
        }
        if (lineBoundCount <= 0) {
            return true;
        }
        int visibleLines;
        if (lineCount < lineBoundCount / 2) {
            if (topLine + lineCount > lineBoundCount >> 1) {
                visibleLines = lineCount - (
                        topLine + lineCount - (lineBoundCount >> 1));
            } else {
                visibleLines = lineCount;
            }
        } else {
            visibleLines = lineBoundCount >> 1;
        }
        int lineHeight = font.lineHeight() + font.lineSpacing();
        int top = y - ((lineHeight + lineGap) * visibleLines - lineGap) / 2;
        top += lineHeight + lineGap >> 1;
        int topChar = lineBounds[topLine << 1];
        int lastLine = Math.min(
                topLine + lineCount - 1 << 1, lineBoundCount - 2);
        boolean truncated = false;
        int dotCount = 0;
        for (int i = topLine << 1; i <= lastLine; i += 2) {
            int bottomChar;
            if ((bottomChar = lineBounds[i + 1]) >=
                    lineBounds[lineBoundCount - 1]) {
                bottomChar = lineBounds[lineBoundCount - 1] - 1;
            }
            if (lineLimit >= 0 && bottomChar - topChar > lineLimit) {
                bottomChar = topChar + lineLimit;
                truncated = true;
            }
            int cursor = lineBounds[i];
            if (!parseColorTags || cursor > bottomChar) {
                Sprite.setRange(cursor, bottomChar);
                font.setPalette(colorIndex);
                font.drawString(GameCanvas.graphics, text, x, top, 3);
            } else {
                // "<n...>" marks a span drawn in colour n
                int[] tagStart = new int[2];
                int[] tagEnd = new int[2];
                int textWidth = 0;
                String line;
                char[] chars = (line = text.substring(cursor, bottomChar)).toCharArray();
                boolean hasTag = false;
                int tagColor = 0;
                for (int j = 0; j < chars.length; j++) {
                    if (chars[j] == '<') {
                        tagStart[tagStart[0] == 0 ? 0 : 1] = j + 2;
                        tagColor = chars[j + 1] - 48;
                        chars[j] = '^';
                        chars[j + 1] = '^';
                        if (line.charAt(j) == '<') {
                            hasTag = true;
                        } else {
                            dotX[dotCount++ % 3] = top - 7;
                        }
                    } else if (line.charAt(j) == '>') {
                        tagEnd[tagEnd[0] == 0 ? 0 : 1] = j - 1;
                        chars[j] = '^';
                    } else if (chars[j] != '\n' &&
                            chars[j] != '^') {
                        textWidth += font.charWidth(line.charAt(j));
                    }
                    if (textWidth > maxWidth &&
                            chars[j] == ' ') {
                        chars[j] = '\n';
                    }
                }
                int xx = x - Screen.SCREEN_CENTER_X + (Screen.SCREEN_WIDTH - textWidth) / 2;
                for (int k = 0; k < chars.length; k++) {
                    if (hasTag) {
                        if ((k >= tagStart[0] && k <= tagEnd[0] || k >= tagStart[1] && k <= tagEnd[1]) && k > 0) {
                            if (showTagColors) {
                                font.setPalette(tagColor);
                            }
                        } else {
                            font.setPalette(colorIndex);
                        }
                    } else {
                        font.setPalette(colorIndex);
                    }
                    if (chars[k] != '^') {
                        Sprite.setRange(k, k + 1);
                        font.drawChars(graphics, null, chars, xx, top, 6, true);
                        Sprite.setRange(-1, -1);
                        xx += font.charWidth(chars[k]);
                    }
                }
            }
            if (truncated) {
                break;
            }
            top += lineHeight + lineGap;
        }
        if (lineLimit >= 0) {
            if (truncated) {
                lineLimit++;
            } else {
                lineLimit = -1;
            }
        }

        Sprite.setRange(-1, -1);
        if (topLine + lineCount >= lineBoundCount / 2) {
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
        if (parseColorTags &&
                text.substring(start, end).indexOf("<") == 0) {
            start += 2;
            end--;
        }
        Sprite.setRange(start, end);
        font.measure(text, null);
        int width = Sprite.getMeasuredWidth();
        return width;
    }

    private static void showBubble(int x, int y, int textId) {
        if (x < 0) {
            bubbleX = x;
        } else {
            bubbleX = x - Settings.cameraX;
        }
        if (x < 0) {
            bubbleY = Screen.SCREEN_HEIGHT / 4 + 36;
        } else {
            bubbleY = y -
                    Settings.cameraY + 20;
        }
        bubblePhase = 1;
        bubbleTextId = textId;
        bubbleFrame = 0;
        bubbleScroll = 0;
    }

    private static void closeBubble() {
        if (bubblePhase == 0) {
            return;
        }
        bubblePhase = 0;
        bubbleFrame = 0;
    }

    private static boolean isKeyHotspot(int hotspotId) {
        switch (hotspotId) {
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
        MenuState.padFrame = 0;
        MenuState.actionFrame = 0;
        MenuState.pauseFrame = 0;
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
        if (currentScreen == 15 && !dialogShown && activeRegionId != -1) {
            switch (activeRegionId) {
                case 0:
                    MenuState.padFrame = 1;
                    break;
                case 1:
                    MenuState.padFrame = 2;
                    break;
                case 2:
                    MenuState.padFrame = 3;
                    break;
                case 3:
                    MenuState.padFrame = 4;
                    break;
                case 5:
                    MenuState.padFrame = 6;
                    break;
                case 6:
                    MenuState.padFrame = 7;
                    break;
                case 7:
                    MenuState.padFrame = 8;
                    break;
                case 8:
                    MenuState.padFrame = 9;
                    break;
                case 12:
                    MenuState.actionFrame = 1;
                    break;
                case 14:
                    MenuState.pauseFrame = 1;
                    break;
                default:
                    break;
            }
            MenuState.keyConsumed = false;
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
                    if (pointerDown) {
                        fromTouch = true;
                    }
                    if (Settings.selected != null) {
                        if (Settings.selected.cursor.getAnimation() != 0
                                && Settings.selected.cursor.getAnimation() != 19
                                && Settings.selected.cursor.getAnimation() != 20
                                && Settings.selected.cursor.getAnimation() != 25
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
                    if (!pointerDown) {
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
        int j = controlHotspots.size() - 1;
        while (j >= 0) {
            Hotspot region;
            if (!(region = (Hotspot) controlHotspots.elementAt(j)).contains(x, y)) {
                MenuState.softKeyPressed = 0;
                j--;
                continue;
            }
            activeRegion = region;
            if (region.id == 100) {
                MenuState.softKeyPressed = 1;
            } else if (region.id == 101) {
                MenuState.softKeyPressed = 2;
            } else {
                MenuState.softKeyPressed = 0;
            }
            break;
        }
        if (activeMenu != null) {
            activeRegionId = activeMenu.id;
        }
        upArrowTouched = false;
        downArrowTouched = false;
        prevPageTouched = false;
        nextPageTouched = false;
        if (activeRegion != null) {
            if (activeRegion.id == 104 &&
                    pointerMoved) {
                downArrowTouched = true;
            }
            if (activeRegion.id == 103 &&
                    pointerMoved) {
                upArrowTouched = true;
            }
            if (activeRegion.id == 105 &&
                    pointerMoved) {
                prevPageTouched = true;
            }
            if (activeRegion.id == 106 &&
                    pointerMoved) {
                nextPageTouched = true;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        pointerDown = true;
        if (currentScreen == 99) {
            ImageDrawer.handlePointer(x, y);
        }
        pointerMoved = false;
        pointerDownTime = System.currentTimeMillis();
        if (pointerMoved && dragging && System.currentTimeMillis() - pointerDownTime > 500L) {
            pointerMoved = false;
            activeMenu = null;
            activeRegion = null;
            return;
        }
        pressX = x;
        pressY = y;
        hitTestRegions(x, y, true);
    }

	protected final void pointerDragged(int x, int y) {
		if (menuList.isEmpty() && controlHotspots.isEmpty()) {
			return;
		}
		if (currentScreen == 99) {
			ImageDrawer.drag(x, y);
		}
		if ((System.currentTimeMillis() - pointerDownTime) < 100L) {
			return;
		}

		pressX = x;
		pressY = y;
		pointerMoved = true;

		if (!dragSelects) {
			hitTestRegions(x, y, false);
		} else {
			hitTestRegions(x, y, false);
			int hotspotId = takeHotspotId();
			if (isKeyHotspot(hotspotId)) {
				return;
			}
			moveCursorTo(hotspotId);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (currentScreen == 99) {
			ImageDrawer.release(x, y);
		}

		pointerDownTime = 0;

		if (MenuState.scrolling) {
			MenuState.scrollX = 0;
			MenuState.scrollY = 0;
			MenuState.scrollSpeed = 0;
		}

		keyReleased(touchKeyCode);
		pointerDown = false;

		if (MenuState.arrowState != 0) {
			Hotspot p = findHotspot(100);
			if (p != null) {
				if (p.contains(x, y)) {
					performAction(-6, true);
				} else {
					p = findHotspot(101);
					if (p != null) {
						if (p.contains(x, y)) {
							performAction(-7, true);
						}
					}
				}
			}

			MenuState.arrowState = 0;

			return;
		}

		if (currentScreen == 15) {
			if (!dialogShown) {
				Hotspot p = findHotspot(14);
				if (p == null) {
					return;
				}

				if (p.contains(x, y)) {
					if (bubblePhase == 0) {
						pauseMenuOpen = true;
						setPendingState(12);
					}
					return;
				}
			}
		}

		if (!dragSelects) {
			return;
		}

		pointerMoved = false;
		hitTestRegions(x, y, false);
	} // pointerReleased(int, int)

	private static void clearHotspots() {
		menuList.removeAllElements();
		controlHotspots.removeAllElements();
		System.gc();
	}

	// ids below 100 go to the menu list, ids from 100 to 199 to the control list, others are dropped
	private static void addHotspot(int x, int y, int width, int height, int id) {
		int listIndex = 0;
		if (id >= 100) {
			listIndex++;
		}
		if (id >= 200) {
			listIndex++;
		}

		Hotspot p = new Hotspot(x, y, width, height, id);

		switch (listIndex) {
		case 0:
			menuList.addElement(p);
			break;
		case 1:
			controlHotspots.addElement(p);
			break;
		default:
		}

		activeMenu = null;
		activeRegion = null;
	} // addHotspot(int, int, int, int, int)

	private static int takeHotspotId() {
		int id;
		if (activeMenu != null) {
			id = activeMenu.id;
			activeMenu = null;
			return id;
		} else if (activeRegion != null) {
			id = activeRegion.id;
			activeRegion = null;
			return id;
		} else {
			return -1;
		}
	} // takeHotspotId()

	private static Hotspot findHotspot(int id) {
		Hotspot p;
		for (int i = menuList.size() - 1; i >= 0; i--) {
			p = (Hotspot) menuList.elementAt(i);
			if (p.id == id) {
				return p;
			}
		}

		for (int i = controlHotspots.size() - 1; i >= 0; i--) {
			p = (Hotspot) controlHotspots.elementAt(i);
			if (p.id == id) {
				return p;
			}
		}

		return null;
	} // findHotspot(int)

	private static int getCursorPos() {
		switch (currentScreen) {
		case 3:
			return dialogChoice;
		case 6:
		case 7:
		case 9:
		case 12:
		case 22:
			if (!dialogShown) {
				return (selectedIndex - firstVisible);
			} else {
				return dialogChoice;
			}
		case 15:
			if (dialogShown) {
				return dialogChoice;
			} else {
				return -1;
			}
		default:
			return -1;
		}
	} // getCursorPos()

	private static void moveCursor(int step) {
		switch (currentScreen) {
		case 3:
			dialogChoice += step;
			return;
		case 6:
		case 7:
		case 9:
		case 12:
		case 22:
			if (dialogShown) {
				dialogChoice += step;
				return;
			} else {
				selectedIndex += step;
				return;
			}
		case 15:
			if (dialogShown) {
				dialogChoice += step;
			}
			return;
		default:
			return;
		}
	} // moveCursor(int)

	private void performAction(int keyCode, boolean hold) {
		touchKeyCode = keyCode;
		keyPressed(keyCode);
		if (!hold) {
			keyReleased(keyCode);
		}
	} // performAction(int, boolean)

	private boolean moveCursorTo(int target) {
		if (target == -1) {
			return false;
		}

		if (selectionBlinking) {
			return false;
		}

		if (!dialogShown) {
			if (menuItemCount == 0) {
				return false;
			}

			int itemIndex = (firstVisible + target) % menuItemCount;

			if ((menuEntries[itemIndex] & 0x80000000) == Integer.MIN_VALUE) {
				return false;
			}
		}

		cursorPos = getCursorPos();

		if (target == cursorPos && !pointerMoved && !pointerDown) {
			return true;
		}

		if (isKeyHotspot(target)) {
			return false;
		}

		int i = 0;
		if (target > cursorPos) {
			while (target != cursorPos && i < 20) {
				moveCursor(1);
				cursorPos = getCursorPos();
				++i;
			}
		} else {
			while (cursorPos != target && i < 20) {
				moveCursor(-1);
				cursorPos = getCursorPos();
				++i;
			}
		}

		redraw = true;
		return false;
	} // moveCursorTo(int)

	private static void drawMenu() {
		if (dialogType == 1) {
			int textY = Screen.DIALOG_TEXT_Y;
			int textHeight = dialogTextHeight + 32;
			textHeight += 60;

			int titleY = textY - (textHeight >> 1) + 16 + (dialogTextHeight >> 1);
			int optionsY = titleY + ((dialogTextHeight >> 1) + 30 + MenuState.optionOffset);

			int itemY;
			for (int j = 1; j >= 0; j--) {
				itemY = optionsY - j * 42 + 42;
				final int itemWidth = MenuState.itemWidth;
				addHotspot((Screen.SCREEN_WIDTH >> 1) - (itemWidth / 2), itemY - 17, itemWidth, 35, j);
			}
		} else {
			addHotspot(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 102);
		}

		softKeyHotspots = false;
	}

	public final void hideNotify() {
		super.hideNotify();

		Settings.suspend();

		hotspotsDirty = true;
	}

	public static boolean isEarlyLevel() {
		return (currentLevel < 2);
	}

	private static boolean isFinalLevel() {
		return (currentLevel == 18);
	}

	private static void playLevelMusic() {

		idleSince = 0;

		int musicId = levelMusicIds[currentLevel];

		if (musicOn) {
			try {
				if (isAlertPlaying(0)) {
					if (AlertPlayer.getCurrentAlert() == musicId) {
						return;
					}

					cancelAlert(0);
				}

				AlertPlayer.play(musicId, 0, 1);
			} catch (Exception e) {
				// ignore
			}
		}

	}

	public static void resetScore(int flagSection) {
		gameMode = 0;
		Settings.clearScore();
	}

	GameScreen(MIDlet midlet, Display display) {
		super(midlet, display);
		currentScreen = 1;
		previousState = -1;
		pendingState = -1;
		stateChangePending = false;
		stateEnterPending = true;
		blinkCounter = 0;
		stateElapsedMs = 0;
	}

	final void update() {

		elapsedSeconds = GameCanvas.getTimer(Screen.GAME_TIMER) / 1000;

		if (selectionBlinking && (menuEntries[selectedIndex] & 0xfffffff) != 29) {
			clearHotspots();
		}

		if ((pointerDown && dragSelects)) {
			pointerDragged(pressX, pressY);
		}

		if (!isKeyHotspot(MenuState.lastHotspot = takeHotspotId()) || !pointerDown || !dragSelects) {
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
				performAction(-1, false);
				break;

			case 104:
				performAction(-2, false);
				break;

			case 105:
				performAction(-3, false);
				break;

			case 106:
				performAction(-4, false);
				break;

			default:
				MenuState.arrowState = 0;

				switch (currentScreen) {
				case 3:
					if (dialogShown) {
						if (moveCursorTo(MenuState.lastHotspot)) {
							performAction(53, false);
						}
					} else if (!pointerDown) {
						performAction(53, false);
					}
					break;

				case 6:
				case 7:
				case 9:
				case 12:
				case 22:
					if (dialogShown && dialogType == 0) {
						performAction(53, false);
					}
					if (moveCursorTo(MenuState.lastHotspot)) {
						performAction(53, false);
					}
					break;

				case 15:
					if (isTimelineRunning()) {
						performAction(53, true);
					} else if (dialogShown) {
						if (moveCursorTo(MenuState.lastHotspot)) {
							performAction(53, false);
						}
					}
					break;
				case 20:
					performAction(53, false);
					break;
				default:
					break;
				}
				break;
			}
		}

		if (cooldownTicks > 0) {
			--cooldownTicks;
		}

		if (cooldownTicks == 1) {
			if (currentScreen == 15 && bubblePhase != 0) {
				playLevelMusic();
			} else {
				if (currentScreen == 6 && !dialogShown || currentScreen == 3) {
					triggerAlert(0, 0, false);
				}
			}
		}

		if (stateEnterPending) {
			stateEnterPending = false;
			blinkCounter = 0;
			stateElapsedMs = 0;
			handleEvent(0);
		}

		if (dialogShown) {
			if (GameCanvas.wasHidden) {
				redraw = true;
				if (dialogTextId == 77) {
					dialogChoice = 1;
				} else {
					dialogChoice = 0;
				}

				transitionDirection = 0;
				transitionAction = 0;
				elapsedMs = 300;
				selectionBlinking = false;
				inputReady = true;
				dialogAnswered = false;
			}

			int action = GameCanvas.currentKey();

			if (dialogType == 1 && inputReady) {
				if ((action == 2) || (action == 14) || (action == 1) || (action == 8)) {
					dialogChoice = (dialogChoice + 1) % 2;
					redraw = true;
				}
			}

			if (((action == 18) && (dialogType != 1)) || (action == 5) || (action == 11)) {
				if (dialogReady && (inputReady || elapsedMs == 0)) {
					selectionBlinking = true;
					blinkCounter = 0;
					inputReady = false;

					if (!isAlertPlaying(0)) {
						triggerAlert(0, 5, false);
					}
				}
			}

			if (selectionBlinking) {
				if (blinkCounter > 2) {
					selectionBlinking = false;
					transitionAction = 3;
					dialogAnswered = true;
				}
			}

			updateTransition(true);

			if (redraw && dialogShown) {
				handleEvent(2);

				final int width = (int) (Screen.SCREEN_WIDTH * elapsedMs / 300L);
				GameCanvas.setClip((Screen.SCREEN_WIDTH - width) >> 1, 0, width, Screen.SCREEN_HEIGHT);
				GameCanvas.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);

				int textY = Screen.DIALOG_TEXT_Y;
				int textHeight = 32 + dialogTextHeight;

				if (dialogType == 0) {
					sprites[12].drawAnimFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1,
							(Screen.SCREEN_HEIGHT >> 1), 3);
					sprites[62].drawLines(GameCanvas.graphics, creditsText, (Screen.SCREEN_WIDTH >> 1), textY, 3);
				} else if (dialogType == 2) {
					sprites[12].drawAnimFrame(GameCanvas.graphics, 22, 0, Screen.SCREEN_WIDTH >> 1,
							(Screen.SCREEN_HEIGHT >> 1), 3);
					sprites[62].drawLines(GameCanvas.graphics, creditsText, (Screen.SCREEN_WIDTH >> 1), textY, 3);
				} else if (dialogType == 1) {
					if (elapsedMs == 300L) {
						dialogReady = true;
					}

					textHeight += 60;
					sprites[12].drawAnimFrame(GameCanvas.graphics, 23, 0, Screen.SCREEN_WIDTH >> 1,
							(Screen.SCREEN_HEIGHT >> 1), 3);

					final int titleY = textY - (textHeight >> 1) + 16 + (dialogTextHeight >> 1);
					sprites[63].setPalette(0);
					sprites[63].drawLines(GameCanvas.graphics, creditsText, (Screen.SCREEN_WIDTH >> 1), titleY, 3);

					int optionY = titleY + ((dialogTextHeight >> 1) + 30) + MenuState.optionOffset;

					sprites[63].measure(lookupText(67));

					if (dialogChoice != 2) {
						GameCanvas.setColor(-25600);
						sprites[54].setPalette(1);
						if (!selectionBlinking || (selectionBlinking && (blinkCounter % 4) > 1)) {
							// draw cursor
							sprites[54].drawFrame(GameCanvas.graphics, 0, Screen.CURSOR_X,
									optionY + (dialogChoice == 1 ? 0 : 42), 0);
						}

						sprites[54].setPalette(0);
						// draw cursor
						sprites[54].drawFrame(GameCanvas.graphics, 0, Screen.CURSOR_X,
								optionY + (dialogChoice != 1 ? 0 : 42), 0);
					}

					sprites[63].setPalette(0);

					if (selectionBlinking) {
						// the chosen option blinks
						if (dialogChoice == 1) {
							if ((blinkCounter % 4) > 1) {
								sprites[63].drawString(GameCanvas.graphics, lookupText(67), Screen.SCREEN_WIDTH >> 1,
										optionY, 3);
							}
							optionY += 42;
							sprites[63].drawString(GameCanvas.graphics, lookupText(66), Screen.SCREEN_WIDTH >> 1,
									optionY, 3);
						} else {
							sprites[63].drawString(GameCanvas.graphics, lookupText(67), Screen.SCREEN_WIDTH >> 1,
									optionY, 3);
							optionY += 42;
							if ((blinkCounter % 4) > 1) {
								sprites[63].drawString(GameCanvas.graphics, lookupText(66), Screen.SCREEN_WIDTH >> 1,
										optionY, 3);
							}
						}
					} else {
						sprites[63].setPalette(0);
						sprites[63].drawString(GameCanvas.graphics, lookupText(67), Screen.SCREEN_WIDTH >> 1, optionY,
								3);
						optionY += 42;
						sprites[63].setPalette(0);
						sprites[63].drawString(GameCanvas.graphics, lookupText(66), Screen.SCREEN_WIDTH >> 1, optionY,
								3);
					}
				}

				final int oldLeftSoftKeyId = leftSoftKeyId;
				final int oldRightSoftKeyId = rightSoftKeyId;
				final boolean oldBusy = busy;
				if ((dialogType != 1) && (dialogType != 2)) {
					setSoftKeys(-1, 73, true);
				}

				handleSoftKeys();

				if (Config.SOFTKEYS_SWAPPED) {
					setSoftKeys(oldRightSoftKeyId, oldLeftSoftKeyId, oldBusy);
				} else {
					setSoftKeys(oldLeftSoftKeyId, oldRightSoftKeyId, oldBusy);
				}

				redraw = false;
			}

			if (!dialogShown) {
				GameCanvas.flush();
				handleEvent(1);
			}
		} else { // !dialogShown
			handleEvent(1);
			if (!dialogShown) {
				handleEvent(2);
				handleSoftKeys();
			}
		}

		if (stateChangePending) {
			handleEvent(3);

			stateChangePending = false;
			stateEnterPending = true;

			previousState = currentScreen;
			currentScreen = pendingState;
			pendingState = -1;
		}

		++blinkCounter;
		stateElapsedMs += GameCanvas.frameDelta;

		if (hotspotsDirty) {
			clearHotspots();
			softKeyHotspots = true;
			switch (currentScreen) {
			case 3:
				dragSelects = true;
				if (!dialogShown) {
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
				dragSelects = true;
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
						- (((menuItemCount < visibleRows) ? menuItemCount : visibleRows) - 1) * (rowHeight >> 1);

				if (visibleRows < menuItemCount && !dialogShown) {
					addHotspot((Screen.SCREEN_WIDTH >> 1) - (MenuState.arrowWidth / 2),
							topY - (MenuState.arrowHeight / 2) - 40 + 2 - 14, MenuState.arrowWidth,
							MenuState.arrowHeight + 10, 103);
				}

				if (dialogShown) {
					drawMenu();
				} else {
					int firstRow = 3 / visibleRows - 1;

					for (int row = 0; row < ((menuItemCount < visibleRows) ? menuItemCount : visibleRows); row++) {
						int itemY = topY + (row * rowHeight);
						final int itemWidth = MenuState.itemWidth;
						if (currentScreen == 6) {
							if (firstRow == -1) {
								return;
							}

							addHotspot(Screen.CURSOR_X - (MenuState.itemWidth / 2),
									Screen.MAIN_ITEM_Y[firstRow + row] - 17, itemWidth, 35, row);
						} else {
							addHotspot((Screen.SCREEN_WIDTH >> 1) - (itemWidth / 2), itemY - 17, itemWidth, 35, row);
						}
					}
				}

				if (visibleRows < menuItemCount && !dialogShown) {
					addHotspot((Screen.SCREEN_WIDTH >> 1) - (MenuState.arrowWidth / 2),
							topY + ((menuItemCount < visibleRows) ? menuItemCount : visibleRows) * rowHeight - rowHeight
									- (MenuState.arrowHeight / 2) + 40 - 2,
							MenuState.arrowWidth, MenuState.arrowHeight, 104);
				}
				break;
			}
			case 15:
				dragSelects = false;
				softKeyHotspots = true;

				if (isTimelineRunning()) {
					addHotspot(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT, 102);
				} else {
					softKeyHotspots = false;

					if (dialogShown) {
						dragSelects = true;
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
						addHotspot(MenuState.actionHotspotX, MenuState.actionHotspotY, MenuState.actionHotspotWidth,
								MenuState.actionHotspotHeight, 12);
						addHotspot(MenuState.menuX, 0, MenuState.menuWidth, MenuState.menuHeight, 14);
					}
				}
				break;
			case 16:
				softKeyHotspots = true;
				addHotspot((Screen.SCREEN_WIDTH >> 1) - 30 - 60, Screen.ARROW_BUTTONS_Y - 40, 70, 60, 105);
				addHotspot((Screen.SCREEN_WIDTH >> 1) + 30, Screen.ARROW_BUTTONS_Y - 40, 70, 60, 106);
				break;
			case 20:
				softKeyHotspots = false;
				dialogType = 0;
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
				softKeyHotspots = false;
				break;
			default:
				break;
			}
			if (softKeyHotspots) {
				addHotspot(MenuState.rightKeyX, MenuState.rightKeyY - 10, MenuState.softKeyWidth,
						MenuState.softKeyHeight + 10, 101);
				addHotspot(0, MenuState.leftKeyY - 10, MenuState.softKeyWidth, MenuState.softKeyHeight + 10, 100);
			}
			hotspotsDirty = false;
		}

	}

    /** CLDC has no exception cause: an unchecked throwable goes on as it is, any other as its message */
    private static RuntimeException rethrowUnchecked(Throwable thrown) {
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown.toString());
    }

    /** the player entered type-90 region number index: run the level event script of that region's id */
    static void enterRegion(int index) {
        runEvent(regionEventIds[index]);
    }
}
