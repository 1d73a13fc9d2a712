import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** on hard (1) an enemy's touch costs two health instead of one */
public class HardDamageTest {
    @Test
    public void onHardATouchCostsTwo() throws Exception {
        Phone.newGame(1);
        Phone.until(15, 10);
        // The left soft key skips the opening cut-scene.
        Phone.press(Phone.LEFT_SOFT);
        Settings enemy = Settings.find(21, false);
        enemy.setFlag(0x8000);
        Phone.put(enemy.posX, enemy.posY - 8);
        Phone.frames(1);
        // One touch takes 4 health down to 2.
        assertEquals(2, Settings.health);
    }
}
