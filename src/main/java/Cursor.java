/*
 * Plays one animation of a Sprite for a single instance, and separately keeps static tile-map
 * layers that drawLevelBackground renders. An instance needs setSprite and setAnimation. After
 * that, update advances frames by elapsed time, and draw paints the current frame at the position
 * on GameCanvas.graphics. The static side shares one set of per-layer arrays: init sets the view
 * and tile size, loadLayer fills a slot before drawing, and freeLayer empties it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Cursor: an animation player for one Sprite (instance side) and the tile-map layers (static side).
 *
 * Map layer data: header = u16 width, u16 height in tiles (little-endian); tiles = width * height bytes,
 * row-major, 0 = empty, v = tileset frame v; attrs = width * height bytes, bit0 = mirror.
 */
public class Cursor {

    private Sprite sprite;
    /**
     * Stays -1 until setAnimation runs; it is the row index into sprite.anims.
     */
    private int anim = -1;
    private int frame;
    private int time;
    /**
     * Extra passes left after the current one; -1 means forever, and 0 means stop on the last
     * frame.
     */
    private int loops;
    private boolean done;
    private int x;
    private int y;

    private static int viewW;
    private static int viewH;
    private static int tileW = 12;
    private static int tileH = 12;
    private static int[] layerW = new int[4];
    private static int[] layerH = new int[4];
    private static byte[][] layerTiles = new byte[4][];
    private static byte[][] layerAttrs = new byte[4][];
    private static Sprite[] layerSets = new Sprite[4];

    public Cursor() {
    }

    public void setSprite(Sprite s) {
        sprite = s;
    }

    /** Restarts anim at frame 0; n = -1 loops forever, n > 0 plays it n times (0 = once), then stops. */
    public void setAnimation(int a, int n) {
        anim = a;
        // Example: n = 3 stores 2, so two more passes follow the first before done is set.
        loops = n < 0 ? -1 : n > 0 ? n - 1 : 0;
        frame = 0;
        time = 0;
        done = false;
    }

    public int getAnimation() {
        return anim;
    }

    public boolean isAnimationDone() {
        return done;
    }

    public void setPosition(int px, int py) {
        x = px;
        y = py;
    }

    public void update(int dt) {
        if (sprite == null || done) {
            return;
        }
        int n = sprite.animFrameCount(anim);
        if (n == 0) {
            return;
        }
        time += dt;
        // Consumes the accumulated time frame by frame, so a large dt can skip several frames;
        // with durations of 100 and time 250, two frames advance and 50 remains.
        while (!done) {
            // Each frame takes four ints in the animation row and the fourth is its duration; zero
            // or less counts as 100, so every step consumes time and the loop ends.
            int d = sprite.anims[anim][(frame << 2) + 3];
            if (d <= 0) {
                d = 100;
            }
            if (time < d) {
                break;
            }
            time -= d;
            if (++frame >= n) {
                if (loops < 0) {
                    frame = 0;
                } else if (loops > 0) {
                    loops--;
                    frame = 0;
                } else {
                    // A finished animation holds its last frame, and update does nothing until
                    // setAnimation restarts it.
                    frame = n - 1;
                    done = true;
                }
            }
        }
    }

    public void draw() {
        if (sprite != null) {
            sprite.drawAnimFrame(GameCanvas.graphics, anim, frame, x, y, 0);
        }
    }

    // ---- tile map ----

    public static void init(int w, int h, int tw, int th) {
        viewW = w;
        viewH = h;
        tileW = tw;
        tileH = th;
    }

    /** The trailing ints are not used. */
    public static void loadLayer(int layer, byte[] header, byte[] tiles, byte[] attrs, Sprite tileset,
            int a, int b, int c, int d) {
        // Grows every per-layer array to layer + 1 entries, copying the old slots, so an index
        // past the current size can be loaded.
        if (layer >= layerTiles.length) {
            int n = layer + 1;
            int[] w = new int[n];
            int[] h = new int[n];
            byte[][] t = new byte[n][];
            byte[][] f = new byte[n][];
            Sprite[] s = new Sprite[n];
            System.arraycopy(layerW, 0, w, 0, layerW.length);
            System.arraycopy(layerH, 0, h, 0, layerH.length);
            System.arraycopy(layerTiles, 0, t, 0, layerTiles.length);
            System.arraycopy(layerAttrs, 0, f, 0, layerAttrs.length);
            System.arraycopy(layerSets, 0, s, 0, layerSets.length);
            layerW = w;
            layerH = h;
            layerTiles = t;
            layerAttrs = f;
            layerSets = s;
        }
        // The first four header bytes are little-endian u16 values, so bytes 0x2C, 0x01 give 300.
        layerW[layer] = (header[0] & 0xFF) | (header[1] & 0xFF) << 8;
        layerH[layer] = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
        layerTiles[layer] = tiles;
        layerAttrs[layer] = attrs;
        layerSets[layer] = tileset;
    }

    public static void freeLayer(int layer) {
        if (layer >= 0 && layer < layerTiles.length) {
            layerTiles[layer] = null;
            layerAttrs[layer] = null;
            layerSets[layer] = null;
            layerW[layer] = 0;
            layerH[layer] = 0;
        }
    }

    /** Draws the visible tiles of `layer` with the view's top-left at (x, y), scrolled by the camera. */
    public static void drawLevelBackground(Graphics g, int x, int y, int layer) {
        if (layer < 0 || layer >= layerTiles.length || layerTiles[layer] == null || layerSets[layer] == null) {
            return;
        }
        // Intersects the clip with the view rectangle at (x, y) of size viewW by viewH; only that
        // area is filled and drawn.
        int cx = g.getClipX() > x ? g.getClipX() : x;
        int cy = g.getClipY() > y ? g.getClipY() : y;
        int cx2 = Math.min(g.getClipX() + g.getClipWidth(), x + viewW);
        int cy2 = Math.min(g.getClipY() + g.getClipHeight(), y + viewH);
        // the view's background in the colour the caller set
        g.fillRect(cx, cy, cx2 - cx, cy2 - cy);
        int w = layerW[layer];
        int h = layerH[layer];
        // Turns the clipped screen area into map tiles by adding the camera offset, then clamps to
        // the map; with tileW 12, cameraX 30 and a full 240-wide view, columns run 2 to 22.
        int c0 = Math.max(0, floorDiv(cx - x + Settings.cameraX, tileW));
        int r0 = Math.max(0, floorDiv(cy - y + Settings.cameraY, tileH));
        int c1 = Math.min(w - 1, floorDiv(cx2 - 1 - x + Settings.cameraX, tileW));
        int r1 = Math.min(h - 1, floorDiv(cy2 - 1 - y + Settings.cameraY, tileH));
        byte[] tiles = layerTiles[layer];
        byte[] attrs = layerAttrs[layer];
        Sprite set = layerSets[layer];
        for (int r = r0; r <= r1; r++) {
            int sy = y + r * tileH - Settings.cameraY;
            for (int c = c0; c <= c1; c++) {
                // Cell (r, c) is at r * w + c, and value 0 leaves the filled background showing.
                int i = r * w + c;
                int v = tiles[i] & 0xFF;
                if (v != 0) {
                    int sx = x + c * tileW - Settings.cameraX;
                    // Bit 0 selects flag 1 with x at the cell's right edge; a null attrs array
                    // draws every tile with flag 0 at the left edge.
                    if (attrs != null && (attrs[i] & 1) != 0) {
                        set.drawFrame(g, v, sx + tileW, sy, 1);
                    } else {
                        set.drawFrame(g, v, sx, sy, 0);
                    }
                }
            }
        }
    }

    private static int floorDiv(int a, int b) {
        // Rounds toward negative infinity for b > 0, so floorDiv(-5, 12) is -((5 + 11) / 12) = -1
        // where plain division gives 0.
        return a >= 0 ? a / b : -((-a + b - 1) / b);
    }
}
