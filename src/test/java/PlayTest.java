/*
 * After the intro is skipped, shows that the player moves only while a direction key is held.
 * Thirty frames to the right pick up the first item grid, with one item left out of reach, and
 * walking back left adds nothing to the count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** after the skipped intro the keys walk the player, who collects the first item grid (3 items, ids 10, 2000, 2001) */
public class PlayTest {
    @Test
    public void rightWalksAndCollectsTheFirstItemGrid() throws Exception {
        Phone.toPlay();
        assertEquals(15, GameScreen.currentScreen);
        Settings p = Settings.player;
        int x = p.posX;
        Phone.frames(10);
        assertEquals("no key, no walk", x, p.posX);
        Phone.hold(Phone.RIGHT, 30);
        // Thirty frames of Right must carry the player more than 100 pixels.
        assertTrue(p.posX > x + 100);
        x = p.posX;
        Phone.frames(10);
        assertEquals("stops when the key is released", x, p.posX);
        assertEquals(3, Settings.itemCount);
        assertNull(Settings.find(10, false));
        assertNull(Settings.find(2000, false));
        assertNull(Settings.find(2001, false));
        assertNotNull("an item out of reach stays", Settings.find(13, false));
        Phone.hold(Phone.LEFT, 30);
        // Walking back over the same ground must not count the collected items again.
        assertTrue(p.posX < x - 100);
        assertEquals("each item counts once", 3, Settings.itemCount);
    }
}
