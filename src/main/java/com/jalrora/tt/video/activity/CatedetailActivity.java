/*
 * Shows one category's sub-categories as a menu bar over a ViewPager, with one CateDetailFragment
 * per sub-category. The category comes from query parameters of the launching URI. A cached JSON
 * list for that category is shown first; LoadCateTask then asks FilmApi for fresh data and writes
 * the result back to the cache. The menu adapter's list is the single source for both views: the
 * pager takes its count and items from it. onMenuSelected and onPageSelected keep the two views on
 * the same index.
 */
package com.jalrora.tt.video.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.GetSubCateReq;
import com.jalrora.tt.video.entity.GetSubCateResp;
import com.jalrora.tt.video.entity.RecommendCate;
import com.jalrora.tt.video.fragment.CateDetailFragment;
import com.jalrora.tt.video.utils.FileStore;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatedetailActivity extends NetworkStateActivity 
								implements ViewPager.OnPageChangeListener,
										   View.OnClickListener, 
										   SelectMenuBar.OnMenuSelectedListener {
	
	private String title;
	private String key;
	private String subCate;
	private String categoryCode;
	
	private String cacheFile;
	private CatePagerAdapter pagerAdapter;
	private CateMenuAdapter menuAdapter = new CateMenuAdapter();
	private SelectMenuBar menuBar;
	private ViewPager viewPager;
	/**
	 * Non-null while a fetch is running; loadData starts a task only when this is null, and
	 * onPostExecute clears it.
	 */
	private LoadCateTask loadTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_catedetail);
		super.onCreate(savedInstanceState);
		
		// Without a title the screen closes before any view or cache path is used.
		if (!parseIntent()) {
			finish();
			return;
		}
		
		initNetworkViews();
		initViews();

		
		// Cached entries are shown at once, so the screen has content while the network fetch
		// runs.
		List<RecommendCate> cates = loadCache();
		if (cates != null && cates.size() > 0) {
			showRecommendCates(cates);
		}
		
		loadData();
	}
	
	public void initViews() {
		pagerAdapter = new CatePagerAdapter(this.getSupportFragmentManager());
		
		((TextView)findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(this);

		menuBar = (SelectMenuBar)findViewById(R.id.cateRecommend);
		menuBar.setAdapter(menuAdapter);
		menuBar.setOnMenuSelected(this);
		
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
	}

	private boolean parseIntent() {
		if (getIntent() != null && getIntent().getData() != null) {
			Uri uri = getIntent().getData();
			title = uri.getQueryParameter("title");
			subCate = uri.getQueryParameter("subCate");
			categoryCode = uri.getQueryParameter("categoryCode");
			key = uri.getQueryParameter("key");
			// Each category code gets its own file in the app's private ncache directory; a
			// missing code gives the name detail_null.json through string concatenation.
			cacheFile = getDir("ncache", MODE_PRIVATE) + File.separator + "detail_" + categoryCode + ".json";
		}
		// Only the title decides success; subCate, categoryCode and key may still be null.
		return !TextUtils.isEmpty(title);
	}

	private void saveCache(String content) {
		FileStore.write(cacheFile, content);
	}
	
	/**
	 * Returns an empty list when the file is empty or unreadable, or when parsing throws, so
	 * callers can treat a missing cache like an empty one.
	 */
	private List<RecommendCate> loadCache() {
		try {
			String content = FileStore.read(cacheFile);
			if (!TextUtils.isEmpty(content)) {
				return JSON.parseArray(content, RecommendCate.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<RecommendCate>();
	}
	
	private void loadData() {
		// When offline, the no-network view appears only if nothing is shown yet; otherwise cached
		// entries stay visible.
		if(this.isNetworkAvailable()) {
			if (loadTask == null) {
    			loadTask = new LoadCateTask();
    			loadTask.execute();
    		}
		} else {
			if (menuAdapter.cates == null || menuAdapter.cates.size() == 0) {
				this.showNoNetwork();
			}
		}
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
	public void onMenuSelected(int index, View view) {
		// Menu taps move the pager, and page changes move the menu highlight.
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int index) {
		menuBar.setCurrentMenu(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	protected void onRetry() {
		// A retry takes the same path as the first load, including the offline check.
		loadData();
	}

	public void showRecommendCates(List<RecommendCate> cates) {
		// The list is refilled in place instead of replaced, because CatePagerAdapter reads this
		// same list; both adapters are then told to refresh.
		menuAdapter.cates.clear();
		menuAdapter.cates.addAll(cates);
		menuAdapter.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
		// With two or more entries the second one (index 1) is selected; for example, three
		// sub-categories open on the middle page.
		if (cates.size() > 1) {
			viewPager.setCurrentItem(1);
		}
	}
	
	/**
	 * Each page is built from the menu entry at the same index, so pages and menu items stay
	 * one-to-one.
	 */
	private class CatePagerAdapter extends FragmentPagerAdapter {

		public CatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			RecommendCate cate = (RecommendCate)menuAdapter.getItem(index);
			return CateDetailFragment.newInstance(categoryCode, cate);
		}

		@Override
		public int getCount() {
			return menuAdapter.getCount();
		}
	}
	
	/**
	 * Each row is a freshly inflated TextView holding the sub-category name; convertView is never
	 * reused.
	 */
	private class CateMenuAdapter extends BaseAdapter {
		
		private List<RecommendCate> cates = new ArrayList<RecommendCate>();

		@Override
		public int getCount() {
			return cates.size();
		}

		@Override
		public Object getItem(int position) {
			return cates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendCate cate = (RecommendCate)getItem(position);
			TextView text = (TextView)LayoutInflater.from(getApplicationContext()).inflate(R.layout.recommendcate_text, parent, false);
			text.setText(cate.getName());
			return text;
		}
	}
	
	private class LoadCateTask extends AsyncTask<Void, Void, GetSubCateResp> {
		
		@Override
		protected void onPostExecute(GetSubCateResp result) {
			super.onPostExecute(result);
			// A retcode of 0 counts as success. If the screen was empty, the fresh list is shown,
			// or the empty view when the list has no entries. If cached entries were already on
			// screen they stay, and the fresh list only goes to the cache for the next visit.
			if (result.getRetcode() == 0) {
				if (menuAdapter.cates == null || menuAdapter.cates.size() == 0) {
					List<RecommendCate> recommendCates = result.getData().getCateRecommend();
					if(recommendCates != null && recommendCates.size()>0){
                        showRecommendCates(result.getData().getCateRecommend());
                        showContent();
                    }else{
                        showEmpty();
                    }
				} else {
                    showContent();
                }
				// The cache is overwritten on every success, even with an empty list.
				saveCache(JSON.toJSONString(result.getData().getCateRecommend()));
			} else {
				// On failure the screen keeps any entries already shown, and falls back to the
				// no-network view only when there are none.
				if (menuAdapter.cates == null || menuAdapter.cates.size() == 0) {
					showNoNetwork();
				} else {
					showContent();
				}
			}
			// Cleared last so that a retry can start another task.
			loadTask = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (menuAdapter.cates == null || menuAdapter.cates.size() == 0) { // 如果是空页面，会显示加载框
				showLoading();
			}
		}

		@Override
		protected GetSubCateResp doInBackground(Void... params) {
			// Runs off the main thread; the request carries the common parameters plus this
			// screen's category code.
			GetSubCateReq cateReq = new GetSubCateReq();
			RequestParamFiller.fillCommonParams(cateReq);
			cateReq.setCategoryCode(categoryCode);
			return new FilmApi().getSubCate(cateReq);
		}
	}
}
