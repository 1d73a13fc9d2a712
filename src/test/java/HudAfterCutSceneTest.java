import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** the opening cut-scene ends with the fade out and in, which draws the HUD's top band again: the lives box is there */
public class HudAfterCutSceneTest {
    @Test
    public void theLivesBoxIsDrawnOncePlayStarts() throws Exception {
        Phone.newGame(0);
        Phone.until(15, 10);
        Phone.frames(10);
        // A one-frame FIRE closes the bubble so the cut-scene can run to its end.
        Phone.hold(Phone.FIRE, 1);
        while (GameScreen.isTimelineRunning()) {
            Phone.frames(1);
        }
        Phone.frames(20);
        // buffer is private; pixel (53, 10) lies inside the lives box.
        Field field = GameCanvas.class.getDeclaredField("buffer");
        field.setAccessible(true);
        int[] rgb = new int[1];
        ((Image) field.get(null)).getRGB(rgb, 0, 1, 53, 10, 1, 1);
        assertEquals("the lives box's fill", 0xF0E8D0, rgb[0] & 0xFFFFFF);
    }
}
