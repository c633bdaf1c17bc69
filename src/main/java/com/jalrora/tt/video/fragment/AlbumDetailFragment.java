/*
 * Runs an album's detail page inside TvplayActivity. The page is a pull-to-refresh list of
 * DetailItem rows: album info, optional around, recommend and circle rows, a comment header, an
 * episode row and comment rows. There is also an optional banner ad and buttons for play source,
 * collect, share and error report. initData rebuilds the album response from the fragment
 * arguments and adds the header rows, then starts PlaySourceTask, which fetches the episodes of a
 * play source and plays one, and LoadCommentsTask, which fills in pages of comments. Shared fields
 * such as videoOrder, sourceCode, pageNo and headerCount link these steps. Each task field also
 * acts as a busy flag that onPostExecute clears, so a second request of the same kind is ignored
 * while one runs.
 */
package com.jalrora.tt.video.fragment;

import android.app.Activity;
import android.app.droid.AdListener;
import android.app.droid.AdSize;
import android.app.droid.BannerAd;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.SendCommentActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.dialog.ErrorReportDialog;
import com.jalrora.tt.video.dialog.PlaySourceDialog;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.CollectReq;
import com.jalrora.tt.video.entity.Comment;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.CommentResp;
import com.jalrora.tt.video.entity.GetCommentReq;
import com.jalrora.tt.video.entity.GetCommentResp;
import com.jalrora.tt.video.entity.GetPlaysourceVideosReq;
import com.jalrora.tt.video.entity.GetPlaysourceVideosResp;
import com.jalrora.tt.video.entity.PlaySource;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.entity.ZhuiAddorcancelReq;
import com.jalrora.tt.video.comment.CommentListener;
import com.jalrora.tt.video.around.ItemView;
import com.jalrora.tt.video.around.AroundVideoPage;
import com.jalrora.tt.video.around.CircleItem;
import com.jalrora.tt.video.around.CommentItem;
import com.jalrora.tt.video.around.CommentItemView;
import com.jalrora.tt.video.around.DetailItem;
import com.jalrora.tt.video.around.EpisodeItem;
import com.jalrora.tt.video.around.RecommendItem;
import com.jalrora.tt.video.task.ShareTask;
import com.jalrora.tt.video.utils.AppInitManager;
import com.jalrora.tt.video.utils.DensityUtils;
import com.jalrora.tt.video.utils.LoginChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many listener interfaces so that one object handles ad events, clicks, scrolls,
 * dialog item clicks, pull-up refresh, comment actions and share results.
 */
public class AlbumDetailFragment extends BaseFragment implements AdListener,View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, CommentListener, UMShareListener {

    /**
     * Returned by getPageName as this page's name.
     */
    static final String FRAGMENT_TAG = "JJFragment";

    protected FollowTask followTask;
    protected BannerAd adManager;
    protected PlaySourceTask playSourceTask;

    /**
     * Next comment page to request. It starts at 1 and returns to 1 when the episode changes or
     * SendCommentActivity returns OK. LoadCommentsTask advances it only when a page comes back
     * with at least one comment.
     */
    protected int pageNo = 1;

    protected AlbumDetailResp albumDetailResp;
    protected List<VideoUrl> videoList;
    protected String albumId;
    protected String videoOrder;
    /**
     * Code of the chosen play source. applyPlaySources sets it from the first source and
     * onItemClick changes it; PlaySourceTask and the error report dialog send it.
     */
    private String sourceCode;

    /**
     * Position handed to PlaySourceDialog as the current choice; it is updated on every dialog
     * click, even when the same source is picked again.
     */
    private int selectedSourceIndex = 0;

    protected ImageView playSourceButton;
    protected View smallPlayView;
    protected ViewGroup adContainer;

    //是否自动播放
    protected boolean autoPlay = true;
    private PullToRefreshListView listView;
    protected ImageView collectionButton;

    private CollectTask collectTask;
    private SendCommentTask sendCommentTask;

    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    /**
     * SendCommentTask inserts a new top-level comment at this index, so it must equal the number
     * of rows that come before the comments.
     */
    protected int headerCount; //头部Item个数
    protected DetailAdapter detailAdapter = new DetailAdapter();
    /**
     * Set to -1 by clearVideoSelection when no episode is marked.
     */
    protected int currentVideoIndex; //当前选中的是第几集

    /**
     * Episode row kept at adapter index 1; when it is non-null, insertVideoListItem replaces it
     * instead of adding a second one.
     */
    protected EpisodeItem videoListItem;
    /**
     * Id of the comment being replied to, set by onReply and passed to the next SendCommentTask.
     */
    private String commentId;
    private EditText commentEditText;
    private ViewGroup commentSendPanel;
    private LoadCommentsTask commentLoadTask;
    /**
     * Comment that receives a reply; after a successful send its reply count goes up by one and
     * the new reply is put first in its list.
     */
    private Comment replyTarget;
    /**
     * Chooses in SendCommentTask between inserting a new top-level row and adding to replyTarget;
     * onReply sets it to false.
     */
    private boolean postingTopComment;

    /**
     * Stores the response as a JSON string, and the ids, in the arguments as well as in the
     * fields. initData reads them back from the Bundle, so they survive when the system recreates
     * the fragment with its no-argument constructor. Filling the Bundle after setArguments works
     * because it is the same Bundle object.
     */
    public static AlbumDetailFragment newInstance(AlbumDetailResp albumDetailResp, String albumId, String videoOrder) {
        Bundle bundle = new Bundle();
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(bundle);
        bundle.putString("albumDetailResp", JSON.toJSONString(albumDetailResp));
        bundle.putString("albumid", albumId);
        bundle.putString("playorder", videoOrder);
        fragment.albumDetailResp = albumDetailResp;
        fragment.albumId = albumId;
        fragment.videoOrder = videoOrder;
        return fragment;
    }

    /**
     * Divides the screen height by a factor that depends on orientation. In portrait, 1920 px /
     * 11.85 ≈ 162.03, cast to 162; in landscape, 1080 px / 6.66 ≈ 162.16, also 162. An undefined
     * orientation returns MATCH_PARENT.
     */
    protected int getPlayerHeight() {
        int height = getResources().getDisplayMetrics().heightPixels;
        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (height/6.66);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
           return (int) (height/11.85);
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected String getPageName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jj;
    }

    /**
     * Row order matters here. The detail row goes in first, at index 0, so the episode row later
     * inserted at index 1 sits right after it. headerCount counts every row added. For example,
     * with around and circle data but no recommendations it reaches 4 (detail, around, circle,
     * comment header), and 5 once the episode row is added.
     */
    @Override
    protected void initData() {
        adContainer = (ViewGroup) findView(R.id.ad_container);


        // The banner is added only when ads are enabled; an existing adManager is reused instead
        // of rebuilt. The container is sized to 70 dp here, and the ad callbacks below show or
        // hide it.
        if (AppInitManager.getInstance().isAdEnabled()) {
            if(adManager==null) {
                adManager = new BannerAd(getActivity(), 1, new AdSize(getResources().getDisplayMetrics().widthPixels, DensityUtils.dpToPx(getActivity(), 70)));
            }
            adManager.setListener(this);
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(getActivity(), 70);
            adContainer.setLayoutParams(layoutParams);
            adContainer.addView(adManager.getView());

            adManager.loadAd();
        }

        // Assumes arguments exist, as newInstance always sets them; each key overrides the field
        // only when present.
        Bundle bundle=this.getArguments();
        if(bundle.containsKey("albumDetailResp")){
            albumDetailResp=JSON.parseObject(bundle.getString("albumDetailResp"),AlbumDetailResp.class);
        }
        if(bundle.containsKey("albumid")){
            albumId=bundle.getString("albumid");
        }
        if(bundle.containsKey("playorder")){
            videoOrder=bundle.getString("playorder");
        }

        collectionButton = (ImageView) findView(R.id.iv_collection);
        collectionButton.setOnClickListener(this);

        playSourceButton = (ImageView) findView(R.id.iv_play_source);
        playSourceButton.setOnClickListener(this);
        findView(R.id.iv_back_arrow).setOnClickListener(this);

        // This starts the episode load before the list is set up. That is harmless: onPostExecute
        // runs on the main thread and cannot run until initData has returned, so listView and the
        // rows are ready by then.
        applyPlaySources(albumDetailResp.getData().getAlbumDetail().getPlaysource());

        // A hascollect of 0 means not collected and shows the plain icon; any other value shows
        // the checked icon.
        if (albumDetailResp.getData().getAlbumDetail().getHascollect() == 0)
            collectionButton.setImageResource(R.drawable.ic_collection);
        else
            collectionButton.setImageResource(R.drawable.ic_collection_check);

        findView(R.id.iv_share).setOnClickListener(this);
        findView(R.id.iv_errorreport).setOnClickListener(this);

        ((TextView) findView(R.id.commentcount)).setText("" + albumDetailResp.getData().getAlbumDetail().getCommentcount());

        detailAdapter.items.add(new ItemView(getActivity(), albumDetailResp.getData().getAlbumDetail(), detailAdapter));
        headerCount++;

        // The around, recommend and circle rows are added only when their lists are non-null and
        // non-empty, so headerCount varies with the data.
        if (albumDetailResp.getData().getAround() != null && !albumDetailResp.getData().getAround().isEmpty()) {
            detailAdapter.items.add(new AroundVideoPage(getActivity(), albumDetailResp.getData().getAround(), this));
            headerCount++;
        }
        if (albumDetailResp.getData().getRecommendAlbums() != null && !albumDetailResp.getData().getRecommendAlbums().isEmpty()) {
            detailAdapter.items.add(new RecommendItem(getActivity(), albumDetailResp.getData().getRecommendAlbums()));
            headerCount++;
        }
        if (albumDetailResp.getData().getCirclelist() != null && !albumDetailResp.getData().getCirclelist().isEmpty()) {
            detailAdapter.items.add(new CircleItem(getActivity(), albumDetailResp.getData().getCirclelist(), this));
            headerCount++;
        }
        // The comment header row is always added, last among the header rows.
        detailAdapter.items.add(new CommentItem(getActivity(),albumDetailResp,this));
        headerCount++;

        listView= (PullToRefreshListView) findView(R.id.listview);
        // Only pull-from-end is enabled, so the one refresh gesture calls onPullUpToRefresh to
        // load the next comment page; onPullDownToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(detailAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);

        // Loads the first page of comments, since pageNo is still 1.
        loadComments();

        findView(R.id.send).setOnClickListener(this);
        commentEditText= (EditText) findView(R.id.comment_editText);
        commentSendPanel= (ViewGroup) findView(R.id.commentSendPanel);
        smallPlayView =findView(R.id.ic_small_play);
        smallPlayView.setOnClickListener(this);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10000 matches the one used in startSendComment. Reloading from page 1 makes
        // the comment just posted appear.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            pageNo = 1;
            loadComments();
        }

    }

    /**
     * At most one play-source request runs at a time; a call made while one is running is ignored.
     */
    protected void loadPlaySources() {
        if (playSourceTask == null) {
            playSourceTask = new PlaySourceTask();
            playSourceTask.execute();
        }
    }

    /**
     * With a null or empty list nothing happens: sourceCode stays unset and no episodes are
     * fetched. Otherwise the first source becomes current and its episodes are requested.
     */
    protected void applyPlaySources(List<PlaySource> sources) {
        if (sources != null && !sources.isEmpty()) {
            sourceCode = sources.get(0).getSoucecode();
            loadPlayIcon(sources.get(0).getSourceicon());

            loadPlaySources();

            if (sources.size() == 1) { //只有一个播放源，直接设宽度为0
                View backButton = findView(R.id.iv_back_arrow);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                params.width = 0;
                params.setMargins(0, 0, 0, 0);
                backButton.setLayoutParams(params);
                // With only one source there is nothing to switch to, so the source button also
                // stops reacting to taps.
                playSourceButton.setClickable(false);
            }
        }

    }
    /**
     * Loads the source's icon into the source button, caching it on disk.
     */
    protected void loadPlayIcon(String icon){
        ImageLoader.getInstance().displayImage(icon, playSourceButton, imageOptions);
    }

    /**
     * Selecting the order that is already playing does nothing. A new order plays that episode and
     * reloads its comments from page 1; a comment load still running is for the old episode, so it
     * is cancelled first.
     */
    public void selectVideo(String order, boolean needRefreshList){
        if(!videoOrder.equals(order)){
            videoOrder = order;

            updateVideoSelection();

            pageNo=1;
            // A task cancelled this way does not reach onPostExecute, so the field is cleared
            // here; otherwise loadComments would see a busy task and skip the reload.
            if (commentLoadTask != null) {
                commentLoadTask.cancel(true);
                commentLoadTask = null;
            }
            loadComments();
        }
    }

    /**
     * Same as selectVideo with needRefreshList set to true.
     */
    public void selectVideoOrder(String videoOrder){
        selectVideo(videoOrder, true);
    }

    /**
     * The dialog opens only when the album has play sources; this fragment receives the choice in
     * onItemClick.
     */
    protected void showPlaySourceDialog() {
        if (albumDetailResp.getData().getAlbumDetail().getPlaysource() != null && !albumDetailResp.getData().getAlbumDetail().getPlaysource().isEmpty()) {
            PlaySourceDialog dialog = new PlaySourceDialog(getActivity(), albumDetailResp.getData().getAlbumDetail().getPlaysource(), selectedSourceIndex);
            dialog.setOnItemClickListener(this);
            dialog.show();
        }
    }

    public void showEpisodeList(){

    }

    /**
     * position indexes the album's play-source list. Picking the source already in use only
     * updates selectedSourceIndex. A different source becomes current, turns autoPlay on, fetches
     * its episodes and swaps the button icon.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedSourceIndex = position;
        if (!albumDetailResp.getData().getAlbumDetail().getPlaysource().get(position).getSoucecode().equals(sourceCode)) {
            sourceCode = albumDetailResp.getData().getAlbumDetail().getPlaysource().get(position).getSoucecode();
            autoPlay = true;
            loadPlaySources();
            loadPlayIcon(albumDetailResp.getData().getAlbumDetail().getPlaysource().get(position).getSourceicon());

        }

    }

    /**
     * The play-source button and the back arrow both open the source dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_source:
            case R.id.iv_back_arrow:
                showPlaySourceDialog();
                break;
            // Collecting needs a login; a logged-out user is sent to LoginActivity instead.
            case R.id.iv_collection:
                LoginChecker loginChecker=new LoginChecker(getActivity());
                if(loginChecker.isLoggedIn()) {
                    toggleCollection();
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.iv_share:
                // With no share data the tap does nothing. Title, text, image and target link are
                // each applied only when non-empty, and this fragment receives the share result.
                ShareData shareData = albumDetailResp.getData().getAlbumDetail().getShareData();
                if(shareData!=null) {
                    ShareAction shareAction = new ShareAction(getActivity());
                    if(!TextUtils.isEmpty(shareData.getTitle())){
                        shareAction.withTitle(shareData.getTitle());
                    }
                    if(!TextUtils.isEmpty(shareData.getDescri())){
                        shareAction.withText(shareData.getDescri());
                    }
                    if(!TextUtils.isEmpty(shareData.getImageurl())){
                        UMImage image = new UMImage(getActivity(), shareData.getImageurl());
                        shareAction.withMedia(image);
                    }
                    if(!TextUtils.isEmpty(shareData.getUrl())){
                        shareAction.withTargetUrl(shareData.getUrl());
                    }

                    shareAction.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(this)
                            .open();
                }


                break;
            // Sends only when the trimmed text is non-empty and no send is running; input of "  "
            // trims to length 0 and sends nothing. The current commentId and videoOrder are copied
            // into the task at this moment.
            case R.id.send:
                if (commentEditText.getEditableText().toString().trim().length() > 0 && sendCommentTask==null) {

                    sendCommentTask = new SendCommentTask(albumId, commentEditText.getEditableText().toString().trim(), commentId, videoOrder);
                    sendCommentTask.execute();
                }
                break;
            case R.id.ic_small_play:
                scrollToComments();
                break;
            // The report carries the current album, episode order and play source.
            case R.id.iv_errorreport:
                new ErrorReportDialog(getActivity(), albumId, videoOrder, sourceCode).show();
                break;


        }
    }

    /**
     * Jumps the list to the first comment row. index ends as the position of the first type-4 row,
     * or as the row count when there is none. For example, if rows 0 to 2 have other types and row
     * 3 is type 4, the list selects position 3. Only a type-4 row at position 0 leads to the else
     * branch.
     */
    public void scrollToComments(){
        int index = 0;
        // items of type 4 are comments
        for (DetailItem item : detailAdapter.items) {
            if (item.getViewType() == 4) {
                break;
            }
            index++;
        }
        if (index > 0) {
            listView.getRefreshableView().setSelection(index);
        } else {
            listView.getRefreshableView().setSelection(listView.getRefreshableView().getBottom());
        }
    }

    /**
     * Shows a success toast, then reports the share with the platform's enum name in lower case,
     * so WEIXIN is sent as "weixin".
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat", "platform" + platform);

        Toast.makeText(getActivity(), "分享成功",Toast.LENGTH_SHORT).show();
        new ShareTask(albumId,platform.name().toLowerCase()).execute();
    }

    /**
     * Shows a failure toast and logs the error message when there is one.
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(getActivity(), "分享失败",Toast.LENGTH_SHORT).show();
        if(t!=null){
            Log.d("throw","throw:"+t.getMessage());
        }
    }

    /**
     * Also reports the share through ShareTask, in the same way as onResult.
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        new ShareTask(albumId,platform.name().toLowerCase()).execute();
    }

    /**
     * Plays the episode and adds it to history.
     */
    public void playVideo(VideoUrl videoUrlModel){
        playVideo(videoUrlModel, true);
    }

    /**
     * Does nothing once the fragment is detached; otherwise it assumes the host activity is a
     * TvplayActivity and passes the call on to it.
     */
    public void playVideo(VideoUrl videoUrlModel, boolean addToHistory){
        if(getActivity()!=null){
            ((TvplayActivity)getActivity()).playVideo(videoUrlModel, addToHistory);
        }
    }

    /**
     * Needs a non-empty videoList. With a videoOrder set, it plays the matching episode, or the
     * last episode when none matches. With none set, it plays the first episode and records its
     * order. The episode row (type 3) then marks the selection.
     */
    protected void updateVideoSelection(){
        if(videoOrder!=null) {
            boolean found = false;
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getVideoorder().equals(videoOrder)) {
                    currentVideoIndex=i;
                    playVideo(videoList.get(i));
                    found = true;//找到正常的视频就跳出
                    break;
                }
            }
            // When no episode matches the order, the last one is chosen. With orders "1", "2" and
            // "3" and videoOrder "5", currentVideoIndex becomes 2 and episode "3" plays.
            if (!found) {
                currentVideoIndex=videoList.size()-1;
                playVideo(videoList.get(videoList.size() - 1));
            }
        } else {

            // With no order given, the first episode plays and its order is stored, so that later
            // selectVideo calls compare against it.
            playVideo(videoList.get(0));
            videoOrder=videoList.get(0).getVideoorder();
            currentVideoIndex=0;
        }
        // the item of type 3 is the episode row
        for (DetailItem item : detailAdapter.items) {
            if (item.getViewType() == 3) {
                ((EpisodeItem) item).setCurrentIndex(currentVideoIndex);
            }
        }
    }

    /**
     * The selection is worked out before the episode row is built, so the new EpisodeItem starts
     * with the right currentVideoIndex. On the first load there is no type-3 row yet, so the loop
     * in updateVideoSelection marks nothing and the new row carries the index.
     */
    protected void onPlaySourceVideosLoaded(GetPlaysourceVideosResp resp){
        videoList = resp.getData().getList();
        updateVideoSelection();
        insertVideoListItem();
    }
    /**
     * Assumes an existing episode row sits at index 1, right after the detail row. Removing it and
     * adding the new row leaves headerCount unchanged overall; only the first insert raises it by
     * one.
     */
    protected void insertVideoListItem(){
        if(detailAdapter!=null) {
            if (videoListItem != null) {
                detailAdapter.items.remove(1);
                headerCount--;
            }
            videoListItem = new EpisodeItem(getActivity(), videoList, albumDetailResp.getData().getAlbumDetail(), currentVideoIndex, this);
            headerCount++;
            detailAdapter.items.add(1, videoListItem);
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * -1 in both the row and the field means no episode is marked as current.
     */
    public void clearVideoSelection(){
        if (videoListItem != null) {
            videoListItem.setCurrentIndex(-1);
        }
        currentVideoIndex=-1;

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }


    /**
     * Requests the next comment page. If a load is already running the call is ignored, and the
     * running task ends the refresh spinner when it finishes.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadComments();
    }

    /**
     * Reads pageNo, albumId and videoOrder when the task runs, so callers set them before calling.
     */
    private void loadComments() {
        if(commentLoadTask==null) {
            commentLoadTask = new LoadCommentsTask();
            commentLoadTask.execute();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Each scroll callback with a type-4 row at the top calls that row's refresh; the size check
     * keeps the index inside the item list.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem < detailAdapter.items.size() && detailAdapter.getItemViewType(firstVisibleItem) == 4) {
            detailAdapter.items.get(firstVisibleItem).refresh();

        }
    }

    /**
     * The container is shown only once an ad has loaded.
     */
    @Override
    public void onAdLoadSuccess() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A failed load simply asks for another ad.
     */
    @Override
    public void onAdLoadFail() {
        adManager.loadAd();
    }

    /**
     * Clicking or closing the ad hides its container.
     */
    @Override
    public void onAdClicked() {
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdClose() {
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Releases the banner if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adManager!=null){
            adManager.destroy();
        }
    }

    /**
     * Only one collect request runs at a time; CollectTask also detaches the button's click
     * listener while it runs.
     */
    private void toggleCollection() {
        if (collectTask == null) {
            collectTask = new CollectTask();
            collectTask.execute();
        }
    }

    @Override
    protected void retryLoad() {

    }

    /**
     * Posting a top-level comment happens in SendCommentActivity. Its result, under request code
     * 10000, triggers the comment reload in onActivityResult.
     */
    public void startSendComment() {
        LoginChecker loginChecker=new LoginChecker(getActivity());
        if(loginChecker.isLoggedIn()) {
            Intent intent=new Intent(getActivity(), SendCommentActivity.class);
            intent.putExtra("albumid",albumId);
            intent.putExtra("videoorder",videoOrder);
            startActivityForResult(intent, 10000);
        }else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * The reply target and id are stored before the login check, so they stay set even when the
     * user is sent to log in. When logged in, the panel opens with a hint naming the user being
     * answered.
     */
    @Override
    public void onReply(Comment replyTarget,String commentId,String username) {
        this.replyTarget=replyTarget;
        postingTopComment=false;
        this.commentId=commentId;
        LoginChecker loginChecker=new LoginChecker(getActivity());
        if(loginChecker.isLoggedIn()) {
            showCommentPanel();
            commentEditText.setHint(String.format("回复%s:",username));
        }else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Removes the row by object identity; the refresh then rewrites the count text from
     * albumDetailResp.
     */
    @Override
    public void onCommentDeleted(CommentItemView commentItemView) {
        detailAdapter.items.remove(commentItemView);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Focuses the edit box and forces the soft keyboard open.
     */
    public void showCommentPanel() {
        commentSendPanel.setVisibility(View.VISIBLE);
        commentEditText.requestFocus();
        InputMethodManager service = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        service.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);//强制显示
    }
    /**
     * Hides the keyboard, clears the text and makes the panel INVISIBLE rather than GONE, which is
     * the state isCommentPanelHidden checks for.
     */
    public void hideCommentPanel() {
        InputMethodManager service = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        service.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        commentEditText.setText("");
        commentSendPanel.setVisibility(View.INVISIBLE);
    }

    public boolean isCommentPanelHidden(){
        return commentSendPanel.getVisibility()==View.INVISIBLE;
    }

    /**
     * Returns true when the panel was already hidden, and false when this call had to hide it.
     */
    public boolean hideCommentPanelIfShown() {
        if(isCommentPanelHidden()){
            return true;
        }else{
            hideCommentPanel();
            return false;
        }
    }

    /**
     * Each row object draws its own view; the adapter only forwards position, type and view
     * requests to the item at that position.
     */
    protected class DetailAdapter extends BaseAdapter {

        protected List<DetailItem> items = new ArrayList<>();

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
        public int getViewTypeCount() {
            // Row types must stay within 0 to 7, because ListView recycles views per type index.
            return 8;
        }

        @Override
        public int getItemViewType(int position) {
            DetailItem item = (DetailItem) getItem(position);
            Log.e("===", "getType:"+item.getViewType()+" list:"+items.size());
            return item.getViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled convertView comes from a row of the same type, since the type comes from
            // the item.
            return ((DetailItem) getItem(position)).getView(position, convertView, parent);
        }

        /**
         * Every data change also rewrites the comment count shown above the list from
         * albumDetailResp.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            ((TextView) findView(R.id.commentcount)).setText(""+albumDetailResp.getData().getAlbumDetail().getCommentcount());
        }
    }

    public AlbumDetailResp getAlbumDetailResp() {
        return albumDetailResp;
    }


    /**
     * Replaces only the field; rows built earlier keep the objects they were given.
     */
    public void setAlbumDetail(AlbumDetailResp albumDetail) {
        this.albumDetailResp = albumDetail;
    }


    /**
     * Following needs a login, and only one follow request runs at a time.
     */
    public void toggleFollow(){
        LoginChecker loginChecker=new LoginChecker(getActivity());
        if(loginChecker.isLoggedIn()) {
            if(followTask==null){
                followTask=new FollowTask();
                followTask.execute();
            }
        }else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }


    /**
     * Sends action 0 when haszhui is above 0 and action 1 otherwise. onPostExecute reads haszhui
     * again to choose the message and the new value; nothing here changes it while the request
     * runs. On success the flag flips, the rows refresh and MainApplication.ready is set to true.
     * On failure a message matching the attempted action is shown.
     */
    private class FollowTask extends AsyncTask<Void,Void,BaseResp> {

        @Override
        protected BaseResp doInBackground(Void... voids) {
            ZhuiAddorcancelReq addorcancelReq=new ZhuiAddorcancelReq();
            RequestParamFiller.fillCommonParams(addorcancelReq);
            addorcancelReq.setAlbumid(albumId);
            if(albumDetailResp.getData().getAlbumDetail().getHaszhui()>0){
                addorcancelReq.setAction(0);
            }else{
                addorcancelReq.setAction(1);
            }

            FilmApi api=new FilmApi();
            return api.zhuiAddOrCancel(addorcancelReq);
        }

        @Override
        protected void onPostExecute(BaseResp baseResp) {
            super.onPostExecute(baseResp);
            if(baseResp.getRetcode()==0){
                if(albumDetailResp.getData().getAlbumDetail().getHaszhui()>0) {
                    Toast.makeText(getActivity(), R.string.unzhui_ok, Toast.LENGTH_SHORT).show();
                    albumDetailResp.getData().getAlbumDetail().setHaszhui(0);
                }else{
                    Toast.makeText(getActivity(), R.string.zhui_ok, Toast.LENGTH_SHORT).show();
                    albumDetailResp.getData().getAlbumDetail().setHaszhui(1);
                }
                if(detailAdapter!=null) {
                    detailAdapter.notifyDataSetChanged();
                }
                MainApplication.ready=true;
            }else{
                if(albumDetailResp.getData().getAlbumDetail().getHaszhui()>0) {
                    Toast.makeText(getActivity(), R.string.unzhui_fail, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), R.string.zhui_fail, Toast.LENGTH_SHORT).show();
                }
            }
            followTask=null;
        }
    }

    /**
     * Fetches one page of comments for the current album, episode and pageNo.
     */
    private class LoadCommentsTask extends AsyncTask<Void, Void, GetCommentResp> {

        @Override
        protected GetCommentResp doInBackground(Void... params) {

            GetCommentReq req = new GetCommentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumid(albumId);
            req.setVideoorder(videoOrder);
            req.setPageNo(pageNo);

            FilmApi api = new FilmApi();
            return api.getComment(req);
        }

        @Override
        protected void onPostExecute(GetCommentResp getCommentResp) {
            Log.e("==", " onPostExecute(GetCommentResp");
            super.onPostExecute(getCommentResp);
            if (getCommentResp.getRetcode() == 0) {

                List<Comment> list = getCommentResp.getData().getComments();

                // Page 1 removes all existing type-4 rows before adding new ones, so a reload
                // replaces the list; later pages append to it.
                if (pageNo == 1) {
                    List<DetailItem> remove = new ArrayList<>();
                    for (DetailItem item : detailAdapter.items) {
                        if (item.getViewType() == 4) {
                            remove.add(item);
                        }
                    }
                    detailAdapter.items.removeAll(remove);
                }
                Log.e("==", " comments");
                // pageNo goes up only for a non-empty page, so an empty page is requested again on
                // the next pull. If page 1 returns 20 comments, pageNo becomes 2; an empty page 2
                // leaves it at 2.
                if (list != null && !list.isEmpty()) {

                    pageNo++;
                    for (Comment item : list
                            ) {
                        detailAdapter.items.add(new CommentItemView(getActivity(), AlbumDetailFragment.this, item, detailAdapter,albumId,videoOrder));
                    }
                }
                // The total from the server replaces the stored comment count;
                // notifyDataSetChanged then shows it.
                albumDetailResp.getData().getAlbumDetail().setCommentcount(getCommentResp.getData().getTotalCount());
                detailAdapter.notifyDataSetChanged();
            }

            // Runs whatever the return code, so the spinner always stops and later loads are
            // allowed again.
            listView.onRefreshComplete();
            commentLoadTask=null;
        }
    }

    /**
     * Copies album, text, reply id and order when it is built, so later changes to the fragment's
     * fields do not alter the request.
     */
    private class SendCommentTask extends AsyncTask<Void, Void, CommentResp> {
        private String albumId;
        private String content;
        private String commentId;
        private String videoOrder;

        public SendCommentTask(String albumId, String content, String commentId,String videoOrder) {
            this.albumId = albumId;
            this.content = content;
            this.commentId = commentId;
            this.videoOrder=videoOrder;
        }

        @Override
        protected CommentResp doInBackground(Void... params) {
            CommentReq req = new CommentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumid(albumId);
            req.setVideoorder(videoOrder);
            req.setComment(content);
            req.setCommentid(commentId);

            FilmApi api = new FilmApi();
            return api.comment(req);
        }

        @Override
        protected void onPostExecute(CommentResp commentResp) {
            super.onPostExecute(commentResp);
            // A new top-level comment is inserted at headerCount, the first comment position. A
            // reply is added to replyTarget instead. The panel closes only on success; on failure
            // the typed text stays.
            if (commentResp.getRetcode() == 0) {
                if (postingTopComment) {
                    detailAdapter.items.add(headerCount, new CommentItemView(getActivity(), AlbumDetailFragment.this, commentResp.getData().getCommentinfo(), detailAdapter,albumId,AlbumDetailFragment.this.videoOrder));
                    detailAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), R.string.send_comment_ok, Toast.LENGTH_SHORT).show();
                } else {
                    if (replyTarget != null) {
                        replyTarget.setReplynum(replyTarget.getReplynum() + 1);
                        replyTarget.getReplyList().add(0, commentResp.getData().getCommentinfo());
                        detailAdapter.notifyDataSetChanged();
                    }
                }
                hideCommentPanel();
            } else {
                Toast.makeText(getActivity(), R.string.send_comment_fail, Toast.LENGTH_SHORT).show();
            }
            sendCommentTask=null;
        }
    }

    /**
     * Always asks for page 1 of the episode list for the current sourceCode.
     */
    protected class PlaySourceTask extends AsyncTask<Void, Void, GetPlaysourceVideosResp> {

        @Override
        protected GetPlaysourceVideosResp doInBackground(Void... params) {

            GetPlaysourceVideosReq req = new GetPlaysourceVideosReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumId(albumId);
            req.setSoucecode(sourceCode);
            req.setPageNo(1);

            FilmApi api = new FilmApi();
            return api.getPlaysourceVideos(req);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(GetPlaysourceVideosResp playsourceVideosResp) {
            super.onPostExecute(playsourceVideosResp);
            // Only a return code of 0 replaces the episode list; the busy flag is cleared either
            // way.
            if (playsourceVideosResp.getRetcode() == 0) {

                onPlaySourceVideosLoaded(playsourceVideosResp);
            }
            playSourceTask=null;
        }
    }


    /**
     * Detaches the button's click listener in onPreExecute so taps do nothing while the request
     * runs, and attaches it again when it finishes. Action 1 is sent when hascollect is 0,
     * otherwise 0.
     */
    private class CollectTask extends AsyncTask<Void,Void,BaseResp> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            collectionButton.setOnClickListener(null);
        }

        @Override
        protected BaseResp doInBackground(Void... voids) {

            CollectReq req = new CollectReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumId(albumId);
            if (albumDetailResp.getData().getAlbumDetail().getHascollect() == 0)
                req.setAction(1);
            else
                req.setAction(0);

            FilmApi api = new FilmApi();
            return api.collect(req);
        }

        @Override
        protected void onPostExecute(BaseResp baseResp) {
            super.onPostExecute(baseResp);
            // Return code 0 flips the flag and the icon, and code 1 shows the server's message;
            // any other code changes nothing visible.
            if (baseResp.getRetcode() == 0) {
                if (albumDetailResp.getData().getAlbumDetail().getHascollect() == 0) {
                    albumDetailResp.getData().getAlbumDetail().setHascollect(1);
                    collectionButton.setImageResource(R.drawable.ic_collection_check);
                } else {
                    albumDetailResp.getData().getAlbumDetail().setHascollect(0);
                    collectionButton.setImageResource(R.drawable.ic_collection);
                }


            } else if (baseResp.getRetcode() == 1) {
                Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
            }
            collectTask=null;
            collectionButton.setOnClickListener(AlbumDetailFragment.this);
        }
    }
}
