/*
 * Shows one category tab of short videos in a pull-to-refresh list and plays a chosen video inline
 * inside its row. LoadTask fetches pages in the background, replacing the list on a fresh load or
 * appending on load-more, and the loadTask field lets only one load run at a time. Tapping a row's
 * play button inflates a player layout into that row and caches its views in fields, which
 * releasePlayer clears again. The player is removed when its row scrolls away, the tab is hidden,
 * the list changes, or playback fails. Full-screen changes go to the host activity, and successful
 * shares are reported to the server.
 */
package com.jalrora.tt.video.fragment.factory;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.VideoSwitchListener;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.CustomPageTab;
import com.jalrora.tt.video.entity.CustomcateGetTabContentReq;
import com.jalrora.tt.video.entity.CustomcateGetTabContentResp;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.entity.ShareReq;
import com.jalrora.tt.video.entity.ShortVideo;
import com.jalrora.tt.video.fragment.BaseFragment;
import com.jalrora.tt.video.player.OATOSPlayerView;
import com.jalrora.tt.video.player.PlayerController;
import com.jalrora.tt.video.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.PLMediaPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class HotPointContentFragment extends BaseFragment implements
        View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2,
        HotPointListener, PlayerController.FullScreenListener,
        PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnPreparedListener {
    static final String TAG = "HotPointContentFragment";
    /**
     * Tab key sent with every content request; newInstance sets it, and initData reads it again
     * from the arguments.
     */
    private String categoryKey;
    /**
     * Page number sent with each request: set to 1 after a fresh load and increased only when a
     * load-more returns items.
     */
    private int pageNo;
    private CustomPageTab pageTab;
    private PullToRefreshListView listView;
    private View wifiAlertLayout;
    private View wifiGoOnButton;
    /**
     * Row view that holds the inline player; non-null means a player is attached, and
     * releasePlayer resets it to null.
     */
    private ViewGroup parentView;
    private RelativeLayout playerContainer;
    private OATOSPlayerView playerView;
    private ImageView thumbView;
    private PlayerController mediaController;
    private View loadingView;
    private View fullScreenView;
    private boolean isFullScreen;
    private View backButton;
    /**
     * Whether the video was running when onPause paused it, so onResume knows whether to restart
     * it.
     */
    private boolean wasPlaying;
    private int seekPosition;
    /**
     * List position of the playing row, one more than its adapter index, compared with the visible
     * range in onScroll.
     */
    private int playingPosition;
    /**
     * Running load, or null; loadContent starts a new load only when this is null, and
     * handleResult clears it.
     */
    private LoadTask loadTask;

    private VideoAdapter adapter = new VideoAdapter();

    public static HotPointContentFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        HotPointContentFragment f = new HotPointContentFragment();
        // The key is also stored in the arguments, so initData can restore it when the fragment is
        // recreated from saved state.
        f.categoryKey = key + "";
        bundle.putString("key", key);
        f.setArguments(bundle);
        f.pageName = key;
        return f;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    private class LoadTask extends
            AsyncTask<Void, Void, CustomcateGetTabContentResp> {

        /**
         * "new" replaces the list, while "old" appends the next page; loadContent switches to
         * "old" for load-more.
         */
        private String loadType = "new";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full loading state appears only for an empty list, so a refresh keeps existing
            // items visible.
            if (adapter.videoList.size() == 0) {
                showLoading();
            }
        }

        @Override
        protected CustomcateGetTabContentResp doInBackground(Void... params) {
            return fetchTabContent(params);
        }

        /**
         * Builds the request from the common parameters plus the tab key, load type and current
         * page number, and runs the network call on the background thread.
         */
        protected CustomcateGetTabContentResp fetchTabContent(
                Void... params) {
            CustomcateGetTabContentReq req = new CustomcateGetTabContentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setKey(categoryKey);
            req.setLoadtype(loadType);
            req.setPageNo(pageNo);
            FilmApi api = new FilmApi();
            return api.customcateGetTabContent(req);
        }

        @Override
        protected void onPostExecute(
                CustomcateGetTabContentResp customcateGetTabContentResp) {
            handleResult(customcateGetTabContentResp);
        }

        /**
         * Runs on the UI thread. On success the page is merged into the adapter. On failure
         * existing items stay, and the no-network layout appears only when there is nothing to
         * show.
         */
        protected void handleResult(
                CustomcateGetTabContentResp customcateGetTabContentResp) {
            super.onPostExecute(customcateGetTabContentResp);
            if (customcateGetTabContentResp.getRetcode() == 0) {
                List<ShortVideo> tempList = customcateGetTabContentResp
                        .getData().getList();
                // Trace: pageNo starts at 0, so the first fresh load sends 0 and then sets it to
                // 1; a later pull-up sends 1 with type "old", ten returned items move it to 2, and
                // an empty page leaves it at 1.
                if (loadType.equals("new")) {
                    adapter.videoList.clear();
                    pageNo = 1;
                } else {
                    if (tempList != null && tempList.size() > 0) {
                        pageNo++;
                    }
                }
                if (tempList != null && tempList.size() > 0) {
                    adapter.videoList.addAll(customcateGetTabContentResp.getData().getList());
                    // The adapter's notifyDataSetChanged also releases the inline player, because
                    // rows are rebound and the player's row may now show another video.
                    adapter.notifyDataSetChanged();
                    hideAllStates();
                } else {
                    if (adapter.videoList != null && adapter.videoList.size() != 0) {
                        hideAllStates();
                    } else {
                        showEmptyView();
                    }
                }
            } else {
                if (adapter.videoList != null && adapter.videoList.size() != 0) {
                    hideAllStates();
                } else {
                    showNoNetworkLayout();
                }
            }
            // Ends the pull indicator in every branch; clearing loadTask lets the next refresh or
            // load-more start.
            listView.onRefreshComplete();
            loadTask = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotpoint_content;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryKey = bundle.getString("key");
        }

        listView = (PullToRefreshListView) findView(R.id.listview);
        listView.setAdapter(adapter);
        // Mode BOTH enables pull-down for a fresh load and pull-up for load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // The adapter is a field, so its items outlive a rebuilt view; only an empty list triggers
        // a network load.
        if (adapter.videoList.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            if (isNetworkAvailable()) {
                loadContent(false);
            } else {
                // Without a network, the content area is shown with the no-network layout instead
                // of the loading state.
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing while another load is running, so repeated pulls cannot start parallel requests
     * that would both change pageNo.
     */
    private void loadContent(boolean loadmore) {
        if (loadTask == null) {
            loadTask = new LoadTask();
            if (loadmore) {
                loadTask.loadType = "old";
            }
            loadTask.execute();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadContent(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadContent(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_back:
                getActivity().onBackPressed();
                // After the activity handles back, the full-screen button takes the back button's
                // place again.
                backButton.setVisibility(View.INVISIBLE);
                fullScreenView.setVisibility(View.VISIBLE);
                break;
            case R.id.not_wifi_goon:
                // The user chose to play on a non-Wi-Fi network, so playback starts and the alert
                // is hidden.
                startPlayback();
                showWifiAlert(false);
                break;
            case R.id.play:
                // The play button carries its adapter index as a tag, set in getView.
                playingPosition = (int) view.getTag();
                ShortVideo video = (ShortVideo) adapter.getItem(playingPosition);
                // list positions are shifted by one by the pull-to-refresh header
                playingPosition += 1;
                // A video is played only when its back URL list is non-null; otherwise the tap
                // does nothing.
                if (video.getBackUrls() != null) {
                    playVideo(video, view);
                }
                break;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This check runs only while a player is attached. If the playing row has scrolled above
        // the first or below the last visible position, the player is released. For example, if
        // the video plays at list position 5, it is removed once the first visible position
        // becomes 6.
        if (parentView != null) {
            if (absListView.getFirstVisiblePosition() > playingPosition) {
                releasePlayer();
            } else if (absListView.getLastVisiblePosition() < playingPosition) {
                releasePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the state recorded in onPause: a running video restarts; otherwise the
        // full-screen callback is sent and the cover image is shown again.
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

        // A configuration change such as rotation while in full-screen mode removes the player.
        if (isFullScreen) {
            releasePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            // Recorded before pausing, so onResume can tell a video paused by the lifecycle from
            // one that was already stopped.
            wasPlaying = playerView.isPlaying();
            if (wasPlaying) {
                playerView.pause();
            }
        }
    }

    /**
     * Stops playback if it is running, detaches the player layout from its row, and sets every
     * cached player view to null; with no player attached, it only resets the fields.
     */
    private void releasePlayer() {
        if (playerView != null) {
            if (playerView.isPlaying()) {
                playerView.stopPlayback(true);
            }
            playerContainer.setVisibility(View.GONE);
            if (parentView != null) {
                parentView.removeView(playerContainer);
            }
        }
        parentView = null;
        playerView = null;
        playerContainer = null;
        mediaController = null;
        loadingView = null;
        thumbView = null;
    }

    /**
     * Requires playVideo to have created playerView. The listeners and controller are attached
     * before seeking to seekPosition and starting.
     */
    public void startPlayback() {
        playerView.setOnCompletionListener(this);
        playerView.setOnPreparedListener(this);
        playerView.setOnErrorListener(this);
        playerView.setMediaController(mediaController);
        playerView.seekTo(seekPosition);
        playerView.start();
    }

    /**
     * Any player already attached to a row is released first, so at most one inline player exists.
     * The player layout is added to the clicked button's parent, and the views stored here are
     * what releasePlayer and the callbacks use later.
     */
    public void playVideo(ShortVideo video, View view) {
        if (parentView != null) {
            releasePlayer();
        }
        parentView = (ViewGroup) view.getParent();
        playerContainer = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_hot_player, null, false);
        parentView.addView(playerContainer);
        fullScreenView = playerContainer.findViewById(R.id.full_screen);
        wifiGoOnButton = playerContainer.findViewById(R.id.not_wifi_goon);
        wifiAlertLayout = playerContainer.findViewById(R.id.not_wfi_alert_layout);
        backButton = playerContainer.findViewById(R.id.player_back);
        backButton.setOnClickListener(this);
        mediaController = new PlayerController();
        mediaController.setRootView(playerContainer.findViewById(R.id.control));
        mediaController.setFullScreenListener(this);
        playerView = (OATOSPlayerView) playerContainer.findViewById(R.id.playerView);
        loadingView = playerContainer.findViewById(R.id.player_loading);
        thumbView = (ImageView) playerContainer.findViewById(R.id.thumview);
        mediaController.setAnchorView(thumbView);
        playerView.setVideoURI(Uri.parse(video.getPlayUrl()));
        ImageLoader.getInstance().displayImage(video.getCoverpic(), thumbView);
        // play modes 0 and 100 start at once, any other mode shows the Wi-Fi alert first
        if (AppConfig.getInstance().getNetworkType() == AppConfig.NETWORK_NONE || AppConfig.getInstance().getNetworkType() == AppConfig.NETWORK_WIFI) {
            startPlayback();
        } else {
            showWifiAlert(true);
        }
        wifiGoOnButton.setTag(video);
    }


    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        // Hides the loading indicator and the cover thumbnail once the stream is ready; both are
        // null after a release, hence the check.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFullScreenToggle(boolean on) {
        // The host activity must implement VideoSwitchListener, or this cast fails.
        isFullScreen = on;
        VideoSwitchListener switchListener = (VideoSwitchListener) getActivity();
        // The activity is told only when there is no player, the player is running, or the device
        // is not in portrait; the container and row are passed so the activity can move the
        // player.
        if (playerView == null || playerView.isPlaying() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            switchListener.onFullscreenChanged(on, playerContainer, parentView, HotPointContentFragment.this);
        }
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        // In portrait the finished player is removed; in any other orientation the full-screen
        // callback is sent instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            releasePlayer();
        } else {
            onFullScreenToggle(true);
        }
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        // Any playback error shows a toast and removes the player.
        Toast.makeText(getActivity(), R.string.player_fail, Toast.LENGTH_SHORT).show();
        releasePlayer();
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("==", "setUserVisibleHint: ");
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes invisible to the user, the inline player is stopped and removed.
        if (!isVisibleToUser) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void openClickUri(ShortVideo video) {
        if (video != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getClickuri()));
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh header takes list position 0, so the adapter index is one less; the
        // video's click URI is opened and the player released.
        openClickUri((ShortVideo) adapter.getItem(position - 1));
        releasePlayer();
    }

    private void showWifiAlert(boolean show) {
        if (show) {
            wifiAlertLayout.setVisibility(View.VISIBLE);
        } else {
            wifiAlertLayout.setVisibility(View.GONE);
        }
        // The continue button's click handler is registered here, because playVideo only looks the
        // button up.
        wifiGoOnButton.setOnClickListener(this);
    }

    @Override
    public void showBackButton() {
        // Only valid after playVideo has set backButton and fullScreenView; it swaps the two so
        // that only one is visible.
        backButton.setVisibility(View.VISIBLE);
        fullScreenView.setVisibility(View.GONE);
    }


    @Override
    public void hideBackButton() {
        // Reverses showBackButton.
        backButton.setVisibility(View.GONE);
        fullScreenView.setVisibility(View.VISIBLE);
    }

    private class VideoAdapter extends BaseAdapter implements View.OnClickListener, UMShareListener {
        /**
         * Backing list, changed directly by LoadTask.handleResult before it calls
         * notifyDataSetChanged.
         */
        private List<ShortVideo> videoList = new ArrayList<>();

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int i) {
            return videoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they do not follow an item across reloads.
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every data change also releases the inline player, because the player lives inside a
            // row view that is about to be rebound.
            super.notifyDataSetChanged();
            releasePlayer();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row views are recycled; every tag and listener is set again below, so a reused row
            // never keeps the previous item's index.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hotpoint_content_item, viewGroup, false);
            }
            View playerLayout = view.findViewById(R.id.player_containt);
            if (playerLayout != null) {


            }
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView playNum = (TextView) view.findViewById(R.id.playnum);
            TextView duration = (TextView) view.findViewById(R.id.text_pic);
            TextView commentNum = (TextView) view.findViewById(R.id.comment_num);
            ShortVideo video = (ShortVideo) getItem(i);
            title.setText(video.getTitle());
            playNum.setText(video.getPlaynum());
            duration.setText(video.getDuration());
            ImageView coverpic = (ImageView) view.findViewById(R.id.coverpic);
            ImageLoader.getInstance().displayImage(video.getCoverpic(), coverpic, displayOptions);
            View play = view.findViewById(R.id.play);
            // The index tag lets the fragment's onClick find the item. The share and collection
            // icons use the same tag, while the bottom area carries the video object itself.
            play.setTag(i);
            play.setOnClickListener(HotPointContentFragment.this);
            ImageView iconShare = (ImageView) view.findViewById(R.id.ic_share);
            ImageView iconCollection = (ImageView) view.findViewById(R.id.ic_collection);
            iconShare.setTag(i);
            iconCollection.setTag(i);
            iconShare.setOnClickListener(this);
            iconCollection.setOnClickListener(this);
            View bottom = view.findViewById(R.id.bottom);
            bottom.setTag(video);
            bottom.setOnClickListener(this);
            commentNum.setText(video.getCommentcount());

            return view;
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ic_share:
                    ShortVideo video = (ShortVideo) HotPointContentFragment.this.adapter.getItem((int) view.getTag());
                    // The id is stored because onResult receives only the platform and must still
                    // report which video was shared.
                    currentVideoId = video.getId();
                    if (video.getShareData() != null) {
                        ShareData data = video.getShareData();
                        if (data != null) {
                            ShareAction action = new ShareAction(getActivity());
                            // Each share field is added only when it is non-empty.
                            if (!TextUtils.isEmpty(data.getTitle())) {
                                action.withTitle(data.getTitle());
                            }
                            if (!TextUtils.isEmpty(data.getDescri())) {
                                action.withText(data.getDescri());
                            }
                            if (!TextUtils.isEmpty(data.getImageurl())) {
                                UMImage umImage = new UMImage(getActivity(), data.getImageurl());
                                action.withMedia(umImage);
                            }
                            if (!TextUtils.isEmpty(data.getUrl())) {
                                action.withTargetUrl(data.getUrl());
                            }
                            // Limits the dialog to four platforms and sends the outcome to this
                            // adapter's UMShareListener methods.
                            action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this)
                                    .open();
                        }
                    }

                    break;
                case R.id.bottom:
                    // Tapping the row's bottom area opens the video's click URI, as a row tap
                    // does.
                    ShortVideo tag = (ShortVideo) view.getTag();
                    openClickUri(tag);
                    releasePlayer();
                    break;
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            // Reports the share to the server with the platform's enum name in lower case; for
            // example, SHARE_MEDIA.WEIXIN_CIRCLE becomes "weixin_circle".
            new ShareTask(currentVideoId, platform.name().toLowerCase()).execute();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            // A failed share only shows a toast and logs a line; nothing is sent to the server.
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }


    /**
     * Id of the video whose share dialog was opened last, read by onResult.
     */
    private String currentVideoId;


    /**
     * Sends the share report in the background; the response is not examined.
     */
    private class ShareTask extends AsyncTask<Void, Void, BaseResp> {

        /**
         * Filled with the shared video's id from onResult.
         */
        private String albumId;
        private String shareTo;

        @Override
        protected BaseResp doInBackground(Void... voids) {
            return doShare(voids);
        }

        public ShareTask(String albumId, String shareTo) {
            this.albumId = albumId;
            this.shareTo = shareTo;
        }

        protected BaseResp doShare(Void... params) {
            ShareReq req = new ShareReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumId(albumId);
            req.setShareto(shareTo);
            FilmApi api = new FilmApi();
            return api.share(req);
        }


    }

    /**
     * Cover images in list rows are cached on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).build();

    @Override
    protected void retryLoad() {
        // With items already listed, a retry fetches the next page; with none, it starts a fresh
        // load.
        if (adapter.videoList != null && adapter.videoList.size() > 0) {
            loadContent(true);
        } else {
            loadContent(false);
        }
    }
}
