/*
 * Shows one user's comments in a pull-to-refresh list: the first row is a header with that user's
 * nickname and avatar, and each later row is one comment. The user id comes from the launching
 * intent. LoadCommentsTask fetches pages in the background, appends them to the shared comments
 * list and refreshes CommentAdapter, which maps list position n to comments index n - 1. Opening a
 * row's more menu sets selectedComment, and the share, report and delete buttons all act on that
 * comment; a successful DeleteCommentTask removes it from the list. Picture thumbnails open
 * ImagePagerActivity at the tapped picture, and the activity itself receives the share callbacks.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.Comment;
import com.jalrora.tt.video.entity.CommentDetailReq;
import com.jalrora.tt.video.entity.PicInfo;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.entity.UserCommentReq;
import com.jalrora.tt.video.entity.UserCommentResp;
import com.jalrora.tt.video.entity.UserSimpleInfo;
import com.jalrora.tt.video.task.CommentReportTask;
import com.jalrora.tt.video.task.ShareTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UserCommentActivity extends NetworkStateActivity implements OnClickListener, OnScrollListener,
        PullToRefreshBase.OnRefreshListener2, UMShareListener {
    /**
     * Pull-to-refresh list whose adapter rows are the header plus one row per entry in comments;
     * its mode also controls whether further pages can be pulled in.
     */
    private PullToRefreshListView listView;

    /**
     * Title bar that onScroll shows once the header has scrolled away and hides again near the
     * top.
     */
    private ViewGroup titleLayout;
    private TextView titleView;
    /**
     * Placeholder made visible only when a successful load leaves comments empty.
     */
    private View noDataView;

    /**
     * Required id of the user whose comments are listed; without it onCreate finishes the
     * activity.
     */
    private String userId;
    /**
     * Number of the next page to request, starting at 1; LoadCommentsTask raises it only when the
     * server reports more data.
     */
    private int pageNo = 1;
    /**
     * Profile of the listed user, taken from the first successful response; while it is null the
     * adapter reports no rows at all, not even the header.
     */
    private UserSimpleInfo userInfo;
    /**
     * Comment whose more menu was opened last; the share, report and delete buttons in any row act
     * on this comment, not on the row they sit in.
     */
    private Comment selectedComment;

    /**
     * True until the first successful load; decides whether a failed or started load shows the
     * full-screen loading and no-network states.
     */
    private boolean firstLoad = true;


    /**
     * Backing list for the comment rows; list position p shows comments.get(p - 1) because
     * position 0 is the header.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private CommentAdapter adapter = new CommentAdapter();
    /**
     * Non-null while a page request runs, so a second pull or retry does not start an overlapping
     * request; LoadCommentsTask clears it when it finishes.
     */
    private LoadCommentsTask loadTask;
    /**
     * Non-null while a delete request runs, so repeated taps on delete send only one request.
     */
    private DeleteCommentTask deleteTask;

    /**
     * Shared by every avatar, video cover and thumbnail load in this screen; images are also
     * cached on disk.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).build();

    /**
     * Views are set up before loadComments because the task's callbacks use listView, titleView
     * and noDataView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercomment);
        // With no user id there is nothing to load, so the activity closes right after its layout
        // is set.
        if (!initUserId()) {
            finish();
        } else {
            initNetworkViews();
            initViews();
            loadComments();
        }
    }

    /**
     * The mode left in effect is PULL_FROM_END, so only pulling at the bottom of the list triggers
     * onPullUpToRefresh, which loads the next page.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setMode(Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        noDataView = findViewById(R.id.nodata);
    }

    /**
     * Before the first success the network is checked and the no-network screen is shown instead
     * of a request; after that, requests go out directly and failures stay silent. In both cases a
     * running task blocks a new one.
     */
    private void loadComments() {
        if (firstLoad) {
            if (isNetworkAvailable() || !firstLoad) {
                if (loadTask == null) {
                    loadTask = new LoadCommentsTask();
                    loadTask.execute();
                }
            } else {
                showNoNetwork();
            }
        } else if (loadTask == null) {
            loadTask = new LoadCommentsTask();
            loadTask.execute();
        }
    }

    /**
     * Called from the network state screen when the user asks to try again; it simply repeats the
     * first-load path.
     */
    @Override
    protected void onRetry() {
        loadComments();
    }

    /**
     * An extra named userid is read first, but if the intent also carries a data URI its userid
     * query parameter replaces it; a URI without that parameter leaves userId null, and this
     * returns false.
     */
    private boolean initUserId() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userid");
            if (getIntent().getData() != null) {
                userId = getIntent().getData().getQueryParameter("userid");
            }

            if (!TextUtils.isEmpty(userId)) {
                return true;
            }
        }
        return false;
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Runs on every scroll callback: the title bar appears once at least two rows have scrolled
     * above the top, and any open more menu is closed so it does not stay open while rows move.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem >= 2) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        if (selectedComment != null && selectedComment.isShowMoreMenu()) {
            selectedComment.setShowMoreMenu(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Each pull at the end asks for page pageNo, which LoadCommentsTask has already advanced after
     * the previous page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadComments();
    }

    /**
     * Collects the full-size URL of every picture, unlike the rows, which show small URLs, and
     * opens the pager with the list under data and the starting position under select. For a
     * comment with three pictures and index 1, the pager gets three URLs and starts at the second
     * one.
     */
    public void openImages(int index, Comment message) {
        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        if (message.getPics() == null || message.getPics().isEmpty()) {
            return;
        }
        for (PicInfo info : message.getPics()) {
            list.add(info.getUrl());
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putCharSequenceArrayListExtra("data", list);
        intent.putExtra("select", index);
        startActivity(intent);
    }

    /**
     * Caches the views of one comment row so bindComment does not search the layout on every bind;
     * createHolder stores it as the row's tag.
     */
    private static class ViewHolder {
        // 留言
        TextView nickName;
        TextView commentNum;
        TextView likeNum;
        TextView commentTime;
        TextView content;
        TextView hotTag;
        ImageView likeIcon;
        ImageView commentIcon;
        ImageView moreIcon;
        ImageView headIcon;
        // 留言评论列表
        LinearLayout replyLayout;
        TextView replyFirst;
        TextView replySecond;
        TextView checkAllReply;
        // 留言关联视频信息
        ImageView videoPic;
        TextView videoTitle;
        View videoLayout;
        // 留言查看更多菜单
        public View agreeLayout;
        public TextView agreeNames;
        View deleteSplit;
        View deleteButton;
        View reportButton;
        View shareButton;
        View moreMenu;
        // 图片
        View oncePicLayout;
        View sixPicLayout;
        View sixPicLayout1;
        View sixPicLayout2;
        ImageView oncePic;
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        ImageView pic4;
        ImageView pic5;
        ImageView pic6;
        // 位置
        View locationLayout;
        TextView location;
    }

    /**
     * Clickable topic title placed in front of a comment's text; it opens the comment's circle
     * link.
     */
    private class TopicSpan extends ClickableSpan {
        String title;
        Context context;
        String color;
        Comment comment;

        public TopicSpan(String topic, Context context, String color,
                         Comment comment) {
            this.title = topic;
            this.context = context;
            this.color = color;
            this.comment = comment;
        }

        /**
         * Only the colour is set and the superclass is not called, so the topic keeps its given
         * colour and is not drawn as an underlined link.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (!TextUtils.isEmpty(color)) {
                ds.setColor(Color.parseColor(color));
            }
        }

        /**
         * Parses the circle's click URI and hands it to whatever activity handles ACTION_VIEW for
         * it.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(comment
                    .getCircleInfo().getClickuri()));
            startActivity(intent);
        }
    }

    /**
     * Adapter with two row types, header at position 0 and comments after it; it also handles
     * every click inside the comment rows.
     */
    private class CommentAdapter extends BaseAdapter implements OnClickListener {
        private boolean headerLoaded = false;

        /**
         * Returns 0 while userInfo is null, 1 (header only) once the user is known but has no
         * comments, and otherwise comments.size() + 1; with three comments the list has four rows.
         */
        @Override
        public int getCount() {
            return comments.isEmpty() && userInfo != null ? 1 : userInfo != null ? comments
                    .size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Position is shifted by one for the header, so position 3 gives comments.get(2).
            return comments.isEmpty() ? null : comments.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types let the ListView recycle header and comment rows separately, so a comment
         * row is never handed a header view as convertView.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled comment row already has its ViewHolder tag from createHolder, so only new
            // rows build one; every row is rebound because recycled views still show the previous
            // comment.
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.activity_usercomment_head, parent, false);
                }
                bindHeader(convertView);
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.jj_comment_item, parent, false);
                    createHolder(convertView);
                }
                bindComment(convertView, comments.get(position - 1));
            }
            return convertView;
        }

        /**
         * The avatar is shown on every bind, but the second copy for the bghead view is loaded
         * once: headerLoaded is set only after a load completes, so a failed load is tried again
         * on the next bind.
         */
        private void bindHeader(View view) {
            if (userInfo != null) {
                TextView nickName = (TextView) view.findViewById(R.id.nickName);
                nickName.setText(userInfo.getNickName());
                ImageView headIcon = (ImageView) view.findViewById(R.id.head);
                ImageLoader.getInstance().displayImage(userInfo.getHeadimg(),
                        headIcon, imageOptions);
                final ImageView bgHead = (ImageView) view.findViewById(R.id.bghead);
                if (!headerLoaded) {
                    ImageLoader.getInstance().loadImage(userInfo.getHeadimg(),
                            imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String uri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String uri, View view,
                                                            FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String uri, View view,
                                                              Bitmap original) {
                                    bgHead.setImageBitmap(original);
                                    headerLoaded = true;
                                }

                                @Override
                                public void onLoadingCancelled(String uri, View view) {
                                }
                            });
                }
            }
        }

        /**
         * Looks up every view of a comment row once and stores the holder as the row's tag;
         * bindComment and the row click handler both read it back from there.
         */
        public void createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.nickName = (TextView) view.findViewById(R.id.nickName);
            holder.commentNum = (TextView) view.findViewById(R.id.comment_num);
            holder.likeNum = (TextView) view.findViewById(R.id.like_num);
            holder.commentTime = (TextView) view.findViewById(R.id.commenttime);
            holder.content = (TextView) view.findViewById(R.id.comment);
            holder.hotTag = (TextView) view.findViewById(R.id.hot_comment);
            holder.likeIcon = (ImageView) view.findViewById(R.id.comment_like);
            holder.replyLayout = (LinearLayout) view
                    .findViewById(R.id.layout_reply);
            holder.replyFirst = (TextView) view
                    .findViewById(R.id.tv_reply_first);
            holder.replySecond = (TextView) view
                    .findViewById(R.id.tv_reply_second);
            holder.checkAllReply = (TextView) view
                    .findViewById(R.id.tv_check_all_reply);

            holder.headIcon = (ImageView) view.findViewById(R.id.head);
            holder.commentIcon = (ImageView) view
                    .findViewById(R.id.comment_comment);
            holder.moreIcon = (ImageView) view.findViewById(R.id.more);

            holder.videoPic = (ImageView) view
                    .findViewById(R.id.commentVideoPic);
            holder.videoTitle = (TextView) view
                    .findViewById(R.id.commentVideoTitle);
            holder.videoLayout = view.findViewById(R.id.layout_commentVideo);

            holder.agreeLayout = view.findViewById(R.id.layout_agreeList);
            holder.agreeNames = (TextView) view.findViewById(R.id.agreeListNames);

            holder.moreMenu = view.findViewById(R.id.comment_more_menu);
            holder.shareButton = view.findViewById(R.id.shared);
            holder.reportButton = view.findViewById(R.id.jubao);
            holder.deleteButton = view.findViewById(R.id.delete);
            holder.deleteSplit = view.findViewById(R.id.deleteSplit);

            // 图片控件
            holder.oncePicLayout = view.findViewById(R.id.oncePicLayout);
            holder.sixPicLayout = view.findViewById(R.id.sixPicLayout);
            holder.sixPicLayout1 = view.findViewById(R.id.sixPicLayout1);
            holder.sixPicLayout2 = view.findViewById(R.id.sixPicLayout2);
            holder.oncePic = (ImageView) view.findViewById(R.id.oncePic);
            holder.pic1 = (ImageView) view.findViewById(R.id.pic1);
            holder.pic2 = (ImageView) view.findViewById(R.id.pic2);
            holder.pic3 = (ImageView) view.findViewById(R.id.pic3);
            holder.pic4 = (ImageView) view.findViewById(R.id.pic4);
            holder.pic5 = (ImageView) view.findViewById(R.id.pic5);
            holder.pic6 = (ImageView) view.findViewById(R.id.pic6);

            // 位置
            holder.locationLayout = view.findViewById(R.id.layout_location);
            holder.location = (TextView) view.findViewById(R.id.location);
            view.setTag(holder);
        }

        /**
         * Every branch sets the visibility of each optional part, because a recycled row keeps
         * whatever the previous comment left visible.
         */
        public void bindComment(View view, final Comment comment) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.nickName.setText(comment.getCommentUserInfo() != null ? comment.getCommentUserInfo().getNickName() : "");
            // Concatenating with an empty string makes setText receive text rather than a number.
            holder.commentNum.setText(comment.getReplynum() + "");
            holder.likeNum.setText(comment.getAgreecount() + "");
            holder.commentTime.setText(comment.getCommenttime());
            setCommentText(comment, holder.content);

            if (comment.getHasagree() > 0) {
                // 已点赞
                holder.likeIcon.setImageResource(R.drawable.comment_like_have);
            } else {
                // 未点赞
                holder.likeIcon.setImageResource(R.drawable.comment_like);
            }

            // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift
            // between hot and normal comments.
            if (comment.getIshot() > 0) {
                holder.hotTag.setVisibility(View.VISIBLE);
            } else {
                holder.hotTag.setVisibility(View.INVISIBLE);
            }

            // Replies, the full-reply link and the agree list are not shown in this screen, so
            // they are hidden on every bind.
            holder.checkAllReply.setVisibility(View.GONE);

            // 显示头像
            if (comment.getCommentUserInfo() != null
                    && !TextUtils.isEmpty(comment.getCommentUserInfo()
                    .getHeadimg())) {
                ImageLoader.getInstance().displayImage(
                        comment.getCommentUserInfo().getHeadimg(),
                        holder.headIcon, imageOptions);
            } else {
                holder.headIcon.setImageResource(R.drawable.default_head);
            }

            holder.replyLayout.setVisibility(View.GONE);

            if (comment.getRelateVideoInfo() == null) {
                holder.videoLayout.setVisibility(View.GONE);
            } else {
                holder.videoLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        comment.getRelateVideoInfo().getPic(), holder.videoPic,
                        imageOptions);
                holder.videoTitle.setText(comment.getRelateVideoInfo()
                        .getTitle());
                // A new listener is set on each bind and captures the comment being bound, so a
                // recycled row opens the video of its current comment.
                holder.videoLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(comment.getRelateVideoInfo()
                                        .getClickuri()));
                        startActivity(intent);
                    }
                });
            }


            holder.agreeLayout.setVisibility(View.GONE);

            // The menu shows the delete button and its divider only when the server marked the
            // comment as deletable with candel above 0.
            if (comment.isShowMoreMenu()) {
                holder.moreMenu.setVisibility(View.VISIBLE);
                if (comment.getCandel() > 0) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteSplit.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.deleteSplit.setVisibility(View.GONE);
                }
            } else {
                holder.moreMenu.setVisibility(View.GONE);
            }

            // The more icon's tag is set to the current comment each time; both the more click and
            // the row click read the comment from this tag.
            holder.moreIcon.setOnClickListener(this);
            holder.moreIcon.setTag(comment);
            holder.deleteButton.setOnClickListener(this);
            holder.reportButton.setOnClickListener(this);
            holder.shareButton.setOnClickListener(this);

            // The row's own click is handled in onClick under the rootView id, which finds the
            // comment through the row's ViewHolder tag.
            view.setOnClickListener(this);
            // 图片

            if (comment.getPics().isEmpty()) {

                // 如果一张图都没有
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.GONE);
            } else if (comment.getPics().size() == 1) {
                // One picture uses the single large image view instead of the grid.
                holder.oncePicLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(0).getSmallurl(),
                        holder.oncePic, imageOptions);
                holder.sixPicLayout.setVisibility(View.GONE);
            } else if (comment.getPics().size() == 2) {
                // 如果是两张，显示第一行的两张
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(0).getSmallurl(),
                        holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(1).getSmallurl(),
                        holder.pic2, imageOptions);
                // With two pictures the third cell of the first row is cleared to white so it does
                // not keep an image from a recycled row.
                holder.pic3.setImageResource(R.color.white);
            } else if (comment.getPics().size() == 3) {
                // 如果三张，则显示所有的一行
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(0).getSmallurl(),
                        holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(1).getSmallurl(),
                        holder.pic2, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(2).getSmallurl(),
                        holder.pic3, imageOptions);
            } else if (comment.getPics().size() == 4) {
                // 显示所有的图片
                holder.oncePicLayout.setVisibility(View.GONE);
                // Four pictures are laid out two by two: pictures 0 and 1 go to pic1 and pic2,
                // pictures 2 and 3 go to pic4 and pic5, and pic3 and pic6 stay white.
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(0).getSmallurl(),
                        holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(1).getSmallurl(),
                        holder.pic2, imageOptions);
                holder.pic3.setImageResource(R.color.white);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(2).getSmallurl(),
                        holder.pic4, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(3).getSmallurl(),
                        holder.pic5, imageOptions);
                holder.pic6.setImageResource(R.color.white);
            } else if (comment.getPics().size() == 5) {
                // 显示所有的图片
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(0).getSmallurl(),
                        holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(1).getSmallurl(),
                        holder.pic2, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(2).getSmallurl(),
                        holder.pic3, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(3).getSmallurl(),
                        holder.pic4, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(4).getSmallurl(),
                        holder.pic5, imageOptions);
                // With five pictures only the last cell of the second row is blank.
                holder.pic6.setImageResource(R.color.white);
            } else if (comment.getPics().size() == 6) {
                // 显示6张图片
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(0).getSmallurl(),
                        holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(1).getSmallurl(),
                        holder.pic2, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(2).getSmallurl(),
                        holder.pic3, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(3).getSmallurl(),
                        holder.pic4, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(4).getSmallurl(),
                        holder.pic5, imageOptions);
                ImageLoader.getInstance().displayImage(
                        comment.getPics().get(5).getSmallurl(),
                        holder.pic6, imageOptions);
            }
            // Every picture view is tagged with the comment even when hidden or blank; onClick
            // checks the picture count before opening anything.
            holder.pic1.setOnClickListener(this);
            holder.pic1.setTag(comment);
            holder.pic2.setOnClickListener(this);
            holder.pic2.setTag(comment);
            holder.pic3.setOnClickListener(this);
            holder.pic3.setTag(comment);
            holder.pic4.setOnClickListener(this);
            holder.pic4.setTag(comment);
            holder.pic5.setOnClickListener(this);
            holder.pic5.setTag(comment);
            holder.pic6.setOnClickListener(this);
            holder.pic6.setTag(comment);
            holder.oncePic.setOnClickListener(this);
            holder.oncePic.setTag(comment);

            //位置
            if (TextUtils.isEmpty(comment.getLocation())) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.location.setText(comment.getLocation());
            }
        }

        /**
         * Dispatches by view id: more opens a menu, rootView opens the comment detail, the three
         * menu buttons act on selectedComment, and the picture cells open the pager at the
         * matching picture.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more:
                    selectedComment = (Comment) v.getTag();
                    // The menu flag lives on the Comment object, so it survives row recycling;
                    // onScroll and the share and report actions reset it.
                    selectedComment.setShowMoreMenu(true);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.rootView:
                    // The row's tag is its ViewHolder and the holder's more icon carries the bound
                    // comment, so the tapped row's comment is found through two tags.
                    Comment clickedComment = (Comment) ((ViewHolder) v.getTag()).moreIcon
                            .getTag();
                    Intent intent = new Intent(getApplication(),
                            CommentDetailActivity.class);
                    intent.putExtra("commentid", clickedComment.getCommentid());
                    startActivity(intent);
                    break;
                case R.id.shared:
                    // Without share data no share panel opens, but the menu is still closed below.
                    ShareData shareData = selectedComment.getShareData();
                    if (shareData != null) {
                        ShareAction shareAction = new ShareAction(UserCommentActivity.this);
                        if (!TextUtils.isEmpty(shareData.getTitle())) {
                            shareAction.withTitle(shareData.getTitle());
                        }

                        if (!TextUtils.isEmpty(shareData.getDescri())) {
                            shareAction.withText(shareData.getDescri());
                        }

                        if (!TextUtils.isEmpty(shareData.getImageurl())) {
                            UMImage umImage = new UMImage(UserCommentActivity.this, shareData.getImageurl());
                            shareAction.withMedia(umImage);
                        }
                        if (!TextUtils.isEmpty(shareData.getUrl())) {
                            shareAction.withTargetUrl(shareData.getUrl());
                        }
                        // Only the fields that are present are added, and the panel offers four
                        // platforms; the result comes back to this activity's onResult, onError or
                        // onCancel.
                        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(UserCommentActivity.this).open();
                    }
                    selectedComment.setShowMoreMenu(false);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.jubao:
                    // The report request runs on its own and its result is not handled here; the
                    // menu closes right away.
                    new CommentReportTask(selectedComment.getCommentid()).execute();
                    selectedComment.setShowMoreMenu(false);
                    adapter.notifyDataSetChanged();
                    break;
                // The menu stays open while deleting; on success the comment and its row are
                // removed.
                case R.id.delete:
                    if (deleteTask == null) {
                        deleteTask = new DeleteCommentTask(selectedComment.getCommentid());
                        deleteTask.execute();
                    }
                    break;
                case R.id.oncePic:
                    // The single picture view always opens the first picture.
                    if (((Comment) v.getTag()).getPics().size() > 0) {
                        openImages(0, (Comment) v.getTag());
                    }
                    break;
                case R.id.pic1:
                    if (((Comment) v.getTag()).getPics().size() <= 0) {
                        return;
                    }
                    openImages(0, (Comment) v.getTag());
                    break;
                case R.id.pic2:
                    if (((Comment) v.getTag()).getPics().size() <= 1) {
                        return;
                    }
                    openImages(1, (Comment) v.getTag());
                    break;
                // 四张图时第三格和第六格留空，后面的格子对应的图片索引要前移一位
                case R.id.pic3:
                    if (((Comment) v.getTag()).getPics().size() <= 2 || ((Comment) v.getTag()).getPics().size() == 4) {
                        return;
                    }
                    openImages(2, (Comment) v.getTag());
                    break;
                // Worked example for four pictures: pic4 opens index 2 and pic5 opens index 3,
                // while with five or six pictures they open 3 and 4.
                case R.id.pic4:
                    if (((Comment) v.getTag()).getPics().size() <= 3) {
                        return;
                    }
                    if (((Comment) v.getTag()).getPics().size() == 4) {
                        openImages(2, (Comment) v.getTag());
                    } else {
                        openImages(3, (Comment) v.getTag());
                    }
                    break;
                case R.id.pic5:
                    if (((Comment) v.getTag()).getPics().size() < 4) {
                        return;
                    }
                    if (((Comment) v.getTag()).getPics().size() == 4) {
                        openImages(3, (Comment) v.getTag());
                    } else {
                        openImages(4, (Comment) v.getTag());
                    }
                    break;
                case R.id.pic6:
                    // pic6 only has a picture of its own when the comment has six pictures.
                    if (((Comment) v.getTag()).getPics().size() <= 5) {
                        return;
                    }
                    openImages(5, (Comment) v.getTag());
                    break;
            }

        }

    }

    private class LoadCommentsTask extends
            AsyncTask<Void, Void, UserCommentResp> {

        /**
         * Only the first load covers the screen with the loading state; later page loads show just
         * the list's pull indicator.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (firstLoad) {
                showLoading();
            }
        }

        /**
         * Builds the request with the shared common parameters plus the user id and current page,
         * and runs it off the main thread.
         */
        @Override
        protected UserCommentResp doInBackground(Void... params) {
            UserCommentReq req = new UserCommentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setUserid(userId);
            req.setPageNo(pageNo);
            return new FilmApi().userComment(req);
        }

        @Override
        protected void onPostExecute(UserCommentResp result) {
            super.onPostExecute(result);
            // The loading layout is hidden whether or not the request succeeded.
            findViewById(R.id.network_loading_layout).setVisibility(View.GONE);
            if (result.getRetcode() == 0) {
                firstLoad = false;
                // A first page replaces the list rather than appending to it.
                if (pageNo == 1) {
                    comments.clear();
                }
                // The user profile and title are taken from the first successful response only;
                // later pages do not change them.
                if (userInfo == null) {
                    userInfo = result.getData().getCommentUserInfo();
                    titleView.setText(userInfo.getNickName());
                }
                comments.addAll(result.getData().getCommentList());
                adapter.notifyDataSetChanged();

                // pageNo advances only when the server reports more data. Otherwise pulling is
                // turned off, so the last page is not requested and added again.
                if (result.getData().getHasmore() > 0) {
                    pageNo++;
                } else {
                    listView.setMode(Mode.DISABLED);
                }
                showContent();
                // An empty result still leaves the header row, because getCount returns 1 once
                // userInfo is set; the placeholder is shown and pulling is disabled.
                if (comments.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setMode(Mode.DISABLED);
                }
            } else {
                // A failed later page shows nothing; the task is still cleared below, so the user
                // can pull again.
                if (firstLoad) {
                    showNoNetwork();
                }
            }
            // Clearing the task lets loadComments start the next one, and onRefreshComplete stops
            // the pull indicator in every outcome.
            loadTask = null;
            listView.onRefreshComplete();
        }

    }

    /**
     * The view is first cleared because this path appends text and recycled rows would otherwise
     * keep the previous comment's text. With a topic title, the title goes first as a coloured
     * clickable span and the comment text follows it.
     */
    private void setCommentText(Comment comment, TextView content) {
        content.setText("");
        if (comment.getCircleInfo() == null
                || TextUtils.isEmpty(comment.getCircleInfo().getTitle())) {
            content.setText(comment.getComment());
        } else {
            String topic = comment.getCircleInfo().getTitle();

            SpannableString spannableString = new SpannableString(topic);
            spannableString.setSpan(
                    new TopicSpan(topic, this, "#ff6630", comment), 0,
                    topic.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.append(spannableString);
            content.append(comment.getComment());
            // LinkMovementMethod is needed for the TopicSpan to receive taps inside the TextView.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Reports the successful share with the platform name in lower case, so WEIXIN_CIRCLE is sent
     * as weixin_circle.
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat", "platform" + platform);
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        new ShareTask("", platform.name().toLowerCase()).execute();
    }

    /**
     * Shows a failure toast and logs the error message when there is one; nothing is reported to
     * the server.
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(this, " 分享失败", Toast.LENGTH_SHORT).show();
        if (t != null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
    }

    /**
     * A cancelled share is reported the same way as a successful one, with no toast.
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        new ShareTask("", platform.name().toLowerCase()).execute();
    }

    /**
     * Sends one delete request for the given id and, on success, removes the matching comment from
     * the list and refreshes the rows; deleteTask is cleared either way so another delete can
     * start.
     */
    private class DeleteCommentTask extends AsyncTask<Void, Void, BaseResp> {
        private String commentId;
        // the comment whose menu was open when the delete was asked for
        private Comment comment = selectedComment;

        public DeleteCommentTask(String commentId) {
            this.commentId = commentId;
        }

        /**
         * The delete request reuses the comment detail request type and carries only the common
         * parameters and the comment id.
         */
        @Override
        protected BaseResp doInBackground(Void... params) {
            CommentDetailReq req = new CommentDetailReq();
            RequestParamFiller.fillCommonParams(req);
            req.setCommentid(commentId);
            return new FilmApi().deleteComment(req);
        }

        @Override
        protected void onPostExecute(BaseResp resp) {
            super.onPostExecute(resp);
            if (resp.getRetcode() == 0) {
                // This removes the comment the task was created for, even if another comment's
                // menu was opened while the request ran.
                comments.remove(comment);
                adapter.notifyDataSetChanged();
                Toast.makeText(MainApplication.getInstance(), "删除成功!",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainApplication.getInstance(), "删除失败!",
                        Toast.LENGTH_SHORT).show();
            }
            deleteTask = null;
        }
    }

}
