/*
 * Picks up the three combo pieces in turn by placing the player on each one. After each of the
 * first two, the HUD sprite arrives, then settles within 25 frames, and the timer runs out. The
 * third raises lives by one, clears the piece count, and adds nothing to the item count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** the combo pieces (kind 42, ids 60..62): each one is shown on the HUD (anim 34, then 32); the third gives a life */
public class ComboTest {
    @Test
    public void threePiecesShowOnTheHudAndGiveALife() throws Exception {
        Phone.toPlay();
        int lives = Settings.lives;
        for (int id = 60; id <= 62; id++) {
            Settings piece = Settings.find(id, false);
            // Two pixels left of and 12 above the piece, so the player overlaps it on the next
            // frame.
            Phone.put(piece.posX - 2, piece.posY - 12);
            Phone.frames(1);
            assertNull(Settings.find(id, false));
            // The third piece gives the life, so the arrival checks apply only to the first two.
            if (id < 62) {
                assertEquals(id - 59, Settings.comboPieces);
                assertTrue(GameScreen.comboTimer > 0);
                assertEquals("arriving", 34, GameScreen.comboSprites[id - 60].getAnimation());
                Phone.frames(25);
                assertEquals("shown", 32, GameScreen.comboSprites[id - 60].getAnimation());
                assertEquals(0, GameScreen.comboTimer);
            }
        }
        // After 25 more frames the third sprite plays animation 35 and the count is back to 0.
        Phone.frames(25);
        assertEquals(35, GameScreen.comboSprites[2].getAnimation());
        assertEquals(0, Settings.comboPieces);
        assertEquals(lives + 1, Settings.lives);
        assertEquals("pieces don't count as items", 0, Settings.itemCount);
    }
}
