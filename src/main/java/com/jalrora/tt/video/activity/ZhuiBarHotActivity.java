/*
 * Paged list screen that loads recommended entries through FilmApi.zhuiRecommand in a background
 * task and shows them in a pull-to-refresh list; NetworkStateActivity's views cover the first
 * load. Pulling down resets to page 1 and replaces the list, pulling up appends the next page, and
 * only one load task runs at a time. Each row's button adds or cancels its entry through
 * zhuiAddOrCancel and flips the local flag on success. After any successful toggle, leaving the
 * screen returns RESULT_OK. Tapping a row opens its click URI with ACTION_VIEW.
 */
package com.jalrora.tt.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.ZhuiAddorcancelReq;
import com.jalrora.tt.video.entity.ZhuiData;
import com.jalrora.tt.video.entity.ZhuiRecommandReq;
import com.jalrora.tt.video.entity.ZhuiRecommandResp;

import java.util.ArrayList;
import java.util.List;

public class ZhuiBarHotActivity extends NetworkStateActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
	/**
	 * Next page to request: starts at 1, goes back to 1 on pull-down, and advances only after a
	 * page that returned entries.
	 */
	private int page = 1;
    /**
     * Non-null while a load runs; loadData starts nothing until onPostExecute clears it.
     */
    private RecommendLoadTask recommendTask;
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
	private PullToRefreshListView listView;
    private ZhuiAdapter adapter = new ZhuiAdapter();
    /**
     * True until the first successful response; while set, loads check the network first and use
     * the loading and no-network states.
     */
    private boolean firstLoad = true;
    /**
     * Set after any successful toggle; decides whether leaving reports RESULT_OK to the caller.
     */
    private boolean dataChanged;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because the back button, initNetworkViews and initListView all
		// look views up by id.
		setContentView(R.layout.activity_zhuibarhot);
		this.findViewById(R.id.back).setOnClickListener(this);
		super.onCreate(savedInstanceState);
		initNetworkViews();
        initListView();
        loadData();
	}
	
    private void loadData() {
        // Only the first load checks connectivity; later pulls start a task regardless and rely on
        // the response code.
        if (firstLoad) {
            if (isNetworkAvailable()) {
                if (recommendTask == null) {
                    recommendTask = new RecommendLoadTask();
                    recommendTask.execute();
                }
            } else {
                showNoNetwork();
            }
        } else {
            if (recommendTask == null) {
                recommendTask = new RecommendLoadTask();
                recommendTask.execute();
            }
        }
	}

	private void initListView() {
		this.findViewById(R.id.back).setOnClickListener(this);
		listView = (PullToRefreshListView)this.findViewById(R.id.listview);
		// BOTH lets the list be pulled down to reload page 1 and pulled up to append.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onRetry() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(dataChanged) setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if(dataChanged) setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts its header as position 0, so the data index is position
		// minus one; ZhuiData entries are passed on as Album.
		openAlbum(adapter.items.get(position - 1));
	}
	
    /**
     * A null album is ignored; otherwise the click URI goes to whichever app handles ACTION_VIEW
     * for it.
     */
    private void openAlbum(Album album) {
		if(album!=null){
	        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(album.getClickuri()));
			startActivity(intent);
		}
	}
    
	private class RecommendLoadTask extends AsyncTask<Void, Void, ZhuiRecommandResp> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows the loading state; later loads show just the list's own
			// pull indicator.
			if (firstLoad) showLoading();
		}

		@Override
		protected ZhuiRecommandResp doInBackground(Void... params) {
			ZhuiRecommandReq req = new ZhuiRecommandReq();
			// Common parameters are filled before the page is set, and page is read here on the
			// background thread.
			RequestParamFiller.fillCommonParams(req);
			req.setPage(page);
			FilmApi api = new FilmApi();
			return api.zhuiRecommand(req);
		}

		@Override
		protected void onPostExecute(ZhuiRecommandResp resp) {
			super.onPostExecute(resp);
			// The loading layout is hidden before branching, so a failed later load leaves the
			// current list in place.
			findViewById(R.id.network_loading_layout).setVisibility(View.GONE);
			// A retcode of 0 is success. Example: on page 2, ten entries are appended and page
			// becomes 3, while an empty page leaves page at 2 so the next pull-up asks for it
			// again.
			if (resp.getRetcode() == 0) {
				firstLoad = false;
				if (page == 1) {
					adapter.items.clear();
				}
				if (resp.getData().getList()!=null  && resp.getData().getList().size() > 0) {
					page++;
				}
				if (resp.getData().getList() != null) {
					adapter.items.addAll(resp.getData().getList());
				}
				adapter.notifyDataSetChanged();
				showContent();
			} else {
				// After the first success, failures change no state view.
				if (firstLoad) {
					showNoNetwork();
				}
			}
			// Runs for both outcomes: stops the pull indicator and frees the slot so the next
			// loadData can start a task.
			listView.onRefreshComplete();
			recommendTask = null;
		}
	}
	
    /**
     * Holds one row's views in the row's tag so getView skips findViewById on recycled rows.
     */
    private final static class ViewHolder {
        TextView title;
        TextView actor;
        TextView playCount;
        ImageView icon;
        ImageView topRightIcon;// 右上角的顶icon
        TextView bottomLabel;// 左下角的标签
        View zhuiButton;
        ImageView zhuiIcon;
        TextView zhuiText;
    }
    
    private class ZhuiAdapter extends BaseAdapter implements View.OnClickListener{
        
        /**
         * Shared with the load task, which clears it or appends to it, and read by onItemClick for
         * the tapped entry.
         */
        private List<ZhuiData> items = new ArrayList<ZhuiData>();
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ZhuiData item = items.get(position);
        	ViewHolder viewHolder;
            if(convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.zhuibarhot_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.actor = (TextView) convertView.findViewById(R.id.mactor);
                viewHolder.playCount = (TextView)convertView.findViewById(R.id.tv_play_count);
                viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
                viewHolder.bottomLabel = (TextView)convertView.findViewById(R.id.tv_bottom_lable);
                viewHolder.topRightIcon = (ImageView)convertView.findViewById(R.id.iv_top_right_icon_search);
                viewHolder.zhuiButton = convertView.findViewById(R.id.zhuibajia);
                viewHolder.zhuiIcon = (ImageView)convertView.findViewById(R.id.zhuibajia_icon);
                viewHolder.zhuiText = (TextView)convertView.findViewById(R.id.zhuibajia_txt);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.title.setText(item.getTitle());
            viewHolder.actor.setText(item.getMactor());
            viewHolder.playCount.setText(item.getPlayNum());
            ImageLoader.getInstance().displayImage(item.getVerPic(), viewHolder.icon, imageOptions);
            String bottomLableStr=item.getBottomLabel();
            if(TextUtils.isEmpty(bottomLableStr)){
            	viewHolder. bottomLabel.setVisibility(View.GONE);
            }else{
            	viewHolder. bottomLabel.setVisibility(View.VISIBLE);
            	viewHolder. bottomLabel.setText(bottomLableStr);
            }
            String topIconStr=item.getTopicon();
            if(TextUtils.isEmpty(topIconStr)){
            	viewHolder.topRightIcon.setVisibility(View.GONE);
            }else{
            	viewHolder.topRightIcon.setVisibility(View.VISIBLE);
            	ImageLoader.getInstance().displayImage(topIconStr,viewHolder.topRightIcon, imageOptions);
            }
            // A haszhui above 0 gets the unzhui style and text, 0 or less the zhui style; because
            // rows are recycled, both branches set every styled property.
            if (item.getHaszhui() > 0) {
            	viewHolder.zhuiButton.setBackgroundResource(R.drawable.unzhui_btn_bg);
            	viewHolder.zhuiText.setText(R.string.unzhui_bar);
            	viewHolder.zhuiText.setTextColor(getResources().getColor(R.color.desc_text));
            	viewHolder.zhuiIcon.setImageResource(R.drawable.unzhui_icon);
            } else {
            	viewHolder.zhuiButton.setBackgroundResource(R.drawable.zhui_btn_bg);
            	viewHolder.zhuiText.setText(R.string.zhui_bar);
            	viewHolder.zhuiText.setTextColor(getResources().getColor(R.color.title_bar_text));
            	viewHolder.zhuiIcon.setImageResource(R.drawable.zhui_bar_jia);
            }
            
            // The row's item is stored on the button so the shared click listener knows which
            // entry to toggle.
            viewHolder.zhuiButton.setTag(item);
            viewHolder.zhuiButton.setOnClickListener(this);
            return convertView;
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.zhuibajia:
                ZhuiData item = (ZhuiData)v.getTag();
                // Each tap starts a separate toggle task for that item.
                new ZhuiToggleTask(item).execute();
                break;

            default:
                break;
            }
        }
    }
    
    private class ZhuiToggleTask extends AsyncTask<Void, Void, BaseResp>{

        private ZhuiData item;
        
        public ZhuiToggleTask(ZhuiData item) {
            this.item = item;
        }
        
        @Override
        protected BaseResp doInBackground(Void... params) {
        	ZhuiAddorcancelReq req = new ZhuiAddorcancelReq();
        	RequestParamFiller.fillCommonParams(req);
        	req.setAlbumid(item.getId());
            // Action 0 is sent when haszhui is above 0 and 1 otherwise, matching the button label
            // the row shows.
            if (item.getHaszhui() > 0) {
            	req.setAction(0);
            } else {
               req.setAction(1);
            }
            FilmApi api = new FilmApi();
            return api.zhuiAddOrCancel(req);
        }
        
        @Override
        protected void onPostExecute(BaseResp result) {
            super.onPostExecute(result);
            // Only on retcode 0 is the local flag flipped between 0 and 1 and the list redrawn, so
            // the button changes only after the server accepts; failures leave the row unchanged.
            if(result.getRetcode() == 0){
                dataChanged = true;
                if (item.getHaszhui() > 0) {
                    item.setHaszhui(0);
                } else {
                    item.setHaszhui(1);
                }
                if(adapter!=null)adapter.notifyDataSetChanged();
            }
        }
        
    }
}
