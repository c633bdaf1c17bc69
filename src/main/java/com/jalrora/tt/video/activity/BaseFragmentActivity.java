/*
 * Fragment-based base activity that tracks whether it sits between onCreate and onDestroy, so
 * subclasses can ask isAlive whether teardown has started.
 */
package com.jalrora.tt.video.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity{
	
	private boolean alive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		alive = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.b.c.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.b.c.a(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so isAlive already returns false during the framework's
		// teardown.
		alive = false;
		super.onDestroy();
	}
	
	protected boolean isAlive(){
		return alive;
	}
}
