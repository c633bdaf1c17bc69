/*
 * Overrides onCreateView to inflate fragment_follows while getLayoutId returns 0; it loads no
 * data, since initData and retryLoad have empty bodies.
 */
package com.jalrora.tt.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrora.tt.video.R;

//追剧
public class FollowsFragment extends BaseFragment {


    static final String TAG = "FollowsFragment";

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_follows, container, false);
    }

    @Override
    protected void retryLoad() {

    }
}
