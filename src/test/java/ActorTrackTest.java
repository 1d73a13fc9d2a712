/*
 * Starts timeline 0 during play and samples a screen pixel over item 13, expecting white shortly
 * after starting and a non-white pixel again once the timeline ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** timeline 0's actor track hides item 13 with command 122 at key frame 2 until 121 at key frame 30 */
public class ActorTrackTest {
    @Test
    public void theItemIsNotDrawnUntilItIsActivatedAgain() throws Exception {
        Phone.toPlay();
        Settings item = Settings.find(13, false);
        assertTrue(itemPixel(item) != 0xFFFFFF);
        GameScreen.startTimeline(0);
        Phone.frames(2);
        Phone.hold(Phone.FIRE, 1);
        Phone.frames(2);
        assertEquals("not drawn", 0xFFFFFF, itemPixel(item));
        while (GameScreen.isTimelineRunning()) {
            Phone.frames(1);
        }
        assertTrue("drawn again", itemPixel(item) != 0xFFFFFF);
    }

    private static int itemPixel(Settings item) {
        // Maps the item's world position to screen by subtracting the camera, sampling 4 pixels in
        // from its corner.
        return Phone.actorPixel(item.posX + 4 - Settings.cameraX, item.posY + 4 - Settings.cameraY + 36);
    }
}
