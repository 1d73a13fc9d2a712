/*
 * From Options, Fire on the first row switches music on and then off again. One Down then lands on
 * Help (21), skipping Reset progress, and Right with the right soft key returns to Options.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundFlipsAndHelpReturnsToOptions() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(9, 2));
        Phone.frames(10);
        Phone.press(Phone.FIRE);
        // Sound was declined at the prompt, so the first flip turns music on.
        assertTrue(GameScreen.musicOn);
        Phone.press(Phone.FIRE);
        assertFalse(GameScreen.musicOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue("Reset progress is greyed out: Down goes to Help", Phone.until(21, 2));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.until(9, 2));
    }
}
