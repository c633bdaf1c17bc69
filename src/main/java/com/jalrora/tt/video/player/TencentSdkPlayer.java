/*
 * Plays a video by its id through the TVK media player SDK, inside the container supplied by the
 * WebPagePlayer base class. openPlayer inflates the layout, attaches a PlayerController and
 * registers this object for every SDK callback. It then loads the video at once on Wi-Fi or with
 * no network; on other networks it shows an alert whose continue button loads it. SDK callbacks
 * post message codes to the handler, which switches the loading view, back button and play/pause
 * button. suspend remembers whether playback was running so that resume can restart it.
 */
package com.jalrora.tt.video.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.utils.AppConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

public class TencentSdkPlayer extends WebPagePlayer implements PlayerController.FullScreenListener,
		PlayerController.ControllerVisibilityListener, TVK_IMediaPlayer.OnAdClickedListener,
		TVK_IMediaPlayer.OnCompletionListener, TVK_IMediaPlayer.OnErrorListener,
		TVK_IMediaPlayer.OnInfoListener, TVK_IMediaPlayer.OnVideoPreparedListener,
		TVK_IMediaPlayer.OnVideoPreparingListener {
	private VTVK_PlayerVideoView videoView;
	protected View rootView;
	private PlayerController mediaController;
	private View loadingView;
	private View controlView;
	private View fullScreenButton;
	private View backButton;
	/**
	 * Built without a Looper, so messages run on the thread that constructed this object. Message
	 * 1 shows the loading view and back button. Message 2 hides both, makes the video view its own
	 * click listener and refreshes the play/pause button. Message 3 shows loading again and
	 * refreshes the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				backButton.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				break;
			case 2:
				loadingView.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.INVISIBLE);
				videoView.setOnClickListener(videoView);
				mediaController.updatePlayPauseButton();
				break;
			case 3:
				loadingView.setVisibility(View.VISIBLE);
				mediaController.updatePlayPauseButton();
			}

		}
	};
	private View wifiAlertLayout;
	private View notWifiGoOnButton;
	
	/**
	 * Written by suspend and read by resume.
	 */
	private boolean wasPlaying;

	public TencentSdkPlayer(Activity activity, PlayerCallback callback, FrameLayout container,
			VideoUrl videoUrl, String albumId, String path, boolean recordOnCreate)
	{
		super(activity, callback, container, videoUrl, albumId, path, recordOnCreate);
	}

	@Override
	public void openPlayer() {
		// Inflated unattached; the container receives it below once its views are bound.
		rootView = LayoutInflater.from(activity).inflate(R.layout.tvk_player,
				container, false);
		videoView = (VTVK_PlayerVideoView) rootView
				.findViewById(R.id.playerView);
		loadingView = rootView.findViewById(R.id.player_loading);
		controlView = rootView.findViewById(R.id.control);
		fullScreenButton = rootView.findViewById(R.id.full_screen);
		fullScreenButton.setOnClickListener(this);
		backButton = rootView.findViewById(R.id.player_back);
		backButton.setOnClickListener(this);
		notWifiGoOnButton = rootView.findViewById(R.id.not_wifi_goon);
		wifiAlertLayout = rootView.findViewById(R.id.not_wfi_alert_layout);
		// Both start hidden; message 1 from onVideoPreparing later shows the loading view.
		loadingView.setVisibility(View.INVISIBLE);
		controlView.setVisibility(View.INVISIBLE);
		container.addView(rootView);
		container.setBackgroundColor(Color.BLACK);
		container.invalidate();
		container.setVisibility(View.VISIBLE);
		mediaController = new PlayerController();
		// The control view is looked up through the container, so it can be found only because
		// rootView was added above.
		mediaController.setRootView(container
				.findViewById(R.id.control));
		mediaController.setVisibilityListener(this);
		mediaController.setFullScreenListener(this);
		videoView.setMediaController(mediaController);
		videoView.setOnVideoPreparingListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnAdClickedListener(this);
		videoView.setOnVideoPreparedListener(this);
		videoView.setOnInfoListener(this);
		// The video loads immediately only with no network or on Wi-Fi. On any other network type,
		// the alert waits for the continue button, whose onClick case loads the same id.
		if(AppConfig.getInstance().getNetworkType() == AppConfig.NETWORK_NONE || AppConfig.getInstance().getNetworkType() == AppConfig.NETWORK_WIFI){
			videoView.setVideoSource(videoUrl.getSdkInfo().getVid(),"");
		}
		else {
			showNotWifiAlert(true);
		}
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// The video view sees each touch first, and the base class then decides the return value.
		videoView.onTouchEvent(event);
		return super.handleTouchEvent(event);
	}

	private void showNotWifiAlert(boolean show){
		if(show){
			wifiAlertLayout.setVisibility(View.VISIBLE);
		}
		else{
			wifiAlertLayout.setVisibility(View.GONE);
		}
		// The click listener is reattached on every call, whether the alert is shown or hidden.
		notWifiGoOnButton.setOnClickListener(this);
	}
	
	@Override
	public void resume() {
		super.resume();
		// Playback restarts only if it was running at suspend. Otherwise the controller shows its
		// default state, unless an ad is playing.
		if (wasPlaying) {
			videoView.start();	
		} else if (!videoView.isPlayingAd()) {
			mediaController.showDefault();
		}
		mediaController.updatePlayPauseButton();
	}

	@Override
	public void suspend() {
		// isPlaying must be read before pause, since afterwards it would report false.
		wasPlaying = videoView.isPlaying();
		videoView.pause();
	}

	@Override
	public void destroy() {
		// The player is released and the views removed before the base class tears itself down.
		clearContainer();
		super.destroy();
	}

	@Override
	public void clearContainer() {
		videoView.releasePlayer(true);
		container.removeAllViews();
		
	}

	@Override
	public void updateOrientationUi() {
		super.updateOrientationUi();
		// The full-screen button is shown only in portrait.
		if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			fullScreenButton.setVisibility(View.VISIBLE);
		else
			fullScreenButton.setVisibility(View.GONE);
	}

	@Override
	public boolean allowsRotation() {
		return true;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		// Back asks the callback to leave, and the continue button loads the video id and hides
		// the Wi-Fi alert.
		case R.id.player_back:
			if(callback != null){
				callback.onBackRequested();
			}	
			return;
		case R.id.not_wifi_goon:	
			videoView.setVideoSource(videoUrl.getSdkInfo().getVid(),"");
			showNotWifiAlert(false);
		}
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// While an ad landing view is open, a key press closes the mid-page ad and is consumed
		// instead of reaching the base class.
		if (videoView.hasLandingView()) {
			videoView.removeAdMidPage();
			return true;
		}
		return super.handleKeyEvent(keyCode, event);
	}

	@Override
	public void onCompletion(TVK_IMediaPlayer player) {

	}

	@Override
	public boolean onError(TVK_IMediaPlayer player, int what,
			int extra, int whatType, String errorinfo, Object obj) {
		// Any player error shows a toast and finishes the hosting activity, and false is returned
		// to the SDK.
		Toast.makeText(activity, R.string.player_fail, Toast.LENGTH_SHORT).show();
		activity.finish();
		return false ;
	}

	@Override
	public void onFullScreenToggle(boolean fullScreen) {
		// The controller and both ad full-screen buttons all end here, and each call reports
		// onFullScreenExit when a callback is set.
		if(callback!=null)
			callback.onFullScreenExit();
	}

	@Override
	public void onVideoPreparing(TVK_IMediaPlayer player) {
		Log.d("==", "onVideoPreparing");
		// Posted as message 1, so the view changes run in handleMessage.
		this.handler.sendEmptyMessage(1);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The back button follows the controller's visibility.
		backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onAdReturnClick(TVK_IMediaPlayer player) {
		if(callback!=null)
			callback.onBackRequested();
	}

	@Override
	public void onAdSkipClick(TVK_IMediaPlayer player,
			boolean skip) {
		// Every skip click skips the ad, whatever the skip flag says.
		player.skipAd();
	}

	@Override
	public void onAdFullScreenClick(TVK_IMediaPlayer player) {
		onFullScreenToggle(true);
	}

	@Override
	public void onAdExitFullScreenClick(TVK_IMediaPlayer player) {
		onFullScreenToggle(false);
	}

	@Override
	public void onAdWarnerTipClick(TVK_IMediaPlayer player) {
		
	}

	@Override
	public void onLandingViewClosed(TVK_IMediaPlayer player) {
		
	}

	@Override
	public void onVideoPrepared(TVK_IMediaPlayer player) {
		Log.d("==", "onVideoPrepared");
		this.handler.sendEmptyMessage(2);
	}

	@Override
	public boolean onInfo(TVK_IMediaPlayer player, int what,
			Object obj) {
		
		// Info 21 posts message 3 and info 22 posts message 2; other codes are ignored. false is
		// returned in every case.
		switch (what) {
		default:
			break;
		case 21:
			handler.sendEmptyMessage(3);
			break;
		case 22:
			handler.sendEmptyMessage(2);
		}
		return false;
	}
	
}
