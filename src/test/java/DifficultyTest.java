import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** New game opens the difficulty menu; the choice is stored and saved, lives are set to 3, the level loads */
public class DifficultyTest {
    @Test
    public void secondItemIsStoredSavedAndLoadsTheLevel() throws Exception {
        Phone.toMainMenu(false);
        // Lives are zeroed first, so the 3 can only come from the difficulty choice.
        Settings.lives = 0;
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(22, 2));
        Phone.frames(10);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(4, GameScreen.currentScreen);
        assertEquals(1, GameScreen.difficulty);
        assertEquals(3, Settings.lives);
        // Byte 3 of record 1 in the "Asterix" store holds the chosen row.
        assertEquals("the save holds the difficulty", 1, RecordStore.openRecordStore("Asterix", false).getRecord(1)[3]);
    }
}
