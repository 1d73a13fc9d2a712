/*
 * Setting currentLevel to 18 and playPhase to 3 finishes the last level. The ending screen (20)
 * appears, two Fire presses move past it, save byte 4 records level select as unlocked, and the
 * credits (16) follow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {
    @Test
    public void theLastLevelShowsTheEndingUnlocksLevelSelectAndRollsTheCredits() throws Exception {
        Phone.toPlay();
        GameScreen.currentLevel = 18;
        GameScreen.playPhase = 3;
        assertTrue("the ending screen", Phone.until(20, 2));
        Phone.frames(50);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        Phone.press(Phone.FIRE);
        Phone.frames(20);
        // Byte 4 of the save is the byte that LevelSelectTest sets by hand to make level select
        // appear.
        assertEquals("level select is unlocked in the save", 1, GameCanvas.loadData("Asterix")[4]);
        assertTrue("the credits follow", Phone.until(16, 10));
    }
}
