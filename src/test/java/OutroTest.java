import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** a level whose levelTimelines entry names an end timeline: its speech bubble, then command 108 finishes the level */
public class OutroTest {
    @Test
    public void theEndTimelineShowsItsBubbleThenFinishesTheLevel() throws Exception {
        Phone.toPlay();
        // Level 4's levelTimelines entry names an end timeline.
        GameScreen.currentLevel = 4;
        LevelEndTest.toExit();
        // 40 frames are 2 s, ample time for the bubble to open.
        Phone.frames(40);
        assertEquals("the end timeline waits on its speech bubble", 15, GameScreen.currentScreen);
        assertEquals(2, GameScreen.scriptFrames[1]);
        // FIRE closes the bubble, and command 108 then ends the level.
        Phone.press(Phone.FIRE);
        assertTrue("command 108: the level is finished and its results follow", Phone.until(20, 10));
        assertEquals(4, GameScreen.currentLevel);
    }
}
