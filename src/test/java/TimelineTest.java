import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** timeline 2: a speech bubble at key frame 1 holds it; the camera track moves linearly to x 120 at key frame 30 */
public class TimelineTest {
    @Test
    public void cameraMovesStepByStepToTheKeyFrame() throws Exception {
        Phone.toPlay();
        GameScreen.activateEntry(2);
        Phone.frames(2);
        int held = Settings.cameraX;
        Phone.frames(10);
        assertEquals("the bubble holds the timeline", held, Settings.cameraX);
        Phone.hold(Phone.FIRE, 1);
        List xs = new ArrayList();
        for (int i = 0; i < 29; i++) {
            Phone.frames(1);
            xs.add(new Integer(Settings.cameraX));
        }
        int prev = held, min = 999, max = 0;
        for (int i = 0; i < xs.size(); i++) {
            int x = ((Integer) xs.get(i)).intValue();
            min = Math.min(min, x - prev);
            max = Math.max(max, x - prev);
            prev = x;
        }
        assertTrue("even steps " + xs, min > 0 && max - min <= 1);
        assertEquals(120, prev);
        assertEquals(0, Settings.cameraY);
    }
}
