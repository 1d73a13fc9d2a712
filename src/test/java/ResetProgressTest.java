import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResetProgressTest {
    @Test
    public void resetClearsTheSaveAndGreysContinueOut() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.FIRE);
        Phone.until(22, 2);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(15, 30));
        Phone.press(Phone.LEFT_SOFT);
        Phone.frames(20);
        Phone.press(Phone.LEFT_SOFT);
        Phone.until(12, 2);
        Phone.frames(10);
        PauseMenuTest.pick(4);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.until(6, 10);
        Phone.frames(10);
        assertEquals(0, GameCanvas.loadData("Asterix")[7]);
        PauseMenuTest.pick(2);
        assertTrue(Phone.until(9, 2));
        Phone.frames(10);
        PauseMenuTest.pick(1);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        assertEquals("the save is cleared", -1, GameCanvas.loadData("Asterix")[7]);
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
