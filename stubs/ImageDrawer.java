import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the maker's "more games" promotion module, an ad service that is not rebuilt here.
 * It offers no promotion: currentVariant() is -1 and isEnabled() false, so the main menu drops item 95
 * and screen 99 is never reached. Its other calls do nothing.
 */
final class ImageDrawer {
    static void init(MIDlet midlet, byte[] data, String chars, int[] widths) {
    }

    static int currentVariant() {
        return -1;
    }

    static boolean isEnabled() {
        return false;
    }

    static boolean drawTile(Graphics g, Image image, int x, int y, int anchor) {
        return false;
    }

    static boolean loadLevel(int action) {
        return true;
    }

    static void playSound(String text, int channel) {
    }

    static void render(Graphics g) {
    }

    static void setPaused(boolean paused) {
    }

    static void handlePointer(int x, int y) {
    }

    static void drag(int x, int y) {
    }

    static void release(int x, int y) {
    }
}
