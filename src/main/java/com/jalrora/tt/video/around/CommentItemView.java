/*
 * Renders one comment row in a comment list and handles every tap on it. initViews looks up the
 * child views once and stores them in a ViewHolder kept in the item view's tag. bindView reads
 * that holder and fills it from the shared Comment: author, counts, content, up to two inline
 * replies, a one-to-six picture grid, the more menu and the location. Taps either open other
 * activities, call back into the CommentListener, or run background tasks for like and delete.
 * Most state changes mutate the Comment and then call notifyDataSetChanged so the adapter rebinds
 * the row from it.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.CommentDetailActivity;
import com.jalrora.tt.video.activity.ImagePagerActivity;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.UserCommentActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.Comment;
import com.jalrora.tt.video.entity.CommentDetailReq;
import com.jalrora.tt.video.entity.PicInfo;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.entity.UserSimpleInfo;
import com.jalrora.tt.video.task.CommentReportTask;
import com.jalrora.tt.video.task.ShareTask;
import com.jalrora.tt.video.comment.CommentListener;
import com.jalrora.tt.video.utils.LoginChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

/**
 * One row of the list, bound to a single Comment; it also receives share results through
 * UMShareListener.
 */
public class CommentItemView extends ItemView implements UMShareListener {

    /**
     * Receives reply requests from the comment icon and the name spans, and the deletion callback
     * after a successful delete.
     */
    private CommentListener replyListener;
    /**
     * Bound data for this row; the like, menu and delete paths read it and mutate it before asking
     * the adapter to rebind.
     */
    private Comment comment;
    /**
     * Notified after any change to the comment so the list redraws this row from the updated data.
     */
    private BaseAdapter adapter;
    /**
     * Passed through to the detail screen and to the share-report task.
     */
    protected String albumId;
    protected String playOrder;

    /**
     * Stores the collaborators only; no views exist until initViews runs.
     */
    public CommentItemView(Activity activity, CommentListener listener, Comment comment, BaseAdapter
            adapter, String albumId, String playOrder) {
        super(activity);
        this.replyListener = listener;
        this.comment = comment;
        this.adapter = adapter;
        this.albumId = albumId;
        this.playOrder = playOrder;
    }


    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jj_comment_item;
    }

    @Override
    public void initViews() {
        // Each view is looked up once here; bindView then reads them from the tag instead of
        // searching the hierarchy on every bind.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nickName = (TextView) findViewById(R.id.nickName);
        viewHolder.replyNum = (TextView) findViewById(R.id.comment_num);
        viewHolder.likeNum = (TextView) findViewById(R.id.like_num);
        viewHolder.commentTime = (TextView) findViewById(R.id.commenttime);
        viewHolder.content = (TextView) findViewById(R.id.comment);
        viewHolder.hotComment = (TextView) findViewById(R.id.hot_comment);
        viewHolder.likeIcon = (ImageView) findViewById(R.id.comment_like);
        viewHolder.replyLayout = (LinearLayout) findViewById(R.id.layout_reply);
        viewHolder.replyFirst = (TextView) findViewById(R.id.tv_reply_first);
        viewHolder.replySecond = (TextView) findViewById(R.id.tv_reply_second);
        viewHolder.checkAllReply = (TextView) findViewById(R.id.tv_check_all_reply);

        viewHolder.headIcon = (ImageView) findViewById(R.id.head);
        viewHolder.commentIcon = (ImageView) findViewById(R.id.comment_comment);
        viewHolder.moreIcon = (ImageView) findViewById(R.id.more);
        viewHolder.commentVideoLayout = findViewById(R.id.layout_commentVideo);
        viewHolder.agreeListLayout = findViewById(R.id.layout_agreeList);

        viewHolder.moreMenu = findViewById(R.id.comment_more_menu);
        viewHolder.shareButton = findViewById(R.id.shared);
        viewHolder.reportButton = findViewById(R.id.jubao);
        viewHolder.deleteButton = findViewById(R.id.delete);
        viewHolder.deleteSplit = findViewById(R.id.deleteSplit);

        viewHolder.oncePicLayout = findViewById(R.id.oncePicLayout);
        viewHolder.sixPicLayout = findViewById(R.id.sixPicLayout);
        viewHolder.sixPicLayout1 = findViewById(R.id.sixPicLayout1);
        viewHolder.sixPicLayout2 = findViewById(R.id.sixPicLayout2);

        viewHolder.oncePic = (ImageView) findViewById(R.id.oncePic);
        viewHolder.pic1 = (ImageView) findViewById(R.id.pic1);
        viewHolder.pic2 = (ImageView) findViewById(R.id.pic2);
        viewHolder.pic3 = (ImageView) findViewById(R.id.pic3);
        viewHolder.pic4 = (ImageView) findViewById(R.id.pic4);
        viewHolder.pic5 = (ImageView) findViewById(R.id.pic5);
        viewHolder.pic6 = (ImageView) findViewById(R.id.pic6);

        viewHolder.locationLayout = findViewById(R.id.layout_location);
        viewHolder.location = (TextView) findViewById(R.id.location);

        // bindView casts this tag back, so initViews must run before bindView on the same item
        // view.
        itemView.setTag(viewHolder);
    }

    @Override
    public void bindView(View view) {
        // Every branch below sets both the shown and hidden state, because a recycled row may
        // still carry another comment's state.
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        viewHolder.nickName.setText(comment.getCommentUserInfo().getNickName());

        viewHolder.replyNum.setText(comment.getReplynum() + "");
        viewHolder.likeNum.setText(comment.getAgreecount() + "");
        viewHolder.commentTime.setText(comment.getCommenttime());
        bindContent(viewHolder.content);

        // A hasagree value above zero means the current user has liked it; the like task flips
        // this flag.
        if (comment.getHasagree() > 0) {
            viewHolder.likeIcon.setImageResource(R.drawable.comment_like_have);
        } else {
            viewHolder.likeIcon.setImageResource(R.drawable.comment_like);
        }
        viewHolder.likeIcon.setOnClickListener(this);

        if (comment.getIshot() > 0) {
            viewHolder.hotComment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotComment.setVisibility(View.INVISIBLE);
        }
        // A null or empty reply list hides the whole reply block.
        if (comment.getReplyList() != null && comment.getReplyList().size() > 0) {
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            int replyNum = comment.getReplyList().size();
            // Both reply lines are hidden first, so a row reused from a comment with two replies
            // shows only one line when this comment has one.
            viewHolder.replyFirst.setVisibility(View.GONE);
            viewHolder.replySecond.setVisibility(View.GONE);
            // Only indexes 0 and 1 are bound; with three replies, index 0 fills the first line,
            // index 1 the second, and index 2 ends the loop.
            for (int index = 0; index < replyNum; index++) {
                Comment reply = comment.getReplyList().get(index);
                if (index == 0 && index < 2) {
                    bindReply(reply,viewHolder.replyFirst);
                    // Each line's tag holds the reply it shows.
                    viewHolder.replyFirst.setTag(reply);
                    viewHolder.replyFirst.setVisibility(View.VISIBLE);
                } else if (index == 1 && index < 2) {
                    bindReply(reply,viewHolder.replySecond);
                    viewHolder.replySecond.setTag(reply);
                    viewHolder.replySecond.setVisibility(View.VISIBLE);
                } else {
                    break;
                }
            }
            // The full-list link appears only when hasmorereply is exactly 1; its label embeds the
            // total reply count, not the number shown inline.
            if (comment.getHasmorereply() == 1) {
                viewHolder.checkAllReply.setVisibility(View.VISIBLE);
                viewHolder.checkAllReply.setText("查看全部" + comment.getReplynum() + "条回复");
                viewHolder.checkAllReply.setTextColor(Color.parseColor("#ff6630"));
                viewHolder.checkAllReply.setTag(comment);
                viewHolder.checkAllReply.setOnClickListener(this);
            } else {
                viewHolder.checkAllReply.setVisibility(View.GONE);
            }
        } else {
            viewHolder.replyLayout.setVisibility(View.GONE);
        }

        // Falls back to the bundled default head image when there is no user info or the head URL
        // is empty.
        if (comment.getCommentUserInfo() != null && !TextUtils.isEmpty(comment.getCommentUserInfo().getHeadimg())) {
            ImageLoader.getInstance().displayImage(comment.getCommentUserInfo().getHeadimg(), viewHolder.headIcon, imageOptions);
        } else {
            viewHolder.headIcon.setImageResource(R.drawable.default_head);
        }

        viewHolder.commentIcon.setOnClickListener(this);

        viewHolder.moreIcon.setOnClickListener(this);

        viewHolder.agreeListLayout.setVisibility(View.GONE);
        // 评论视频专区

        viewHolder.commentVideoLayout.setVisibility(View.GONE);
        // The menu is shown only after the more icon sets this flag; delete and its divider also
        // need a positive candel value.
        if (comment.isShowMoreMenu()) {
            viewHolder.moreMenu.setVisibility(View.VISIBLE);
            if (comment.getCandel() > 0) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.deleteSplit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.deleteSplit.setVisibility(View.GONE);
            }
        } else {
            viewHolder.moreMenu.setVisibility(View.GONE);
        }
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.reportButton.setOnClickListener(this);
        viewHolder.shareButton.setOnClickListener(this);
        viewHolder.headIcon.setOnClickListener(this);


        // setOnClickListener makes a view clickable, so the setClickable(false) calls must come
        // after these lines or every slot would react.
        viewHolder.pic1.setOnClickListener(this);
        viewHolder.pic2.setOnClickListener(this);
        viewHolder.pic3.setOnClickListener(this);
        viewHolder.pic4.setOnClickListener(this);
        viewHolder.pic5.setOnClickListener(this);
        viewHolder.pic6.setOnClickListener(this);

        // All six slots start non-clickable; each picture-count branch below re-enables only the
        // slots that hold an image.
        viewHolder.pic1.setClickable(false);
        viewHolder.pic2.setClickable(false);
        viewHolder.pic3.setClickable(false);
        viewHolder.pic4.setClickable(false);
        viewHolder.pic5.setClickable(false);
        viewHolder.pic6.setClickable(false);

        // One picture uses the larger single slot; two to six use the two-row grid.
        if (comment.getPics().isEmpty()) {
            viewHolder.oncePicLayout.setVisibility(View.GONE);
            viewHolder.sixPicLayout.setVisibility(View.GONE);
        } else {
            if (comment.getPics().size() == 1) {
                viewHolder.oncePicLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), viewHolder.oncePic, imageOptions, altPicLoadListener);
                viewHolder.sixPicLayout.setVisibility(View.GONE);
            } else if (comment.getPics().size() == 2) {
                viewHolder.oncePicLayout.setVisibility(View.GONE);
                viewHolder.sixPicLayout.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout1.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), viewHolder.pic1, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), viewHolder.pic2, imageOptions, picLoadListener);
                viewHolder.pic3.setImageResource(R.color.white);

                viewHolder.pic1.setClickable(true);
                viewHolder.pic2.setClickable(true);
            } else if (comment.getPics().size() == 3) {
                viewHolder.oncePicLayout.setVisibility(View.GONE);
                viewHolder.sixPicLayout.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout1.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), viewHolder.pic1, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), viewHolder.pic2, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), viewHolder.pic3, imageOptions, picLoadListener);

                viewHolder.pic1.setClickable(true);
                viewHolder.pic2.setClickable(true);
                viewHolder.pic3.setClickable(true);
            } else if (comment.getPics().size() == 4) {
                viewHolder.oncePicLayout.setVisibility(View.GONE);
                viewHolder.sixPicLayout.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout1.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), viewHolder.pic1, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), viewHolder.pic2, imageOptions, picLoadListener);
                viewHolder.pic3.setImageResource(R.color.white);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), viewHolder.pic4, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(3).getSmallurl(), viewHolder.pic5, imageOptions, picLoadListener);
                viewHolder.pic6.setImageResource(R.color.white);

                viewHolder.pic1.setClickable(true);
                viewHolder.pic2.setClickable(true);
                viewHolder.pic4.setClickable(true);
                viewHolder.pic5.setClickable(true);

            } else if (comment.getPics().size() == 5) {
                viewHolder.oncePicLayout.setVisibility(View.GONE);
                viewHolder.sixPicLayout.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout1.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), viewHolder.pic1, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), viewHolder.pic2, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), viewHolder.pic3, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(3).getSmallurl(), viewHolder.pic4, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(4).getSmallurl(), viewHolder.pic5, imageOptions, picLoadListener);
                viewHolder.pic6.setImageResource(R.color.white);

                viewHolder.pic1.setClickable(true);
                viewHolder.pic2.setClickable(true);
                viewHolder.pic3.setClickable(true);
                viewHolder.pic4.setClickable(true);
                viewHolder.pic5.setClickable(true);
            } else if (comment.getPics().size() == 6) {
                viewHolder.oncePicLayout.setVisibility(View.GONE);
                viewHolder.sixPicLayout.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout1.setVisibility(View.VISIBLE);
                viewHolder.sixPicLayout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(comment.getPics().get(0).getSmallurl(), viewHolder.pic1, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(1).getSmallurl(), viewHolder.pic2, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(2).getSmallurl(), viewHolder.pic3, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(3).getSmallurl(), viewHolder.pic4, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(4).getSmallurl(), viewHolder.pic5, imageOptions, picLoadListener);
                ImageLoader.getInstance().displayImage(comment.getPics().get(5).getSmallurl(), viewHolder.pic6, imageOptions, picLoadListener);

                viewHolder.pic1.setClickable(true);
                viewHolder.pic2.setClickable(true);
                viewHolder.pic3.setClickable(true);
                viewHolder.pic4.setClickable(true);
                viewHolder.pic5.setClickable(true);
                viewHolder.pic6.setClickable(true);
            }
        }

        // The single picture's listener is set in every case, but its layout is visible only when
        // the comment has exactly one picture.
        viewHolder.oncePic.setOnClickListener(this);
        // The location row is hidden when the location is null or empty.
        if (TextUtils.isEmpty(comment.getLocation())) {
            viewHolder.locationLayout.setVisibility(View.GONE);
        } else {
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
            viewHolder.location.setText(comment.getLocation());
        }
        // A tap on the row body opens the detail screen through onClick.
        this.itemView.setOnClickListener(this);
    }


    /**
     * If the more menu is open, closes it by clearing the flag and rebinding.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (comment.isShowMoreMenu()) {
            comment.setShowMoreMenu(false);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns false when the user is not logged in, after already starting LoginActivity; callers
     * just stop on false.
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        LoginChecker checker = new LoginChecker(activity);
        if (!checker.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            isLogin = false;
        }
        return isLogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A row tap and the full-reply link open the same detail screen with the comment id,
            // album id and play order.
            case R.id.rootView:
            case R.id.tv_check_all_reply: {
                Intent intent = new Intent(activity, CommentDetailActivity.class);
                intent.putExtra("commentid", comment.getCommentid());
                intent.putExtra("albumid", albumId);
                intent.putExtra("playorder", playOrder);
                activity.startActivity(intent);
            }
            break;
            // Only one like request runs at a time; taps while likeTask is set are ignored until
            // the result clears it.
            case R.id.comment_like: {
                if (!checkLogin()) {
                    return;
                }
                if (likeTask == null) {
                    likeTask = new LikeCommentTask();
                    likeTask.execute();
                }
            }
            break;
            case R.id.comment_comment: {
                if (!checkLogin()) {
                    return;
                }
                // Replying to the top-level comment passes its own id and its author's nickname.
                replyListener.onReply(comment, comment.getCommentid(), comment.getCommentUserInfo().getNickName());
            }
            break;

            case R.id.oncePic: {
                if (comment.getPics().size() > 0) {
                    showPicPreview(0);
                }
            }
            break;

            // Slot-to-picture mapping follows the grid filled in bindView.
            case R.id.pic1: {
                if (comment.getPics().size() > 0) {
                    showPicPreview(0);
                }
            }
            break;
            case R.id.pic2: {
                if (comment.getPics().size() > 1) {
                    showPicPreview(1);
                }
            }
            break;
            // With four pictures pic3 is blank, so it opens nothing.
            case R.id.pic3: {
                if (comment.getPics().size() > 2 && comment.getPics().size() != 4) {
                    showPicPreview(2);
                }
            }
            break;
            // With four pictures pic4 shows the third picture, so it opens index 2; with five or
            // six it opens index 3.
            case R.id.pic4: {
                if (comment.getPics().size() > 3) {
                    if (comment.getPics().size() == 4) {
                        showPicPreview(2);
                    } else {
                        showPicPreview(3);
                    }
                }
            }
            break;
            // With four pictures pic5 shows the fourth picture, index 3; with five or six it opens
            // index 4.
            case R.id.pic5: {
                if (comment.getPics().size() >= 4) {
                    if (comment.getPics().size() == 4) {
                        showPicPreview(3);
                    } else {
                        showPicPreview(4);
                    }
                }
            }
            break;
            case R.id.pic6: {
                if (comment.getPics().size() > 5) {
                    showPicPreview(5);
                }
            }
            break;
            // Opens the menu by setting the flag and rebinding; bindView then shows it.
            case R.id.more: {
                comment.setShowMoreMenu(true);
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.head: {
                Intent intent = new Intent(activity, UserCommentActivity.class);
                intent.putExtra("userid", comment.getCommentUserInfo().getUserid());
                activity.startActivity(intent);
            }
            break;
            // Same one-at-a-time guard as the like path; the field is cleared when the result
            // arrives.
            case R.id.delete: {
                if (deleteTask == null) {
                    deleteTask = new DeleteCommentTask();
                    deleteTask.execute();
                }
            }
            break;

            // Only non-empty share fields are added; when there is no share data nothing opens,
            // but the menu is still closed.
            case R.id.shared: {
                ShareData shareData = comment.getShareData();
                if (shareData != null) {
                    ShareAction shareAction = new ShareAction(activity);
                    if (!TextUtils.isEmpty(shareData.getTitle())) {
                        shareAction.withTitle(shareData.getTitle());
                    }
                    if (!TextUtils.isEmpty(shareData.getDescri())) {
                        shareAction.withText(shareData.getDescri());
                    }
                    if (!TextUtils.isEmpty(shareData.getImageurl())) {
                        shareAction.withMedia(new UMImage(activity, shareData.getImageurl()));
                    }
                    if (!TextUtils.isEmpty(shareData.getUrl())) {
                        shareAction.withTargetUrl(shareData.getUrl());
                    }
                    // Limits the picker to four platforms; results come back to onResult, onError
                    // or onCancel on this object.
                    shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this)
                            .open();
                }
                comment.setShowMoreMenu(false);
                adapter.notifyDataSetChanged();
            }
            break;
            // Reports the comment in the background and closes the menu right away, without
            // waiting for the result.
            case R.id.jubao: {
                new CommentReportTask(comment.getCommentid()).execute();
                comment.setShowMoreMenu(false);
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }


    /**
     * Sends the full-size URLs of all pictures plus the index to start on; with a null or empty
     * list it does nothing.
     */
    public void showPicPreview(int position) {
        ArrayList<CharSequence> datas = new ArrayList<>();
        if (comment.getPics() != null && !comment.getPics().isEmpty()) {
            for (PicInfo picInfo : comment.getPics()) {
                datas.add(picInfo.getUrl());
            }
            Intent intent = new Intent(activity, ImagePagerActivity.class);
            intent.putCharSequenceArrayListExtra("data", datas);
            intent.putExtra("select", position);
            activity.startActivity(intent);
        }
    }


    /**
     * On success shows a toast and reports the share for this album, with the platform enum name
     * in lower case.
     */
    @Override
    public void onResult(SHARE_MEDIA plat) {
        Log.d("plat", "platform" + plat);
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        ShareTask task = new ShareTask(albumId, plat.name().toLowerCase());
        task.execute();
    }

    /**
     * Only informs the user and logs the cause; nothing is sent to the server.
     */
    @Override
    public void onError(SHARE_MEDIA plat, Throwable t) {
        Toast.makeText(activity, plat + " 分享失败", Toast.LENGTH_SHORT).show();
        if (t != null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
    }

    /**
     * A cancelled share is still reported with the album and platform, but no toast is shown.
     */
    @Override
    public void onCancel(SHARE_MEDIA plat) {
        new ShareTask(albumId, plat.name().toLowerCase()).execute();
    }

    /**
     * Shared by the head and picture loads; images are also cached on disk.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).build();


    private DeleteCommentTask deleteTask;

    /**
     * Sends the delete request off the main thread and handles the result on it.
     */
    private class DeleteCommentTask extends AsyncTask<Void, Void, BaseResp> {
        @Override
        protected BaseResp doInBackground(Void... params) {
            return requestDelete(params);
        }

        @Override
        protected void onPostExecute(BaseResp baseResp) {
            onDeleteResult(baseResp);
        }

        /**
         * Builds the request from the common parameters plus this comment's id.
         */
        protected BaseResp requestDelete(Void... parms) {
            CommentDetailReq req = new CommentDetailReq();
            RequestParamFiller.fillCommonParams(req);
            req.setCommentid(comment.getCommentid());
            return new FilmApi().deleteComment(req);
        }

        protected void onDeleteResult(BaseResp resp) {
            super.onPostExecute(resp);
            // A retcode of 0 is success; the listener is then handed this item so it can remove
            // the row.
            if (resp.getRetcode() == 0) {
                replyListener.onCommentDeleted(CommentItemView.this);
                Toast.makeText(MainApplication.getInstance(), "删除成功!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainApplication.getInstance(), "删除失败!", Toast.LENGTH_SHORT).show();
            }
            // Cleared on both outcomes so a later tap can start a new delete.
            deleteTask = null;
        }
    }

    private LikeCommentTask likeTask;

    /**
     * Sends the same agree request whether the comment is liked or not; the result toggles local
     * state.
     */
    private class LikeCommentTask extends AsyncTask<Void, Void, BaseResp> {
        @Override
        protected BaseResp doInBackground(Void... params) {
            return requestLike(params);
        }

        @Override
        protected void onPostExecute(BaseResp baseResp) {
            onLikeResult(baseResp);
        }

        protected BaseResp requestLike(Void... parms) {
            CommentDetailReq req = new CommentDetailReq();
            RequestParamFiller.fillCommonParams(req);
            req.setCommentid(comment.getCommentid());
            return new FilmApi().agreeComment(req);
        }

        protected void onLikeResult(BaseResp resp) {
            super.onPostExecute(resp);
            if (resp.getRetcode() == 0) {
                Log.d("==", "onPostExecute: ");
                // Toggles the local like state, for example count 5 with hasagree 0 becomes count
                // 6 with hasagree 1, and a second success turns it back.
                if (comment.getHasagree() > 0) {
                    comment.setAgreecount(comment.getAgreecount() - 1);
                    comment.setHasagree(0);
                } else {
                    comment.setAgreecount(comment.getAgreecount() + 1);
                    comment.setHasagree(1);
                }
                adapter.notifyDataSetChanged();
            }
            // Cleared even on failure, so the next tap retries.
            likeTask = null;
        }
    }

    /**
     * Builds "name", or "name回复parent name", then " : text" into one line of clickable spans; the
     * comment parameter here is the reply, not the row's comment.
     */
    private void bindReply(Comment comment,TextView textView){
        // Cleared first because the text is built with append and the view may be reused.
        textView.setText("");
        UserSimpleInfo commentUser = comment.getCommentUserInfo();
        // Without a parent user the line shows only the reply author's name before the text.
        UserSimpleInfo parentuser = comment.getParentuserinfo();
        if (parentuser==null){
            SpannableString ss = new SpannableString(commentUser.getNickName());
            UserNameSpan span = new UserNameSpan(commentUser.getNickName(),activity,commentUser,"#ff6630",comment);
            ss.setSpan(span,0,commentUser.getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss);
        }else{
            SpannableString ss = new SpannableString(commentUser.getNickName());
            UserNameSpan span = new UserNameSpan(commentUser.getNickName(),activity,commentUser,"#ff6630",comment);
            ss.setSpan(span,0,commentUser.getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss);
            textView.append("回复");
            SpannableString ss2 = new SpannableString(parentuser.getNickName());
            UserNameSpan span2 = new UserNameSpan(parentuser.getNickName(),activity,parentuser,"#ff6630",comment);
            ss2.setSpan(span2,0,parentuser.getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss2);
        }
        // The reply text is also a span, drawn in a dark colour and tied to the reply author, so
        // tapping it replies to that author.
        String replyText = " : "+comment.getComment();
            SpannableString ss3 = new SpannableString(replyText);
            UserNameSpan span3 = new UserNameSpan(replyText,activity,commentUser,"#222222",comment);
            ss3.setSpan(span3,0,replyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss3);
        // ClickableSpan taps only fire when the TextView uses a link movement method.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the comment text, prefixed with a tappable circle title when the comment has a circle
     * with a non-empty title.
     */
    private void bindContent(TextView textView){
        textView.setText("");
        if (comment.getCircleInfo()!=null&&!TextUtils.isEmpty(comment.getCircleInfo().getTitle())){
            String title = comment.getCircleInfo().getTitle();
            SpannableString ss = new SpannableString(title);
            CircleLinkSpan span = new CircleLinkSpan(title,activity,"#ff6630");
            ss.setSpan(span,0,title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss);
            textView.append(comment.getComment());
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            textView.setText(comment.getComment());
        }
    }
    /**
     * Clickable part of a reply line, coloured from a hex string; an empty colour leaves the paint
     * colour unchanged.
     */
    private class UserNameSpan extends ClickableSpan {
        String title;
        Context context;
        UserSimpleInfo userInfo;
        String color;
        Comment comment;

        public UserNameSpan(String title, Context context, UserSimpleInfo userInfo, String color,Comment comment) {
            this.title = title;
            this.context = context;
            this.userInfo = userInfo;
            this.color = color;
            this.comment = comment;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            if(!TextUtils.isEmpty(color)){
                ds.setColor(Color.parseColor(color));
            }
        }

        /**
         * Needs login, then replies under the row's top-level comment, using the reply's id and
         * the tapped user's nickname.
         */
        @Override
        public void onClick(View widget) {
            if(!checkLogin()){
                return;
            }
            replyListener.onReply(CommentItemView.this.comment,comment.getCommentid(),userInfo.getNickName());
        }
    }

    /**
     * Tappable circle title in the comment content; a tap opens the circle's click URI with an
     * ACTION_VIEW intent.
     */
    private class CircleLinkSpan extends ClickableSpan {
        String title;
        Context context;
        String color;

        public CircleLinkSpan(String title, Context context, String color) {
            this.title = title;
            this.context = context;
            this.color = color;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            if(!TextUtils.isEmpty(color)){
                ds.setColor(Color.parseColor(color));
            }
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(comment.getCircleInfo().getClickuri()));
            activity.startActivity(intent);
        }
    }

    /**
     * Child views of one row, created in initViews and kept in the item view's tag.
     */
    private static class ViewHolder {
        TextView nickName;
        TextView replyNum;
        TextView likeNum;
        TextView commentTime;
        TextView content;
        TextView hotComment;
        TextView replyFirst;
        TextView replySecond;
        TextView checkAllReply;
        ImageView likeIcon;
        ImageView commentIcon;
        ImageView moreIcon;
        ImageView headIcon;
        LinearLayout replyLayout;

        ImageView oncePic, pic1, pic2, pic3, pic4, pic5, pic6;

        View moreMenu;
        View deleteButton;
        View reportButton;
        View deleteSplit;
        View shareButton;

        View agreeListLayout;
        View commentVideoLayout;

        View oncePicLayout;
        View sixPicLayout, sixPicLayout1, sixPicLayout2;
        View locationLayout;
        TextView location;

    }


    /**
     * Grid pictures show the comment_pics drawable while loading, on failure and on cancel, and
     * the bitmap once it loads.
     */
    private ImageLoadingListener picLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.comment_pics);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.comment_pics);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.comment_pics);
        }
    };
    /**
     * Same handling for the single large picture, using the comment_picb drawable as its
     * placeholder.
     */
    private ImageLoadingListener altPicLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.comment_picb);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.comment_picb);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.comment_picb);
        }
    };
}
