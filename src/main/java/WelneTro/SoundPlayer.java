/*
 * Keeps one lazily built audio player per sound id in a cache and tracks the last started id in
 * current, so a new play stops the previous sound first. A failed load marks its id so later calls
 * return at once.
 */
package WelneTro;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

    public SoundPlayer() {
        // Valid ids are 0..7; a larger id fails on array access.
        players = new Player[8];
        failed = new boolean[8];
        current = -1;
    }

    // plays sound id (0 menu music, 1..7 effects); loops -1 repeats for ever.
    public final void play(int id, int loops) {
        if (failed[id]) {
            return;
        }

        stop();

        try {
            if (players[id] == null) {
                // Created, realized and prefetched only on first use, then reused.
                players[id] = Manager.createPlayer(getClass().getResourceAsStream("/res/sound_" + id + ".wav"), "audio/x-wav");
                players[id].realize();
                players[id].prefetch();
            }

            players[id].setLoopCount(loops);
            players[id].start();
            current = id;
        }
        catch (Throwable e) {
            // no sound device: this sound stays silent from now on.
            failed[id] = true;
            players[id] = null;
        }
    }

    public final boolean isPlaying(int id) {
        // True only for the id last started by play, while its player is in the STARTED state.
        return current == id && players[id] != null && players[id].getState() == Player.STARTED;
    }

    public final void stop() {
        if (current != -1 && players[current] != null) {
            try {
                players[current].stop();
            }
            catch (Exception e) {
            }
        }

        // Cleared even when stopping threw.
        current = -1;
    }

    private Player  players[];
    private boolean failed[];
    private int     current;

}
