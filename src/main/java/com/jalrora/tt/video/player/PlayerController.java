/*
 * Drives an on-screen playback bar for any MediaController.MediaPlayerControl: a play button, a
 * full-screen button, a seek bar and a time label. setRootView looks up the controls and
 * setMediaPlayer supplies the player; both must come before show, whose play-state check reads the
 * player. While the bar is shown and the video plays, a Handler loop refreshes progress about once
 * per second, and a delayed message hides the bar after a timeout. Seek-bar drags stop that loop
 * and seek the player directly, and the loop restarts on release.
 */
package com.jalrora.tt.video.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrora.tt.video.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Media controller bound to a {@link MediaController.MediaPlayerControl}.
 */
public class PlayerController implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    private static final int MSG_HIDE = 1;

    private static final int MSG_UPDATE_PROGRESS = 2;


    /**
     * Milliseconds before the bar hides itself after showDefault, a play tap or a finished drag.
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    private MediaController.MediaPlayerControl player;

    private View rootView;

    private View anchorView;

    private boolean isShowing;

    /**
     * True between the start and stop of a seek-bar touch; while it is set, updateProgress returns
     * 0 without touching views and the refresh loop is not rescheduled.
     */
    private volatile boolean isDragging;

    private ImageView playButton;
    private ImageView fullScreenButton;
    private SeekBar progressBar;
    private TextView currentTimeView;

    private StringBuilder formatBuilder;
    private Formatter formatter;
    private FullScreenListener fullScreenListener;
    private ControllerVisibilityListener visibilityListener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_UPDATE_PROGRESS:
                    int pos = updateProgress();
                    if (!isDragging && isShowing && player.isPlaying()) {
                        Message message = handler.obtainMessage(MSG_UPDATE_PROGRESS);
                        // The delay lands the next refresh on the next whole second of playback:
                        // at 3250 ms it waits 750 ms, so the label changes near 4000 ms. The loop
                        // stops when dragging, hidden or paused; show and a finished drag restart
                        // it.
                        handler.sendMessageDelayed(message, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }


    public void setRootView(View rootView){
        this.rootView = rootView;
        initControls();
    }

    private void initControls(){
        if(rootView!=null){
            this.playButton=(ImageView) findView(R.id.play);
            this.fullScreenButton=(ImageView) findView(R.id.full_screen);
            this.progressBar=(SeekBar) findView(R.id.mediacontroller_progress);
            this.currentTimeView=(TextView) findView(R.id.time_current);

            playButton.setOnClickListener(this);
            fullScreenButton.setOnClickListener(this);
            // Progress is kept in thousandths of the duration, so the bar's scale does not depend
            // on the video's length.
            progressBar.setMax(1000);
            progressBar.setOnSeekBarChangeListener(this);
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }
    }
    private View findView(int id){

        return rootView.findViewById(id);
    }

    private int updateProgress() {
        if (this.player ==null || isDragging) {
            return 0;
        }
        int position = this.player.getCurrentPosition();
        int duration = this.player.getDuration();
        if (this.progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                this.progressBar.setProgress((int) pos);
            }
            int percent = this.player.getBufferPercentage();
            // The buffer percentage of 0 to 100 is scaled by 10 into the same 0 to 1000 range.
            this.progressBar.setSecondaryProgress(percent * 10);
        }

        if(currentTimeView!=null)
            this.currentTimeView.setText(formatTime(position)+"/"+formatTime(duration));

        // Returned so the handler can align its next refresh to the second.
        return position;
    }

    public void hide() {
        if (isShowing) {
            // Stopping the refresh loop first keeps it from updating a hidden bar.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            setRootVisibility(false);
            isShowing = false;
        }
    }
    /**
     * 设置视图可见属性
     */
    private void setRootVisibility(boolean visible) {
        if (visible) {
                rootView.setVisibility(View.VISIBLE);
        } else {
            this.rootView.setVisibility(View.GONE);
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        }
    }

    public void show(int timeout) {
        if (!isShowing) {
            updateProgress();
                setRootVisibility(true);
            isShowing = true;
        }

        updatePlayPauseButton();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

        Message msg = handler.obtainMessage(MSG_HIDE);
        // A timeout of 0 schedules no hide and leaves any pending hide in place;
        // VTVK_PlayerVideoView passes Integer.MAX_VALUE to keep the bar up. Otherwise the earlier
        // pending hide is removed, so the new timeout replaces it.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void showDefault() {
        show(DEFAULT_TIMEOUT);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void updatePlayPauseButton() {
        if (rootView == null) {
            return;
        }

        if (player.isPlaying()) {
            this.playButton.setImageResource(R.drawable.ic_play_pause);
        } else {
            this.playButton.setImageResource(R.drawable.ic_play_s);
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

        this.player = player;
    }

    public void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        progressBar.setEnabled(enabled);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser) {

            long duration=player.getDuration();
            // Reverses the progress mapping: bar value 250 on a 120000 ms video seeks to 120000 *
            // 250 / 1000 = 30000 ms; long keeps the product from overflowing.
            long newposition=(duration*progress)/1000L;
            player.seekTo((int) newposition);

            if (currentTimeView != null)
                currentTimeView.setText(formatTime((int) newposition)+"/"+formatTime((int)duration));

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // Dropping pending refreshes stops the loop from moving the thumb under the user's finger.
        handler.removeMessages(MSG_UPDATE_PROGRESS);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging=false;
        updateProgress();
        // Restarts the hide timer and the refresh loop that onStartTrackingTouch cut.
        show(DEFAULT_TIMEOUT);
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // formatBuilder is reused, so it is emptied first, and each result becomes a String before
        // the next call clears it. Example: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }
    /**
     * The listener for controller view visibility.
     */
    public interface ControllerVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * The listener for full screen.
     */
    public interface FullScreenListener {
        void onFullScreenToggle(boolean enabled);
    }
    /**
     * Sets the listener notified when the controller view is shown or hidden.
     */
    public void setVisibilityListener(ControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }
    private void doPauseResume() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            // Starting playback hides the anchor view, which NativePlayer sets to its cover image.
            if (getAnchorView() != null) {
                getAnchorView().setVisibility(View.GONE);
            }

            player.start();
        }
        updatePlayPauseButton();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.play: {
                doPauseResume();
                show(DEFAULT_TIMEOUT);

                break;
            }
            case R.id.full_screen: {
                if(fullScreenListener!=null)
                    fullScreenListener.onFullScreenToggle(false);

                break;
            }

            default: {
                break;
            }
        }
    }

    public FullScreenListener getFullScreenListener() {
        return fullScreenListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }
}
