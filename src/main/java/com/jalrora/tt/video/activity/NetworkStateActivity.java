/*
 * Abstract activity base that switches one screen between loading, no-network, empty and content
 * states by toggling views found in initNetworkViews. Subclasses call initNetworkViews after
 * setting their layout, pick a state with the show methods, and implement onRetry. The retry image
 * calls onRetry after switching to loading, and only when AppConfig reports a network.
 */
package com.jalrora.tt.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.utils.AppConfig;

/**
 * 帶有网络status的Activity
 * 包括了正在加载、网络异常，点击重新加载
 * 网络正常，一般的内容显示 
 */
public abstract class NetworkStateActivity extends BaseFragmentActivity{
	protected ImageView retryView;
	protected LinearLayout noNetworkLayout;
	protected LinearLayout loadingLayout;
	protected FrameLayout contentLayout;
	protected TextView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must run after setContentView because it looks the views up by id; any exception is caught
	 * and ignored, so fields after the failing lookup stay null.
	 */
	protected void initNetworkViews(){
		try{
			noNetworkLayout = ((LinearLayout) findViewById(R.id.no_network_layout));
			noNetworkLayout.setVisibility(View.GONE);
			retryView = ((ImageView) this.findViewById(R.id.iv_retry));
			loadingLayout = ((LinearLayout) this.findViewById(R.id.network_loading_layout));
			contentLayout = ((FrameLayout) this.findViewById(R.id.network_flayout));
			emptyView = (TextView) this.findViewById(R.id.not_search_result);
			emptyView.setVisibility(View.GONE);
			retryView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A tap while offline does nothing, and the no-network state stays shown.
					if(isNetworkAvailable()){
						showLoading();
						NetworkStateActivity.this.onRetry();
					}
				}
			});
			
			// Starts in the loading state: loading layout visible, no-network layout and container
			// hidden.
			noNetworkLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			
		}catch(Exception ex){
		}
	}
	
	protected abstract void onRetry();

	protected boolean isNetworkAvailable() {
		return AppConfig.getInstance().isNetworkAvailable();
	}
	
	protected void showEmpty(){
		contentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	protected void showLoading() {
		contentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides all four views, container included, whereas every other state keeps the container
	 * visible.
	 */
	protected void showContent() {
		contentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	protected void showNoNetwork() {
		contentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}
	
	protected void showToast(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
