import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** a touched checkpoint (id 30 at x 360) is where the player restarts after falling out of the level */
public class CheckpointTest {
    @Test
    public void fallingOutAfterTheCheckpointRestartsThere() throws Exception {
        Phone.toPlay();
        Settings checkpoint = Settings.find(30, false);
        // Standing on the checkpoint for one frame touches it.
        Phone.put(checkpoint.posX + 4, checkpoint.posY);
        Phone.frames(1);
        assertEquals("the checkpoint's level is saved", 0, GameScreen.saveBuffer[27]);
        // A point outside the level, so this frame counts as a fall.
        Phone.put(100, 260);
        Phone.frames(1);
        assertEquals("fell out", 2, GameScreen.playPhase);
        Phone.frames(1);
        assertEquals(2, Settings.lives);
        assertEquals(4, Settings.health);
        // The restart puts the player at the checkpoint, not at the level start.
        assertEquals(checkpoint.posX, Settings.player.posX);
        assertEquals(checkpoint.posY, Settings.player.posY);
    }
}
