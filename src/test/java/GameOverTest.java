/*
 * Starts play with one life and drops the player past the map so the life is lost. It checks the
 * game-over screen with 0 lives, then that the continue dialog text comes only after 2 s.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** dying with the last life: play (15) shows the game-over text with 0 lives, after 2 s the continue dialog (77) */
public class GameOverTest {
    /**
     * Reads GameScreen's static dialogTextId through reflection, with access checks turned off for
     * this field.
     */
    static int dialogTextId() throws Exception {
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("dialogTextId");
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void lastLifeLostShowsGameOverThenContinue() throws Exception {
        Phone.toPlay();
        Settings.lives = 1;
        // y 260 is below level 0's 21 rows of 12 pixels (252 high); two frames are enough for the
        // last life to go.
        Phone.put(100, 260);
        Phone.frames(2);
        assertEquals(0, Settings.lives);
        assertEquals(15, GameScreen.currentScreen);
        // 2 + 35 = 37 frames, under the 40 frames that make 2 s, so text 77 must not be up yet; 10
        // more frames pass the mark.
        Phone.frames(35);
        assertNotEquals("not before 2 s", 77, dialogTextId());
        Phone.frames(10);
        assertEquals(77, dialogTextId());
        assertEquals(15, GameScreen.currentScreen);
    }
}
