/*
 * Clears all actors mid-level, then checks the old player still moves and is the list's only
 * entity; after menu input builds a level again, a new player and entity 70 exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** op 117 (Settings.clearAll) clears the level's actors, but the player goes on; the next level build drops it */
public class ClearAllTest {
    @Test
    public void thePlayerGoesOnUntilTheLevelIsBuiltAgain() throws Exception {
        Phone.toPlay();
        Settings old = Settings.player;
        Settings.clearAll();
        int x = old.posX;
        Phone.hold(Phone.RIGHT, 10);
        assertTrue(old.posX > x);
        // The old player remains as the list's head with no successor.
        assertEquals(old, Settings.firstEntity);
        assertNull(old.next);
        Phone.leaveLevel();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.until(22, 2);
        Phone.frames(10);
        Phone.press(Phone.FIRE);
        Phone.until(15, 10);
        assertTrue(Settings.player != old && Settings.find(70, false) != null);
        // Walks the whole linked entity list to confirm the old player is absent.
        for (Settings e = Settings.firstEntity; e != null; e = e.next) {
            assertTrue(e != old);
        }
    }
}
