/** The touch layout of the 240x320 screen and the touch state. */
final class MenuState {
    // touch state
    static int softKeyPressed;
    static int padFrame;
    static int actionFrame;
    static int pauseFrame;
    static int lastHotspot = -1;
    static int arrowState;
    static boolean keyConsumed;
    static boolean needsRepaint;
    static boolean scrolling;
    static int scrollX;
    static int scrollY;
    static int scrollSpeed;

    // menu rows, arrows and soft keys
    static int itemWidth = 180;
    static int arrowWidth = 60;
    static int arrowHeight = 30;
    static int optionOffset = 0;
    static int softKeyWidth = 80;
    static int softKeyHeight = 30;
    /**
     * The soft keys are 80x30 boxes on the bottom row: the left one at x 0, the right one at 240 -
     * 80 = 160.
     */
    static int leftKeyY = Screen.SCREEN_HEIGHT - 30;
    static int rightKeyX = Screen.SCREEN_WIDTH - 80;
    static int rightKeyY = Screen.SCREEN_HEIGHT - 30;

    // play: the 3x3 pad at the bottom left (its cells: diagonals, up and down columns, left and right bands),
    // the action button at the bottom right, back, help and pause at the top
    static int iconSize;
    static int padX = 0;
    static int padY = Screen.SCREEN_HEIGHT - 150;
    static int padColumns = 3;
    static int padRows = 3;
    static int padCellWidth = 56;
    static int padCellHeight = 56;
    /**
     * Static fields initialise in text order, so the grid starts as a copy of the pad fields set
     * above.
     */
    static int gridX = padX;
    static int gridY = padY;
    static int gridCols = 3;
    static int gridRows = 3;
    static int cellWidth = 56;
    static int cellHeight = 56;
    /**
     * The action button's corner sits 64 px in from the right and bottom edges, at (176, 256); its
     * hotspot starts at the same point.
     */
    static int actionX = Screen.SCREEN_WIDTH - 64;
    static int actionY = Screen.SCREEN_HEIGHT - 64;
    static int actionHotspotX = actionX;
    static int actionHotspotY = actionY;
    static int actionHotspotWidth = 62;
    static int actionHotspotHeight = 62;
    static int pauseButtonX;
    static int pauseButtonY;
    static int menuX = Screen.SCREEN_WIDTH - 40;
    static int menuWidth = 40;
    static int menuHeight = 36;
    static int backWidth = 40;
    static int backHeight = 36;
    static int helpX = 40;
    static int helpWidth = 40;
    static int helpHeight = 36;
}
