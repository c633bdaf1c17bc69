/*
 * Shows a titled screen holding a MainContentFragment for the key taken from the launching URI.
 * The select-all flag and click URI passed to the fragment are read from a PageTab on which only
 * the key was set.
 */
package com.jalrora.tt.video.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.PageTab;
import com.jalrora.tt.video.fragment.MainContentFragment;

public class HotTvActivity extends NetworkStateActivity implements View.OnClickListener {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_hot_tv);
		super.onCreate(savedInstanceState);
		// Only the title must be present; a missing key is passed on as null.
		if (!parseIntent()) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title)).setText(title);
		initNetworkViews();
		findViewById(R.id.back).setOnClickListener(this);
		PageTab pageTab = new PageTab();
		pageTab.setKey(key);
		MainContentFragment fragment = MainContentFragment.newInstance(pageTab.getKey(), pageTab
				.getContainSelectAll(), pageTab.getClickuri());
		getSupportFragmentManager().beginTransaction().add(R.id.tv_content, fragment).commit();

	}

	private String title, key;

	private boolean parseIntent() {
		if (getIntent() == null || getIntent().getData() == null) {
			return false;
		}
		Uri uri = getIntent().getData();
		title = uri.getQueryParameter("title");
		key = uri.getQueryParameter("key");
		return !TextUtils.isEmpty(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	/**
	 * Retry requests from the network views have no effect in this activity.
	 */
	@Override
	protected void onRetry() {

	}
}
