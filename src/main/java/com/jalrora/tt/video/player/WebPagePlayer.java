/*
 * A base player that opens a video's play URL in WebViewActivity while a placeholder layout with a
 * back button fills the container. The constructor can record the view in play history first.
 * Lifecycle and orientation hooks are empty here, and back requests from the button or the back
 * key go to the PlayerCallback. NativePlayer extends this class and replaces openPlayer,
 * clearContainer and rotation support.
 */
package com.jalrora.tt.video.player;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.WebViewActivity;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.VideoUrl;

public class WebPagePlayer implements View.OnClickListener,BasePlayer {

    protected Activity activity;
    protected PlayerCallback callback;
    protected FrameLayout container;
    protected VideoUrl videoUrl;
    protected String albumId;
    protected String path;
    protected boolean pageLoaded;
    public WebPagePlayer(Activity activity, PlayerCallback callback, FrameLayout container, VideoUrl videoUrl,String albumId, String path, boolean recordOnCreate){
        this.activity=activity;
        this.callback=callback;
        this.container=container;
        this.videoUrl=videoUrl;
        this.albumId  =albumId;
        this.path     =path;
        if(recordOnCreate)
            recordPlayHistory();

    }
    protected  void recordPlayHistory(){
        // Each call builds a new record stamped with the current time and inserts it through a new
        // PlayerRecordDao.
        PlayerRecord record=new PlayerRecord();
        record.setTime(System.currentTimeMillis());
        record.fromVideoUrl(videoUrl);
        record.setPath(path);
        record.setAlbumid(albumId);
        PlayerRecordDao recordDao=new PlayerRecordDao(activity);
        recordDao.insert(record);
    }
    @Override
    public void openPlayer() {
        ViewGroup layout= (ViewGroup) activity.getLayoutInflater().inflate(R.layout.webview_player,null,false);
        container.removeAllViews();
        container.addView(layout);
        ViewGroup.LayoutParams params=container.getLayoutParams();
        // The height is written into the container's current layout params object in place, using
        // the player_height dimension.
        params.height= activity.getResources().getDimensionPixelSize(R.dimen.player_height);
        container.invalidate();
        container.setVisibility(View.VISIBLE);

        View backView=layout.findViewById(R.id.webview_player_back);
        backView.setOnClickListener(this);

        // The activity is launched after the placeholder is shown, with the play URL passed under
        // the extra key "url".
        Intent intent=new Intent(activity, WebViewActivity.class);
        intent.putExtra("url",videoUrl.getPlayurl());
        activity.startActivity(intent);
    }

    @Override
    public void clearContainer(){
        container.removeAllViews();
    }
    @Override
    public boolean allowsRotation() {
        // Rotation stays locked for web playback; NativePlayer returns true instead.
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void suspend() {

    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(callback!=null)
            callback.onBackRequested();
            // The back key is consumed even when no callback is set; other keys are left for the
            // caller.
            handled=true;
        }else
        {
            handled=false;
        }

        return handled;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void updateOrientationUi() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.webview_player_back: {
                if(callback!=null)
                callback.onBackRequested();

            }
            default:{
                break;
            }
        }
    }
}
