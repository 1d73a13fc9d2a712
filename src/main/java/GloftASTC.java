/*
 * Builds the GameScreen on the first startApp, makes it current and starts it. Later startApp
 * calls resume it through showNotify, and pauseApp calls hideNotify. destroyApp stops the
 * GameCanvas loop and calls AlertPlayer.stopAll.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: it creates the game screen, shows it and runs its loop. */
public class GloftASTC extends MIDlet {
    static GloftASTC instance;
    private GameScreen screen;

    public GloftASTC() {
        instance = this;
    }

    protected void startApp() {
        if (screen == null) {
            Display display = Display.getDisplay(this);
            screen = new GameScreen(this, display);
            display.setCurrent(screen);
            screen.start();
        } else {
            screen.showNotify();
        }
    }

    protected void pauseApp() {
        screen.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.stopLoop();
        AlertPlayer.stopAll();
    }
}
