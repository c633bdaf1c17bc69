/*
 * Runs the detail page for a short video: a pull-to-refresh list of header rows followed by
 * comment rows, an optional banner ad, an inline reply panel and an overlay list of recommended
 * videos. initData builds the list from the play response given to newInstance and counts the
 * header rows in commentOffset. Further comment pages load through LoadCommentsTask, driven by
 * pageNo. Comments and replies are posted through CommentSendTask. Each task field is cleared in
 * onPostExecute, so only one task of each kind runs at a time. The header and comment items
 * receive this fragment, which lets them call its public methods.
 */
package com.jalrora.tt.video.fragment;

import android.app.Activity;
import android.app.droid.AdListener;
import android.app.droid.AdSize;
import android.app.droid.BannerAd;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.SendCommentActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.Comment;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.CommentResp;
import com.jalrora.tt.video.entity.GetCommentReq;
import com.jalrora.tt.video.entity.GetCommentResp;
import com.jalrora.tt.video.entity.ShortVideo;
import com.jalrora.tt.video.entity.ShortvideoPlayResp;
import com.jalrora.tt.video.comment.CommentListener;
import com.jalrora.tt.video.around.CommentItemView;
import com.jalrora.tt.video.around.DetailItem;
import com.jalrora.tt.video.fragment.header.CommentEntryItem;
import com.jalrora.tt.video.fragment.header.EpisodeSelectItem;
import com.jalrora.tt.video.fragment.header.ShortVideoTopItem;
import com.jalrora.tt.video.utils.AppInitManager;
import com.jalrora.tt.video.utils.DensityUtils;
import com.jalrora.tt.video.utils.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoFragment extends BaseFragment implements AdListener, View.OnClickListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2, CommentListener {

    static final String TAG = "ShortVideoFragment";


    protected String albumId;
    /**
     * Number of header rows in front of the first comment row; a newly posted comment is inserted
     * at this index. For example, the top, recommend and entry rows give 3.
     */
    protected int commentOffset;

    protected ShortvideoPlayResp playResp;
    protected ViewGroup adContainer;
    protected BannerAd adView;
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    protected CommentListAdapter commentAdapter = new CommentListAdapter();
    /**
     * Next comment page to request. It starts at 2 while the comments already in playResp fill the
     * list, and is set to 1 to reload comments from the start.
     */
    protected int pageNo = 2;

    private View zyPanel;
    private ListView zyListView;
    private View zyMask;
    private PullToRefreshListView pullListView;

    /**
     * Chooses, in CommentSendTask, between inserting a new top-level comment and adding a reply to
     * replyTarget.
     */
    private boolean isNewComment;
    private EditText commentEditText;
    private ViewGroup commentSendPanel;
    private CommentSendTask sendCommentTask;
    /**
     * Sent as the commentid of the next post; set by onReply.
     */
    private String replyToId;
    private Comment replyTarget;
    private LoadCommentsTask loadCommentsTask;


    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shortvideo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the play response as JSON in a SharedPreferences file named after the fragment
        // tag. commit writes it synchronously.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("shortvideoPlayResp", JSON.toJSONString(playResp)).commit();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        // Restores only when the system passes saved state, so a fresh fragment keeps the response
        // given to newInstance even if an old preference entry exists.
        if (savedInstanceState != null && sharedPreferences.contains("shortvideoPlayResp")) {
            playResp = JSON.parseObject(sharedPreferences.getString("shortvideoPlayResp", ""), ShortvideoPlayResp.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 10000 matches openCommentEditor. On success the comments reload
                // from page 1, which first removes the existing comment rows.
                case 10000:
                    pageNo = 1;
                    fetchComments();
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        adContainer = (ViewGroup) findView(R.id.ad_container);

        if (AppInitManager.getInstance().isAdEnabled()) {
            // The banner is created once per fragment instance. The container is set to 70dp so it
            // matches the ad's height.
            if (adView == null) {
                // The ad size is the full screen width in pixels by 70dp converted to pixels.
                adView = new BannerAd(getActivity(), 1, new AdSize(getResources().getDisplayMetrics().widthPixels, DensityUtils.dpToPx(getActivity(), 70)));
                adView.setListener(this);
            }

            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(getActivity(), 70);
            adContainer.setLayoutParams(layoutParams);
            adContainer.addView(adView.getView());

            adView.loadAd();
        }

        TextView titleTextView = (TextView) findView(R.id.xxxx);
        titleTextView.setText(R.string.more);

        // Header rows come first, in this order: the top item, the recommended-videos selector
        // (only when the recommend list is non-empty), then the comment entry. commentOffset ends
        // at 2 or 3.
        commentAdapter.items.add(new ShortVideoTopItem(getActivity(), playResp, this));
        commentOffset += 1;

        if (playResp.getData().getRecommend() != null && !playResp.getData().getRecommend().isEmpty()) {
            commentAdapter.items.add(new EpisodeSelectItem(getActivity(), playResp, this));
            commentOffset += 1;
        }

        commentAdapter.items.add(new CommentEntryItem(getActivity(), playResp, this));
        commentOffset += 1;

        if (playResp.getData().getComments() != null)
            for (Comment comment : playResp.getData().getComments()) {
                // Comments from the play response are built with the short video's id. Comments
                // loaded or posted later use albumId.
                commentAdapter.items.add(new CommentItemView(getActivity(), this, comment, commentAdapter, playResp.getData().getShortvideoinfo().getId(), ""));
            }

        pullListView = (PullToRefreshListView) findView(R.id.listview);
        // Only pull-up at the end is enabled; it calls onPullUpToRefresh, which loads the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.setAdapter(commentAdapter);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnScrollListener(this);

        findView(R.id.send).setOnClickListener(this);
        commentEditText = (EditText) findView(R.id.comment_editText);
        commentSendPanel = (ViewGroup) findView(R.id.commentSendPanel);

        zyPanel = findView(R.id.fragment_zylist);
        zyMask = findView(R.id.xuanji_big_xxx);
        zyListView = (ListView) findView(R.id.zy_xuanji_listview);

        zyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zyPanel.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns a fraction of the screen height that depends on orientation. With heightPixels 1920,
     * landscape gives 1920/6.66 = 288 and portrait gives 1920/11.85 = 162. Any other orientation
     * value returns MATCH_PARENT (-1).
     */
    protected int getPlayerHeight() {
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (screenHeight / 6.66);
        } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = (int) (screenHeight / 11.85);
        }
        return height;
    }

    @Override
    protected void retryLoad() {
    }

    public static ShortVideoFragment newInstance(ShortvideoPlayResp res, String albumId) {
        ShortVideoFragment f = new ShortVideoFragment();
        f.playResp = res;
        f.albumId = albumId;
        return f;
    }

    /**
     * Returns true when the panel was already hidden and nothing was done, and false when this
     * call hid it.
     */
    public boolean hideCommentPanelIfShown() {
        boolean wasHidden = false;
        if (!isCommentPanelHidden()) {
            hideCommentPanel();
        } else {
            wasHidden = true;
        }
        return wasHidden;
    }

    /**
     * Builds a new adapter from playResp's recommend list each time the panel opens. That list
     * must be non-null here because addAll is called on it, and initData must have run first.
     */
    public void showZyList() {
        zyPanel.setVisibility(View.VISIBLE);
        RecommendAdapter adapter = new RecommendAdapter();
        adapter.videos.addAll(playResp.getData().getRecommend());
        zyListView.setAdapter(adapter);
        zyListView.setOnItemClickListener(adapter);
    }

    /**
     * Logged-in users open SendCommentActivity for result 10000, with the album id as an extra.
     * Other users are sent to LoginActivity, whose result isn't handled here.
     */
    public void openCommentEditor() {
        if (new LoginChecker(getActivity()).isLoggedIn()) {
            Intent intent = new Intent(getActivity(), SendCommentActivity.class);
            intent.putExtra("albumid", albumId);
            startActivityForResult(intent, 10000);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    public void showCommentPanel() {
        commentSendPanel.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput so that the keyboard targets the comment field.
        commentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
    }

    public void hideCommentPanel() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        // The draft text is cleared on hide, so a dismissed reply is discarded; the hint set by
        // onReply stays.
        commentEditText.setText("");
        commentSendPanel.setVisibility(View.INVISIBLE);
    }

    public boolean isCommentPanelHidden() {
        // Only INVISIBLE counts as hidden; a GONE panel would read as shown.
        return commentSendPanel.getVisibility() == View.INVISIBLE;
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // View type 4 marks comment rows, the same value used by scrollToComments and
        // LoadCommentsTask. When the top visible row is a comment it is refreshed, and the size
        // check skips positions beyond the adapter's items.
        if (firstVisibleItem < commentAdapter.items.size() && commentAdapter.getItemViewType(firstVisibleItem) == 4) {
            commentAdapter.items.get(firstVisibleItem).refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fetchComments();
    }

    private void fetchComments() {
        // Starts a load only when none is running. The task clears the field when it finishes, so
        // pulls made during a load start nothing new.
        if (this.loadCommentsTask == null) {
            this.loadCommentsTask = new LoadCommentsTask();
            this.loadCommentsTask.execute();
        }
    }

    /**
     * Finds the index of the first comment row, which is 3 with three headers. With no comment
     * rows the index equals the item count. When the loop stops at 0, the else branch passes the
     * view's bottom pixel coordinate as the position.
     */
    public void scrollToComments() {
        int index = 0;
        for (DetailItem item : commentAdapter.items) {
            if (item.getViewType() == 4)
                break;
            index += 1;
        }
        if (index > 0)
            pullListView.getRefreshableView().setSelection(index);
        else
            pullListView.getRefreshableView().setSelection(pullListView.getRefreshableView().getBottom());
    }


    @Override
    public void onReply(Comment comment, String originloginid, String originloginuser) {
        // The target comment and reply id are recorded before the login check. The hint built from
        // the user name shows who is being answered.
        this.replyTarget = comment;
        this.isNewComment = false;
        this.replyToId = originloginid;
        if (new LoginChecker(getActivity()).isLoggedIn()) {
            showCommentPanel();
            commentEditText.setHint(String.format("回复%s:", originloginuser));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onCommentDeleted(CommentItemView item) {
        // Removes the given row from the list and redraws it.
        commentAdapter.items.remove(item);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                // Sends only non-blank trimmed text, and only when no send is in flight. replyToId
                // goes out as the commentid and stays null until onReply has run.
                if (commentEditText.getEditableText().toString().trim().length() > 0 && this.sendCommentTask == null) {
                    this.sendCommentTask = new CommentSendTask(albumId, commentEditText.getEditableText().toString().trim(), replyToId, "");
                    this.sendCommentTask.execute();
                }
                break;
        }
    }

    @Override
    public void onAdLoadSuccess() {
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoadFail() {
        // Each failure starts another load right away.
        adView.loadAd();
    }

    @Override
    public void onAdClicked() {
        // Clicking or closing the ad hides the container with GONE, so it takes no space.
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdClose() {
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
    }

    /**
     * Posts a comment or reply in the background; the list is updated on the main thread in
     * onPostExecute.
     */
    private class CommentSendTask extends AsyncTask<Void, Void, CommentResp> {

        private String albumId;
        private String content;
        private String commentId;
        private String videoOrder;

        public CommentSendTask(String albumId, String content, String commentId, String videoOrder) {
            this.albumId = albumId;
            this.content = content;
            this.commentId = commentId;
            this.videoOrder = videoOrder;
        }

        @Override
        protected CommentResp doInBackground(Void... params) {
            CommentReq req = new CommentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumid(this.albumId);
            req.setVideoorder(this.videoOrder);
            req.setComment(this.content);
            req.setCommentid(this.commentId);
            return new FilmApi().comment(req);
        }

        protected void onPostExecute(CommentResp resp) {
            super.onPostExecute(resp);
            // On retcode 0 a new comment is inserted at commentOffset, just below the headers, so
            // it shows first. A reply instead increments replyTarget's count and is put at the
            // front of its reply list. sendCommentTask is cleared on both outcomes so the next
            // send is allowed.
            if (resp.getRetcode() == 0) {
                if (isNewComment) {
                    commentAdapter.items.add(commentOffset, new CommentItemView(getActivity(), ShortVideoFragment.this, resp.getData().getCommentinfo(), commentAdapter, this.albumId, ""));
                    commentAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), R.string.send_comment_ok, Toast.LENGTH_SHORT).show();
                } else if (replyTarget != null) {
                    replyTarget.setReplynum(replyTarget.getReplynum() + 1);
                    replyTarget.getReplyList().add(0, resp.getData().getCommentinfo());
                    commentAdapter.notifyDataSetChanged();
                }
                hideCommentPanel();
            } else {
                Toast.makeText(getActivity(), R.string.send_comment_fail, Toast.LENGTH_SHORT).show();
            }
            sendCommentTask = null;
        }

    }

    private class LoadCommentsTask extends AsyncTask<Void, Void, GetCommentResp> {

        @Override
        protected GetCommentResp doInBackground(Void... params) {
            // Requests page pageNo of comments for albumId with an empty video order.
            GetCommentReq req = new GetCommentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumid(albumId);
            req.setVideoorder("");
            req.setPageNo(pageNo);
            return new FilmApi().getComment(req);
        }

        protected void onPostExecute(GetCommentResp resp) {
            super.onPostExecute(resp);
            if (resp.getRetcode() == 0) {
                List<Comment> data = resp.getData().getComments();
                // Page 1 means a full reload: every comment row (type 4) is removed first and the
                // header rows stay.
                if (pageNo == 1) {
                    List<DetailItem> waitingDel = new ArrayList<>();
                    for (DetailItem detailItem : commentAdapter.items) {
                        if (detailItem.getViewType() == 4) {
                            waitingDel.add(detailItem);
                        }
                    }
                    commentAdapter.items.removeAll(waitingDel);
                }
                // pageNo advances only when a page returns items, so an empty page asks for the
                // same number again on the next pull.
                if (data != null && !data.isEmpty()) {
                    pageNo += 1;
                    for (Comment comment : data) {
                        commentAdapter.items.add(new CommentItemView(getActivity(), ShortVideoFragment.this, comment, commentAdapter, albumId, ""));
                    }
                }
                commentAdapter.notifyDataSetChanged();
            }
            // The pull indicator stops and the task field is cleared whatever the retcode.
            pullListView.onRefreshComplete();
            loadCommentsTask = null;
        }

    }

    /**
     * Delegates view type and view creation to each DetailItem. Since the type count is 7, every
     * item's view type must be between 0 and 6, as ListView requires types below the count.
     */
    protected class CommentListAdapter extends BaseAdapter {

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
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            return ((DetailItem) getItem(position)).getViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return ((DetailItem) getItem(position)).getView(position, convertView, parent);
        }
    }

    private class RecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<ShortVideo> videos = new ArrayList<>();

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position, and the period field is hidden for these
            // videos.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zylist_item, parent,  false);
            ShortVideo vid = (ShortVideo) getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView period = (TextView) convertView.findViewById(R.id.period);
            title.setText(vid.getTitle());
            period.setVisibility(View.GONE);

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(vid.getCoverpic(), icon, imageOptions);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the chosen video through its click URI, then finishes the hosting activity.
            openVideo((ShortVideo) getItem(position));
            zyPanel.setVisibility(View.INVISIBLE);
            getActivity().finish();
        }
    }

    private void openVideo(ShortVideo video) {
        // A null video is ignored, and the click URI is parsed as given.
        if (video != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getClickuri())));
        }
    }

}
