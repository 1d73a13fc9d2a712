/** The screen's size and the layout of the 240x320 screens. */
interface Screen {
    int SCREEN_WIDTH = 240;
    int SCREEN_HEIGHT = 320;
    int SCREEN_CENTER_X = SCREEN_WIDTH / 2;
    /** a camera target given as a screen centre: half the play view (between the two 36-pixel HUD bands) */
    int SCREEN_OFFSET_X = SCREEN_WIDTH / 2;
    /**
     * (320 - 72) / 2 = 124, which uses the same 248-pixel view and 36-pixel bands as
     * Settings.VIEW_H and VIEW_Y.
     */
    int SCREEN_OFFSET_Y = (SCREEN_HEIGHT - 72) / 2;

    // loading steps of load phase 1 (loadNextStep)
    int STEP_MAP_INIT = 3;
    int STEP_MAP_FIRST = 4;
    int STEP_SCRIPTS = 5;
    int STEP_SPRITES_FIRST = 6;
    int STEP_SPRITES_DONE = 61;
    int STEP_EXTRA_DATA = 62;
    int STEP_SOUND = 63;
    int STEP_LEVEL_INIT = 64;
    /**
     * One past STEP_LEVEL_INIT; the step numbers run up to it in the order listed.
     */
    int LEVEL_LOAD_STEPS = 65;

    /** sprites of pack "/20" cached in every palette */
    int[] FULL_CACHE_SPRITES = {54};
    int GAME_TIMER = 0;

    // the charge bar of the HUD
    int ACTION_PRIMARY = SCREEN_HEIGHT;
    int ACTION_SECONDARY = SCREEN_HEIGHT;
    int LEVEL_COUNTER_X = 162;

    int SPLASH_TEXT_WIDTH = 200;
    int PROGRESS_BAR_X = 20;
    int PROGRESS_BAR_Y = 262;
    int PROGRESS_BAR_WIDTH = 200;
    int LOADING_TITLE_Y = 250;
    int LOADING_TEXT_WIDTH = 200;

    // menus
    int CURSOR_X = SCREEN_WIDTH / 2;
    /**
     * The main menu rows are 38 px apart.
     */
    int[] MAIN_ITEM_Y = {132, 170, 208};
    int MAN_LIST_Y = 110;
    int MAN_LIST_HEIGHT = 120;
    int MENU_BOX_X = 20;
    int MENU_BOX_Y = 80;
    int MENU_BOX_WIDTH = 200;
    int MENU_BOX_HEIGHT = 180;
    int MENU_TITLE_Y = 50;
    int MENU_Y = 170;
    int LIST_CENTER_Y = MENU_Y;
    int TITLE_Y = MENU_TITLE_Y + 10;
    int INTRO_MENU_Y = 170;
    int INTRO_LABEL_Y = 90;
    int LOCATION_LIST_Y = INTRO_MENU_Y;

    // dialogs
    int DIALOG_TEXT_Y = SCREEN_HEIGHT / 2;
    int DIALOG_TEXT_WIDTH = 200;
    int DIALOG_WIDTH = 200;

    // help and credits
    int ARROW_Y = 160;
    int MESSAGE_BUTTONS_Y = ARROW_Y;
    int TEXT_WIDTH = 200;
    int PAGE_LABEL_X = SCREEN_WIDTH - 4;
    int PAGE_LABEL_Y = SCREEN_HEIGHT - 40;
    int HELP_TEXT_Y = 140;
    int PAGER_Y = 276;
    /**
     * 276 + 30 = 306.
     */
    int ARROW_BUTTONS_Y = PAGER_Y + 30;
    int TEXT_PAGE_START = 0;
    int[] HELP_ICON_X = {70, 70, 70, 70};
    int[] HELP_ICON_Y = {50, 95, 140, 185};
    int[] HELP_ROW_Y = {50, 95, 140, 185};
    int[] HELP_COL_X = {110, 120, 150, 170, 190};
    int HELP_FRAME_X = 110;

    // level results
    int[] STAT_ICON_Y = {110, 150, 190, 230};
    int[] STAT_ROW_Y = {110, 150, 190, 230};
    int STAT_FRAME_X = 130;
    int STAT_DIGIT_X = 140;
    int WAIT_LABEL_Y = SCREEN_HEIGHT / 2;

    // the promotion module's font
    String FONT_CHARS = "0123456789";
    /**
     * One width per character of FONT_CHARS, in the same order; the string and the array must keep
     * the same length.
     */
    int[] FONT_WIDTHS = {7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
}
