/*
 * Shows the fragment_myself layout; the content view is set before super.onCreate applies
 * BaseActivity's bar tinting.
 */
package com.jalrora.tt.video.activity;

import android.os.Bundle;

import com.jalrora.tt.video.R;

public class MyselfActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_myself);
		
		super.onCreate(savedInstanceState);
	}
}
