/*
 * Checks tile collision on level 0 with both enemies destroyed. The player falls onto the floor,
 * rests on a platform, is stopped by a platform's underside during a jump, halts flush against a
 * platform's side, and cannot pass the field's left edge.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** tile collision (map: floor at row 19, platforms at row 16 cols 8-12 and 26-33, row 14 cols 16-21); enemies removed */
public class CollisionTest {
    @Test
    public void landsStandsAndIsStoppedBySolidTiles() throws Exception {
        Phone.toPlay();
        Settings.find(20, false).destroy();
        Settings.find(21, false).destroy();
        Settings p = Settings.player;
        Phone.put(60, 100);
        Phone.frames(30);
        // Tiles are 12 pixels and the player is 24 tall, so on floor row 19 (y 228) the top comes
        // to rest at 204.
        assertEquals("lands on the floor", 19 * 12 - 24, p.posY);
        Phone.put(110, 120);
        Phone.frames(40);
        assertEquals("stands on the platform", 16 * 12 - 24, p.posY);
        Phone.put(210, 204);
        Phone.frames(2);
        Phone.hold(Phone.UP, 1);
        int top = p.posY;
        for (int i = 0; i < 30; i++) {
            Phone.frames(1);
            top = Math.min(top, p.posY);
        }
        // The row-14 platform covers x 192..263 and ends at y 180, so the head can climb no higher
        // than 180.
        assertEquals("the jump stops under the platform", 15 * 12, top);
        assertEquals(19 * 12 - 24, p.posY);
        Phone.put(290, 185);
        Phone.hold(Phone.RIGHT, 3);
        // Column 26 starts at x 312, so a 16-wide player stops with its left edge at 296.
        assertEquals("stopped flush at the platform's side", 26 * 12 - 16, p.posX);
        Phone.put(30, 204);
        Phone.hold(Phone.LEFT, 20);
        assertEquals("the field's side is a wall", 0, p.posX);
    }
}
