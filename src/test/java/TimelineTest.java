import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * timeline 2: a speech bubble at key frame 1 holds it; the camera track moves linearly to x 120 at key frame 30.
 * Then a camera track whose first key has every command with arguments that the camera does not use (104 to an
 * event that is not there) before its move to x 120, and whose key 20 holds the camera where it is (126).
 */
public class TimelineTest {
    @Test
    public void cameraMovesStepByStepToTheKeyFrame() throws Exception {
        Phone.toPlay();
        GameScreen.startTimeline(2);
        // Two frames reach key frame 1, where the bubble opens.
        Phone.frames(2);
        int held = Settings.cameraX;
        Phone.frames(10);
        assertEquals("the bubble holds the timeline", held, Settings.cameraX);
        // A one-frame FIRE closes the bubble and frees the timeline.
        Phone.hold(Phone.FIRE, 1);
        List xs = new ArrayList();
        // 29 frames cover key frames 1 to 30.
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
        // Every step is positive, and steps differ by at most one pixel, as integer rounding of a
        // linear move gives.
        assertTrue("even steps " + xs, min > 0 && max - min <= 1);
        assertEquals(120, prev);
        assertEquals(0, Settings.cameraY);

        // The table below is parsed through the private method, and timeline 0 is then started.
        Method parse = GameScreen.class.getDeclaredMethod("parseTimelines", new Class[] {byte[].class});
        parse.setAccessible(true);
        parse.invoke(null, new Object[] {new byte[] {1, 7, 0, 1, 0, 0, 1, 0, 2, 0, 0, 0, 7, 104, (byte) 0xE7, 3, 123, 0, 0,
            13, 0, 0, 0, 0, 101, 0, 0, 105, 0, 0, 125, 0, 0, 0, 0, 11, 120, 0, 0, 0, 20, 0, 1, (byte) 126}});
        // The camera starts at 40, so reaching 120 proves key 0 moved it.
        Settings.moveCamera(40, 0);
        GameScreen.startTimeline(0);
        Phone.frames(1);
        assertEquals("key 0 moves the camera", 120, Settings.cameraX);
        // Ten more frames pass key 20, and the camera must not move.
        Phone.frames(10);
        assertEquals("126 holds it there", 120, Settings.cameraX);
    }
}
