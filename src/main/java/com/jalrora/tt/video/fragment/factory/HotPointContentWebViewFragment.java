/*
 * Placeholder fragment with no layout (layout id 0): it reports its page name and leaves data
 * loading and retry empty.
 */
package com.jalrora.tt.video.fragment.factory;

import com.jalrora.tt.video.fragment.BaseFragment;

public class HotPointContentWebViewFragment extends BaseFragment{
	
	static final String TAG="HotPointContentWebViewFragment";
	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData() {
		
	}

    @Override
    protected void retryLoad() {

    }
}
