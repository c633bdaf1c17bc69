/*
 * Plays one network video in a PLMediaPlayer-backed view and stops it around the activity
 * lifecycle. onCreate wires a PlayerController to the layout, with this activity as its
 * full-screen and visibility listener. onResume then calls startPlayback, which sets the source,
 * listeners and controller, seeks to savedPosition and starts. onPause stores the current position
 * in savedPosition and stops playback, so the next resume continues from there. onPrepared hides
 * the loading view, and the full-screen toggle flips the requested orientation.
 */
package com.jalrora.tt.video.demo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.player.OATOSPlayerView;
import com.jalrora.tt.video.player.PlayerController;
import com.pili.pldroid.player.PLMediaPlayer;

public class OatosPlayerActivity extends Activity implements
		PlayerController.FullScreenListener,
		PlayerController.ControllerVisibilityListener,
		PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnPreparedListener {

	static final String TAG = "OATOSPlayer";

	private OATOSPlayerView playerView;
	private PlayerController controller;

	private String url;

	private View loadingView;
	private View errorView;

	private View placeholderView;
	private PowerManager.WakeLock wakeLock;
	/**
	 * The orientation this activity last requested; it starts false, so the first toggle asks for
	 * landscape.
	 */
	private boolean landscape;
	/**
	 * Written in onPause and sought to by the next startPlayback; it is 0 on the first resume, so
	 * playback begins at the start.
	 */
	private int savedPosition;
	private boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.testvideo);
		controller = new PlayerController();
		controller.setRootView(findViewById(R.id.control));
		controller.setVisibilityListener(this);
		controller.setFullScreenListener(this);
		playerView = (OATOSPlayerView) findViewById(R.id.playerView);
		loadingView = findViewById(R.id.player_loading);
		errorView = findViewById(R.id.player_error);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		playerView.stopPlayback(true);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		startPlayback();
	}

	public void startPlayback(){
		Log.d(TAG,"url:"+url);
		playerView.setVideoURI(Uri.parse("http://192.168.0.132/p93.mp4"));
		playerView.setOnPreparedListener(this);
		playerView
				.setOnErrorListener(this);
		playerView.setMediaController(controller);
		// The seek is issued before start, so a resumed video continues from the saved point.
		playerView.seekTo(savedPosition);
		playerView.start();
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
		// Read before stopPlayback, while the stream is still open, so the position survives the
		// stop.
		savedPosition = playerView.getCurrentPosition();
		playerView.stopPlayback(true);
	}

	@Override
	public void onPrepared(PLMediaPlayer plMediaPlayer) {
		long duration = plMediaPlayer.getDuration();
		long currentPosition = plMediaPlayer.getCurrentPosition();
		int videoWidth = plMediaPlayer.getVideoWidth();
		int videoHeight = plMediaPlayer.getVideoHeight();
		Log.d(TAG,"duration:"+duration+" currentPosition:"+currentPosition+" videoWidth:"+videoWidth+" videoHeight:"+videoHeight);
		loadingView.setVisibility(View.GONE);
		// Both dimensions being zero after prepare means there is no picture to show, so the error
		// view replaces the spinner.
		if(0==videoHeight&&0==videoWidth){
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
		Toast.makeText(this,"fd",Toast.LENGTH_SHORT).show();
		// Returning false tells the player that this listener did not handle the error.
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean shown) {
	}

	@Override
	public void onFullScreenToggle(boolean isFullScreen) {
		// The isFullScreen argument is not read; the landscape flag alone decides: false requests
		// landscape, then true requests portrait.
		if (!landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			landscape = false;
		}
		// Asks for a new layout so the player view is re-measured for the new orientation.
		playerView.requestLayout();
	}
}
