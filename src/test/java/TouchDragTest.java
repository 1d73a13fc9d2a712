/*
 * Drives the phone harness with raw pointer events to check that pressing a menu row, dragging to
 * a lower row and releasing moves the selection there, so one further tap opens the dragged-to
 * entry. It then returns to the menu and checks that the right soft key needs two taps to act.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchDragTest {
    @Test
    public void draggingMovesTheSelectionAndReleasingOnASoftKeyPressesIt() throws Exception {
        Phone.toMainMenu(false);
        Phone.pick(1);
        assertTrue(Phone.until(9, 2));
        Phone.frames(10);
        Phone.screen.pointerPressed(120, 130);
        Phone.frames(3);
        Thread.sleep(150);
        Phone.screen.pointerDragged(120, 210);
        Phone.frames(3);
        Phone.screen.pointerReleased(120, 210);
        Phone.frames(10);
        TouchTest.tap(120, 210);
        assertTrue("the row dragged to was selected, so one tap chooses Help", Phone.until(21, 2));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.until(9, 2);
        Phone.frames(10);
        // Aims 20 pixels past the right soft key's left edge and 10 pixels above the bottom of the
        // screen.
        TouchTest.tap(MenuState.rightKeyX + 20, Screen.SCREEN_HEIGHT - 10);
        TouchTest.tap(MenuState.rightKeyX + 20, Screen.SCREEN_HEIGHT - 10);
        assertTrue("Back: the first tap arms the soft key, the release of the second presses it", Phone.until(6, 2));
    }
}
