/*
 * Lets a player ask its host to handle a back request or to leave full screen.
 */
package com.jalrora.tt.video.player;

public interface PlayerCallback {
    public void onBackRequested();
    public void onFullScreenExit();
}
