/*
 * Goes from the main menu to Options (9), two rows down to Credits (16), then uses Right and the
 * right soft key to return to Options.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditsTest {
    @Test
    public void creditsOpenFromOptionsAndGoBack() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.until(9, 2);
        Phone.frames(10);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(16, 2));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.until(9, 2));
    }
}
