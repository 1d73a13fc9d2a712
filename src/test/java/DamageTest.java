/*
 * Holds an enemy still and puts the player on it every frame until play leaves phase 0. It checks
 * one health point per hit with hits exactly 20 frames apart, then the death phase, and then the
 * rebuild one frame later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** enemy contact costs one health per invulnerability period (1 s = 20 frames); at 0 health one life goes, the level is rebuilt */
public class DamageTest {
    @Test
    public void contactHurtsOncePerPeriodAndDeathRebuildsTheLevel() throws Exception {
        Phone.toPlay();
        Settings enemy = Settings.find(21, false);
        enemy.setFlag(0x8000); // held still, away from region 50
        int last = -1;
        // Re-placing the player each frame keeps contact constant, so only the invulnerability
        // period decides when a hit lands.
        for (int f = 0; f < 100 && GameScreen.playPhase == 0; f++) {
            Phone.put(enemy.posX, enemy.posY - 8);
            int health = Settings.health;
            Phone.frames(1);
            if (Settings.health != health) {
                assertEquals("one point a hit", health - 1, Settings.health);
                // The first hit has no earlier one to compare with, so it passes as long as last
                // is still -1.
                assertTrue("hit at frame " + f + " after " + last, last < 0 || f - last == 20);
                last = f;
            }
        }
        // Four health points at 20-frame spacing means hits at frames 0, 20, 40 and 60, and the
        // last one empties health.
        assertEquals(60, last);
        assertEquals(0, Settings.health);
        assertEquals(2, GameScreen.playPhase);
        assertEquals("GameScreen takes the life", 3, Settings.lives);
        // One more frame rebuilds the level: lives drop from 3 to 2, health refills to 4, and the
        // player and enemy return to their starting places.
        Phone.frames(1);
        assertEquals(2, Settings.lives);
        assertEquals(0, GameScreen.playPhase);
        assertEquals(4, Settings.health);
        assertEquals("restarts at the start", 24, Settings.player.posX);
        assertEquals("the enemy is back", 408, Settings.find(21, false).posX);
        Phone.frames(10);
        assertEquals(4, Settings.health);
    }
}
