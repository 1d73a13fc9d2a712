/*
 * Checks touch input end to end. Taps select and then choose main menu rows, holding the lower pad
 * area walks the player and releasing stops it. The pause button then leads to a restart dialog,
 * whose buttons are located by reading the screen's registered hotspots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class TouchTest {
    /**
     * Steps two frames between press and release and twelve after, so both events are handled
     * before the caller checks the resulting state.
     */
    static void tap(int x, int y) {
        Phone.screen.pointerPressed(x, y);
        Phone.frames(2);
        Phone.screen.pointerReleased(x, y);
        Phone.frames(12);
    }

    /** the centre of the registered hotspot with that id */
    static int[] hotspot(int id) throws Exception {
        // The field is static, so reading it needs no instance; an absent id fails the test
        // instead of returning a point.
        java.lang.reflect.Field field = GameScreen.class.getDeclaredField("menuList");
        field.setAccessible(true);
        Vector list = (Vector) field.get(null);
        for (int i = 0; i < list.size(); i++) {
            Hotspot h = (Hotspot) list.elementAt(i);
            if (h.id == id) {
                // For example, a hotspot at x 40 with width 60 and y 100 with height 20 gives the
                // point (70, 110).
                return new int[] {h.x + h.width / 2, h.y + h.height / 2};
            }
        }
        throw new AssertionError("no hotspot " + id);
    }

    @Test
    public void menusDialogsAndThePlayPadWorkByTouch() throws Exception {
        Phone.toMainMenu(false);
        tap(120, Screen.MAIN_ITEM_Y[0]);
        assertTrue("a tap on the chosen row selects it", Phone.until(22, 2));
        Phone.frames(10);
        tap(120, Screen.INTRO_MENU_Y - 20);
        assertTrue(Phone.until(15, 30));
        Phone.press(Phone.LEFT_SOFT);
        Phone.frames(10);

        // Stores the start so the walk is judged relative to it: more than 10 pixels over 20 held
        // frames.
        int x = Settings.player.posX;
        Phone.screen.pointerPressed(120, 250);
        Phone.frames(20);
        assertTrue("the pad's right band walks right", Settings.player.posX > x + 10);
        Phone.screen.pointerReleased(120, 250);
        Phone.frames(5);
        // Sampled five frames after release, then ten more frames must leave posX unchanged.
        x = Settings.player.posX;
        Phone.frames(10);
        assertEquals("released: the player stops", x, Settings.player.posX);

        tap(220, 15);
        assertTrue("the pause button", Phone.until(12, 2));
        Phone.frames(10);
        int[] restart = hotspot(3);
        // Each dialog button gets two taps; the test relies on the second to act.
        tap(restart[0], restart[1]);
        tap(restart[0], restart[1]);
        Phone.frames(20);
        int[] yes = hotspot(1);
        tap(yes[0], yes[1]);
        tap(yes[0], yes[1]);
        assertTrue("yes in the restart dialog rebuilds the level", Phone.until(15, 2));
        // After the rebuild the player is back at x 24.
        assertEquals(24, Settings.player.posX);
    }
}
