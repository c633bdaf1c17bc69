/*
 * A row that shows recommended albums in a SelectMenuBar, with the albums copied into an
 * AlbumAdapter at construction and the bar found once per inflation in initViews.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.view.View;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.adapter.AlbumAdapter;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.List;

public class RecommendItem extends ItemView {
	private AlbumAdapter albumAdapter;
	private SelectMenuBar menuBar;
	private boolean menuShown;

	public RecommendItem(Activity activity, List<Album> albums) {
		super(activity);
		albumAdapter = new AlbumAdapter(activity);
		albumAdapter.getAlbums().addAll(albums);
	}

	@Override
	public int getViewType() {
		return 2;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.jj_recommend_item;
	}

	@Override
	public void initViews() {
		super.initViews();
		menuBar = (SelectMenuBar) findViewById(R.id.recommendLayout);
	}

	@Override
	public void bindView(View view) {
		// Filled only while the bar has no children, so later binds keep the existing entries.
		if (menuBar.getChildCount() < 1) {
			menuBar.setAdapter(albumAdapter);
			menuBar.setOnMenuClickListener(albumAdapter);
			menuShown = true;
		}
	}
}
