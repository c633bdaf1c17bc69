/*
 * A list row that shows circle entries in a SelectMenuBar. The constructor fills a
 * CircleInfoAdapter with the given circles and hands it the fragment. initViews finds the bar once
 * per inflation, bindView attaches the adapter as both data source and click listener, and release
 * clears any selection.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.view.View;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.adapter.CircleInfoAdapter;
import com.jalrora.tt.video.entity.CircleInfo;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.List;

public class CircleItem extends ItemView {
	private SelectMenuBar menuBar;
	private boolean menuShown;
    private List<CircleInfo> circles;
    private CircleInfoAdapter circleAdapter;

    public CircleItem(Activity activity, List<CircleInfo> circles, AlbumDetailFragment callback) {
		super(activity);
        this.circles = circles;
        circleAdapter = new CircleInfoAdapter(activity, callback);
        circleAdapter.getCircles().addAll(circles);
	}

	@Override
	public int getViewType() {
		return 7;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.jj_quanzi_item;
	}

	@Override
	public void initViews() {
		super.initViews();
		menuBar = (SelectMenuBar) findViewById(R.id.quanziLayout);
	}

	@Override
	public void bindView(View view) {
		// A bar with no children has not been filled yet, so later binds of the same row leave its
		// entries and selection untouched.
		if (menuBar.getChildCount() < 1) {
			menuBar.setDefaultSelect(-1);
			menuBar.setAdapter(circleAdapter);
			menuBar.setOnMenuClickListener(circleAdapter);
			menuShown = true;
		}
	}

	@Override
	public void release() {
		if(menuBar != null) {
			menuBar.clearSelection();
		}
	}
}
