/*
 * Fetches pages of short videos for one key through FilmApi on an AsyncTask and shows them in a
 * pull-to-refresh list, where pulling down reloads from scratch and pulling up appends the next
 * page. Tapping a row's play button inflates a player layout into that row, wires the player's
 * callbacks to this fragment and starts the video, or first shows a confirmation panel when the
 * network type is neither wifi nor none. Player callbacks reach the views through a Handler. The
 * player is torn down when the adapter's data changes, the played row scrolls out of view, the
 * page becomes invisible, playback ends in portrait or fails. Full-screen changes go to the host
 * activity, which must implement VideoSwitchListener.
 */
package com.jalrora.tt.video.fragment.factory;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.VideoSwitchListener;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.fragment.BaseFragment;
import com.jalrora.tt.video.entity.CustomPageTab;
import com.jalrora.tt.video.entity.CustomcateGetTabContentReq;
import com.jalrora.tt.video.entity.CustomcateGetTabContentResp;
import com.jalrora.tt.video.entity.ShortVideo;
import com.jalrora.tt.video.player.PlayerController;
import com.jalrora.tt.video.player.VTVK_PlayerVideoView;
import com.jalrora.tt.video.utils.AppConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists short videos for one key in a pull-to-refresh list and plays at most one of them inline,
 * inside the row whose play button was tapped. The player views exist only while that inline
 * player is shown, and releasePlayer clears them all together.
 */
public class ResultFragmentFactory extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, HotPointListener, PlayerController.FullScreenListener, PlayerController.ControllerVisibilityListener, TVK_IMediaPlayer.OnAdClickedListener, TVK_IMediaPlayer.OnCompletionListener, TVK_IMediaPlayer.OnErrorListener, TVK_IMediaPlayer.OnInfoListener, TVK_IMediaPlayer.OnVideoPreparedListener, TVK_IMediaPlayer.OnVideoPreparingListener {

    static final String TAG = "HotPointContentFragment";
    /**
     * Key sent with every content request; initData reloads it from the arguments bundle.
     */
    private String key;
    /**
     * Non-null only while a load is running; loadData uses it to refuse a second concurrent load.
     */
    private HotPointLoadTask loadTask;
    private VideoAdapter adapter = new VideoAdapter();
    /**
     * Adapter index of the playing row plus one, the same offset onItemClick removes with position
     * - 1, so it can be compared with the list view's visible positions in onScroll.
     */
    private int currentPosition;

    private VTVK_PlayerVideoView playerView;
    private PlayerController playerController;
    private ImageView thumbView;
    private ViewGroup containerView;
    private int playState;
    private View loadingView;
    /**
     * Number of pages loaded so far: a fresh load resets it to 1 and each non-empty "old" load
     * adds one.
     */
    private int pageNo;
    private RelativeLayout playerLayout;
    private View controlView;
    private PullToRefreshListView listView;
    private CustomPageTab pageTab;
    /**
     * Disk-cached display options used for the row cover images; the player's thumbnail is loaded
     * without them.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    /**
     * Saved in onPause so onResume knows whether to restart playback.
     */
    private boolean wasPlaying;
    private View fullScreenView;
    private View backButton;
    private View notWifiGoonButton;
    private View notWifiAlertLayout;
    private String extraTitle;
    /**
     * Last value passed to onFullScreenToggle; onConfigurationChanged releases the player while it
     * is true.
     */
    private boolean fullScreen;

    /**
     * The key goes into the arguments bundle, which the framework keeps across recreation, as well
     * as straight into the fields used before initData runs.
     */
    public static ResultFragmentFactory newInstance(String key) {

        Bundle bundle = new Bundle();
        ResultFragmentFactory fragment = new ResultFragmentFactory();
        fragment.key = "" + key;
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        fragment.pageName = key;
        return fragment;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotpoint_content;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            key = bundle.getString("key");
        }
        listView = (PullToRefreshListView) findView(R.id.listview);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Rows still held by the adapter, for example when the fragment's view is rebuilt while
        // the instance is kept, are only redrawn, with no new request.
        if (adapter.videos.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            if (isNetworkAvailable()) {
                loadData(false);
            } else {
                // No rows and no network: the base fragment's no-network layout is shown instead
                // of the loading state.
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored while a task is running, so pulling down and then up quickly starts only one
     * request; handleResult clears loadTask when it finishes.
     */
    private void loadData(boolean loadMore) {
        if (loadTask == null) {
            loadTask = new HotPointLoadTask();
            if (loadMore) {
                loadTask.loadType = "old";
            }
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Raw AsyncTask: fetchData runs on a background thread and handleResult runs on the main
     * thread, where the adapter and views may be touched.
     */
    private class HotPointLoadTask extends AsyncTask {
        /**
         * "new" replaces the list and "old" appends the next page; only loadData changes it, for
         * load-more requests.
         */
        private String loadType = "new";

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((CustomcateGetTabContentResp) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full loading state appears only when the list is empty, so a pull with rows
            // present keeps them on screen.
            if (adapter.videos.size() == 0) {
                showLoading();
            }
        }

        protected CustomcateGetTabContentResp fetchData(Void... params) {
            CustomcateGetTabContentReq req = new CustomcateGetTabContentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setKey(key);
            req.setLoadtype(loadType);
            // The current page count is sent for both load types; for example, with two pages
            // loaded, a load-more request sends pageNo 2.
            req.setPageNo(pageNo);
            FilmApi api = new FilmApi();
            return api.customcateGetTabContent(req);
        }

        protected void handleResult(CustomcateGetTabContentResp resp) {
            super.onPostExecute(resp);
            // A zero return code is treated as success; any other code is handled like a failed
            // request.
            if (resp.getRetcode() == 0) {
                List<ShortVideo> list = resp.getData().getList();
                if (loadType.equals("new")) {
                    adapter.videos.clear();
                    // Example: with pageNo 3, a pull-down resets it to 1 whatever the response
                    // holds. A load-more that returns 10 items moves it from 1 to 2, and an empty
                    // one leaves it at 1.
                    pageNo = 1;
                } else {
                    if (list != null && list.size() > 0) {
                        pageNo = pageNo + 1;
                    }
                }
                if (list != null && list.size() > 0) {
                    adapter.videos.addAll(resp.getData().getList());
                    // The overridden notifyDataSetChanged also releases any inline player, because
                    // the row holding it may now show a different video.
                    adapter.notifyDataSetChanged();
                    hideAllStates();
                } else if (adapter.videos == null || adapter.videos.size() == 0) {
                    // A "new" load may have cleared the rows, so the list is told of it.
                    adapter.notifyDataSetChanged();
                    showEmptyView();
                } else {
                    hideAllStates();
                }
            } else {
                // A failed request replaces the screen with the no-network layout only when there
                // is nothing to show; otherwise the existing rows stay.
                if (adapter.videos == null || adapter.videos.size() == 0) {
                    showNoNetworkLayout();
                } else {
                    hideAllStates();
                }
            }
            // Ends the pull animation in both directions, and clearing loadTask lets the next
            // loadData call start.
            listView.onRefreshComplete();
            loadTask = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_wifi_goon:
                // The tag was set by playVideo to the video awaiting confirmation, and playerView
                // is still the player built for it.
                ShortVideo video = (ShortVideo) v.getTag();
                playerView.setVideoSource(video.getSdkInfo().getVid(), "");
                setNotWifiAlertVisible(false);
                break;
            case R.id.player_back:
                getActivity().onBackPressed();
                backButton.setVisibility(View.INVISIBLE);
                fullScreenView.setVisibility(View.VISIBLE);
                break;
            case R.id.play:
                // Tag set by getView to the row's adapter index; the increment after the lookup
                // turns it into a list position.
                currentPosition = (int) v.getTag();
                ShortVideo video1 = (ShortVideo) adapter.getItem(currentPosition);
                currentPosition++;
                // Rows without SDK info have no vid to play, so the tap is ignored.
                if (video1.getSdkInfo() != null) {
                    playVideo(video1, v);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A non-null containerView means an inline player is attached to a row.
        if (containerView != null) {
            // Example: with currentPosition 5, scrolling until the first visible position is 6, or
            // the last visible one is 4, releases the player.
            if (view.getFirstVisiblePosition() > currentPosition
                    || view.getLastVisiblePosition() < currentPosition) {
                releasePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // playerView is non-null only while an inline player exists.
        if (playerView != null) {
            if (wasPlaying) {
                playerView.start();
            } else {
                onFullScreenToggle(true);
                thumbView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullScreen) {
            releasePlayer();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            // Recorded before pausing, so onResume restarts only a video the user was watching.
            wasPlaying = playerView.isPlaying();
            if (wasPlaying) {
                playerView.pause();
            }
        }
    }

    /**
     * Stops and releases the player in any state, drops its pending handler messages, detaches the
     * player layout from its row and nulls every player reference. Callers and the player
     * callbacks test these fields for null to tell whether a player is live.
     */
    private void releasePlayer() {
        handler.removeCallbacksAndMessages(null);
        if(playerView!=null) {
            playerView.stopAndRelease();
            playerLayout.setVisibility(View.GONE);
            if (containerView != null) {
                containerView.removeView(playerLayout);
            }
        }
        containerView = null;
        playerView = null;
        playerLayout = null;
        playerController = null;
        loadingView = null;
        thumbView = null;
    }


    /**
     * Builds a fresh player inside the parent of the tapped play button; any earlier player is
     * released first, so at most one row holds a player.
     */
    public void playVideo(ShortVideo video, View container) {
        if (containerView != null) {
            releasePlayer();
        }

        containerView = (ViewGroup) container.getParent();

        // Inflated without a parent and then added by addView, so the row's ViewGroup decides its
        // layout parameters.
        playerLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.tvk_player, null, false);

        playerView = (VTVK_PlayerVideoView) playerLayout
                .findViewById(R.id.playerView);
        // backButton and fullScreenView are set here but not cleared by releasePlayer, so they
        // keep pointing at the most recent player's views.
        backButton = playerLayout.findViewById(R.id.player_back);
        backButton.setOnClickListener(this);
        loadingView = playerLayout.findViewById(R.id.player_loading);
        controlView = playerLayout.findViewById(R.id.control);
        fullScreenView = playerLayout.findViewById(R.id.full_screen);
        notWifiGoonButton = playerLayout.findViewById(R.id.not_wifi_goon);
        notWifiAlertLayout = playerLayout.findViewById(R.id.not_wfi_alert_layout);

        containerView.addView(playerLayout);
        containerView.setBackgroundColor(Color.BLACK);
        containerView.invalidate();
        containerView.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.INVISIBLE);
        controlView.setVisibility(View.INVISIBLE);

        playerController = new PlayerController();
        playerController.setRootView(playerLayout.findViewById(R.id.control));
        thumbView = (ImageView) playerLayout.findViewById(R.id.thumview);
        // The controller is anchored to the thumbnail view, which shows the cover image until
        // playback covers it.
        playerController.setAnchorView(thumbView);
        playerController.setVisibilityListener(this);
        playerController.setFullScreenListener(this);
        playerView.setMediaController(playerController);

        // Listeners are attached before setVideoSource, so callbacks fired by loading the source
        // reach this fragment.
        playerView.setOnVideoPreparingListener(this);
        playerView.setOnCompletionListener(this);
        playerView.setOnErrorListener(this);
        playerView.setOnAdClickedListener(this);
        playerView.setOnVideoPreparedListener(this);
        playerView.setOnInfoListener(this);

        // Playback starts at once on wifi or when the network type is reported as none; on any
        // other type the confirmation panel is shown and the not_wifi_goon click starts the video.
        if (AppConfig.getInstance().getNetworkType() == AppConfig.NETWORK_NONE
                || AppConfig.getInstance().getNetworkType() == AppConfig.NETWORK_WIFI) {
            playerView.setVideoSource(video.getSdkInfo().getVid(), "");

        } else {
            setNotWifiAlertVisible(true);
        }
        // The video rides on the button's tag so onClick can start it after confirmation.
        notWifiGoonButton.setTag(video);
        ImageLoader.getInstance().displayImage(video.getCoverpic(), thumbView);
    }

    @Override
    public void onFullScreenToggle(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // The host activity must implement VideoSwitchListener or this cast throws.
        VideoSwitchListener listener = (VideoSwitchListener) getActivity();
        // The activity is told of the change when there is no player, when the player is playing,
        // or outside portrait; a paused player in portrait changes only the flag. playerLayout and
        // containerView are passed so the activity can move the player view.
        if (playerView == null || playerView.isPlaying()
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            listener.onFullscreenChanged(fullScreen, this.playerLayout, containerView, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("==", "setUserVisibleHint: ");
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page tears the player down, so nothing keeps playing off screen.
        if (!isVisibleToUser) {
            releasePlayer();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer tvk_iMediaPlayer) {
        // Player callbacks only queue handler messages; the loadingView check skips them once
        // releasePlayer has cleared the views.
        if (loadingView != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCompletion(TVK_IMediaPlayer tvk_iMediaPlayer) {
        // In portrait a finished video removes the inline player; in any other orientation it goes
        // through onFullScreenToggle(true) instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            releasePlayer();
        } else {
            onFullScreenToggle(true);
        }

    }

    @Override
    public boolean onError(TVK_IMediaPlayer tvk_iMediaPlayer, int i, int i2, int i3, String s, Object o) {
        // Shows a failure toast and drops the player; false is returned to the player.
        Toast.makeText(getActivity(), R.string.player_fail, Toast.LENGTH_SHORT).show();
        releasePlayer();
        return false;
    }

    @Override
    public void onAdReturnClick(TVK_IMediaPlayer tvk_iMediaPlayer) {

    }

    @Override
    public void onAdSkipClick(TVK_IMediaPlayer tvk_iMediaPlayer, boolean isAd) {
        // A skip click is passed straight back to the player.
        tvk_iMediaPlayer.skipAd();
    }

    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer tvk_iMediaPlayer) {
        // Both ad full-screen callbacks pass true to onFullScreenToggle.
        onFullScreenToggle(true);
    }

    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer tvk_iMediaPlayer) {
        onFullScreenToggle(true);
    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer tvk_iMediaPlayer) {

    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer tvk_iMediaPlayer) {

    }

    @Override
    public void onVideoPrepared(TVK_IMediaPlayer tvk_iMediaPlayer) {
        if (loadingView != null) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean onInfo(TVK_IMediaPlayer tvk_iMediaPlayer, int what, Object extra) {

        switch (what) {
            // Code 21 queues message 3, which shows the loading view and refreshes the play/pause
            // button.
            case 21:
                // show the loading indicator
                if (loadingView != null) {
                    handler.sendEmptyMessage(3);
                }
                break;
            // Code 22 queues message 2, the same message sent when the video is prepared.
            case 22:
                // hide the loading indicator again
                if (loadingView != null) {
                    handler.sendEmptyMessage(2);
                }
                break;
        }
        return false;
    }

    private void openClickUri(ShortVideo video) {
        // A null video opens nothing; otherwise its click URI is handed to ACTION_VIEW.
        if (video != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(video.getClickuri())));
    }

    /**
     * Messages run after the callback that queued them, and they use the player fields without
     * checks; releasePlayer removes every queued message before nulling those fields.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1, sent while preparing, shows the loading view.
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingView.setVisibility(View.INVISIBLE);
                    // Message 2 hides the loading view, lets the player handle its own clicks and
                    // refreshes the play/pause button.
                    playerView.setOnClickListener(playerView);
                    playerController.updatePlayPauseButton();
                    break;
                case 3:
                    loadingView.setVisibility(View.VISIBLE);
                    playerController.updatePlayPauseButton();
                    break;
            }
        }
    };


    private class VideoAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Filled only by handleResult, which clears it for fresh loads and appends for load-more.
         */
        private List<ShortVideo> videos = new ArrayList<ShortVideo>();

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every data change drops the inline player, because row views may be rebound to other
            // videos.
            super.notifyDataSetChanged();
            releasePlayer();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, so every field and tag below is reset for the current
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_hotpoint_content_item, parent, false);
            }
            if (convertView.findViewById(R.id.player_containt) != null) {
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView playNum = (TextView) convertView.findViewById(R.id.playnum);
            TextView duration = (TextView) convertView.findViewById(R.id.text_pic);
            TextView commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            ShortVideo shortVideo = (ShortVideo) getItem(position);
            title.setText(shortVideo.getTitle());
            playNum.setText(shortVideo.getPlaynum());
            duration.setText(shortVideo.getDuration());
            ImageView cover = (ImageView) convertView.findViewById(R.id.coverpic);
            ImageLoader.getInstance().displayImage(shortVideo.getCoverpic(), cover, imageOptions);
            View play = convertView.findViewById(R.id.play);
            // The adapter index is stored on the play button for ResultFragmentFactory.onClick.
            play.setTag(position);
            play.setOnClickListener(ResultFragmentFactory.this);
            ImageView share = (ImageView) convertView.findViewById(R.id.ic_share);
            ImageView collection = (ImageView) convertView.findViewById(R.id.ic_collection);
            share.setTag(position);
            collection.setTag(position);
            // Share and collection clicks go to this adapter's own onClick, not to the fragment's.
            share.setOnClickListener(this);
            collection.setOnClickListener(this);
            commentNum.setText(shortVideo.getCommentcount());
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_share:
                    break;
                case R.id.ic_collection:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than adapter indexes, so position - 1 selects the tapped
        // video; the inline player is released after the URI is opened.
        openClickUri((ShortVideo) adapter.getItem(position - 1));
        releasePlayer();
    }

    private void setNotWifiAlertVisible(boolean visible) {
        if (visible) {
            notWifiAlertLayout.setVisibility(View.VISIBLE);
        } else {
            notWifiAlertLayout.setVisibility(View.GONE);
        }
        // The confirmation button's listener is registered on each call, including the one that
        // hides the panel.
        notWifiGoonButton.setOnClickListener(this);
    }

    @Override
    public void showBackButton() {
        // Back and full-screen buttons swap visibility; both fields refer to the views found by
        // the last playVideo.
        backButton.setVisibility(View.VISIBLE);
        fullScreenView.setVisibility(View.GONE);
    }

    @Override
    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
        fullScreenView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void retryLoad() {
        // Retrying with rows on screen fetches the next page; with none, it starts a fresh load.
        if (adapter.videos != null && adapter.videos.size() > 0) {
            loadData(true);
        } else {
            loadData(false);
        }
    }
}
