/*
 * A row with a horizontal episode picker plus follow, related-circle and episode-list controls,
 * all reporting to the album detail fragment. The first bind builds the picker once, guarded by
 * loaded, and posts a message whose handler scrolls the bar to the selected episode. Every bind
 * then restyles the follow button and the circle link from AlbumDetail, so a reused row shows
 * current state. Picking an episode passes its video order to the fragment, and setCurrentIndex
 * and refreshAdapter let the fragment move the selection or redraw the cells later.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetail;
import com.jalrora.tt.video.entity.CircleInfo;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.utils.AppConfig;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.List;

public class EpisodeItem extends ItemView implements
        SelectMenuBar.OnMenuSelectedListener{
	protected SelectMenuBar menuBar;
	protected TextView zhuiButton;
	/**
	 * Set after the first setupMenu so later binds do not rebuild the picker.
	 */
	protected boolean loaded;
	protected EpisodeAdapter episodeAdapter;
	protected View relateView;
	protected AlbumDetail albumDetail;
	protected List<VideoUrl> videoUrls;
	/**
	 * Index into videoUrls to select; -1 means no selection.
	 */
	protected int currentIndex;
	protected AlbumDetailFragment callback;
	// Scrolls the episode bar to the selected episode once it is laid out
	protected Handler handler = new Handler() {
		// The no-argument Handler belongs to the Looper of the thread that builds this item;
		// handleMessage ignores the message code.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An album with no episodes has no menuBar.
			if (menuBar != null) {
				menuBar.scrollToSelected();
			}
		};
	};

	public EpisodeItem(Activity activity,
			List<VideoUrl> videoUrls, AlbumDetail detail,
			int currentIndex, AlbumDetailFragment callback) {
		super(activity);
		this.videoUrls = videoUrls;
		this.albumDetail = detail;
		episodeAdapter = new EpisodeAdapter();
		this.currentIndex = currentIndex;
		this.callback = callback;
	}

	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.jj_xuanji_item;
	}

	@Override
	public void initViews() {
		super.initViews();
	}

	@Override
	public void bindView(View view) {
		if (!loaded) {
			setupMenu();
			// Posting the message, even with zero delay, defers the scroll until after this bind
			// returns.
			handler.sendEmptyMessageDelayed(1000, 0);
			loaded = true;
		}

		// These lookups run on every bind, not only the first, so a recycled view gets listeners
		// and the follow and circle state from this item.
		relateView = findViewById(R.id.ruquan);
		zhuiButton = (TextView) findViewById(R.id.zhui_bar);
		relateView.setOnClickListener(this);
		zhuiButton.setOnClickListener(this);
		// Any zhuienable value above 0 shows the button; 0 or less hides it.
		if (albumDetail.getZhuienable() > 0) {
			zhuiButton.setVisibility(View.VISIBLE);
		} else {
			zhuiButton.setVisibility(View.GONE);
		}
		if (albumDetail.getRelatecircle() == null) {
			relateView.setVisibility(View.GONE);
		} else {
			relateView.setVisibility(View.VISIBLE);
		}
		// haszhui above 0 selects the unzhui_bar text, background and desc_text colour; otherwise
		// the zhui_bar set is used.
		if (albumDetail.getHaszhui() > 0) {
			zhuiButton.setText(R.string.unzhui_bar);
			zhuiButton.setBackgroundResource(R.drawable.unzhui_btn_bg);
			zhuiButton.setTextColor(activity.getResources().getColor(
					R.color.desc_text));
		} else {
			zhuiButton.setText(R.string.zhui_bar);
			zhuiButton.setBackgroundResource(R.drawable.zhui_btn_bg);
			zhuiButton.setTextColor(activity.getResources().getColor(
					R.color.title_bar_text));
		}
	}

    /**
     * Needs itemView from getView, since every lookup goes through findViewById;
     * VarietyEpisodeItem overrides it with its own setup.
     */
    public void setupMenu() {
        // With no episodes, menuBar stays null.
        if (videoUrls != null
                && videoUrls.size() > 0) {
            menuBar = (SelectMenuBar) findViewById(R.id.xuanJiLayout);
            menuBar.clearSelection();
            ViewGroup.LayoutParams layoutParams = menuBar.getLayoutParams();
            menuBar.setLayoutParams(layoutParams);
            menuBar.setAdapter(episodeAdapter);
            menuBar.setCurrentMenu(currentIndex);
            menuBar.setOnMenuSelected(this);
        }
        findViewById(R.id.select_ji).setOnClickListener(this);
        findViewById(R.id.updateNotification).setOnClickListener(this);
        findViewById(R.id.back_arrow).setOnClickListener(this);
        TextView updateNotification = (TextView) findViewById(R.id.updateNotification);
        // The null check covers layouts that lack this view.
        if(updateNotification != null){
            // Falls back to "共N集" with N = videoUrls.size(), for example 24 episodes gives "共24集";
            // a null list counts as 0.
            String notification = callback.getAlbumDetailResp().getData().getAlbumDetail().getUpdateNotification();
            if (TextUtils.isEmpty(notification)) {
                updateNotification.setText(String.format("共%s集", videoUrls == null ? 0 : videoUrls.size()));
            } else {
                updateNotification.setText(notification);
            }
        }

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three controls all open the full episode list through showEpisodeList.
		case R.id.select_ji:
		case R.id.updateNotification:
		case R.id.back_arrow:
		{
			if(callback != null){
				callback.showEpisodeList();
			}
		}
			break;
		case R.id.ruquan:
			openCircle(albumDetail.getRelatecircle());
			break;
		case R.id.zhui_bar: {
			callback.toggleFollow();
		}
			break;
		}
	}
	
	/**
	 * A null circle does nothing; otherwise its click uri is opened with an ACTION_VIEW intent.
	 */
	protected void openCircle(CircleInfo relatecircle) {
		if (relatecircle != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(relatecircle.getClickuri()));
            activity.startActivity(intent);
		}
	}
	
	/**
	 * Reads videoUrls directly, so notifyDataSetChanged through refreshAdapter picks up changes to
	 * that list; it is attached only when the list is non-empty.
	 */
	private class EpisodeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videoUrls.size();
		}
		
		@Override
		public Object getItem(int position) {
			return videoUrls.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Square cell side in pixels: for a 1080-pixel-wide screen, 1080 / 7 = 154 with
			// integer division, minus 15 gives 139.
			int size = AppConfig.getInstance().getScreenWidth() / 7 - 15;
			// Only freshly inflated cells are sized; a recycled cell keeps the size set when it
			// was inflated.
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.videoorder_item, parent, false);
                ViewGroup.LayoutParams layoutParams = view
                        .getLayoutParams();
                layoutParams.height = size;
                layoutParams.width = size;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
			} else {
				view = convertView;
			}
			
			TextView order = (TextView) view;
			// Labels are 1-based, so position 0 shows 1.
			order.setText("" + (position + 1));
			return view;
		}
	}
	
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		// -1 clears the selection; any other value selects that index. A row not yet bound has no
		// menuBar, and its setupMenu applies currentIndex.
		if (menuBar == null) {
			return;
		}
		if (-1 == currentIndex) {
			menuBar.clearSelection();
		} else {
			menuBar.setCurrentMenu(currentIndex);
		}
	}
	
	public void refreshAdapter() {
		if (episodeAdapter != null) {
			episodeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMenuSelected(int position, View view) {
		// -1 is ignored; other positions index videoUrls directly because this picker lists every
		// episode.
		if (-1 != position) {
			callback.selectVideoOrder((videoUrls.get(position))
					.getVideoorder());
		}
	}

	public void onPageSelected(int position) {
	}
}
