/*
 * On the sound prompt (3), Down then Fire picks yes and turns music on. The same screen becomes
 * the press-a-key page, and Fire from there reaches the main menu (6).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPromptTest {
    @Test
    public void yesTurnsTheSoundOnThenAKeyOpensTheMainMenu() throws Exception {
        Phone.start();
        Phone.until(3, 30);
        Phone.frames(10);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(GameScreen.musicOn);
        assertEquals("the press-a-key page", 3, GameScreen.currentScreen);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(6, 2));
    }

}
