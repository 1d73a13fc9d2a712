/*
 * Starts the MIDlet and checks the logo screen (2) after 20 frames. Fonts, the HUD sheet and text
 * 11 are loaded by then. The logo is still up at frame 270 and gives way to the sound prompt (3)
 * within 5 s more.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theLogoLoadsTheCommonResourcesThenAsksForSound() throws Exception {
        Phone.start();
        Phone.frames(20);
        assertEquals(2, GameScreen.currentScreen);
        assertNotNull("fonts loaded", GameScreen.sprites[62]);
        assertNotNull("HUD sheet loaded", GameScreen.sprites[12]);
        assertEquals("WELCOME!^GET READY TO PLAY", GameCanvas.getText(11));
        // 20 + 250 frames is 13.5 s at 20 frames a second, still short of the logo's 15 s.
        Phone.frames(250);
        assertEquals("the logo stays 15 s, then text 11", 2, GameScreen.currentScreen);
        assertTrue(Phone.until(3, 5));
    }
}
