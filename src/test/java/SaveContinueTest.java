/*
 * Saves a hard game on level 0 by leaving it, checks the save bytes, ends the MIDlet and launches
 * a new one on the same in-memory record store. Continue must then restore the level, 3 lives and
 * hard difficulty from the save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveContinueTest {
    @Test
    public void continueResumesTheSavedLevelAfterARestart() throws Exception {
        Phone.newGame(1);
        assertTrue(Phone.until(15, 30));
        Phone.press(Phone.LEFT_SOFT);
        Phone.frames(20);
        Phone.leaveLevel();
        byte[] save = GameCanvas.loadData("Asterix");
        assertEquals(843, save.length);
        assertEquals("level", 0, save[7]);
        assertEquals("difficulty", 1, save[3]);

        // Relaunching keeps the device's memory record store, so the save survives the restart.
        Phone.midlet.destroyApp(true);
        Phone.launch();
        Phone.toMenu(false);
        // Wrong values placed in the statics show that Continue reads them from the save and not
        // from what was left in memory.
        GameScreen.difficulty = 0;
        GameScreen.currentLevel = 7;
        Settings.lives = 0;
        // With a save present, Down from New game lands on Continue.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(15, 30));
        assertEquals(0, GameScreen.currentLevel);
        assertEquals("the saved lives", 3, Settings.lives);
        assertEquals("the saved difficulty", 1, GameScreen.difficulty);
    }
}
