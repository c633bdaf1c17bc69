/*
 * Hosts a TVK SDK player for one fixed video id and remembers how far the viewer got. onCreate
 * builds the view and the player from the SDK's proxy factory, adds the view to the container,
 * registers this activity for each player listener it implements and opens the video. When the
 * video is prepared, it starts and seeks to the position stored in SharedPreferences under the
 * video id. onDestroy writes the latest position back under the same key. onStop and onResume
 * pause playback and restart it only if it was playing, and onInfo toasts when buffering starts
 * and ends.
 */
package com.jalrora.tt.video.demo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VideoPlayerActivity extends Activity implements
		TVK_IMediaPlayer.OnAdClickedListener, TVK_IMediaPlayer.OnCompletionListener,
		TVK_IMediaPlayer.OnControllerClickListener, TVK_IMediaPlayer.OnErrorListener,
		TVK_IMediaPlayer.OnInfoListener, TVK_IMediaPlayer.OnPreAdListener,
		TVK_IMediaPlayer.OnSeekCompleteListener, TVK_IMediaPlayer.OnVideoPreparedListener {
	private TVK_IMediaPlayer player = null;
	private IVideoViewBase videoView = null;
	private TVK_UserInfo userInfo = null;
	private TVK_PlayerVideoInfo videoInfo = null;
	protected FrameLayout container;

	/**
	 * Captured in onStop so that onResume restarts only a video that was playing; it is false
	 * before the first stop, so the first resume does not call start.
	 */
	private boolean wasPlaying;
	/**
	 * Holds one long per video id: the last playback position, in the unit getCurrentPostion
	 * returns.
	 */
	private SharedPreferences prefs;
	// The position read when Back stops the player, which may reset it; -1 until then.
	private long stoppedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = this.getSharedPreferences("TencentSdkPlayer", MODE_PRIVATE);
		setContentView(R.layout.activity_txsdk);

		container = (FrameLayout) findViewById(R.id.player_containt);
		videoView = TVK_SDKMgr.getProxyFactory().createVideoView(this);
		// The player is bound to videoView here, so videoView must be made before this call.
		player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(this,
				videoView);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		View view = (View) videoView;
		view.setLayoutParams(params);
		view.setVisibility(View.VISIBLE);
		// The black background fills any part of the container that the video does not cover.
		container.addView(view);
		container.setBackgroundColor(Color.BLACK);

		player.setOnAdClickedListener(this);
		player.setOnControllerClickListener(this);
		player.setOnVideoPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnPreAdListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnSeekCompleteListener(this);

		// Opening here rather than in onResume means the video is opened once per activity
		// instance.
		openVideo("8MAo20yCpG6", 2);
	}

	public void openVideo(final String vid, int vodtype) {
		this.userInfo = new TVK_UserInfo("", "");
		this.videoInfo = new TVK_PlayerVideoInfo(vodtype, vid, "");
		// A failure to attach the controller view is only printed, so the video still opens
		// without it.
		try {
			player.attachControllerView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.openMediaPlayer(this, userInfo, videoInfo, "", 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops playback here, keeping the position for onDestroy to save; the player itself
		// is released later in onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK && player != null) {
			stoppedPosition = player.getCurrentPostion();
			player.pause();
			player.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaches the player first, with a null view argument, before the activity's
		// own handling.
		player.onTouchEvent(null, event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (wasPlaying) {
			player.start();
		}
	}

	@Override
	public void onStop() {
		// Read before pause, which would otherwise make isPlaying report false.
		wasPlaying = player.isPlaying();
		player.pause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; it reads the position (or the one kept when Back stopped the
		// player), stores it, then stops and releases the player.
		savePositionAndRelease();
	}

	public void savePositionAndRelease() {
		// A kept Back position (>= 0) wins; otherwise the player is asked. For example, -1 reads
		// the live position, while 42000 stores 42000.
		long position = stoppedPosition >= 0 ? stoppedPosition : player.getCurrentPostion();
		// commit writes synchronously, so the value is persisted before the player is stopped and
		// released.
		prefs.edit().putLong("8MAo20yCpG6", position).commit();
		player.stop();
		player.release();
	}

	/**
	 * Always reports true.
	 */
	public boolean isPlayable() {
		return true;
	}

	@Override
	public void onAdReturnClick(TVK_IMediaPlayer arg0) {
		// Returning from an ad closes the activity; onDestroy then saves the position and releases
		// the player.
		finish();
		return;
	}
	@Override
	public void onAdFullScreenClick(TVK_IMediaPlayer arg0) {
	}
	@Override
	public void onAdExitFullScreenClick(TVK_IMediaPlayer arg0) {

	}
	@Override
	public void onAdSkipClick(TVK_IMediaPlayer arg0, boolean arg1) {
	}
	@Override
	public void onAdWarnerTipClick(TVK_IMediaPlayer arg0) {
	}

	@Override
	public void onLandingViewClosed(TVK_IMediaPlayer arg0) {
	}

	@Override
	public void onAttationClick(TVK_PlayerVideoInfo videoinfo) {
	}

	@Override
	public void onBackClick(TVK_PlayerVideoInfo arg0) {

	}

	@Override
	public void onBackOnFullScreenClick(TVK_PlayerVideoInfo arg0) {
	}
	
	@Override
	public void onCacheClick(TVK_PlayerVideoInfo arg0) {
	}

	@Override
	public void onReopenClick(TVK_NetVideoInfo.RecommadInfo arg0) {
		
	}

	@Override
	public void onFullScreenClick(TVK_PlayerVideoInfo arg0) {
	}

	@Override
	public void onFeedbackClick(TVK_PlayerVideoInfo arg0) {
	}

	@Override
	public void onScreenShotClick(TVK_PlayerVideoInfo arg0) {
	}

	@Override
	public void onVideoPrepared(TVK_IMediaPlayer arg0) {
		// Start comes first and the seek follows; a stored value of 0, the default on first play,
		// skips the seek and plays from the beginning.
		player.start();
		long position = prefs.getLong("8MAo20yCpG6", 0);
		if (position > 0) {
			player.seekTo((int) position);
		}
	}

	@Override
	public void onCompletion(TVK_IMediaPlayer arg0) {
	}
	

	@Override
	public void onPreAdPreparing(TVK_IMediaPlayer arg0) {
		
	}

	@Override
	public void onPreAdPrepared(TVK_IMediaPlayer player, long duration) {

	}

	@Override
	public boolean onError(TVK_IMediaPlayer arg0, int arg1, int arg2, int arg3,
			String arg4, Object arg5) {
		// false tells the player that the error was not handled here.
		return false;
	}

	@Override
	public boolean onInfo(TVK_IMediaPlayer arg0, int type, Object codeData) {
		switch (type) {
		// buffering started
		case 21:
			Toast.makeText(this, "视频开始缓冲", Toast.LENGTH_SHORT).show();
			break;
		// buffering finished
		case 22:
			Toast.makeText(this, "视频缓冲结束", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// false for every type, handled or not.
		return false;
	}

	@Override
	public void onSeekComplete(TVK_IMediaPlayer arg0) {
		
	}

}
