/*
 * Base class for the app's content fragments. It inflates the layout a subclass chooses, keeps
 * that root view across view re-creation, and looks up four shared state views by fixed ids: a
 * loading layout, a no-network layout with a retry icon, a content frame and an empty text.
 * Subclasses supply the layout id, page name, initData and retryLoad, then switch between states
 * through the show and hide helpers. Resume and pause record timestamps that go to ReportUploader
 * as a usage record.
 */
package com.jalrora.tt.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.task.ReportUploader;
import com.jalrora.tt.video.utils.AppConfig;

public abstract class BaseFragment extends Fragment {
    /**
     * Sent with the usage report in onPause. It stays empty unless a subclass assigns it, and it
     * is separate from getPageName().
     */
    protected String pageName = "";
    protected LinearLayout noNetworkLayout;
    protected ImageView retryIcon;
    protected LinearLayout loadingLayout;
    protected FrameLayout contentLayout;
    protected TextView emptyText;
    /**
     * The first onCreateView inflates this view and later calls reuse it, so initViews and
     * initData run only once for each instance.
     */
    private View rootView;
    protected boolean isLoaded;

    protected long resumeTime;
    protected long pauseTime;


    protected abstract int getLayoutId();

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public Context getActivityContext(){
        return getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initData();
        }
        // A view can have only one parent. If the cached root is still attached to an earlier
        // container, it is detached here so the framework can add it again without an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected abstract void initData();


    private void initViews(){
        // All lookups share one try block, so an exception ends the setup at that step and views
        // not yet assigned stay null.
        try{
            noNetworkLayout = (LinearLayout)findView(R.id.no_network_layout);
            noNetworkLayout.setVisibility(View.GONE);
            retryIcon = (ImageView)findView(R.id.iv_retry);
            loadingLayout = (LinearLayout)findView(R.id.network_loading_layout);
            contentLayout = (FrameLayout)findView(R.id.network_flayout);
            emptyText = (TextView)findView(R.id.not_search_result);
            emptyText.setVisibility(View.GONE);

            retryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap without network does nothing, and the no-network layout stays on
                    // screen.
                    if(isNetworkAvailable()){
                        retryLoad();
                    }
                }
            });

            // Starting state: loading is shown while the content frame and the no-network layout
            // are hidden, until a subclass reports a result through the helpers below.
            noNetworkLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } catch (Exception e){

        }
    }


    protected abstract String getPageName();

    @Override
    public void onResume() {
        super.onResume();

        com.umeng.b.c.a(getPageName());

        // This value and pauseTime bound one visible period, which onPause reports.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        com.umeng.b.c.b(getPageName());
        pauseTime = System.currentTimeMillis();

        //页面使用时长统计，会在onPause时记录用户完成一次行为打开的此页面的时长
        ReportUploader.reportUsage(this.getClass().getSimpleName(), resumeTime, pauseTime, pageName);

    }



    protected abstract void retryLoad();

    protected boolean isNetworkAvailable(){
        return AppConfig.getInstance().isNetworkAvailable();
    }

    /**
     * Each helper sets all four views, so switching states never leaves an earlier overlay
     * visible. The empty, loading and no-network states keep the content frame visible, while
     * hideAllStates hides it as well.
     */
    protected void showEmptyView(){
        contentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    protected void showLoading(){
        contentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    protected void hideAllStates(){
        contentLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    protected void showNoNetworkLayout(){
        contentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }


    protected void showToast(int msgId){
        Toast.makeText(getActivityContext(), msgId, Toast.LENGTH_SHORT).show();
    }
}
