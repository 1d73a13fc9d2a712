import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** A 240x320 MicroEmulator device with no window (set up as org.microemu.app.Headless does); the test steps the frames. */
final class Phone {
    /**
     * The device's key codes for the directions, centre and soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static Midlet midlet;
    static GameScreen screen;

    /** starts the MIDlet as the host does, then runs its frames from the test instead of the loop thread */
    static void start() throws Exception {
        // Headless builds its emulator in a private field, reached through reflection.
        Headless headless = new Headless();
        java.lang.reflect.Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(headless);
        List args = new ArrayList();
        // Record stores stay in memory only; launch() in the same emulator still sees them.
        args.add("--rms");
        args.add("memory");
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        MIDletBridge.setMicroEmulator(emulator);
        // The MIDlet is built on this thread, which needs a context of its own.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        launch();
    }

    /** starts a new MIDlet in the device (its record store stays) and takes over its frames */
    static void launch() throws Exception {
        midlet = new Midlet();
        midlet.startApp();
        // The game's own loop is stopped so that only the test steps frames; the pause lets the
        // loop thread wind down first.
        GameCanvas.stopLoop();
        Thread.sleep(200);
        // The current displayable is the game screen, which the helpers drive.
        screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
    }

    /** the game's MIDlet, noting when it is ended */
    static final class Midlet extends GloftASTC {
        boolean destroyed;

        protected void destroyApp(boolean unconditional) {
            destroyed = true;
            super.destroyApp(unconditional);
        }
    }

    /**
     * Each frame passes 50 ms of game time, so 20 frames are one second.
     */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            screen.frame(50);
        }
    }

    /**
     * A press is one frame held and 12 released: 13 frames, 650 ms of game time.
     */
    static void press(int keyCode) {
        screen.keyPressed(keyCode);
        screen.frame(50);
        screen.keyReleased(keyCode);
        frames(12);
    }

    /** runs frames until the screen is shown, at most the given seconds of play */
    static boolean until(int state, int seconds) {
        // At most seconds * 20 frames, stopping early once the screen matches.
        for (int i = 0; i < seconds * 20 && GameScreen.currentScreen != state; i++) {
            screen.frame(50);
        }
        // Two frames always follow, and the screen is read after them, so one left in those frames
        // gives false.
        frames(2);
        return GameScreen.currentScreen == state;
    }

    /** from the start to the main menu, answering the sound prompt with yes or no */
    static void toMainMenu(boolean sound) throws Exception {
        start();
        toMenu(sound);
    }

    /** from the start through the sound prompt and the press-a-key page to the main menu */
    static void toMenu(boolean sound) {
        // Screen 3 is the sound prompt, which opens on no; one move to the other row picks yes.
        until(3, 30);
        frames(10);
        if (sound) {
            press(UP);
        }
        press(FIRE);
        frames(10);
        // The first FIRE answers the prompt; the press-a-key page, still screen 3, needs a second
        // one.
        press(FIRE);
        // Screen 6 is the main menu.
        until(6, 5);
        frames(10);
    }

    /** main menu -> New game -> difficulty menu (22) -> the item after `down` presses is chosen (loading starts) */
    static void newGame(int down) throws Exception {
        toMainMenu(false);
        // FIRE on the first row, New game.
        press(FIRE);
        until(22, 2);
        frames(10);
        for (int i = 0; i < down; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** a new game: level 0 loaded and shown, its opening cut-scene skipped with the left soft key (once the bubble is open) */
    static void toPlay() throws Exception {
        newGame(0);
        until(15, 10);
        press(LEFT_SOFT);
    }

    /** moves down the menu that many rows and chooses the row */
    static void pick(int downs) {
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
        // The 20 frames let the chosen item's screen appear before the next check.
        frames(20);
    }

    /** from play: the pause menu, Main menu, yes: the level is unloaded and the main menu shown */
    static void leaveLevel() {
        press(LEFT_SOFT);
        until(12, 2);
        frames(10);
        pick(4);
        // The confirm dialog opens on no; UP picks yes.
        press(UP);
        press(FIRE);
        until(6, 10);
        frames(10);
    }

    /** holds a key down for the given frames */
    static void hold(int keyCode, int count) {
        // The key stays down for count frames; a count of 1 is a one-frame tap.
        screen.keyPressed(keyCode);
        frames(count);
        screen.keyReleased(keyCode);
    }

    /** the colour at the screen point (x, y) of the actors alone, drawn as the play screen draws them, on white */
    static int actorPixel(int x, int y) {
        // A fresh image, the device's 240x320, on which only the actors are drawn.
        Image image = Image.createImage(240, 320);
        // The static target is swapped to the scratch image and restored afterwards, so the game's
        // buffer is not drawn on.
        Graphics saved = GameCanvas.graphics;
        GameCanvas.graphics = image.getGraphics();
        Settings.prepareDraw();
        GameCanvas.drawWorld(GameCanvas.graphics);
        GameCanvas.graphics = saved;
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** moves the player's top-left corner to the world pixel (x, y) */
    static void put(int x, int y) {
        Settings p = Settings.player;
        // Fixed point with 8 fraction bits, e.g. x 60 gives 15360; both forms are set so they
        // agree.
        p.fixedX = x << 8;
        p.fixedY = y << 8;
        p.posX = x;
        p.posY = y;
    }
}
