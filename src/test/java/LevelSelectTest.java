/*
 * Writes a save by hand with byte 4 set and byte 7 at -1, then opens the menu. The second row
 * leads to the difficulty menu (22), whose first row opens the chapter list (7), and the third
 * chapter starts level 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelSelectTest {
    @Test
    public void aFinishedGameUnlocksLevelSelectWhichPlaysAChapter() throws Exception {
        Phone.start();
        // 843 bytes is the save length that SaveContinueTest reads back from a real save.
        byte[] save = new byte[843];
        save[4] = 1;
        save[7] = -1;
        save[27] = -1;
        save[19] = 3;
        GameCanvas.saveData("Asterix", save);
        Phone.toMenu(false);
        Phone.pick(1);
        assertTrue("Level select is enabled (Continue is not)", Phone.until(22, 2));
        Phone.frames(10);
        Phone.pick(0);
        assertTrue("the chapter list", Phone.until(7, 2));
        Phone.frames(10);
        Phone.pick(2);
        assertTrue(Phone.until(15, 30));
        assertEquals("chapter 3 of levelSelectLevels", 2, GameScreen.currentLevel);
    }
}
