/*
 * An EpisodeItem variant that shows a window of up to three episodes around the current one as
 * rows with thumbnail, title and period. The constructor lets EpisodeItem store the list and
 * index, then buildSelection fills selectedUrls and selectedIndex before the adapter over that
 * window is made. Binding sets up the window once and restyles the follow and circle controls each
 * time, but posts no scroll message. A picked row maps through the window back to a video order,
 * and look_more asks the fragment for the full list.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetail;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.utils.DensityUtils;
import com.jalrora.tt.video.view.SelectMenuBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VarietyEpisodeItem extends EpisodeItem {
	private VarietyEpisodeAdapter varietyAdapter;
	/**
	 * Holds at most three episodes; filled only by buildSelection.
	 */
	private List<VideoUrl> selectedUrls = new ArrayList<VideoUrl>();
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisk(true).build();
	/**
	 * Row within the window to highlight; stays 0 when the current episode is the first.
	 */
	private int selectedIndex = 0;
	
	public VarietyEpisodeItem(Activity activity,
            List<VideoUrl> videoUrls, AlbumDetail detail,
            int currentIndex, AlbumDetailFragment callback) {
		super(activity, videoUrls, detail, currentIndex, callback);
		// Field initializers run once super returns, so selectedUrls already exists here.
		buildSelection();
		varietyAdapter = new VarietyEpisodeAdapter();
	}
	
	@Override
	public int getViewType() {
		return 6;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.jj_zy_xuanji_item;
	}
	
	@Override
	public void bindView(View view) {
        if (!loaded) {
            setupMenu();
            loaded = true;
        }

        relateView = findViewById(R.id.ruquan);
        zhuiButton = (TextView) findViewById(R.id.zhui_bar);
        relateView.setOnClickListener(this);
        zhuiButton.setOnClickListener(this);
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
		if (albumDetail.getHaszhui() > 0) {
            zhuiButton.setText(R.string.unzhui_bar);
            zhuiButton.setBackgroundResource(R.drawable.unzhui_btn_bg);
            zhuiButton.setTextColor(activity.getResources().getColor(R.color.desc_text));
		} else {
            zhuiButton.setText(R.string.zhui_bar);
            zhuiButton.setBackgroundResource(R.drawable.zhui_btn_bg);
            zhuiButton.setTextColor(activity.getResources().getColor(R.color.title_bar_text));
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
	}

	@Override
	public void onMenuSelected(int position, View view) {
		// The rows are the three-episode window, not the full list.
		if (-1 != position) {
			callback.selectVideoOrder(selectedUrls.get(position).getVideoorder());
		}
	}
	
	@Override
	public void setupMenu() {
		if (selectedUrls != null
				&& selectedUrls.size() > 0) {
			menuBar = (SelectMenuBar) findViewById(R.id.xuanJiLayout);
            ViewGroup.LayoutParams layoutParams = menuBar
                    .getLayoutParams();
			// 80 dp per row, converted to pixels, times the window size: three rows give the pixel
			// value of 240 dp.
			layoutParams.height = DensityUtils.dpToPx(activity, 80)
                    * selectedUrls.size();
			menuBar.setLayoutParams(layoutParams);
			menuBar.setAdapter(varietyAdapter);
			menuBar.setCurrentMenu(selectedIndex);
			menuBar.setOnMenuSelected(this);
		}
		// Set even when the window is empty, so the full list stays reachable.
		findViewById(R.id.look_more).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ruquan:
                openCircle(albumDetail.getRelatecircle());
                break;
            case R.id.zhui_bar: {
                callback.toggleFollow();
                break;
            }
            case R.id.look_more:
                if(callback != null){
                    callback.showEpisodeList();
                }
                break;
        }
	}
	
	private class VarietyEpisodeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return selectedUrls.size();
		}
		
		@Override
		public Object getItem(int position) {
			return selectedUrls.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView; the window has at most
			// three rows.
			View view = LayoutInflater.from(activity).inflate(R.layout.fragment_zylist_item, parent, false);
			VideoUrl item = (VideoUrl)getItem(position);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView period = (TextView) view.findViewById(R.id.period);
			title.setText(item.getTitle());
			period.setText(item.getPeriod());

			ImageView iv = (ImageView) view.findViewById(R.id.icon);

	        ImageLoader.getInstance().displayImage(item.getHorPic(), iv, options);
			return view;
		}
	}
	
	/**
	 * Worked cases with 10 episodes: current 9 gives 7, 8, 9 with selectedIndex 2; current 0 gives
	 * 0, 1, 2 with selectedIndex 0; current 4 gives 3, 4, 5 with selectedIndex 1.
	 */
	private void buildSelection() {
		int index = currentIndex;
        this.selectedUrls.clear();
		// Tested before index 0, so a one-episode list lands here and yields a single entry with
		// selectedIndex 0.
		if (index == videoUrls.size() - 1) {
			/** 当前选集位于最后一集 **/
			selectedUrls.add(0, videoUrls.get(index));
			index--;
			// Each earlier episode is inserted at the front, keeping the window in list order.
			if (index >= 0) {
				selectedUrls.add(0, videoUrls.get(index));
			}
			index--;
			if (index >= 0) {
				selectedUrls.add(0, videoUrls.get(index));
			}
			// The current episode is the last entry of the window.
			selectedIndex = selectedUrls.size() - 1;
		} else if (index == 0) {
			/** 当前选集位于第一集 **/
			selectedUrls.add(videoUrls.get(index));
			index++;
			if (index < videoUrls.size()) {
				selectedUrls.add(videoUrls.get(index));
			}
			index++;
			if (index < videoUrls.size()) {
				selectedUrls.add(videoUrls.get(index));
			}
		} else {
			/** 当前选集位于其他位置 **/
			selectedUrls.add(videoUrls.get(index - 1));
			selectedUrls.add(videoUrls.get(index));
			index++;
			if (index < videoUrls.size()) {
				selectedUrls.add(videoUrls.get(index));
			}
			// The current episode follows the previous one, so it sits at row 1.
			selectedIndex = 1;
		}
	}
}
