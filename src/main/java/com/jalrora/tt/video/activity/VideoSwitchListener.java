/*
 * Callback interface that is told when video switches into or out of fullscreen, along with the
 * content and decor view groups and a HotPointListener.
 */
package com.jalrora.tt.video.activity;

import android.view.ViewGroup;

import com.jalrora.tt.video.fragment.factory.HotPointListener;

/**
 * 视频切换监听
 */

public interface VideoSwitchListener {
    void onFullscreenChanged(boolean isFull, ViewGroup contentView, ViewGroup decorView, HotPointListener lastListener);
}
