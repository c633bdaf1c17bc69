package com.jalrora.tt.video.activity;

import android.os.Bundle;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.fragment.ZYListFragment;

public class ZyplayActivity extends TvplayActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void showFragment(AlbumDetailResp data){
		// Replaces the parent's fragment choice with a ZYListFragment, built from the detail data
		// and the inherited albumId and playOrder, shown in contentPanel.
		fragment = ZYListFragment.newInstance(data, albumId,playOrder);
		getSupportFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).commit();
	}
}
