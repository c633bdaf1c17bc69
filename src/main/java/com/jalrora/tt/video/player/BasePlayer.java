package com.jalrora.tt.video.player;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What a play screen asks of the player it holds for the current episode.
 */
public interface BasePlayer {
    /** Builds the player into its container and starts it; called right after construction. */
    void openPlayer();

    /** Frees the player before a replacement takes the container. */
    void clearContainer();

    /** True when the player may follow the device rotation. */
    boolean allowsRotation();

    void resume();

    void pause();

    /** Called when the screen stops. */
    void suspend();

    void destroy();

    /** Returns false to leave the key to the screen. */
    boolean handleKeyEvent(int keyCode, KeyEvent event);

    /**
     * True when the player used the touch; false leaves it to the screen, as with keys.
     */
    boolean handleTouchEvent(MotionEvent event);

    /** Called after the player's height changed with the orientation. */
    void updateOrientationUi();
}
