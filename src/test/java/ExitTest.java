/*
 * Opens the exit dialog from the main menu with two Downs and Fire. The dialog starts on No, so
 * Fire goes back to the main menu (6) and the MIDlet keeps running. Opened again, Up then Fire
 * picks Yes, which ends the MIDlet through destroyApp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksNoStaysYesEndsTheMidlet() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        assertFalse("the dialog opens on no", Phone.midlet.destroyed);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        assertEquals(6, GameScreen.currentScreen);
        assertFalse(Phone.midlet.destroyed);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        // Up moves the dialog's cursor from No to Yes.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.frames(10);
        assertTrue(Phone.midlet.destroyed);
    }
}
