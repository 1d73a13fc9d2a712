/*
 * A single Down from the main menu's first row reaches Options (9), so the greyed rows and More
 * games between them are skipped.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void downSkipsTheGreyedItemsAndMoreGamesToOptions() throws Exception {
        Phone.toMainMenu(false);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(9, 2));
    }
}
