import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Build-time generator of the game's resource packs (run by the build, output into the jar).
 * A pack is a jar resource "/name": a big-endian u16 entry count, then per entry a big-endian s32 length and the bytes.
 * Art and sounds are placeholders: flat boxes (SpriteWriter) and silent clips; the level is one small plain level.
 */
public class PackWriter {
    /**
     * args[0] is the output directory, created if missing; each pack becomes a file named by its
     * number.
     */
    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        dir.mkdirs();
        writePack(dir, "1", new byte[][] {texts()});
        // Six silent clips of 200 ms: 1600 samples, so 1644 bytes each with the 44-byte header.
        byte[][] sounds = new byte[6][];
        for (int i = 0; i < sounds.length; i++) {
            sounds[i] = silentWav(200);
        }
        writePack(dir, "19", sounds);
        writePack(dir, "0", new byte[][] {{0}, {0}, {0}, {0}});
        writePack(dir, "22", new byte[][] {png(240, 320, new Color(20, 40, 90)), png(16, 16, Color.ORANGE)});
        // Entry 0 stays empty, then level and timelines alternate as 1/2, 3/4 up to 23/24. The
        // length must stay odd, since the last step fills scripts[i + 1].
        byte[][] scripts = new byte[25][];
        scripts[0] = new byte[0];
        for (int i = 1; i < scripts.length; i += 2) {
            scripts[i] = level();
            scripts[i + 1] = timelines();
        }
        writePack(dir, "17", scripts);
        byte[][] map = map();
        // Packs "3" to "15" all hold the same map entries.
        for (int i = 3; i <= 15; i++) {
            writePack(dir, String.valueOf(i), map);
        }
        SpriteWriter.writeSpritePacks(dir);
    }

    static void writePack(File dir, String name, byte[][] entries) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name)));
        // The count goes out as a u16, so more than 65535 entries would wrap. Each length is an
        // s32, followed by the entry bytes as they are.
        out.writeShort(entries.length);
        for (int i = 0; i < entries.length; i++) {
            out.writeInt(entries[i].length);
            out.write(entries[i]);
        }
        out.close();
    }

    // ------------------------------------------------------------------ texts: one string per text number, each ended by a 0 byte

    static final String[][] TEXTS = {
        {"0", "MAIN MENU"}, {"1", "NEW GAME"}, {"2", "CONTINUE"}, {"3", "LEVEL SELECT"}, {"4", "OPTIONS"},
        {"6", "HELP"}, {"7", "CREDITS"}, {"8", "EXIT"},
        {"10", "A PLATFORM ADVENTURE"}, {"11", "WELCOME!^GET READY TO PLAY"},
        {"12", "LEVEL"}, {"13", "PROLOGUE"}, {"14", "EPILOGUE"}, {"15", "BONUS LEVEL"}, {"16", "SECRET LEVEL"},
        {"17", "RESUME"}, {"22", "CONTINUE"}, {"25", "SKIP"}, {"27", "ON"}, {"28", "OFF"}, {"29", "SOUND"},
        {"31", "LOADING"}, {"32", "RESTART THE LEVEL?"}, {"34", "CHOOSE DIFFICULTY"}, {"35", "EASY"}, {"36", "HARD"},
        {"39", "BONUS"}, {"40", "LEVEL COMPLETE"},
        {"61", "START A NEW GAME? THE SAVED GAME WILL BE LOST."}, {"62", "LEAVE THE LEVEL FOR THE MAIN MENU?"},
        {"64", "EXIT THE GAME?"}, {"66", "NO"}, {"67", "YES"}, {"68", "BACK"}, {"69", "ENABLE SOUND?"},
        {"70", "RESTART LEVEL"}, {"71", "RESET PROGRESS"}, {"72", "SELECT"}, {"73", "OK"},
        {"74", "ERASE ALL PROGRESS?"}, {"75", "PROGRESS ERASED."}, {"76", "GAME OVER"}, {"77", "CONTINUE?"},
        {"78", "CONGRATULATIONS!"}, {"79", "YOU BEAT THE GAME"},
        {"80", "EVERY LEVEL IS NOW OPEN IN LEVEL SELECT."}, {"81", "THANK YOU FOR PLAYING!"},
        {"86", "CONTROLS"}, {"87", "ARROWS OR 4 AND 6 WALK. UP, 2 OR 5 JUMPS. THE LEFT SOFT KEY PAUSES THE GAME."},
        {"88", "ITEMS"}, {"89", "WALK INTO THE ITEMS TO COLLECT THEM. THE COUNTER AT THE TOP SHOWS HOW MANY YOU HAVE."},
        {"90", "SCORE"}, {"91", "AT THE END OF EACH LEVEL THE RESULTS SHOW WHAT YOU COLLECTED."},
        {"92", "DANGER"}, {"93", "ENEMIES COST HEALTH. WITH NO HEALTH LEFT YOU LOSE A LIFE AND START AGAIN FROM THE LAST CHECKPOINT."},
        {"94", "VERSION *^^A PLATFORM GAME^FOR 240X320 TOUCH PHONES^^PROGRAMMING^THE DEVELOPERS^^ART AND SOUND^PLACEHOLDERS^^RUNS IN^MICROEMULATOR^^THANKS FOR PLAYING"},
        {"95", "MORE GAMES"}, {"96", "MORE GAMES"}, {"97", "MORE GAMES"}, {"99", "VISIT THE SHOP FOR MORE GAMES?"},
        {"100", "PRESS ANY KEY"},
        {"101", "WHAT A NICE DAY FOR A WALK. LET US SEE WHAT LIES AHEAD!"}, {"102", "THE ROAD ENDS HERE. ON TO THE NEXT PLACE!"},
        {"103", "WATCH OUT, SOMEONE IS COMING!"},
    };

    static byte[] texts() throws IOException {
        // Text numbers index this array, so each must be below 110; a number given twice keeps the
        // later string.
        String[] all = new String[110];
        for (int i = 0; i < TEXTS.length; i++) {
            all[Integer.parseInt(TEXTS[i][0])] = TEXTS[i][1];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every slot, filled or not, ends with a 0 byte. So text n is the n-th terminated string,
        // and a missing number reads as an empty one.
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                // Characters outside Latin-1 come out as '?'.
                out.write(all[i].getBytes("ISO-8859-1"));
            }
            out.write(0);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ sounds and images

    static byte[] silentWav(int ms) throws IOException {
        // 8000 samples per second at one byte each: 200 ms gives 1600 samples and 1600 data bytes.
        int samples = 8000 * ms / 1000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream is big-endian while WAV fields are little-endian, hence every
        // reverseBytes.
        out.writeBytes("RIFF");
        // RIFF size: the 36 header bytes after this field plus the data.
        out.writeInt(Integer.reverseBytes(36 + samples));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        // PCM format 1, one channel, 8000 Hz, byte rate 8000 (rate x 1 channel x 1 byte), block
        // align 1, 8 bits.
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 8));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples));
        for (int i = 0; i < samples; i++) {
            // Unsigned 8-bit PCM is silent at its mid value 128, not at 0.
            out.write(128);
        }
        return bytes.toByteArray();
    }

    static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ the level: 60x21 tiles of 12 px

    static final int W = 60;
    static final int H = 21;
    static final int FLOOR = 19;

    /** map pack entries: header (LE width, height), tiles (tileset frame, 0 empty), attributes, collision (1 solid) */
    static byte[][] map() {
        // Row-major, so tile (x, y) is at y * W + x. Rows 19 and 20 form the two-row floor, tile 1
        // on top and 2 below.
        byte[] tiles = new byte[W * H];
        for (int x = 0; x < W; x++) {
            tiles[FLOOR * W + x] = 1;
            tiles[(FLOOR + 1) * W + x] = 2;
        }
        // Platforms use tile 3. x + length must stay within 60, or the run spills into the next
        // row.
        platform(tiles, 8, 16, 5);
        platform(tiles, 16, 14, 6);
        platform(tiles, 26, 16, 8);
        platform(tiles, 40, 15, 5);
        byte[] solid = new byte[W * H];
        // Every non-empty tile is solid, platforms included; the attribute layer is all zeros.
        for (int i = 0; i < tiles.length; i++) {
            solid[i] = (byte) (tiles[i] != 0 ? 1 : 0);
        }
        // Width and height as LE u16 with only the low byte set, which holds while both are below
        // 256.
        byte[] header = {(byte) W, 0, (byte) H, 0};
        return new byte[][] {header, tiles, new byte[W * H], solid};
    }

    static void platform(byte[] tiles, int x, int y, int length) {
        for (int i = 0; i < length; i++) {
            tiles[y * W + x + i] = 3;
        }
    }

    /** the level's records: u8 count of shorts, then the little-endian shorts */
    static byte[] level() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The floor's top edge in pixels: 19 * 12 = 228; the y values below are measured from it.
        int floorY = FLOOR * 12;
        record(out, 1, 1, 24, floorY - 24, 0);
        record(out, 16, 10, 100, floorY - 30, 0, 0, 0, 3, 1, 24, 0, 0, 0);
        // 16 * 12 + 8 = 200 and 14 * 12 - 16 = 152: over the platform at tiles 16..21 of row 14,
        // 16 px above its top at y 168.
        record(out, 16, 13, 16 * 12 + 8, 14 * 12 - 16, 0, 0, 0, 4, 1, 16, 0, 0, 0);
        record(out, 16, 17, 40 * 12 + 8, 15 * 12 - 16, 0, 0, 0, 3, 1, 16, 0, 0, 0);
        record(out, 6, 20, 26 * 12 + 40, 16 * 12 - 16, 0);
        record(out, 6, 21, 34 * 12, floorY - 16, 0);
        record(out, 24, 30, 30 * 12, floorY - 24, 0);
        record(out, 20, 40, 57 * 12, floorY - 36, 0, 24, 36);
        record(out, 90, 50, 22 * 12, 0, 24, floorY);
        // three combo pieces on the floor; a bystander whom region 51 puts behind the player and sends walking
        record(out, 42, 60, 200, floorY - 12, 0, 0, 0, 1, 1, 0, 0, 0, 0);
        record(out, 42, 61, 300, floorY - 12, 0, 0, 0, 1, 1, 0, 0, 0, 0);
        record(out, 42, 62, 470, floorY - 12, 0, 0, 0, 1, 1, 0, 0, 0, 0);
        record(out, 7, 70, 52 * 12, floorY - 16, 0);
        record(out, 90, 51, 14 * 12, 0, 12, floorY);
        // event 50: the camera looks at the enemy on the high platform, which starts walking
        record(out, 101, 50);
        record(out, 172, 0, 0, 0, 20, 100, 120, 600, 4, 4);
        record(out, 110, 0, 0, 0, 20, 1, -1);
        // event 51: the bystander is drawn under the others (layer -1), placed at x 156 and walks to x 240
        record(out, 101, 51);
        record(out, 116, 0, 0, 0, 70, -1);
        record(out, 112, 0, 0, 0, 70, 156, floorY - 16);
        record(out, 118, 0, 0, 0, 70, 240, floorY - 16);
        return out.toByteArray();
    }

    static void record(ByteArrayOutputStream out, int... values) {
        // The count of shorts is one byte, so a record holds at most 255 values. Each value keeps
        // its low 16 bits, so -1 goes out as 0xFFFF.
        out.write(values.length);
        for (int i = 0; i < values.length; i++) {
            out.write(values[i] & 0xff);
            out.write(values[i] >> 8 & 0xff);
        }
    }

    /**
     * The level's timelines (GameScreen.parseTimelines): u8 count, then per timeline: LE short id, u8 entry count, 2 spare
     * bytes, and per entry: u8 track type (1 camera), a spare byte, LE short key count, and per key: LE short frame,
     * u8 command count, the commands with their arguments. Timeline 1 ends a level (command 108), the others open one and
     * end with the fade out (106, with the camera's last key) and back in (107 at 45), which redraws the HUD; they also
     * have an actor track (type 2, then the LE actor id) that hides item 13 from key frame 2 (command 122) to 30
     * (command 121).
     */
    static byte[] timelines() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Timeline count; must match the loop's five ids.
        out.write(5);
        for (int id = 0; id < 5; id++) {
            writeShort(out, id);
            // Entry count: timeline 1 has only the camera track, the others also the actor track
            // below.
            out.write(id == 1 ? 1 : 2);
            out.write(0);
            out.write(0);
            out.write(1);
            out.write(0);
            // Key counts must match the keys written: timeline 1 has frames 1 and 4, the others 1,
            // 30 and 45.
            writeShort(out, id == 1 ? 2 : 3);
            // Key frame 1 holds one command, 109, whose short argument is 1 in timeline 1 and 0
            // elsewhere.
            writeShort(out, 1);
            out.write(1);
            out.write(109);
            writeShort(out, id == 1 ? 1 : 0);
            if (id == 1) {
                writeShort(out, 4);
                out.write(1);
                out.write(108);
            } else {
                // Frame 30 holds two commands: 11 with the shorts 120 and 0, then 106 with none.
                // No argument length is written, so each command's argument count follows from its
                // number.
                writeShort(out, 30);
                out.write(2);
                out.write(11);
                writeShort(out, 120);
                writeShort(out, 0);
                out.write(106);
                writeShort(out, 45);
                out.write(1);
                out.write(107);
                // Actor track: type 2, spare byte, actor id 13, then 2 keys.
                out.write(2);
                out.write(0);
                writeShort(out, 13);
                writeShort(out, 2);
                writeShort(out, 2);
                out.write(1);
                out.write(122);
                writeShort(out, 30);
                out.write(1);
                out.write(121);
            }
        }
        return out.toByteArray();
    }

    /**
     * Little-endian; the value keeps its low 16 bits.
     */
    static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
    }
}
