/*
 * Starts a new game and watches loading (4) build level 0 before play (15) is shown. The player
 * does not exist until loading has run. Afterwards there are two resource entries, a 60-column
 * map, sprite 58, the player at x 24, and the exit record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** the loading screen loads level 0 step by step, then shows play */
public class LoadingTest {
    @Test
    public void loadsTheMapSpritesAndActorsThenPlays() throws Exception {
        Phone.newGame(0);
        assertEquals(4, GameScreen.currentScreen);
        assertNull(Settings.player);
        assertTrue(Phone.until(15, 10));
        assertEquals(0, GameScreen.currentLevel);
        assertEquals("level 0's parts mask 9 keeps entries 0 and 3 of pack /0", 2, GameCanvas.resourceBuffer.length);
        assertEquals(60, GameScreen.mapWidth);
        // One byte per tile: 60 columns by 21 rows gives 1260 entries.
        assertEquals(60 * 21, GameScreen.mapData.length);
        assertNotNull(GameScreen.sprites[58]);
        assertNotNull("the player record was built", Settings.player);
        assertEquals(24, Settings.player.posX);
        assertNotNull("the exit record was built", Settings.find(40, false));
    }
}
