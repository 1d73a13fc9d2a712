import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
    @Test
    public void hidingThePlayScreenBringsUpThePauseMenu() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.FIRE);
        Phone.until(22, 2);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(15, 30));
        Phone.press(Phone.LEFT_SOFT);
        Phone.frames(20);
        Phone.midlet.pauseApp();
        Phone.screen.showNotify();
        assertTrue(Phone.until(12, 1));
    }
}
