import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {
    /**
     * Opens the pause menu (12) with the left soft key and waits ten frames before any menu keys.
     */
    static void pause() {
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.until(12, 2));
        Phone.frames(10);
    }

    /**
     * Tries each pause row in turn: Resume, Sound, Help and its way back, Restart with
     * confirmation, and Main menu with confirmation.
     */
    @Test
    public void everyPauseItemDoesWhatItSays() throws Exception {
        Phone.toPlay();
        pause();
        Phone.pick(0);
        assertTrue("resume", Phone.until(15, 2));
        pause();
        Phone.pick(1);
        assertTrue("sound on", GameScreen.musicOn);
        Phone.frames(20);
        Phone.pick(1);
        assertTrue("help", Phone.until(21, 2));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("help goes back to the pause menu", Phone.until(12, 2));
        Phone.frames(10);
        // Shifts the player 40 pixels in fixed point (8 fraction bits), so the restart's return to
        // x 24 can be seen.
        Settings.player.fixedX += 40 << 8;
        Phone.pick(1);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue("restart", Phone.until(15, 2));
        assertEquals("the level is rebuilt", 24, Settings.player.posX);
        // The restarted level opens its cut-scene again; the left soft key skips it before pausing
        // once more.
        Phone.press(Phone.LEFT_SOFT);
        Phone.frames(20);
        pause();
        Phone.pick(4);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // Row 4 is Main menu; after Up and Fire confirm, the level unloads before the main menu
        // (6) appears.
        assertTrue("main menu, through the unloading", Phone.until(6, 10));
    }
}
