/*
 * Accepts sound and starts level 0, expecting title music 0 and then level music 2. It plays alert
 * 4 and waits in real time: at 25 s alert 4 is still current. Past 30 s the level music is asked
 * for again, while play stays on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {
    @Test
    public void withSoundOnTheLevelMusicStartsAndRestartsAfterThirtySecondsOfSilence() throws Exception {
        Phone.toMainMenu(true);
        assertEquals("the title music was asked for when sound was chosen", 0, AlertPlayer.getCurrentAlert());
        Phone.press(Phone.FIRE);
        Phone.until(22, 2);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(15, 30));
        assertEquals("the level's music (levelMusicIds)", 2, AlertPlayer.getCurrentAlert());
        assertNull("this machine has no audio device: the failing player is skipped", AlertPlayer.player);
        // Alert 4 replaces the level music, so the restart later shows up as a change back to 2.
        AlertPlayer.play(4, 1, 1);
        Phone.frames(5);
        // Silence is timed by the clock rather than by frames, so the test sleeps; 25 s and then
        // 5.5 s fall on either side of 30 s.
        Thread.sleep(25000);
        Phone.frames(5);
        assertEquals(4, AlertPlayer.getCurrentAlert());
        Thread.sleep(5500);
        Phone.frames(5);
        assertEquals("after 30 s of silence the music is started again", 2, AlertPlayer.getCurrentAlert());
        assertEquals(15, GameScreen.currentScreen);
    }
}
