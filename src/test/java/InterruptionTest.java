/*
 * Calling pauseApp and then startApp during play, as an interruption would, must bring up the
 * pause menu (12) within one second.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
    @Test
    public void hidingThePlayScreenBringsUpThePauseMenu() throws Exception {
        Phone.toPlay();
        Phone.midlet.pauseApp();
        Phone.midlet.startApp();
        assertTrue(Phone.until(12, 1));
    }
}
