/*
 * Shows one comment thread: the root comment as a header row with its replies listed below, paged
 * from the server, plus a text box for posting replies. loadComments starts a DetailTask that
 * fetches page pageNo for commentId. Its result sets the root comment once, and replaces (on page
 * 1) or extends the reply list that CommentAdapter reads. Pull-down resets pageNo to 1 and pull-up
 * increments it. The detailTask, sendTask and likeTask fields stay non-null while a request of
 * that kind runs, so a second one is ignored until onPostExecute clears the field. Tapping a reply
 * or name calls replyTo, which changes the id the next SendTask posts against.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.Comment;
import com.jalrora.tt.video.entity.CommentDetailReq;
import com.jalrora.tt.video.entity.CommentDetailResp;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.CommentResp;
import com.jalrora.tt.video.entity.PicInfo;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.entity.UserSimpleInfo;
import com.jalrora.tt.video.task.CommentReportTask;
import com.jalrora.tt.video.task.ShareTask;
import com.jalrora.tt.video.utils.LoginChecker;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情页面
 */
public class CommentDetailActivity extends NetworkStateActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2, UMShareListener {

    /**
     * Root comment id of the thread, taken from the "commentid" extra or, failing that, from the
     * launching Uri's query. Every DetailTask page request uses it.
     */
    private String commentId;
    /**
     * Null until replyTo sets it. When non-null, a send targets this id instead of commentId.
     * Nothing here resets it after a successful send.
     */
    private String replyId;
    /**
     * These empty defaults are overwritten in readIntentExtras by getStringExtra, which gives null
     * when the extra is absent.
     */
    private String albumId = "";
    private String playOrder = "";
    private EditText commentEditText;
    /**
     * Root comment of the thread. It is set only from the first successful detail response and
     * then kept across later pages and refreshes. The adapter shows no rows while it is null.
     */
    private Comment comment;
    /**
     * Set to the root comment on every send press. SendTask updates the reply count and the list
     * only when it is non-null.
     */
    private Comment replyTarget;
    /**
     * One-based page number read by the next DetailTask. A pull-up raises it before loading; a
     * pull-down sets it back to 1.
     */
    private int pageNo = 1;
    /**
     * True until the first successful response. While true, a load shows the full loading view and
     * a failure shows the no-network view. Afterwards a failure leaves the current list on screen.
     */
    private boolean isFirstLoad = true;
    private PullToRefreshListView listView;

    /**
     * Replies only. The root is not in this list, so adapter row n maps to index n - 1.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private CommentAdapter commentAdapter = new CommentAdapter();
    /**
     * Non-null only while a like request runs, which blocks a second tap from starting another.
     */
    private LikeTask likeTask;
    /**
     * Non-null while a send runs. onClick refuses to start a new send until onPostExecute clears
     * it.
     */
    private SendTask sendTask;
    /**
     * Non-null while a page load runs. loadComments starts nothing if one is already active.
     */
    private DetailTask detailTask;
    private int position;
    /**
     * Disk caching for the avatar, the related-video thumbnail and the comment pictures loaded in
     * the header row.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .build();

    /**
     * Retry from the error view goes through the same load path, with pageNo unchanged from the
     * attempt that failed.
     */
    @Override
    protected void onRetry() {
        loadComments();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_commentdetail);
        // Returns false only when there is no intent. The activity then closes before any view is
        // set up or any request is made.
        if (!readIntentExtras()) {
            finish();
            return;
        }

        // Network views are set up before the first load because that load immediately switches to
        // the loading or no-network state.
        initNetworkViews();
        initViews();
        loadComments();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH lets a pull-down refresh page 1 and a pull-up fetch the next page, both through the
        // refresh listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(commentAdapter);
        listView.setOnRefreshListener(this);
        // The scroll listener closes the root comment's more menu whenever the list is back at the
        // top.
        listView.setOnScrollListener(this);

        findViewById(R.id.send).setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.comment_editText);

    }


    private boolean readIntentExtras() {
        if (getIntent() != null) {
            commentId = getIntent().getStringExtra("commentid");
            playOrder = getIntent().getStringExtra("playorder");
            albumId = getIntent().getStringExtra("albumid");

            // Fallback for launches by link. For example, a data Uri whose query contains
            // commentid=42 gives commentId "42". An empty or missing extra is treated the same.
            if (TextUtils.isEmpty(commentId) && getIntent().getData() != null) {
                commentId = getIntent().getData().getQueryParameter("commentid");
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only the first load checks the network. If it is down, the no-network view is shown and no
     * task starts. Later loads skip that check and rely on the task's failure handling. While a
     * DetailTask is running, a further call does nothing.
     */
    private void loadComments() {
        if (isFirstLoad) {
            if (isNetworkAvailable() && isFirstLoad) {
                if (detailTask == null) {
                    detailTask = new DetailTask();
                    detailTask.execute();
                }
            } else {
                showNoNetwork();
            }
        } else {
            if (detailTask == null) {
                detailTask = new DetailTask();
                detailTask.execute();
            }
        }
    }

    /**
     * Fetches one page of the thread: the root comment plus one page of replies.
     */
    private class DetailTask extends AsyncTask<Void, Void, CommentDetailResp> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full loading view appears only on the first load. Later pages show just the
            // pull-to-refresh indicator.
            if (isFirstLoad) {
                showLoading();
            }
        }

        @Override
        protected CommentDetailResp doInBackground(Void... params) {
            // The request is built on the background thread from the shared common parameters, the
            // thread id and the current page number.
            CommentDetailReq req = new CommentDetailReq();
            RequestParamFiller.fillCommonParams(req);
            req.setCommentid(commentId);
            req.setPageNo(pageNo);

            FilmApi api = new FilmApi();

            return api.commentDetail(req);
        }

        @Override
        protected void onPostExecute(CommentDetailResp response) {
            super.onPostExecute(response);
            // The loading layout is hidden on both success and failure.
            findViewById(R.id.network_loading_layout).setVisibility(View.GONE);
            // A retcode of 0 means success. Any other code shows the no-network view only if
            // nothing has loaded yet, so a failed later page keeps the list shown.
            if (response.getRetcode() == 0) {
                isFirstLoad = false;
                // Page 1 replaces the list so a pull-down does not duplicate replies. Any later
                // page is appended.
                if (pageNo == 1) {
                    comments.clear();
                }
                // The root comment is taken once. Later pages do not replace it, so local changes
                // such as like and reply counts persist.
                if (comment == null) {
                    comment = response.getData().getComment();
                }
                comments.addAll(response.getData().getReplylist());
                commentAdapter.notifyDataSetChanged();
                showContent();
            } else {
                if (isFirstLoad) {
                    showNoNetwork();
                }
            }
            // Ends the pull indicator on both outcomes. Clearing detailTask lets the next
            // loadComments call start a new task.
            listView.onRefreshComplete();
            detailTask = null;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                // Records the root as the target so that SendTask's success path can raise its
                // reply count.
                replyTarget = comment;
                // Text that is empty after trimming sends nothing, and a send already in flight
                // blocks another. The trimmed text is what gets posted.
                if (commentEditText.getEditableText().toString().trim().length() > 0 && sendTask == null) {
                    // Without an earlier replyTo the post targets the thread id. After replyTo for
                    // a reply with id "c7", it targets "c7" instead.
                    sendTask = new SendTask(albumId, commentEditText.getEditableText().toString().trim(), replyId != null ? replyId : commentId, playOrder);
                    sendTask.execute();
                }
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes DetailTask clear the list before adding the fresh replies.
        pageNo = 1;
        loadComments();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the following page. For example, pageNo 1 becomes 2 and that page's replies are
        // appended after the current ones.
        pageNo++;
        loadComments();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll callback while row 0 is the first visible item closes the root's menu and
        // rebinds the list.
        if (firstVisibleItem == 0) {
            if (comment != null) {
                comment.setShowMoreMenu(false);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row 0 is the root comment and rows 1..n are the replies. The adapter also receives every
     * click from the header row and dispatches it by view id.
     */
    private class CommentAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // There are no rows until the root is known, then one row more than the reply count.
            // For example, 3 replies give 4 rows.
            if (comments.isEmpty() && comment != null) {
                return 1;
            } else if (comment == null) {
                return 0;
            } else {
                return comments.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Maps position p to reply p - 1, or null when there are no replies.
            if (comments.isEmpty()) {
                return null;
            } else {
                return comments.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types let the list recycle header and reply rows separately, so the convertView
         * passed to getView always has the layout its type expects.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == 0) {
                view = convertView;
                if (view == null) {
                    // The header layout is inflated once and gets its ViewHolder tag here.
                    // bindView depends on that tag being present.
                    view = getLayoutInflater().inflate(R.layout.jj_comment_item, parent, false);
                    initViews(view);
                }
                bindView(view);
            } else {
                view = convertView;
                if (view == null) {
                    // The reply row's layout root is itself a TextView, which the cast below
                    // relies on.
                    view = getLayoutInflater().inflate(R.layout.comment_detail_reply, parent, false);
                }
                TextView tv = (TextView) view;
                // Minus one because row 0 is taken by the root comment.
                bindReplyText(comments.get(position - 1), tv);


            }
            return view;
        }

        /**
         * Looks up every header child view once and stores the references in a ViewHolder tag, so
         * rebinding does not search the view tree again.
         */
        public void initViews(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            holder.likeNum = (TextView) convertView.findViewById(R.id.like_num);
            holder.commentTime = (TextView) convertView.findViewById(R.id.commenttime);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.hotComment = (TextView) convertView.findViewById(R.id.hot_comment);
            holder.commentLike = (ImageView) convertView.findViewById(R.id.comment_like);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_reply);
            holder.replyFirst = (TextView) convertView.findViewById(R.id.tv_reply_first);
            holder.replySecond = (TextView) convertView.findViewById(R.id.tv_reply_second);
            holder.checkAllReply = (TextView) convertView.findViewById(R.id.tv_check_all_reply);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.commentComment = (ImageView) convertView.findViewById(R.id.comment_comment);
            holder.more = (ImageView) convertView.findViewById(R.id.more);
            holder.commentVideoPic = (ImageView) convertView.findViewById(R.id.commentVideoPic);
            holder.commentVideoTitle = (TextView) convertView.findViewById(R.id.commentVideoTitle);
            holder.commentVideoLayout = convertView.findViewById(R.id.layout_commentVideo);
            holder.agreeLayout = convertView.findViewById(R.id.layout_agreeList);
            holder.agreeNames = (TextView) convertView.findViewById(R.id.agreeListNames);
            holder.commentMoreMenu = convertView.findViewById(R.id.comment_more_menu);
            holder.shared = convertView.findViewById(R.id.shared);
            holder.jubao = convertView.findViewById(R.id.jubao);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.deleteSplit = convertView.findViewById(R.id.deleteSplit);

            holder.oncePicLayout = convertView.findViewById(R.id.oncePicLayout);
            holder.sixPicLayout = convertView.findViewById(R.id.sixPicLayout);
            holder.sixPicLayout1 = convertView.findViewById(R.id.sixPicLayout1);
            holder.sixPicLayout2 = convertView.findViewById(R.id.sixPicLayout2);
            holder.oncePic = (ImageView) convertView.findViewById(R.id.oncePic);
            holder.pic1 = (ImageView) convertView.findViewById(R.id.pic1);
            holder.pic2 = (ImageView) convertView.findViewById(R.id.pic2);
            holder.pic3 = (ImageView) convertView.findViewById(R.id.pic3);
            holder.pic4 = (ImageView) convertView.findViewById(R.id.pic4);
            holder.pic5 = (ImageView) convertView.findViewById(R.id.pic5);
            holder.pic6 = (ImageView) convertView.findViewById(R.id.pic6);
            holder.commentLine = convertView.findViewById(R.id.comment_line);
            holder.locationLayout = convertView.findViewById(R.id.layout_location);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            convertView.setTag(holder);
        }

        /**
         * Rebinds the root comment into the cached header views on every getView call. All
         * clickable parts use the adapter as their listener.
         */
        public void bindView(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.nickName.setText(comment.getCommentUserInfo().getNickName());
            // Concatenating with "" turns the int counts into text, since an int passed to setText
            // would be treated as a resource id.
            holder.commentNum.setText("" + comment.getReplynum());
            holder.likeNum.setText("" + comment.getAgreecount());
            holder.commentTime.setText(comment.getCommenttime());
            bindCircleTitle(holder.comment);
            // A positive hasagree shows the filled like icon. LikeTask flips this flag locally
            // after a successful request.
            if (comment.getHasagree() > 0) {
                holder.commentLike.setImageResource(R.drawable.comment_like_have);
            } else {
                holder.commentLike.setImageResource(R.drawable.comment_like);
            }
            holder.commentLike.setOnClickListener(this);
            if (comment.getIshot() > 0) {
                holder.hotComment.setVisibility(View.VISIBLE);
            } else {
                holder.hotComment.setVisibility(View.INVISIBLE);
            }
            // The "all replies" link and the inline reply preview are hidden because the replies
            // appear as their own rows here.
            holder.checkAllReply.setVisibility(View.GONE);
            // Falls back to the default avatar when there is no user info or the image URL is
            // empty.
            if (comment.getCommentUserInfo() != null && !TextUtils.isEmpty(comment.getCommentUserInfo().getHeadimg())) {
                ImageLoader.getInstance().displayImage(comment.getCommentUserInfo().getHeadimg(), holder.head, imageOptions);
            } else {
                holder.head.setImageResource(R.drawable.default_head);
            }

            holder.commentComment.setOnClickListener(this);
            holder.more.setOnClickListener(this);
            holder.replyLayout.setVisibility(View.GONE);

            if (comment.getRelateVideoInfo() == null) {
                holder.commentVideoLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(comment.getRelateVideoInfo().getPic(), holder.commentVideoPic, imageOptions);
                holder.commentVideoTitle.setText(comment.getRelateVideoInfo().getTitle());
                // Opens the related video's clickuri with ACTION_VIEW, reading it from the root
                // comment at click time.
                holder.commentVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(comment.getRelateVideoInfo().getClickuri()));
                        startActivity(intent);
                    }
                });
            }

            // Builds the list of users who liked the comment, each name coloured and separated by
            // "、", then the count. For example, users A and B give "A、B等2个赞". The count is the
            // size of the list, not agreecount.
            if (comment.getAgreeList() != null && !comment.getAgreeList().isEmpty()) {
                holder.agreeLayout.setVisibility(View.VISIBLE);
                holder.agreeNames.setText("");
                int index = 0;
                for (UserSimpleInfo user : comment.getAgreeList()) {
                    SpannableString ss = new SpannableString(user.getNickName());
                    ss.setSpan(new ColorSpan(user.getNickName(), "#ff6630"), 0, user.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.agreeNames.append(ss);
                    if (++index < comment.getAgreeList().size()) {
                        holder.agreeNames.append("、");
                    }
                }
                holder.agreeNames.append(String.format("等%s个赞", comment.getAgreeList().size()));
            } else {
                holder.agreeLayout.setVisibility(View.GONE);
            }

            // The menu flag is set by the more button and cleared by share, report and scrolling
            // to the top. Both branches hide the delete entry and its divider, so the open menu
            // shows share and report.
            if (comment.isShowMoreMenu()) {
                holder.commentMoreMenu.setVisibility(View.VISIBLE);
                if (comment.getCandel() > 0) {
                    holder.delete.setVisibility(View.GONE);
                    holder.deleteSplit.setVisibility(View.GONE);
                } else {
                    holder.delete.setVisibility(View.GONE);
                    holder.deleteSplit.setVisibility(View.GONE);
                }
            } else {
                holder.commentMoreMenu.setVisibility(View.GONE);
            }
            holder.delete.setOnClickListener(this);
            holder.jubao.setOnClickListener(this);
            holder.shared.setOnClickListener(this);

            // One picture uses the single large view. Two or three pictures use the first grid
            // row, and four to six use both rows. Counts above six match no branch, so the layouts
            // keep whatever visibility they last had.
            if (comment.getPics().isEmpty()) {
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.GONE);
            } else if (comment.getPics().size() == 1) {
                holder.oncePicLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), holder.oncePic, imageOptions);
                holder.sixPicLayout.setVisibility(View.GONE);
            } else if (comment.getPics().size() == 2) {
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), holder.pic2, imageOptions);
                // Only two images load into the three-slot row, so pic3 is set to plain white.
                holder.pic3.setImageResource(R.color.white);
            } else if (comment.getPics().size() == 3) {
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), holder.pic2, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), holder.pic3, imageOptions);
            } else if (comment.getPics().size() == 4) {
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), holder.pic2, imageOptions);
                // Four pictures are laid out two per row: pic1 and pic2 on top, pic4 and pic5
                // below, with pic3 and pic6 blanked. onClick follows the same mapping.
                holder.pic3.setImageResource(R.color.white);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), holder.pic4, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(3).getSmallurl(), holder.pic5, imageOptions);
                holder.pic6.setImageResource(R.color.white);
            } else if (comment.getPics().size() == 5) {
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), holder.pic2, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), holder.pic3, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(3).getSmallurl(), holder.pic4, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(4).getSmallurl(), holder.pic5, imageOptions);
                holder.pic6.setImageResource(R.color.white);
            } else if (comment.getPics().size() == 6) {
                holder.oncePicLayout.setVisibility(View.GONE);
                holder.sixPicLayout.setVisibility(View.VISIBLE);
                holder.sixPicLayout1.setVisibility(View.VISIBLE);
                holder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), holder.pic1, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), holder.pic2, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), holder.pic3, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(3).getSmallurl(), holder.pic4, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(4).getSmallurl(), holder.pic5, imageOptions);
                ImageLoader.getInstance().displayImage(comment.getPics().get(5).getSmallurl(), holder.pic6, imageOptions);
            }
            // Listeners are set on all six grid slots whatever the count. onClick checks the
            // picture count before opening anything.
            holder.pic1.setOnClickListener(this);
            holder.pic2.setOnClickListener(this);
            holder.pic3.setOnClickListener(this);
            holder.pic4.setOnClickListener(this);
            holder.pic5.setOnClickListener(this);
            holder.pic6.setOnClickListener(this);
            holder.oncePic.setOnClickListener(this);

            holder.commentLine.setVisibility(View.GONE);

            if (TextUtils.isEmpty(comment.getLocation())) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.location.setText(comment.getLocation());
            }
        }


        /**
         * Cleared first because the view is recycled. When the comment belongs to a circle, the
         * coloured clickable title is put in front of the comment text.
         */
        private void bindCircleTitle(TextView commentView) {
            commentView.setText("");
            if (comment.getCircleInfo() == null || TextUtils.isEmpty(comment.getCircleInfo().getTitle())) {
                commentView.setText(comment.getComment());
            } else {
                String title = comment.getCircleInfo().getTitle();
                SpannableString ss = new SpannableString(title);
                ss.setSpan(new CircleSpan(title, CommentDetailActivity.this, "#ff6630"), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commentView.append(ss);
                commentView.append(comment.getComment());
                // LinkMovementMethod is what passes touches on the text to the span's onClick.
                commentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


        /**
         * Builds "name : text", or "name回复parent : text" when the reply answers another user.
         * Every part, including the text, is a UserSpan carrying this reply. For example, A
         * answering B with "hi" shows "A回复B : hi".
         */
        private void bindReplyText(Comment reply, TextView view) {
            view.setText("");
            UserSimpleInfo user = reply.getCommentUserInfo();
            UserSimpleInfo replyUser = reply.getParentuserinfo();
            if (replyUser == null) {
                SpannableString ss = new SpannableString(user.getNickName());
                ss.setSpan(new UserSpan(user.getNickName(), CommentDetailActivity.this, user, "#ff6630", reply), 0, user.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view.append(ss);
            } else {
                SpannableString ss = new SpannableString(user.getNickName());
                ss.setSpan(new UserSpan(user.getNickName(), CommentDetailActivity.this, user, "#ff6630", reply), 0, user.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view.append(ss);

                view.append("回复");

                SpannableString ss2 = new SpannableString(replyUser.getNickName());
                // This span still carries the reply, so tapping B sets replyId to the reply's own
                // id while the hint reads "回复B:".
                ss2.setSpan(new UserSpan(replyUser.getNickName(), CommentDetailActivity.this, replyUser, "#ff6630", reply), 0, replyUser.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view.append(ss2);
            }
            String text = " : " + reply.getComment();
            SpannableString ss3 = new SpannableString(text);
            // The text span uses the reply's author and a dark colour, so tapping the text answers
            // the author.
            ss3.setSpan(new UserSpan(text, CommentDetailActivity.this, user, "#222222", reply), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            view.append(ss3);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pic1:
                    // Each grid slot opens the pager only if the comment has a picture for that
                    // slot.
                    if (comment.getPics().size() > 0) {
                        openImage(0);
                    }
                    break;
                case R.id.pic2:
                    if (comment.getPics().size() > 1) {
                        openImage(1);
                    }
                    break;
                case R.id.pic3:
                    // pic3 holds a picture only for three, five or six pictures. With four it is
                    // the blank slot.
                    if (comment.getPics().size() > 2 && comment.getPics().size() != 4) {
                        openImage(2);
                    }
                    break;
                case R.id.pic4:
                    if (comment.getPics().size() > 3) {
                        // In the four-picture layout the third image sits in pic4, so pic4 opens
                        // index 2 there and index 3 otherwise.
                        if (comment.getPics().size() == 4) {
                            openImage(2);
                        } else {
                            openImage(3);
                        }
                    }
                    break;
                case R.id.pic5:
                    // pic5 shows the fourth image when there are four pictures and the fifth when
                    // there are five or six.
                    if (comment.getPics().size() >= 4) {
                        if (comment.getPics().size() == 4) {
                            openImage(3);
                        } else {
                            openImage(4);
                        }
                    }
                    break;
                case R.id.pic6:
                    if (comment.getPics().size() > 5) {
                        openImage(5);
                    }
                    break;
                case R.id.more:
                    // Opens the more menu. The rebind makes bindView show it.
                    comment.setShowMoreMenu(true);
                    commentAdapter.notifyDataSetChanged();
                    break;
                case R.id.oncePic:
                    if (comment.getPics().size() > 0) {
                        openImage(0);
                    }
                    break;
                case R.id.comment_like:
                    // Liking needs a login; without one the login screen opens and nothing is
                    // sent. Only one like request can run at a time.
                    if (checkLogin() && likeTask == null) {
                        likeTask = new LikeTask();
                        likeTask.execute();
                    }
                    break;
                case R.id.tv_check_all_reply:
                // Both targets point the next send back at the root comment and put the root
                // author's name in the hint.
                case R.id.comment_comment:
                    if (checkLogin()) {
                        replyTo(comment, comment.getCommentid(), comment.getCommentUserInfo().getNickName());
                    }
                    break;
                case R.id.shared:
                    // Only non-empty share fields are added. The share sheet offers four platforms
                    // and reports back to this activity's share callbacks. The menu closes whether
                    // or not share data exists.
                    ShareData shareData = comment.getShareData();
                    if (shareData != null) {
                        ShareAction shareAction = new ShareAction(CommentDetailActivity.this);
                        if (!TextUtils.isEmpty(shareData.getTitle())) {
                            shareAction.withTitle(shareData.getTitle());
                        }
                        if (!TextUtils.isEmpty(shareData.getDescri())) {
                            shareAction.withText(shareData.getDescri());
                        }
                        if (!TextUtils.isEmpty(shareData.getImageurl())) {
                            UMImage image = new UMImage(CommentDetailActivity.this, shareData.getImageurl());
                            shareAction.withMedia(image);
                        }
                        if (!TextUtils.isEmpty(shareData.getUrl())) {
                            shareAction.withTargetUrl(shareData.getUrl());
                        }
                        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(CommentDetailActivity.this).open();
                    }
                    comment.setShowMoreMenu(false);
                    commentAdapter.notifyDataSetChanged();
                    break;
                case R.id.jubao:
                    // Reports the root comment and closes the menu at once, without waiting for
                    // the report result.
                    CommentReportTask reportTask = new CommentReportTask(comment.getCommentid());
                    reportTask.execute();
                    comment.setShowMoreMenu(false);
                    commentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     * Holds the header row's child views, found once in initViews and read back in bindView
     * through the view's tag.
     */
    private static class ViewHolder {
        TextView nickName;
        TextView commentNum;
        TextView likeNum;
        TextView commentTime;
        TextView comment;
        TextView hotComment;
        LinearLayout replyLayout;
        TextView replyFirst;
        TextView replySecond;
        TextView checkAllReply;
        ImageView head;
        ImageView commentComment;
        ImageView more;
        TextView commentVideoTitle;
        ImageView commentVideoPic;
        View commentVideoLayout;
        ImageView commentLike;
        public View agreeLayout;
        public TextView agreeNames;
        View commentMoreMenu;
        View shared;
        View jubao;
        View delete;
        View deleteSplit;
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
        View commentLine;
        View locationLayout;
        TextView location;
    }

    /**
     * Passes the full-size URLs of all the root's pictures, not the small ones the grid shows,
     * plus the chosen index to the pager. It does nothing when the comment has no pictures.
     */
    public void openImage(int position) {
        ArrayList<CharSequence> pics = new ArrayList<CharSequence>();
        if (comment.getPics() != null && !comment.getPics().isEmpty()) {
            for (PicInfo pic : comment.getPics()) {
                pics.add(pic.getUrl());
            }
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putCharSequenceArrayListExtra("data", pics);
            intent.putExtra("select", position);
            startActivity(intent);
        }

    }


    /**
     * Colours the liker names. Overriding updateDrawState without calling super drops
     * ClickableSpan's default link colour and underline, so only the given colour applies.
     * Clicking does nothing.
     */
    private class ColorSpan extends ClickableSpan {
        String text;
        String color;

        public ColorSpan(String text, String color) {
            this.color = color;
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (!TextUtils.isEmpty(color)) {
                ds.setColor(Color.parseColor(color));
            }
        }

        @Override
        public void onClick(View widget) {

        }


    }

    /**
     * Colours the circle title in the same way. A tap opens the root comment's circle clickuri
     * with ACTION_VIEW.
     */
    private class CircleSpan extends ClickableSpan {
        Context context;
        String title;
        String color;

        public CircleSpan(String title, Context context, String color) {
            this.title = title;
            this.context = context;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (!TextUtils.isEmpty(color)) {
                ds.setColor(Color.parseColor(color));
            }
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(comment.getCircleInfo().getClickuri()));
            startActivity(intent);
        }


    }

    /**
     * Marks a name or reply text inside a reply row. A tap, after a login check, makes that reply
     * the target of the next send.
     */
    private class UserSpan extends ClickableSpan {
        Context context;
        UserSimpleInfo user;
        String text;
        String color;
        /**
         * Shadows the activity's comment field; it holds the reply this span belongs to.
         */
        Comment comment;

        public UserSpan(String text, Context context, UserSimpleInfo user, String color, Comment comment) {
            this.text = text;
            this.context = context;
            this.user = user;
            this.color = color;
            this.comment = comment;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (!TextUtils.isEmpty(color)) {
                ds.setColor(Color.parseColor(color));
            }
        }

        @Override
        public void onClick(View widget) {
            if (checkLogin()) {
                // Passes the reply's own id and the nickname of the user this span was built for.
                // The activity's root comment is passed as well.
                replyTo(CommentDetailActivity.this.comment, comment.getCommentid(), user.getNickName());
            }
        }
    }


    /**
     * Sets the id that the next send replies to. The thread's commentId, which the detail loads
     * use, stays. The comment argument is not used.
     */
    public void replyTo(Comment comment, String commentId, String nickName) {
        this.replyId = commentId;
        showKeyboard();
        commentEditText.setHint(String.format("回复%s:", nickName));
    }

    /**
     * The field needs focus before showSoftInput, or the keyboard is not shown for it.
     */
    public void showKeyboard() {
        commentEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);

    }

    /**
     * Called after a successful send. It clears the text but not replyId or the hint, so a later
     * send still targets the last chosen reply.
     */
    public void hideKeyboardAndClear() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        commentEditText.setText("");
    }

    /**
     * Takes the album, text, target id and video order when built, so a replyTo during the request
     * does not change what is posted.
     */
    private class SendTask extends AsyncTask<Void, Void, CommentResp> {

        private String albumId;
        private String content;
        private String commentId;
        private String videoOrder;

        public SendTask(String albumId, String content, String commentId, String videoOrder) {
            super();
            this.albumId = albumId;
            this.content = content;
            this.commentId = commentId;
            this.videoOrder = videoOrder;
        }

        @Override
        protected CommentResp doInBackground(Void... params) {
            CommentReq req = new CommentReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumid(albumId);
            req.setVideoorder(videoOrder);
            req.setComment(content);
            // The target id is either the thread's root or the reply chosen through replyTo.
            req.setCommentid(commentId);
            FilmApi api = new FilmApi();

            return api.comment(req);
        }

        @Override
        protected void onPostExecute(CommentResp response) {
            super.onPostExecute(response);
            if (response.getRetcode() == 0) {
                // On success the root's reply count goes up by one and the new reply becomes the
                // first reply row, before any loaded replies. On failure a toast appears and the
                // typed text is kept.
                if (replyTarget != null) {
                    replyTarget.setReplynum(replyTarget.getReplynum() + 1);
                    comments.add(0, response.getData().getCommentinfo());
                    commentAdapter.notifyDataSetChanged();
                }

                hideKeyboardAndClear();
            } else {
                Toast.makeText(getApplication(), R.string.send_comment_fail, Toast.LENGTH_SHORT).show();

            }
            // Cleared on both outcomes so the next send can start.
            sendTask = null;
        }
    }


    /**
     * When not logged in, opens the login screen and returns false. The calling action is not
     * repeated after logging in.
     */
    private boolean checkLogin() {
        LoginChecker checker = new LoginChecker(CommentDetailActivity.this);
        if (checker.isLoggedIn()) {
            return true;
        } else {
            startActivity(new Intent(CommentDetailActivity.this, LoginActivity.class));
            return false;
        }
    }

    /**
     * Sends a like request for the root comment and flips the local like state when it succeeds.
     */
    private class LikeTask extends AsyncTask<Void, Void, BaseResp> {

        @Override
        protected BaseResp doInBackground(Void... params) {
            CommentDetailReq req = new CommentDetailReq();
            RequestParamFiller.fillCommonParams(req);

            // Only the root id is sent. The direction of the change is decided locally from
            // hasagree after success.
            req.setCommentid(comment.getCommentid());

            FilmApi api = new FilmApi();

            return api.agreeComment(req);
        }

        @Override
        protected void onPostExecute(BaseResp response) {
            super.onPostExecute(response);
            if (response.getRetcode() == 0) {
                Log.d("==", "onPostExecute: ");
                // Flips from the current state. For example, hasagree 1 with agreecount 10 becomes
                // hasagree 0 with agreecount 9.
                if (comment.getHasagree() > 0) {
                    comment.setAgreecount(comment.getAgreecount() - 1);
                    comment.setHasagree(0);
                } else {
                    comment.setAgreecount(comment.getAgreecount() + 1);
                    comment.setHasagree(1);
                }
                commentAdapter.notifyDataSetChanged();
            }
            likeTask = null;
        }

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat", "platform" + platform);
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        ShareTask task = new ShareTask(albumId, platform.name().toLowerCase());
        task.execute();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        if (t != null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ShareTask task = new ShareTask(albumId, platform.name().toLowerCase());
        task.execute();
    }
}
