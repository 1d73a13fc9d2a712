import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The engine base of GameScreen: a full-screen 240x320 canvas and the game loop thread. Each frame it latches the
 * keys, sets the frame time and the Graphics of the back buffer, calls update() and shows the buffer.
 * It also holds the drawing helpers, the resource packs of the jar, the texts and the record store.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
    static MIDlet midlet;
    static Graphics graphics;
    /** milliseconds of the current frame */
    static int frameDelta = 50;
    /** true for the one frame after the canvas was shown again */
    static boolean wasHidden;
    static byte[] resourceBuffer;

    private static Display display;
    private static Image buffer;
    private static boolean running;
    private static boolean paused;
    private static long lastFrame;

    // key state by the game's key index (1 up, 2 down, 3 left, 4 right, 5 fire, 6..15 '0'..'9', 16 '*', 17 '#', 18, 19 soft keys)
    private static boolean[] held = new boolean[20];
    private static boolean[] pressed = new boolean[20];
    private static boolean[] latched = new boolean[20];
    private static int lastPressed;
    private static int currentKey;
    private static long heldSince;
    private static Hashtable keyMap = new Hashtable();

    private static byte[][] pack;
    private static String[] texts;
    private static String encoding;
    private static Random random = new Random();
    private static int options;
    private static int[] timers = new int[1];

    GameCanvas(MIDlet midlet, Display display) {
        GameCanvas.midlet = midlet;
        GameCanvas.display = display;
        setFullScreenMode(true);
        buffer = Image.createImage(Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
        graphics = buffer.getGraphics();
    }

    /** one frame of the game */
    abstract void update();

    final void start() {
        running = true;
        lastFrame = System.currentTimeMillis();
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long now = System.currentTimeMillis();
            if (!paused) {
                frame((int) (now - lastFrame));
            }
            // lastFrame moves on while paused too, so the paused time never reaches frameDelta.
            lastFrame = now;
            // Frames are paced to 50 ms, so an update that took 30 ms leaves a 20 ms sleep. The
            // sleep never drops below 5 ms, so key and paint events still get the CPU after a
            // frame overran.
            long wait = 50 - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /** runs one frame that lasted the given milliseconds */
    final void frame(int ms) {
        // Clamped to 1..100 ms, so a long stall moves the game by at most 100 ms in one frame;
        // Settings.animate caps its own step at 50.
        frameDelta = ms < 1 ? 1 : (ms > 100 ? 100 : ms);
        // keyPressed runs on another thread. Under this lock a press is either copied into this
        // frame or kept in latched for the next one, and is never lost between the two steps.
        synchronized (held) {
            currentKey = 0;
            for (int i = 0; i < 20; i++) {
                pressed[i] = latched[i];
                latched[i] = false;
                if (pressed[i]) {
                    // When several keys are pressed in one frame, the highest index wins.
                    currentKey = i;
                }
            }
        }
        graphics.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
        update();
        // Cleared after update(), so update() sees wasHidden set for exactly one frame.
        wasHidden = false;
        if (running) {
            repaint();
            // Blocks until paint() has copied the buffer, so the next frame never draws into it
            // while it is shown.
            serviceRepaints();
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void onPause() {
        paused = true;
        flush();
    }

    protected void hideNotify() {
        onPause();
    }

    protected void showNotify() {
        paused = false;
        wasHidden = true;
        // Restarted so that the first frame after showing does not count the hidden time.
        lastFrame = System.currentTimeMillis();
    }

    static void exitApp() {
        running = false;
        ((GloftASTC) midlet).destroyApp(true);
        midlet.notifyDestroyed();
    }

    static void stopLoop() {
        running = false;
    }

    // ---------------------------------------------------------------- keys

    private static int keyIndex(int keyCode) {
        // Entries added by mapKey win over the defaults below. Unknown codes go to index 0, which
        // currentKey reports as no key.
        Object mapped = keyMap.get(new Integer(keyCode));
        if (mapped != null) {
            return ((Integer) mapped).intValue();
        }
        if (keyCode >= '0' && keyCode <= '9') {
            return 6 + keyCode - '0';
        }
        switch (keyCode) {
            case '*':
                return 16;
            case '#':
                return 17;
            case -1:
                return 1;
            case -2:
                return 2;
            case -3:
                return 3;
            case -4:
                return 4;
            case -5:
                return 5;
            case -6:
                return 18;
            case -7:
                return 19;
            default:
                return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        int k = keyIndex(keyCode);
        synchronized (held) {
            held[k] = true;
            latched[k] = true;
            lastPressed = k;
            heldSince = System.currentTimeMillis();
        }
    }

    protected void keyReleased(int keyCode) {
        held[keyIndex(keyCode)] = false;
    }

    /** the key pressed this frame, 0 if none */
    static int currentKey() {
        return currentKey;
    }

    static boolean isKeyPressed(int k) {
        return pressed[k];
    }

    static boolean isKeyDown(int k) {
        return held[k];
    }

    /** the menu direction: the key pressed this frame, repeated while it is held */
    static int getKeyState() {
        if (currentKey != 0) {
            return currentKey;
        }
        // Auto-repeat: the first repeat comes after 400 ms of holding, then one every 120 ms, as
        // heldSince moves on 120 ms per repeat. For a key pressed at 0, frames at 450 and 550 both
        // return it; a frame at 500 does not.
        if (held[lastPressed] && System.currentTimeMillis() - heldSince > 400L) {
            heldSince += 120L;
            return lastPressed;
        }
        return 0;
    }

    static void flush() {
        synchronized (held) {
            for (int i = 0; i < 20; i++) {
                held[i] = pressed[i] = latched[i] = false;
            }
            currentKey = 0;
        }
    }

    static void clearKeys() {
        flush();
    }

    /** maps a key code onto a game key index (keepDigit false: the key stops being a digit) */
    static void mapKey(boolean keepDigit, int keyCode, int key) {
        // With keepDigit true nothing is stored, and the key keeps the default index that keyIndex
        // gives it.
        if (!keepDigit) {
            keyMap.put(new Integer(keyCode), new Integer(key));
        }
    }

    static void resetCanvas() {
        flush();
        wasHidden = true;
    }

    static void changeState(int state) {
        resetCanvas();
    }

    // ---------------------------------------------------------------- drawing

    static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    static void setColorRgb(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    static void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    static void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    static void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    /** vertical gradient from colour top to colour bottom in the given number of bands */
    static void fillGradient(int x, int y, int w, int h, int top, int bottom, int bands) {
        for (int i = 0; i < bands; i++) {
            int r = mix(top >> 16, bottom >> 16, i, bands);
            int g = mix(top >> 8, bottom >> 8, i, bands);
            int b = mix(top, bottom, i, bands);
            graphics.setColor(r, g, b);
            // Band edges come from the running fraction h * i / bands, so the bands cover the
            // height exactly. A height of 10 in 3 bands gives heights 3, 3 and 4.
            int y0 = y + h * i / bands;
            graphics.fillRect(x, y0, w, y + h * (i + 1) / bands - y0);
        }
    }

    private static int mix(int a, int b, int i, int n) {
        a &= 0xff;
        b &= 0xff;
        // Divides by n - 1 so the first band is exactly top and the last exactly bottom; a single
        // band gets the top colour. The mask picks one 8-bit channel out of the shifted colour.
        return a + (b - a) * i / (n - 1 > 0 ? n - 1 : 1);
    }

    /**
     * draws the actors of the level by layer, the lowest first, each layer in list order; Settings.prepareDraw has placed
     * their cursors; a deactivated actor is not drawn
     */
    static void drawWorld(Graphics g) {
        // Each pass draws one layer and finds the lowest layer above it, so the cost is layers
        // times entities. Starting at Integer.MIN_VALUE leaves no layer value out.
        int layer = Integer.MIN_VALUE;
        while (true) {
            int next = Integer.MAX_VALUE;
            for (Settings e = Settings.firstEntity; e != null; e = e.next) {
                if (e.layer == layer && e.active && e.cursor != null) {
                    e.cursor.draw();
                } else if (e.layer > layer && e.layer < next) {
                    next = e.layer;
                }
            }
            if (next == Integer.MAX_VALUE) {
                return;
            }
            layer = next;
        }
    }

    // ---------------------------------------------------------------- numbers and texts

    static int abs(int v) {
        return v < 0 ? -v : v;
    }

    static int toFixed(int v) {
        return v << 8;
    }

    static int fromFixed(int v) {
        return v >> 8;
    }

    /** a random number from min to max, both included */
    static int randomInt(int min, int max) {
        // The sign bit is masked off so the remainder is never negative; max must not be below
        // min. randomInt(3, 5) is 3 plus a value mod 3.
        return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
    }

    static boolean hasOption(int option) {
        return (options >> option & 1) != 0;
    }

    static void advanceTime(int ms) {
        timers[0] += ms;
    }

    static int getTimer(int timer) {
        return timers[timer];
    }

    static void setEncoding(String name) {
        encoding = name;
    }

    /** loads the texts of entries first..first+count-1 of a pack; each entry holds strings ended by a 0 byte */
    static void loadTexts(String name, int first, int count) {
        byte[][] entries = readPack(name);
        Vector list = new Vector();
        // The texts of all entries go into one array, so ids count on across entries. Bytes after
        // an entry's last 0 are dropped, and each call replaces the texts loaded before.
        for (int e = first; e < first + count; e++) {
            byte[] data = entries[e];
            int start = 0;
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 0) {
                    list.addElement(decode(data, start, i - start));
                    start = i + 1;
                }
            }
        }
        texts = new String[list.size()];
        list.copyInto(texts);
    }

    private static String decode(byte[] data, int start, int length) {
        // With no encoding set, or one the platform lacks, the bytes decode with the platform
        // default.
        if (encoding != null) {
            try {
                return new String(data, start, length, encoding);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return new String(data, start, length);
    }

    static String getText(int id) {
        return texts != null && id >= 0 && id < texts.length ? texts[id] : null;
    }

    /** puts the value in for the first '*' of the text */
    static String replaceToken(String text, String value) {
        int star = text.indexOf('*');
        return star < 0 || value == null ? text : text.substring(0, star) + value + text.substring(star + 1);
    }

    // ---------------------------------------------------------------- packs: u16 count, then per entry s32 length and the bytes

    static byte[][] readPack(String name) {
        try {
            InputStream in = GameCanvas.class.getResourceAsStream(name);
            DataInputStream data = new DataInputStream(in);
            // DataInputStream reads big-endian: the count as an unsigned 16-bit value and each
            // length as a signed 32-bit int.
            byte[][] entries = new byte[data.readUnsignedShort()][];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new byte[data.readInt()];
                data.readFully(entries[i]);
            }
            data.close();
            return entries;
        } catch (IOException e) {
            // A read error becomes an unchecked error that names the pack.
            throw new RuntimeException("pack " + name + ": " + e);
        }
    }

    static void openPack(String name) {
        pack = readPack(name);
    }

    static byte[] getData(int index) {
        return pack[index];
    }

    /** an entry of the open pack read as little-endian shorts after a short count */
    static Object getResource(int index) {
        byte[] data = pack[index];
        short[] values = new short[GameScreen.getShort(data, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = GameScreen.getShort(data, 2 + 2 * i);
        }
        return values;
    }

    static void closePack() {
        pack = null;
    }

    static String getPackName(int index) {
        return String.valueOf(index);
    }

    static void loadArchive(String name, int index) {
        resourceBuffer = readPack(name)[index];
    }

    /** keeps the entries of the archive that the mask selects, from the first one on */
    static void loadArchiveParts(String name, int first, int mask) {
        byte[][] entries = readPack(name);
        ByteArrayOutputStream parts = new ByteArrayOutputStream();
        // Bit i selects entry first + i. The loop ends when no higher bit is left, and the entries
        // are joined in bit order. first 4 with mask 0b101 joins entries 4 and 6.
        for (int i = 0; mask >> i != 0; i++) {
            if ((mask >> i & 1) != 0) {
                parts.write(entries[first + i], 0, entries[first + i].length);
            }
        }
        resourceBuffer = parts.toByteArray();
    }

    static void resetCaches() {
        System.gc();
    }

    // ---------------------------------------------------------------- record store

    static void setByte(byte[] data, int offset, byte value) {
        data[offset] = value;
    }

    static void saveData(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // The store holds one record. The first save adds it as record 1, later saves
            // overwrite it, and loadData reads it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed save is dropped; only the store is closed.
            closeStore(store);
        }
    }

    static byte[] loadData(String name) {
        RecordStore store = null;
        try {
            // With false, a store that was never saved throws here and the caller gets null.
            store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            closeStore(store);
            return null;
        }
    }

    /** closes a store that an error left open */
    private static void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
