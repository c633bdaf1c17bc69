// Shared by the player stand-ins (Pili's PLMediaPlayer, TVK's PlayStateMediaPlayer), which decode
// nothing: the play state and a position clock on the main thread over a fixed nominal length, with
// completion reported at its end.
package playstate;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class PlayClock {
    public static final long DURATION_MS = 60 * 1000;

    public static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4,
            COMPLETED = 5, STOPPED = 6;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public int state = IDLE;
    public long position;
    private long playingSince;
    private final Runnable complete;

    /** @param onCompletion run when playing reaches the end */
    public PlayClock(final Runnable onCompletion) {
        complete = new Runnable() {
            @Override
            public void run() {
                position = DURATION_MS;
                state = COMPLETED;
                onCompletion.run();
            }
        };
    }

    /** Plays from prepared or paused, or again from 0 once completed; false in any other state. */
    public boolean start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return false;
        }
        if (state == COMPLETED) {
            position = 0;
        }
        state = PLAYING;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(complete, DURATION_MS - position);
        return true;
    }

    public void pause() {
        if (state == PLAYING) {
            position = position();
            handler.removeCallbacks(complete);
            state = PAUSED;
        }
    }

    public void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
        state = STOPPED;
    }

    /** Whether a video has been prepared, so that its length and size are known. */
    public boolean hasMedia() {
        return state != IDLE && state != PREPARING;
    }

    public long duration() {
        return hasMedia() ? DURATION_MS : 0;
    }

    public long position() {
        if (state == PLAYING) {
            return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    /** Moves the clock, playing on if it played; false, and nothing moves, before prepare or after stop. */
    public boolean seekTo(long target) {
        if (!hasMedia() || state == STOPPED) {
            return false;
        }
        boolean playing = state == PLAYING;
        pause();
        position = Math.max(0, Math.min(target, DURATION_MS));
        if (state == COMPLETED) {
            state = PAUSED;
        }
        if (playing) {
            start();
        }
        return true;
    }
}
