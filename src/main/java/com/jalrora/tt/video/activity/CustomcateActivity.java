/*
 * Hosts a HotPointFragment for the key and title in the launching URI, and switches its player
 * between its place in the layout and a full-screen container by rotating the activity. The
 * fragment calls onFullscreenChanged with the player view, its parent and a controller; the
 * activity stores them, toggles the window's full-screen flags and requests an orientation. The
 * view is moved later, in onConfigurationChanged, using the stored references, so
 * onFullscreenChanged must have run before a rotation reaches that method.
 */
package com.jalrora.tt.video.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.fragment.HotPointFragment;
import com.jalrora.tt.video.fragment.factory.HotPointListener;

public class CustomcateActivity extends BaseFragmentActivity implements View.OnClickListener,
		VideoSwitchListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customcate);
		super.onCreate(savedInstanceState);
		if (!parseIntent()) {
			finish();
			return;
		}
		fullScreenContainer = (FrameLayout) findViewById(R.id.player_full);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(title);
		// Uses replace, so any fragment already in R.id.root is dropped.
		getSupportFragmentManager().beginTransaction().replace(R.id.root, HotPointFragment.newInstance
				(key)).commit();
	}

	private String key, title;

	private boolean parseIntent() {
		if (getIntent() == null || getIntent().getData() == null) {
			return false;
		}
		Uri uri = getIntent().getData();
		key = uri.getQueryParameter("key");
		title = uri.getQueryParameter("title");
		// Both key and title must be non-empty; otherwise onCreate finishes.
		return !(TextUtils.isEmpty(key) || TextUtils.isEmpty(title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {

		// In landscape, the back key only leaves full screen by returning to portrait; the
		// activity closes only from portrait.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (fullScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
				fullScreen = false;
			}
		} else {
			super.onBackPressed();
		}
	}

	private FrameLayout fullScreenContainer;
	ViewGroup playerView, rootView;
	private HotPointListener playerController;
	/**
	 * fullScreen tracks whether the activity itself is in landscape full screen; released keeps
	 * the flag last passed to onFullscreenChanged.
	 */
	private boolean fullScreen, released;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("==", "onConfigurationChanged: ");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreenContainer.setVisibility(View.VISIBLE);
			// A view can have only one parent, so the player is removed from rootView before being
			// added to the container.
			rootView.removeView(playerView);
			fullScreenContainer.addView(playerView);
			playerController.showBackButton();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreenContainer.setVisibility(View.INVISIBLE);
			fullScreenContainer.removeView(playerView);
			// When released is set, the player is not put back and the stored references are
			// dropped instead.
			if (!released) {
				rootView.addView(playerView);
				playerController.hideBackButton();
			} else {
				playerController = null;
				playerView = null;
			}
		}
	}

	public void onFullScreenChanged(boolean full) {

	}

	public void setFullScreen(boolean fullScreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		System.out.println("fullScreen的值:" + fullScreen);
		if (!fullScreen) {
			// Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together undoes both flags set in
			// the else branch.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void onFullscreenChanged(boolean fullscreen, ViewGroup playerView, ViewGroup rootView, HotPointListener
			playerController) {

		this.playerView = playerView;
		this.playerController = playerController;
		this.rootView = rootView;
		this.released = fullscreen;
		// With true the call only leaves full screen if it is active; with false it toggles, so
		// the first call enters landscape full screen and the next returns to portrait.
		if (fullscreen) {
			if (fullScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
				fullScreen = false;
			}
		} else {
			if (!fullScreen) {
				setFullScreen(true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				fullScreen = true;
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
				fullScreen = false;
			}
		}
	}
}
