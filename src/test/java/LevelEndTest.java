/*
 * Finishes level 0 and level 1 by putting the player on the exit. Level 0 passes through loading
 * (4) straight to level 1's play. Level 1 shows results (20) holding the items picked up and the
 * lives, waits for Fire, then loads level 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** the exit ends a level; level 0 goes on to level 1 without results, level 1 shows them until a key */
public class LevelEndTest {
    /**
     * Puts the player 12 pixels below the exit's top-left and runs one frame; playPhase 3 means
     * the level has ended.
     */
    static void toExit() {
        Settings exit = Settings.find(40, false);
        Phone.put(exit.posX, exit.posY + 12);
        Phone.frames(1);
        assertEquals(3, GameScreen.playPhase);
    }

    @Test
    public void exitLoadsTheNextLevelAndResultsWaitForAKey() throws Exception {
        Phone.toPlay();
        toExit();
        assertTrue(Phone.until(4, 2));
        assertTrue("no key needed after level 0", Phone.until(15, 10));
        assertEquals(1, GameScreen.currentLevel);
        // The left soft key skips level 1's opening cut-scene, as Phone.toPlay does for level 0.
        Phone.press(Phone.LEFT_SOFT);
        // Thirty frames of walking right pick up three items; that count is what the results must
        // echo.
        Phone.hold(Phone.RIGHT, 30);
        int items = Settings.itemCount;
        assertEquals(3, items);
        toExit();
        assertTrue(Phone.until(20, 5));
        // Sixty frames with no key must leave the results screen showing.
        Phone.frames(60);
        assertEquals("the results wait for a key", 20, GameScreen.currentScreen);
        assertEquals(1, GameScreen.currentLevel);
        assertEquals("results: items", items, Settings.resultItems);
        assertEquals("results: lives", 3, Settings.resultLives);
        Phone.press(Phone.FIRE);
        assertEquals(4, GameScreen.currentScreen);
        assertTrue(Phone.until(15, 10));
        assertEquals(2, GameScreen.currentLevel);
    }
}
