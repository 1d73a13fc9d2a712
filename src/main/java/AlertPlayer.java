import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The sounds of pack "/19" played on two channels (0 music, 1 effects) through MMAPI players. */
final class AlertPlayer {
    /** the player of the sound started last */
    static Player player;
    private static byte[][] clips = new byte[0][];
    private static Player[] channels = new Player[2];
    private static int current = -1;

    /**
     * Drops every loaded clip; must come before load, which stores into this array.
     */
    static void allocate(int count) {
        clips = new byte[count][];
    }

    static void load(String pack, int id) {
        clips[id] = GameCanvas.readPack(pack)[id];
    }

    static void unload(int id) {
        clips[id] = null;
    }

    /** plays a sound on a channel, loops times (0: until stopped); a sound that is missing or fails is skipped */
    static void play(int id, int channel, int loops) {
        if (id < 0 || id >= clips.length || clips[id] == null) {
            return;
        }
        // channel must be 0 or 1; cancel runs outside the try, so another value throws.
        cancel(channel);
        current = id;
        try {
            Player p = Manager.createPlayer(new ByteArrayInputStream(clips[id]), "audio/x-wav");
            p.realize();
            // MMAPI takes -1 for endless looping and rejects 0.
            p.setLoopCount(loops == 0 ? -1 : loops);
            p.start();
            channels[channel] = p;
            player = p;
        } catch (Throwable t) {
            // no audio device: the game goes on silently
        }
    }

    static void cancel(int channel) {
        Player p = channels[channel];
        // The slot is cleared before close, so a failing close still leaves it empty.
        channels[channel] = null;
        if (p != null) {
            if (p == player) {
                player = null;
                current = -1;
            }
            try {
                p.close();
            } catch (Throwable t) {
            }
        }
    }

    static void stopAll() {
        cancel(0);
        cancel(1);
    }

    /** true while a sound is playing */
    static boolean isPlaying() {
        // A clip that has finished leaves STARTED, so this turns false without player being
        // cleared.
        return player != null && player.getState() == Player.STARTED;
    }

    /** the sound asked for last (whether or not the device could play it) */
    static int getCurrentAlert() {
        return current;
    }
}
