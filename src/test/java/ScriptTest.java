/*
 * Freezes enemy 20 at animation 0 and walks the player into region 50. Play must stop in phase 1
 * while the camera closes on the target one step at a time on both axes. Only when the pan ends
 * may the animation change to 1, and the held Right key must not have moved the player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** region 50 (x 264..288) runs event 50: op 172 pans the camera to enemy 20 (offset 100, 120), then op 110 sets its animation 1 */
public class ScriptTest {
    @Test
    public void regionRunsThePanThenTheAnimationOp() throws Exception {
        Phone.toPlay();
        Settings enemy = Settings.find(20, false);
        // 0x8000 holds the enemy still, so the camera target below does not move.
        enemy.setFlag(0x8000);
        enemy.cursor.setAnimation(0, -1);
        Phone.put(230, 204);
        // Right stays held through the pan, so a player who moved would show that play was not
        // blocked.
        Phone.screen.keyPressed(Phone.RIGHT);
        for (int i = 0; i < 20 && GameScreen.playPhase == 0; i++) {
            Phone.frames(1);
        }
        assertEquals("the pan blocks play", 1, GameScreen.playPhase);
        // The pan ends with the enemy 100 pixels right of and 120 below the camera's corner.
        int x = Settings.player.posX, tx = enemy.posX - 100, ty = enemy.posY - 120;
        int gapX = Math.abs(Settings.cameraX - tx), gapY = Math.abs(Settings.cameraY - ty), stepsX = 0, stepsY = 0;
        for (int i = 0; i < 40 && GameScreen.playPhase == 1; i++) {
            assertEquals("no animation op before the pan ends", 0, enemy.cursor.getAnimation());
            Phone.frames(1);
            int dx = Math.abs(Settings.cameraX - tx), dy = Math.abs(Settings.cameraY - ty);
            // No axis may move away from the target, and each frame must close some of the total
            // gap.
            assertTrue(dx <= gapX && dy <= gapY && dx + dy < gapX + gapY);
            stepsX += dx < gapX ? 1 : 0;
            stepsY += dy < gapY ? 1 : 0;
            gapX = dx;
            gapY = dy;
        }
        Phone.screen.keyReleased(Phone.RIGHT);
        assertEquals(0, GameScreen.playPhase);
        // More than five shrinking frames per axis rules out a jump straight to the target.
        assertTrue("step by step: " + stepsX + ", " + stepsY, stepsX > 5 && stepsY > 5);
        assertEquals(tx, Settings.cameraX);
        assertEquals(ty, Settings.cameraY);
        assertEquals("the player waited", x, Settings.player.posX);
        assertEquals(1, enemy.cursor.getAnimation());
    }
}
