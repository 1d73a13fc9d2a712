/*
 * Builds the sprite, background, font and tileset packs as little-endian binaries and hands each
 * set of entries to PackWriter.writePack. Each sprite is assembled through a Builder that collects
 * palettes, modules (flat boxes or 1-bit bitmaps), frames made of module placements, animations
 * made of frame steps, and font characters. bytes() then writes these five blocks in that fixed
 * order. Module and frame indices are handed out in creation order, so the order of calls inside
 * each generator fixes the numbers that frames and anims refer to. Glyph bitmaps come from drawing
 * an AWT font into a BufferedImage and thresholding it to one bit per pixel.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the sprite packs: "20" (sprites 0..57), "34" (menu backgrounds), "2" (colour table, fonts 62 and 63),
 * "24".."32" (tilesets) and "33" (palette block for sprites[4].replaceData(0, ..)).
 * The binary format is described in src/main/java/Sprite.java (little-endian).
 */
public class SpriteWriter {

    /** Font colours, one per font palette: normal, disabled, highlighted, accent. */
    static final int[] TEXT_COLORS = {0xFF102040, 0xFF808080, 0xFFB02010, 0xFFFF7040};

    /**
     * Entry i of pack "20" is sprite(i), so its 58 entries line up with sprite ids 0..57. Pack
     * "33" holds only block 0 (the palettes) of the Builder for id 4 with the hue shifted by half
     * a turn: 4 * 0.137 + 0.5 = 1.048, wrapped to 0.048.
     */
    static void writeSpritePacks(File dir) throws IOException {
        byte[][] sprites = new byte[58][];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = sprite(i);
        }
        PackWriter.writePack(dir, "20", sprites);
        PackWriter.writePack(dir, "34", new byte[][] {background(0x102040), background(0x301028)});
        // Entry 0 is the colour table. Entry 1 is the bold 13-point font with one extra pixel of
        // advance, and entry 2 is the plain 10-point font with none.
        PackWriter.writePack(dir, "2", new byte[][] {colorTable(),
                font(new Font(Font.SANS_SERIF, Font.BOLD, 13), 1), font(new Font(Font.SANS_SERIF, Font.PLAIN, 10), 0)});
        // Tileset packs "24".."32" get n = 0..8, which spreads their base hues over ninths of the
        // colour wheel.
        for (int i = 24; i <= 32; i++) {
            PackWriter.writePack(dir, String.valueOf(i), new byte[][] {tileset(i - 24)});
        }
        PackWriter.writePack(dir, "33", new byte[][] {entityPalette(4, 0.5f).block(0)});
    }

    /**
     * Every id without its own case, which is all but 0, 12, 53 and 54, gets a generated entity
     * sprite.
     */
    static byte[] sprite(int id) {
        switch (id) {
            case 0: return logo();
            case 12: return hud();
            case 53: return touch();
            case 54: return menuBars();
            default: return entity(id);
        }
    }

    // ---- the builder ----

    static class Builder {
        /**
         * Block 0 writes only the first palette's length as the colours-per-palette count but
         * writes every colour of every palette. Every Builder here therefore adds palettes of
         * equal length.
         */
        final List<int[]> palettes = new ArrayList<>();
        /**
         * Module records pile up here as they are created, and moduleCount is the index the next
         * module will get.
         */
        final ByteArrayOutputStream modules = new ByteArrayOutputStream();
        int moduleCount;
        final List<int[]> frames = new ArrayList<>();
        final List<int[]> anims = new ArrayList<>();
        /**
         * Holds font entries {char code, module}. Only font() fills this, and block 4 writes them
         * without a per-entry count byte.
         */
        final List<int[]> chars = new ArrayList<>();

        Builder palette(int... argb) {
            palettes.add(argb);
            return this;
        }

        /**
         * A type-0 module is a u16 width, a u16 height and a one-byte palette index. It returns
         * its index in creation order.
         */
        int box(int w, int h, int color) {
            modules.write(0);
            u16(modules, w);
            u16(modules, h);
            modules.write(color);
            return moduleCount++;
        }

        /**
         * A type-1 module has the same header followed by the 1-bit rows from render, ((w + 7) >>
         * 3) bytes per row, with no length prefix.
         */
        int bitmap(int w, int h, int color, byte[] bits) {
            modules.write(1);
            u16(modules, w);
            u16(modules, h);
            modules.write(color);
            modules.write(bits, 0, bits.length);
            return moduleCount++;
        }

        /** parts: module, dx, dy, flags, ... */
        int frame(int... parts) {
            // Parts are stored unchanged, and block 2 writes the part count as length / 4. A
            // frame() call with no arguments is therefore an empty frame, as tileset frame 0 is.
            frames.add(parts);
            return frames.size() - 1;
        }

        /** A frame of one flat box at (dx, dy). */
        int boxFrame(int dx, int dy, int w, int h, int color) {
            return frame(box(w, h, color), dx, dy, 0);
        }

        /** Frame parts of flat boxes of one colour, given as x, y, w, h each. */
        int[] edges(int color, int... rects) {
            // Each group of four inputs becomes one part: a new w x h box module, then x and y,
            // with the flags slot left at the array default 0. For example, edges(3, 0, 48, 50, 2)
            // gives one 50x2 bar at (0, 48).
            int[] parts = new int[rects.length];
            for (int i = 0; i < rects.length; i += 4) {
                parts[i] = box(rects[i + 2], rects[i + 3], color);
                parts[i + 1] = rects[i];
                parts[i + 2] = rects[i + 1];
            }
            return parts;
        }

        /** A box with a 2-pixel border: border colour c0, inside c1. */
        int panel(int dx, int dy, int w, int h, int c0, int c1) {
            // The inner box is inset by 2 px on each side. So panel(2, 16, 28, 28, 0, 1) draws a
            // 28x28 colour-0 box at (2, 16) with a 24x24 colour-1 box at (4, 18) on top, creating
            // two new modules each call.
            return frame(box(w, h, c0), dx, dy, 0, box(w - 4, h - 4, c1), dx + 2, dy + 2, 0);
        }

        /** steps: frame, dx, dy, duration, ... */
        int anim(int... steps) {
            anims.add(steps);
            return anims.size() - 1;
        }

        byte[] block(int index) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Block 0 is a u8 palette count, a u8 colours per palette, then each ARGB colour as
            // two little-endian u16 halves, low half first. So 0xFF203870 is written as 0x3870,
            // then 0xFF20.
            if (index == 0) {
                out.write(palettes.size());
                out.write(palettes.isEmpty() ? 0 : palettes.get(0).length);
                for (int[] p : palettes) {
                    for (int c : p) {
                        u16(out, c & 0xFFFF);
                        u16(out, c >>> 16);
                    }
                }
            } else if (index == 1) {
                // Block 1 is the u16 module count followed by the raw module records in creation
                // order.
                u16(out, moduleCount);
                out.write(modules.toByteArray(), 0, modules.size());
            } else {
                // Blocks 2, 3 and 4 share one layout: a u16 entry count, then for frames and anims
                // a u8 count of four-value groups, then every value as a u16. A negative offset
                // keeps its low 16 bits, so -8 is written as 0xFFF8.
                List<int[]> list = index == 2 ? frames : index == 3 ? anims : chars;
                u16(out, list.size());
                for (int[] t : list) {
                    if (index < 4) {
                        out.write(t.length / 4);
                    }
                    for (int v : t) {
                        u16(out, v & 0xFFFF);
                    }
                }
            }
            return out.toByteArray();
        }

        byte[] bytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The blocks are always written in order 0..4. A palette added after the modules and
            // frames, as background() does, still lands in block 0.
            for (int i = 0; i < 5; i++) {
                byte[] b = block(i);
                out.write(b, 0, b.length);
            }
            return out.toByteArray();
        }
    }

    static void u16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /**
     * Returns an opaque ARGB colour. Color.HSBtoRGB uses only the fractional part of the hue, so
     * hues above 1, as in tileset(), wrap around.
     */
    static int hsb(float h, float s, float b) {
        return Color.HSBtoRGB(h, s, b) | 0xFF000000;
    }

    // ---- sprites of pack "20" ----

    static byte[] logo() {
        Builder b = new Builder().palette(0xFF203870, 0xFFF0F0F0, 0xFFFFC020);
        // The logo is one 160x60 frame: a colour-0 box, a colour-1 box inset 2 px over it, and a
        // 120x8 colour-2 bar at (20, 26).
        int f = b.frame(b.box(160, 60, 0), 0, 0, 0, b.box(156, 56, 1), 2, 2, 0, b.box(120, 8, 2), 20, 26, 0);
        b.anim(f, 0, 0, 1000);
        return b.bytes();
    }

    /** Entity sprite: body frames at their top-left (the actor's box), 64 frames, 64 two-frame anims. */
    static byte[] entity(int id) {
        Builder b = entityPalette(id, 0f);
        // Ids 1, 2 and 7 get 16x24 bodies, id 10 gets a 12x12 body, and every other id gets 16x16.
        int w = id == 10 ? 12 : 16;
        int h = id == 1 || id == 2 || id == 7 ? 24 : id == 10 ? 12 : 16;
        int bodyA = b.box(w, h, 0);
        // Modules 0, 1 and 2 are always the full body, the body 2 px shorter and the 4x4 eye.
        int bodyB = b.box(w, h - 2, 1);
        int eye = b.box(4, 4, 2);
        // Ids 1 and 2 also carry a 24x32 portrait at a fixed module index, with 8x8 filler boxes
        // added until moduleCount reaches it. For id 2, modules 3..5 are fillers and the portrait
        // is module 6; for id 1, the portrait is module 62.
        int portrait = id == 1 ? 62 : id == 2 ? 6 : -1;
        if (portrait >= 0) {
            while (b.moduleCount < portrait) {
                b.box(8, 8, 3);
            }
            b.box(24, 32, 1);
        }
        for (int f = 0; f < 64; f++) {
            // Even frames use the full body at y 0, and odd frames use the shorter body moved down
            // 2 px, so both end on the same bottom row. The eye sits w - 6 across and 3 below the
            // body top.
            int top = (f & 1) == 0 ? 0 : 2;
            b.frame((f & 1) == 0 ? bodyA : bodyB, 0, top, 0, eye, w - 6, top + 3, 0);
        }
        for (int a = 0; a < 64; a++) {
            // Anim a alternates frames 2a and 2a + 1 modulo 64 for 150 ms each, so anims 32..63
            // repeat 0..31. For example, anim 40 uses frames 16 and 17.
            b.anim(2 * a % 64, 0, 0, 150, (2 * a + 1) % 64, 0, 0, 150);
        }
        return b.bytes();
    }

    static Builder entityPalette(int id, float shift) {
        // Hues step by 0.137 of a turn per id, wrapped into 0..1. Colours 0 and 1 are the two body
        // shades, 2 is white for the eye, and 3 is a dark shade used by the portrait fillers.
        float hue = (id * 0.137f + shift) % 1f;
        return new Builder().palette(hsb(hue, 0.7f, 0.8f), hsb(hue, 0.5f, 1f), 0xFFFFFFFF, hsb(hue, 0.8f, 0.4f));
    }

    /** sprites[12]: HUD and UI sheet. */
    static byte[] hud() {
        // 0 dark border, 1 light fill, 2 red, 3 orange (digits), 4 yellow, 5 green, 6 orange, 7 grey
        Builder b = new Builder().palette(0xFF283868, 0xFFF0E8D0, 0xFFE03030, 0xFFE05010, 0xFFFFD040,
                0xFF40C040, 0xFFFF8020, 0xFF808080);
        int heart = b.box(7, 7, 2);
        // Frames 0..5 show 0..5 hearts in a row at y 26, starting at x 28 and 9 px apart, so frame
        // 0 has no parts. Every later frame index in this method depends on these loop counts.
        for (int f = 0; f <= 5; f++) {
            int[] parts = new int[f * 4];
            for (int i = 0; i < f; i++) {
                parts[i * 4] = heart;
                parts[i * 4 + 1] = 28 + 9 * i;
                parts[i * 4 + 2] = 26;
            }
            b.frame(parts);
        }
        // Frames 6..21 are 16x8 boxes cycling through colours 4..7. Frame 22 is the panel below,
        // and frames 23..32 are the digits 0..9.
        for (int f = 6; f <= 21; f++) {
            b.boxFrame(0, 0, 16, 8, 4 + f % 4);
        }
        b.panel(2, 16, 28, 28, 0, 1);
        // Each digit is drawn 6x10 with its baseline on the bottom row, so any ink below the
        // baseline is cut.
        byte[][] digits = glyphs(new Font(Font.SANS_SERIF, Font.BOLD, 10), '0', 10, 6, 10);
        for (int d = 0; d < 10; d++) {
            b.frame(b.bitmap(6, 10, 3, digits[d]), 0, 0, 0);
        }
        // This is frame 33, and frames 34..63 follow. So genA and genB become frames 64 and 65,
        // and the bubble frames start at 66.
        b.boxFrame(-24, 0, 20, 20, 4);
        for (int f = 34; f < 64; f++) {
            b.boxFrame(0, 0, 16, 16, 4 + f % 4);
        }
        int genA = b.boxFrame(-8, -8, 16, 16, 4);
        int genB = b.boxFrame(-8, -8, 16, 16, 6);
        int[] bubbleX = {-4, -40, -90};
        int[][] bubble = new int[3][4];
        for (int v = 0; v < 3; v++) {
            for (int k = 1; k <= 4; k++) {
                // There are four sizes per bubble, from a quarter size up to the full 180x50, each
                // centred on x bubbleX[v] + 90 and y -35. For v = 1, k = 2 the panel is 90x25 at
                // (5, -47).
                int w = 180 * k / 4;
                int h = 50 * k / 4;
                bubble[v][k - 1] = b.panel(bubbleX[v] + 90 - w / 2, -35 - h / 2, w, h, 0, 1);
            }
        }
        int bubbleArrow = b.frame(b.box(8, 3, 4), -12, -9, 0, b.box(4, 3, 4), -10, -6, 0);
        int[] arrows = new int[8];
        for (int i = 0; i < 8; i++) {
            // Arrows 0..3 point left, up, right and down in colour 0, and arrows 4..7 point the
            // same ways in colour 4.
            arrows[i] = arrowFrame(b, i % 4, i < 4 ? 0 : 4);
        }
        int counter = b.panel(0, -8, 30, 16, 0, 1);
        int shortPanel = b.panel(-100, -60, 200, 120, 0, 1);
        int tallPanel = b.panel(-100, -80, 200, 160, 0, 1);
        int keyCap = b.panel(0, -8, 24, 16, 7, 1);
        int[] grow = {b.boxFrame(-4, -4, 8, 8, 5), b.boxFrame(-6, -6, 12, 12, 5), b.boxFrame(-8, -8, 16, 16, 5)};
        int[][] dirs = {{-2, 0}, {0, -2}, {2, 0}, {0, 2}};
        for (int a = 0; a < 64; a++) {
            // Anims 12..20 come in threes per bubble: growing in four 60 ms steps, shrinking back,
            // and holding at full size. Anim 17 has v = (17 - 12) / 3 = 1 and case (17 - 12) % 3 =
            // 2, so it holds bubble 1 at full size.
            if (a >= 12 && a <= 20) {
                int v = (a - 12) / 3;
                int[] f = bubble[v];
                switch ((a - 12) % 3) {
                    case 0: b.anim(f[0], 0, 0, 60, f[1], 0, 0, 60, f[2], 0, 0, 60, f[3], 0, 0, 60); break;
                    case 1: b.anim(f[3], 0, 0, 60, f[2], 0, 0, 60, f[1], 0, 0, 60, f[0], 0, 0, 60); break;
                    default: b.anim(f[3], 0, 0, 1000); break;
                }
            } else if (a == 21) {
                b.anim(bubble[2][3], 0, 0, 1000);
            } else if (a == 22) {
                b.anim(shortPanel, 0, 0, 1000);
            } else if (a == 23) {
                b.anim(tallPanel, 0, 0, 1000);
            } else if (a >= 26 && a <= 29 || a >= 42 && a <= 45) {
                // Anims 26..29 and 42..45 move arrow d 2 px in the direction it points for the
                // second 250 ms. dirs uses the same left, up, right, down order as arrowFrame.
                int d = a >= 42 ? a - 42 : a - 26;
                int f = arrows[a >= 42 ? d + 4 : d];
                b.anim(f, 0, 0, 250, f, dirs[d][0], dirs[d][1], 250);
            } else if (a == 30) {
                b.anim(counter, 0, 0, 1000);
            } else if (a == 31) {
                // The arrow dips 1 px, then 2 px, and back again, 100 ms per step.
                b.anim(bubbleArrow, 0, 0, 100, bubbleArrow, 0, 1, 100, bubbleArrow, 0, 2, 100,
                        bubbleArrow, 0, 2, 100, bubbleArrow, 0, 1, 100, bubbleArrow, 0, 0, 100);
            } else if (a == 34) {
                b.anim(grow[0], 0, 0, 100, grow[1], 0, 0, 100, grow[2], 0, 0, 100);
            } else if (a == 32 || a == 35) {
                b.anim(grow[2], 0, 0, 200, a == 35 ? genB : grow[1], 0, 0, 200);
            } else if (a == 37) {
                b.anim(keyCap, 0, 0, 300, keyCap, 0, 1, 300);
            } else {
                // Every anim number not handled above alternates the two 16x16 boxes genA and genB
                // every 200 ms.
                b.anim(genA, 0, 0, 200, genB, 0, 0, 200);
            }
        }
        return b.bytes();
    }

    /** A 12x12 arrow made of 3 bars, centred on the anchor; dir 0 left, 1 up, 2 right, 3 down. */
    static int arrowFrame(Builder b, int dir, int color) {
        int[] parts = new int[12];
        for (int i = 0; i < 3; i++) {
            int len = 4 + 4 * i;
            // Bars are 4, 8 and 12 px long and step 4 px away from the tip. For dir 0 the vertical
            // bars sit at x -6, -2 and 2, so the short bar marks the left tip; dir 2 reverses them
            // to x 2, -2 and -6. Each bar is centred across its length by -len / 2, so the arrow
            // stays within -6..6.
            int at = dir == 0 || dir == 1 ? -6 + 4 * i : 2 - 4 * i;
            boolean horizontal = dir == 1 || dir == 3;
            parts[i * 4] = horizontal ? b.box(len, 4, color) : b.box(4, len, color);
            parts[i * 4 + 1] = horizontal ? -len / 2 : at;
            parts[i * 4 + 2] = horizontal ? at : -len / 2;
        }
        return b.frame(parts);
    }

    /** sprites[53]: touch controls, frames at their top-left. */
    static byte[] touch() {
        Builder b = new Builder().palette(0xFF707888, 0xFFFFD040, 0xFF202838, 0xFFF0F0F0);
        // the pad and the action button are outlines (x, y, w, h of their edges), so that the level shows through
        int[] cross = b.edges(0, 44, 0, 40, 2, 44, 0, 2, 46, 82, 0, 2, 46, 0, 44, 46, 2, 82, 44, 46, 2, 0, 44, 2, 40,
                126, 44, 2, 40, 0, 82, 46, 2, 82, 82, 46, 2, 44, 82, 2, 46, 82, 82, 2, 46, 44, 126, 40, 2);
        int[] button = b.edges(3, 0, 0, 50, 2, 0, 48, 50, 2, 0, 0, 2, 50, 48, 0, 2, 50);
        for (int f = 0; f < 16; f++) {
            // c is 0 on even frames and 1 on odd ones. It picks the fill of frame 3 (yellow), the
            // bar colour of frames 14 and 15 (white, then yellow) and the box colour of frames 0
            // and 1.
            int c = f & 1;
            if (f == 2) {
                b.frame(button);
            } else if (f == 3) {
                b.panel(0, 0, 50, 50, 3, c);
            } else if (f >= 4 && f <= 13) {
                // the pad: the outline of a cross of 128 px; frame 4 + k shows key k (1..9 over the 3x3 cells) pressed
                int k = f - 5;
                if (k < 0) {
                    b.frame(cross);
                } else {
                    // Frames 5..13 copy the outline and add a 40x40 yellow box in cell (k % 3, k /
                    // 3) on a 44 px grid. Frame 9 has k = 4, which lights the centre cell at (44,
                    // 44).
                    int[] parts = new int[cross.length + 4];
                    System.arraycopy(cross, 0, parts, 0, cross.length);
                    parts[cross.length] = b.box(40, 40, 1);
                    parts[cross.length + 1] = k % 3 * 44;
                    parts[cross.length + 2] = k / 3 * 44;
                    b.frame(parts);
                }
            } else if (f == 14 || f == 15) {
                b.frame(b.box(30, 30, 2), 0, 0, 0, b.box(6, 18, 3 - 2 * c), 8, 6, 0, b.box(6, 18, 3 - 2 * c), 16, 6, 0);
            } else {
                b.boxFrame(0, 0, 20, 20, c);
            }
            // Each anim shows its same-numbered frame, so anim and frame indices match in this
            // sprite.
            b.anim(f, 0, 0, 1000);
        }
        return b.bytes();
    }

    /** sprites[54]: 0, 1 menu row bars centred on the anchor; 2, 3 soft-key backgrounds (bottom-left / right). */
    static byte[] menuBars() {
        // There are two palettes of two colours each, and palette 1 holds a second pair of colours
        // for the same indices 0 and 1.
        Builder b = new Builder().palette(0xFFE8E0C8, 0xFF8090B0).palette(0xFFFFB050, 0xFFFFE8A0);
        b.panel(-90, -15, 180, 30, 1, 0);
        // Frame 1 is frame 0 plus two 6x10 markers in the border colour near its ends, at x -80
        // and 74.
        b.frame(b.box(180, 30, 1), -90, -15, 0, b.box(176, 26, 0), -88, -13, 0, b.box(6, 10, 1), -80, -5, 0,
                b.box(6, 10, 1), 74, -5, 0);
        // Frame 2 extends right and up from its anchor and frame 3 extends left and up, so each
        // has its anchor at a bottom corner.
        b.panel(0, -24, 70, 24, 1, 0);
        b.panel(-70, -24, 70, 24, 1, 0);
        for (int f = 0; f < 4; f++) {
            b.anim(f, 0, 0, 1000);
        }
        return b.bytes();
    }

    // ---- other packs ----

    static byte[] background(int rgb) {
        Builder b = new Builder();
        int[] pal = new int[8];
        int[] parts = new int[32];
        for (int i = 0; i < 8; i++) {
            // Band i is brightened to k = 100 + 12i percent of each channel, up to 184 percent for
            // the lowest band. For 0x102040, blue goes from 64 to 64 * 184 / 100 = 117 in band 7.
            int k = 100 + i * 12;
            pal[i] = 0xFF000000 | ((rgb >> 16 & 255) * k / 100) << 16 | ((rgb >> 8 & 255) * k / 100) << 8
                    | (rgb & 255) * k / 100;
            parts[i * 4] = b.box(240, 40, i);
            // The eight 240x40 bands stack from y 0 to 280, and their x and flags slots keep the
            // default 0.
            parts[i * 4 + 2] = i * 40;
        }
        b.palette(pal);
        b.anim(b.frame(parts), 0, 0, 1000);
        return b.bytes();
    }

    static byte[] tileset(int n) {
        float hue = n / 9f;
        // Colour 0 is fully transparent and frame 0 has no parts, so a tile value of 0 draws
        // nothing. Frames 1..4 are solid 12x12 tiles in colours 1..4, at hues a quarter turn
        // apart.
        Builder b = new Builder().palette(0, hsb(hue, 0.6f, 0.7f), hsb(hue + 0.25f, 0.6f, 0.8f),
                hsb(hue + 0.5f, 0.5f, 0.6f), hsb(hue + 0.75f, 0.4f, 0.9f));
        b.frame();
        for (int f = 1; f <= 4; f++) {
            b.boxFrame(0, 0, 12, 12, f);
        }
        return b.bytes();
    }

    /** Pack "/2" entry 0: u16 count, then the font colours as RGB565 shorts (little-endian). */
    static byte[] colorTable() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        u16(out, TEXT_COLORS.length);
        for (int c : TEXT_COLORS) {
            // The conversion keeps the top 5 bits of red, 6 of green and 5 of blue. For example,
            // 0xFFB02010 gives 22 << 11 | 8 << 5 | 2 = 0xB102.
            u16(out, (c >> 19 & 31) << 11 | (c >> 10 & 63) << 5 | (c >> 3 & 31));
        }
        return out.toByteArray();
    }

    /** A font: one 1-bit glyph module per char 32..126 and 160..255; its width is the advance. */
    static byte[] font(Font font, int tracking) {
        Builder b = new Builder();
        // There is one single-colour palette per text colour, so index 0, the only index the glyph
        // modules use, has four palette entries.
        for (int c : TEXT_COLORS) {
            b.palette(c);
        }
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        FontMetrics fm = img.createGraphics().getFontMetrics(font);
        int[] rows = inkRows(font, fm);
        // Every glyph shares one height: the rows from the highest to the lowest inked row of any
        // printable ASCII glyph. Ink outside that range, which only Latin-1 glyphs can have, is
        // cropped.
        int h = rows[1] - rows[0] + 1;
        for (int c = 32; c < 256; c++) {
            // Codes 127..159 and characters the font cannot display get no entry, so the chars
            // block is sparse over 32..255.
            if (c >= 127 && c < 160 || !font.canDisplay((char) c)) {
                continue;
            }
            // The module width is the advance plus tracking, so the bold font gets one extra
            // column per glyph. A space gets an all-zero bitmap as wide as its advance.
            int w = fm.charWidth((char) c) + tracking;
            b.chars.add(new int[] {c, b.bitmap(w, h, 0, render(font, (char) c, w, h, rows[0]))});
        }
        return b.bytes();
    }

    /** Rows (relative to the baseline) holding ink in any ASCII glyph: {top, bottom}. */
    static int[] inkRows(Font font, FontMetrics fm) {
        // Each char 33..126 is drawn with its baseline at row ascent, so row y lies y - ascent
        // from the baseline. Since top and bottom start at 0, the baseline row always falls inside
        // the returned range.
        int size = fm.getAscent() + fm.getDescent();
        int top = 0;
        int bottom = 0;
        for (char c = 33; c < 127; c++) {
            byte[] bits = render(font, c, fm.charWidth(c), size, -fm.getAscent());
            int stride = (fm.charWidth(c) + 7) >> 3;
            for (int y = 0; y < size; y++) {
                for (int i = 0; i < stride; i++) {
                    if (bits[y * stride + i] != 0) {
                        top = Math.min(top, y - fm.getAscent());
                        bottom = Math.max(bottom, y - fm.getAscent());
                    }
                }
            }
        }
        return new int[] {top, bottom};
    }

    /** 1-bit rows of char c drawn at baseline -top, cropped to w x h. */
    static byte[] render(Font font, char c, int w, int h, int top) {
        // The image is at least 1 px wide so a zero-advance char still renders. With both
        // antialiasing hints off the text is pure white on black, and any pixel whose blue byte
        // exceeds 127 is set.
        BufferedImage img = new BufferedImage(Math.max(w, 1), h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(Color.WHITE);
        g.setFont(font);
        g.drawString(String.valueOf(c), 0, -top);
        g.dispose();
        // Bits are packed most significant first, (w + 7) >> 3 bytes per row. With w = 6 the
        // stride is 1, and pixel x = 5 sets 0x80 >> 5 = 0x04.
        int stride = (w + 7) >> 3;
        byte[] bits = new byte[stride * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((img.getRGB(x, y) & 0xFF) > 127) {
                    bits[y * stride + (x >> 3)] |= 0x80 >> (x & 7);
                }
            }
        }
        return bits;
    }

    /** count glyphs from `first`, each w x h, bottom-aligned (for the HUD digits). */
    static byte[][] glyphs(Font font, char first, int count, int w, int h) {
        byte[][] out = new byte[count][];
        for (int i = 0; i < count; i++) {
            // top = -h puts the baseline just below the last row, so glyphs stand on the bottom
            // edge and anything below the baseline falls outside.
            out[i] = render(font, (char) (first + i), w, h, -h);
        }
        return out;
    }
}
