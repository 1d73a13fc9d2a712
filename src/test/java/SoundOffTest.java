/*
 * With sound declined at the prompt, 40 frames into level 0 the alert player still reports -1, so
 * nothing was asked to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundOffTest {
    @Test
    public void withSoundOffNothingIsPlayed() throws Exception {
        Phone.newGame(0);
        assertTrue(Phone.until(15, 30));
        Phone.frames(40);
        assertEquals(-1, AlertPlayer.getCurrentAlert());
    }
}
