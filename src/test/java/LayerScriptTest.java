/*
 * Moves the player into region 51 and checks three things. The bystander is placed at (156, 212),
 * it is drawn under the player, and it walks to x 240 and stays there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** region 51 (x 168..180) runs event 51: op 116 layer -1, op 112 places bystander 70 at (156, 212), op 118 walks it to 240 */
public class LayerScriptTest {
    @Test
    public void regionPlacesTheBystanderUnderThePlayerAndWalksIt() throws Exception {
        Phone.toPlay();
        Settings bystander = Settings.find(70, false);
        // x 100 is outside the region (168..180), so the next move is what enters it.
        Phone.put(100, 204);
        Phone.frames(1);
        // At x 160 the 16-wide player spans 160..175, which overlaps the region.
        Phone.put(160, 204);
        Phone.frames(1);
        // A range rather than an exact 156, because the bystander may already have started walking
        // within the frame.
        assertTrue("placed at " + bystander.posX, bystander.posX >= 156 && bystander.posX < 160);
        assertEquals(212, bystander.posY);
        int y = 220 - Settings.cameraY + 36;
        // Samples two points of the image that holds only the actors; matching colours show the
        // same actor lies on top at both points.
        assertEquals("the player is drawn over it", Phone.actorPixel(174 - Settings.cameraX, y),
                Phone.actorPixel(166 - Settings.cameraX, y));
        // Sixty frames cover the walk from 156 to 240; ten more show it has stopped.
        Phone.frames(60);
        assertEquals("walked there and stopped", 240, bystander.posX);
        Phone.frames(10);
        assertEquals(240, bystander.posX);
    }
}
