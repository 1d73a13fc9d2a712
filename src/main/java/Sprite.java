/*
 * Parses a packed sprite into parallel per-module arrays plus frame, anim and char tables, then
 * draws through MIDP Graphics: flat boxes with fillRect, 1-bit modules as RGB images built lazily
 * per palette and cached. Parsing runs through the static buf and pos cursor, which is shared by
 * every instance and cleared after each load. bounds computes a frame's box; paintFrame and the
 * text routines use it or glyph widths to place modules before calling drawModule. Filled caches
 * join static size-capped pools that evict the oldest sprite's images, and text calls share a
 * static range and measurement result.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite: palettes, modules, frames, animations and, for fonts, a char map.
 *
 * Binary format (written by src/build/SpriteWriter.java). Every number is little-endian.
 * Five blocks in this order; replaceData(i, data) re-reads block i:
 *   0 palettes: u8 count, u8 colours per palette, then count * colours u32 ARGB
 *   1 modules:  u16 count; each: u8 kind (0 flat box, 1 1-bit bitmap), u16 w, u16 h, u8 colour index;
 *               a bitmap is followed by ((w + 7) / 8) * h bytes, rows top-down, MSB = leftmost pixel, 1 = colour
 *   2 frames:   u16 count; each: u8 parts; each part: u16 module, s16 dx, s16 dy, u16 flags (bit0 mirror)
 *   3 anims:    u16 count; each: u8 steps; each step: u16 frame, s16 dx, s16 dy, u16 duration in ms
 *   4 char map: u16 count; each: u16 char, u16 module (the glyph; its width is the advance)
 * Offsets are relative to the draw point. A colour with alpha 0 is not drawn.
 */
public class Sprite {

    /**
     * Number of palettes in block 0; it also sizes the first dimension of cache.
     */
    public int paletteCount;
    /** Per anim: frame, dx, dy, duration for each step (read by Cursor). */
    short[][] anims;

    private int[][] palettes;
    /**
     * Module kinds (0 box, 1 bitmap); widths, heights, colors and bits are parallel to it and
     * sized by the module count of block 1.
     */
    private byte[] kinds;
    private short[] widths;
    private short[] heights;
    private byte[] colors;
    /**
     * Packed rows per bitmap module, with null entries for boxes; once freeData nulls it, image
     * can no longer build missing images.
     */
    private byte[][] bits;
    /**
     * Four shorts per part: module, dx, dy, flags.
     */
    private short[][] frames;
    /**
     * 256 entries mapping char to module, -1 when unmapped; null when the char map block has no
     * entries.
     */
    private short[] charModules;
    private int fontHeight;
    private int spacing;
    /**
     * Current palette, which selects both the colours and the cache row.
     */
    private int palette;
    private int minPalette;
    private int maxPalette = 255;
    /**
     * Images by [palette][module]; rows are created on first use in image.
     */
    private Image[][] cache;
    private int pool;

    /**
     * Per pool, the sprites whose cache rows were filled, oldest first.
     */
    private static Vector[] pools;
    private static int[] poolSizes;
    /**
     * -1 means no limit; being static, the range applies to every sprite's text calls until reset.
     */
    private static int rangeStart = -1;
    private static int rangeEnd = -1;
    private static int measuredWidth;
    private static int measuredHeight;
    /**
     * Read cursor shared by all instances, so only one load or replaceData may run at a time.
     */
    private static byte[] buf;
    private static int pos;
    /**
     * Scratch boxes shared by all instances; frameWidth and frameHeight read rect right after
     * filling it.
     */
    private static final int[] rect = new int[4];
    private static final int[] want = new int[4];

    public Sprite() {
    }

    /**
     * Blocks are read back to back from offset, each advancing pos, so they must be contiguous and
     * in block order.
     */
    public void load(byte[] data, int offset) {
        buf = data;
        pos = offset;
        for (int i = 0; i < 5; i++) {
            readBlock(i);
        }
        buf = null;
    }

    /**
     * The replacement block must start at byte 0 of data.
     */
    public void replaceData(int index, byte[] data) {
        buf = data;
        pos = 0;
        readBlock(index);
        buf = null;
    }

    private void readBlock(int index) {
        if (index == 0) {
            paletteCount = u8();
            int n = u8();
            palettes = new int[paletteCount][n];
            for (int p = 0; p < paletteCount; p++) {
                for (int c = 0; c < n; c++) {
                    // Two little-endian u16 halves make one u32: bytes 11 22 33 44 give
                    // 0x44332211.
                    palettes[p][c] = u16() | (u16() << 16);
                }
            }
            // Keeps the current palette valid when the new block has fewer palettes.
            if (palette >= paletteCount) {
                palette = 0;
            }
        } else if (index == 1) {
            int n = u16();
            kinds = new byte[n];
            widths = new short[n];
            heights = new short[n];
            colors = new byte[n];
            bits = new byte[n][];
            for (int m = 0; m < n; m++) {
                kinds[m] = (byte) u8();
                widths[m] = (short) u16();
                heights[m] = (short) u16();
                colors[m] = (byte) u8();
                if (kinds[m] == 1) {
                    // Stride is whole bytes per row: w 10 gives 2 bytes per row, so h 3 needs 6
                    // bytes.
                    int len = ((widths[m] + 7) >> 3) * heights[m];
                    bits[m] = new byte[len];
                    System.arraycopy(buf, pos, bits[m], 0, len);
                    pos += len;
                }
            }
        } else if (index == 2 || index == 3) {
            int n = u16();
            short[][] t = new short[n][];
            for (int i = 0; i < n; i++) {
                // Part or step count times four values; casting each u16 to short restores signed
                // offsets, so 0xFFFE becomes -2.
                t[i] = new short[u8() * 4];
                for (int j = 0; j < t[i].length; j++) {
                    t[i][j] = (short) u16();
                }
            }
            if (index == 2) {
                frames = t;
            } else {
                anims = t;
            }
        } else if (index == 4) {
            int n = u16();
            // Cleared first so a map with zero entries leaves the sprite without a font.
            charModules = null;
            fontHeight = 0;
            if (n > 0) {
                charModules = new short[256];
                for (int c = 0; c < 256; c++) {
                    charModules[c] = -1;
                }
            }
            for (int i = 0; i < n; i++) {
                int c = u16();
                int m = u16();
                // Uses the current module table, so block 1 must be loaded before block 4; chars
                // above 255 and unknown modules are ignored.
                if (c < 256 && m < widths.length) {
                    charModules[c] = (short) m;
                    if (heights[m] > fontHeight) {
                        fontHeight = heights[m];
                    }
                }
            }
        }
        // Cached images depend on both palettes and modules, so a reload of either block discards
        // them.
        if (palettes != null && index < 2) {
            cache = new Image[paletteCount][];
        }
    }

    private static int u8() {
        return buf[pos++] & 0xFF;
    }

    /**
     * Low byte first.
     */
    private static int u16() {
        int v = buf[pos++] & 0xFF;
        return v | ((buf[pos++] & 0xFF) << 8);
    }

    // ---- palettes and image cache ----

    public void setPalette(int pal) {
        // Clamps into the allowed range, then falls back to 0 if the result is not a loaded
        // palette: range [1,3] with 2 palettes turns 5 into 3, then 0.
        if (pal < minPalette) {
            pal = minPalette;
        }
        if (pal > maxPalette) {
            pal = maxPalette;
        }
        palette = pal >= 0 && pal < paletteCount ? pal : 0;
    }

    /** Limits the palettes setPalette may select to [first, last]. */
    public void setPaletteRange(int first, int last) {
        minPalette = first;
        maxPalette = last;
        // Re-applies the new range to the current palette at once.
        setPalette(palette);
    }

    /** Colour table from pack "/2" entry 0 (RGB565): entry p becomes colour 0 of palette p. */
    public void setColors(short[] table) {
        // Needs the raw bitmaps, since every cached image is discarded below and must be rebuilt.
        if (table == null || palettes == null || bits == null) {
            return;
        }
        for (int p = 0; p < paletteCount && p < table.length && palettes[p].length > 0; p++) {
            // RGB565 expansion: red 5 bits and blue 5 bits scale by 255/31, green 6 bits by
            // 255/63, alpha forced opaque; 0xF800 becomes 0xFFFF0000.
            int v = table[p] & 0xFFFF;
            palettes[p][0] = 0xFF000000 | ((v >> 11) * 255 / 31) << 16 | (((v >> 5) & 63) * 255 / 63) << 8
                    | (v & 31) * 255 / 31;
        }
        cache = new Image[paletteCount][];
    }

    public void setSpacing(int s) {
        spacing = s;
    }

    /** Puts this sprite's image cache in the given pool. */
    public void setPool(int pool) {
        this.pool = pool;
    }

    /**
     * Builds every bitmap image for palette pal by switching palette temporarily and restoring it
     * afterwards.
     */
    public void buildCache(int pal, int a, int b, int c) {
        if (pal < 0 || pal >= paletteCount || kinds == null) {
            return;
        }
        int saved = palette;
        palette = pal;
        for (int m = 0; m < kinds.length; m++) {
            if (kinds[m] == 1) {
                image(m);
            }
        }
        palette = saved;
    }

    /** Drops the raw bitmaps, but only once every palette has all its images. */
    public void freeData() {
        if (bits == null || kinds == null) {
            return;
        }
        // Any palette row missing, or any bitmap image not yet built, keeps the raw data.
        for (int p = 0; p < paletteCount; p++) {
            for (int m = 0; m < kinds.length; m++) {
                if (kinds[m] == 1 && (cache[p] == null || cache[p][m] == null)) {
                    return;
                }
            }
        }
        bits = null;
    }

    /**
     * Replaces all pools; each starts with room for 1000 sprites.
     */
    public static void initPools(int count) {
        pools = new Vector[count];
        poolSizes = new int[count];
        for (int i = 0; i < count; i++) {
            pools[i] = new Vector();
            poolSizes[i] = 1000;
        }
    }

    /** Sets how many sprites pool `p` keeps images for; the oldest is dropped past that. */
    public static void setPoolSize(int p, int size) {
        // Out-of-range indices are ignored; a smaller size does not evict at once, since image
        // drops at most one sprite per insertion.
        if (pools != null && p >= 0 && p < pools.length) {
            poolSizes[p] = size;
        }
    }

    public static void releasePool(int p) {
        if (pools == null || p < 0 || p >= pools.length) {
            return;
        }
        for (int i = 0; i < pools[p].size(); i++) {
            ((Sprite) pools[p].elementAt(i)).dropCache();
        }
        pools[p].removeAllElements();
    }

    /**
     * Only sprites that still have raw bitmaps lose their images, because those without them could
     * not rebuild.
     */
    private void dropCache() {
        if (bits != null) {
            cache = new Image[paletteCount][];
        }
    }

    private Image image(int m) {
        // Returns the image for module m in the current palette, building it on first request.
        Image[] row = cache[palette];
        if (row == null) {
            row = new Image[kinds.length];
            cache[palette] = row;
            // A sprite joins its pool when it fills its first row and stays listed until evicted
            // or released.
            if (pools != null && pool >= 0 && pool < pools.length && !pools[pool].contains(this)) {
                Vector v = pools[pool];
                // With capacity 2 holding A and B, C's first fill drops A's images and leaves B,
                // C; the size check lets an empty pool admit one sprite even at capacity 0.
                if (v.size() > 0 && v.size() >= poolSizes[pool]) {
                    ((Sprite) v.elementAt(0)).dropCache();
                    v.removeElementAt(0);
                }
                v.addElement(this);
            }
        }
        int w = widths[m];
        int h = heights[m];
        // Yields null when the raw bitmaps are gone and nothing is cached, or the module is empty.
        if (row[m] == null && bits != null && w > 0 && h > 0) {
            int[] rgb = new int[w * h];
            int c = color(m);
            int stride = (w + 7) >> 3;
            byte[] b = bits[m];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Bit x of a row is in byte x/8 under mask 0x80 >> x%8: x 9 reads byte 1, mask
                    // 0x40; clear bits stay 0, which is transparent with alpha processing on.
                    if ((b[y * stride + (x >> 3)] & (0x80 >> (x & 7))) != 0) {
                        rgb[y * w + x] = c;
                    }
                }
            }
            row[m] = Image.createRGBImage(rgb, w, h, true);
        }
        return row[m];
    }

    private int color(int m) {
        int[] pal = palettes[palette];
        int i = colors[m] & 0xFF;
        // Colour indices past the palette's end fall back to colour 0.
        return i < pal.length ? pal[i] : pal[0];
    }

    // ---- modules, frames, animations ----

    public void drawModule(Graphics g, int module, int x, int y, int flags) {
        // Boxes ignore the mirror flag; an alpha 0 colour draws nothing, and other alpha values
        // draw opaque.
        if (kinds == null || module < 0 || module >= kinds.length || paletteCount == 0) {
            return;
        }
        if (kinds[module] == 0) {
            int c = color(module);
            if ((c >>> 24) != 0) {
                g.setColor(c & 0xFFFFFF);
                g.fillRect(x, y, widths[module], heights[module]);
            }
            return;
        }
        Image img = image(module);
        if (img == null) {
            return;
        }
        if ((flags & 1) != 0) {
            // 2 = TRANS_MIRROR
            g.drawRegion(img, 0, 0, widths[module], heights[module], 2, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** flags 0/1: bit0 mirrors around x; flags >= 2: a MIDP anchor for the frame's bounding box. */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        paintFrame(g, frame, x, y, 0, 0, flags);
    }

    public void drawAnimFrame(Graphics g, int anim, int aframe, int x, int y, int flags) {
        // Step yields the base index of the clamped step; its frame and offsets are drawn, while
        // the duration is left to callers.
        int i = step(anim, aframe);
        if (i >= 0) {
            short[] a = anims[anim];
            paintFrame(g, a[i], x, y, a[i + 1], a[i + 2], flags);
        }
    }

    public int frameWidth(int frame) {
        return bounds(frame, 0, 0, 0, rect) ? rect[2] : 0;
    }

    public int frameHeight(int frame) {
        return bounds(frame, 0, 0, 0, rect) ? rect[3] : 0;
    }

    public int animFrameCount(int anim) {
        // Four shorts per step.
        return anims != null && anim >= 0 && anim < anims.length ? anims[anim].length >> 2 : 0;
    }

    /** rect = x, y, w, h of the anim frame relative to the draw point, as drawAnimFrame places it. */
    public void getFrameRect(int anim, int aframe, int unk, int[] r, int flags) {
        int i = step(anim, aframe);
        // Zeros remain when the anim has no steps.
        r[0] = r[1] = r[2] = r[3] = 0;
        if (i >= 0) {
            short[] a = anims[anim];
            bounds(a[i], a[i + 1], a[i + 2], flags, r);
        }
    }

    /** Index into anims[anim] of step aframe (clamped), or -1. */
    private int step(int anim, int aframe) {
        // Out-of-range steps clamp: 3 steps and aframe 5 give step 2, index 8; negative aframe
        // gives index 0.
        int n = animFrameCount(anim);
        if (n == 0) {
            return -1;
        }
        if (aframe >= n) {
            aframe = n - 1;
        }
        return aframe < 0 ? 0 : aframe << 2;
    }

    private boolean bounds(int frame, int ox, int oy, int flags, int[] r) {
        // Unions the boxes of all parts with known modules, relative to the frame origin, then
        // applies offsets, mirror or anchor.
        if (frames == null || frame < 0 || frame >= frames.length) {
            return false;
        }
        short[] p = frames[frame];
        int x0 = 0;
        int y0 = 0;
        int x1 = 0;
        int y1 = 0;
        for (int i = 0; i < p.length; i += 4) {
            int m = p[i];
            if (m < 0 || m >= widths.length) {
                continue;
            }
            if (i == 0 || p[i + 1] < x0) {
                x0 = p[i + 1];
            }
            if (i == 0 || p[i + 2] < y0) {
                y0 = p[i + 2];
            }
            if (i == 0 || p[i + 1] + widths[m] > x1) {
                x1 = p[i + 1] + widths[m];
            }
            if (i == 0 || p[i + 2] + heights[m] > y1) {
                y1 = p[i + 2] + heights[m];
            }
        }
        r[0] = x0 + ox;
        r[1] = y0 + oy;
        r[2] = x1 - x0;
        r[3] = y1 - y0;
        // Mirroring reflects the box about x: x0 2 and width 10 give -12, covering -12 to -2 as
        // paintFrame draws it.
        if (flags == 1) {
            r[0] = -r[0] - r[2];
        } else if (flags >= 2) {
            // An anchor positions the box itself at the origin and ignores ox and oy: HCENTER with
            // width 10 gives x -5.
            r[0] = alignX(0, r[2], flags);
            r[1] = alignY(0, r[3], flags);
        }
        return true;
    }

    private void paintFrame(Graphics g, int frame, int x, int y, int ox, int oy, int flags) {
        // rect holds the unmirrored box including ox and oy.
        if (!bounds(frame, ox, oy, 0, rect)) {
            return;
        }
        boolean flip = flags == 1;
        if (flags >= 2) {
            bounds(frame, ox, oy, flags, want);
            // Shifts the draw point so the box lands where the anchor wants it; with box x0 3, ox
            // 2 and HCENTER width 10, x moves by -10 then +2 and parts start at x-5.
            x += want[0] - rect[0];
            y += want[1] - rect[1];
        }
        // Under a mirror the anim offset runs the other way, as parts do below.
        x += flip ? -ox : ox;
        y += oy;
        short[] p = frames[frame];
        for (int i = 0; i < p.length; i += 4) {
            int m = p[i];
            if (m < 0 || m >= widths.length) {
                continue;
            }
            int px = flip ? x - p[i + 1] - widths[m] : x + p[i + 1];
            // XOR means a mirrored part inside a mirrored frame draws unmirrored.
            drawModule(g, m, px, y + p[i + 2], (flip ? 1 : 0) ^ (p[i + 3] & 1));
        }
    }

    private static int alignX(int x, int w, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // Half width rounds down: w 11 centred at x gives x-5.
            return x - (w >> 1);
        }
        return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    private static int alignY(int y, int h, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y - (h >> 1);
        }
        // BASELINE is treated like BOTTOM.
        return (anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0 ? y - h : y;
    }

    // ---- text ----

    public static void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public static int getMeasuredWidth() {
        return measuredWidth;
    }

    /** Pixel height of the text of the last measure. */
    public static int getMeasuredHeight() {
        return measuredHeight;
    }

    public int lineHeight() {
        return fontHeight;
    }

    public int lineSpacing() {
        return spacing;
    }

    private int glyph(char c) {
        // Control chars, including '\n', and '^' have no glyph since they break lines; chars above
        // 255 or unmapped use the '?' glyph, which may itself be -1.
        if (charModules == null || c < 32 || c == '^') {
            return -1;
        }
        int m = c < 256 ? charModules[c] : -1;
        return m >= 0 ? m : charModules['?'];
    }

    public int charWidth(char c) {
        int m = glyph(c);
        return m < 0 ? 0 : widths[m];
    }

    private int width(char[] t, int from, int to) {
        int w = 0;
        for (int i = from; i < to; i++) {
            w += charWidth(t[i]);
        }
        return w;
    }

    private static int rangeFrom() {
        return rangeStart < 0 ? 0 : rangeStart;
    }

    private static int rangeTo(int len) {
        // A negative end or one past the array means the end of the text.
        return rangeEnd < 0 || rangeEnd > len ? len : rangeEnd;
    }

    /** Measures s (or chars when s is null) within setRange; '\n' and '^' break lines. */
    public void measure(String s, char[] chars) {
        char[] t = s != null ? s.toCharArray() : chars;
        measuredWidth = 0;
        measuredHeight = 0;
        if (t == null) {
            return;
        }
        int lines = 1;
        int w = 0;
        // An empty range still counts one line, giving width 0 and height fontHeight.
        for (int i = rangeFrom(); i < rangeTo(t.length); i++) {
            if (t[i] == '\n' || t[i] == '^') {
                lines++;
                w = 0;
            } else {
                w += charWidth(t[i]);
                if (w > measuredWidth) {
                    measuredWidth = w;
                }
            }
        }
        // Spacing falls only between lines: 3 lines at height 8 with spacing 2 give 28.
        measuredHeight = lines * (fontHeight + spacing) - spacing;
    }

    public void measure(String s) {
        measure(s, null);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s != null) {
            drawChars(g, s, null, x, y, anchor, false);
        }
    }

    /** One line from s, or from chars when s is null, within setRange. */
    public void drawChars(Graphics g, String s, char[] chars, int x, int y, int anchor, boolean b) {
        // Break chars have no glyph, so drawRun skips them and the text draws as one line aligned
        // as a whole.
        char[] t = s != null ? s.toCharArray() : chars;
        if (t == null) {
            return;
        }
        int from = rangeFrom();
        int to = rangeTo(t.length);
        drawRun(g, t, from, to, alignX(x, width(t, from, to), anchor), alignY(y, fontHeight, anchor));
    }

    /** Multi-line text ('\n' or '^' breaks), each line aligned on x by the anchor, the block on y. */
    public void drawLines(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        char[] t = s.toCharArray();
        int lines = 1;
        for (int i = 0; i < t.length; i++) {
            if (t[i] == '\n' || t[i] == '^') {
                lines++;
            }
        }
        // Uses the same block height as measure; unlike measure and drawChars, it ignores
        // setRange.
        int ty = alignY(y, lines * (fontHeight + spacing) - spacing, anchor);
        int start = 0;
        // The pass at i == length closes the last line, so a trailing break adds an empty final
        // line.
        for (int i = 0; i <= t.length; i++) {
            if (i == t.length || t[i] == '\n' || t[i] == '^') {
                drawRun(g, t, start, i, alignX(x, width(t, start, i), anchor), ty);
                ty += fontHeight + spacing;
                start = i + 1;
            }
        }
    }

    private void drawRun(Graphics g, char[] t, int from, int to, int x, int y) {
        // Advances by each glyph module's width with no extra gap between chars.
        for (int i = from; i < to; i++) {
            int m = glyph(t[i]);
            if (m >= 0) {
                drawModule(g, m, x, y, 0);
                x += widths[m];
            }
        }
    }

    /** Returns text with '\n' inserted so that no line is wider than maxWidth. */
    public String wrapText(String text, int maxWidth) {
        // Greedy wrap tracking the current line width w and the last space's index in out; text
        // may contain zero-width chars.
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        int w = 0;
        int space = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '^') {
                out.append(c);
                w = 0;
                space = -1;
                continue;
            }
            int cw = charWidth(c);
            // The w > 0 guard lets each line take at least one char, however wide.
            if (w > 0 && w + cw > maxWidth) {
                if (c == ' ') {
                    out.append('\n');
                    w = 0;
                    space = -1;
                    continue;
                }
                // Turns the last space into a break and re-measures the tail moved to the new
                // line; with widths 6 and maxWidth 20, "ab cd" becomes "ab\ncd".
                if (space >= 0) {
                    out.setCharAt(space, '\n');
                    w = 0;
                    for (int j = space + 1; j < out.length(); j++) {
                        w += charWidth(out.charAt(j));
                    }
                    space = -1;
                }
                // Still too wide, as for one word wider than maxWidth, so it breaks right before
                // c.
                if (w > 0 && w + cw > maxWidth) {
                    out.append('\n');
                    w = 0;
                }
            }
            if (c == ' ') {
                space = out.length();
            }
            out.append(c);
            w += cw;
        }
        return out.toString();
    }
}
