/*
 * Leaving a level saves level 0 in byte 7. Resetting progress from Options writes -1 there. Back
 * in the main menu, Continue is greyed out again, so Up and Fire on New game go straight to the
 * difficulty menu (22).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResetProgressTest {
    @Test
    public void resetClearsTheSaveAndGreysContinueOut() throws Exception {
        Phone.toPlay();
        Phone.leaveLevel();
        assertEquals(0, GameCanvas.loadData("Asterix")[7]);
        Phone.pick(2);
        assertTrue(Phone.until(9, 2));
        Phone.frames(10);
        // Options row 1 is Reset progress; Up moves its confirmation to Yes.
        Phone.pick(1);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        assertEquals("the save is cleared", -1, GameCanvas.loadData("Asterix")[7]);
        // Fire closes the notice that follows the reset.
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.until(6, 2));
        Phone.frames(10);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue("Continue is greyed out again: Up skips it and New game asks nothing", Phone.until(22, 2));
    }
}
