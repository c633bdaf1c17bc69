/*
 * Provides the header row of a short video page and the base class for the other header items: it
 * keeps the play response and the owning fragment, fills title, play count and comment count on
 * bind, and handles the share and comment buttons. Sharing builds a Umeng ShareAction from
 * whichever share fields are non-empty, limited to four platforms, and receives the outcome
 * through the UMShareListener callbacks implemented here. A successful or cancelled share starts a
 * ShareTask with the video id and lower-cased platform name; a failure only shows a toast.
 * bindView relies on the views looked up in initViews.
 */
package com.jalrora.tt.video.fragment.header;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.around.ItemView;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.entity.ShortvideoPlayResp;
import com.jalrora.tt.video.fragment.ShortVideoFragment;
import com.jalrora.tt.video.task.ShareTask;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShortVideoTopItem extends ItemView implements UMShareListener {

    protected ShortVideoFragment listener;
    protected ShortvideoPlayResp playResp;
    private TextView titleView;
    private TextView playNumView;
    private TextView commentCountView;
    private View shareButton;
    private View commentButton;
    public ShortVideoTopItem(Activity activity, ShortvideoPlayResp resp, ShortVideoFragment listener) {
        super(activity);

        this.playResp = resp;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.short_video_top_item;
    }

    @Override
    public void initViews() {
        shareButton = findViewById(R.id.ic_share);
        titleView = (TextView)findViewById(R.id.title);
        // The play count goes into the view whose id is tv_count_comment, while the comment count
        // uses comment_num.
        playNumView = (TextView)findViewById(R.id.tv_count_comment);
        commentCountView = (TextView)findViewById(R.id.comment_num);
        commentButton = findViewById(R.id.ic_comment);
    }

    @Override
    public void bindView(View v) {
        titleView.setText(playResp.getData().getShortvideoinfo().getTitle());
        playNumView.setText(playResp.getData().getShortvideoinfo().getPlaynum());
        commentCountView.setText(playResp.getData().getShortvideoinfo().getCommentcount());
        shareButton.setOnClickListener(this);
        // playNumView gets this listener too, but onClick has no case for its id, so a tap on it
        // falls through the switch without effect.
        playNumView.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_share:
                ShareData shareData = playResp.getData().getShortvideoinfo().getShareData();
                // Without share data the share tap does nothing.
                if (shareData != null) {
                    ShareAction action = new ShareAction(activity);
                    // Each share field is added only when non-empty, so a partial ShareData still
                    // opens the panel with whatever it has.
                    if (!TextUtils.isEmpty(shareData.getTitle())) {
                        action.withTitle(shareData.getTitle());
                    }
                    if(!TextUtils.isEmpty(shareData.getDescri())) {
                        action.withText(shareData.getDescri());
                    }
                    if(!TextUtils.isEmpty(shareData.getImageurl())) {
                        UMImage umImage = new UMImage(activity,shareData.getImageurl());
                        action.withMedia(umImage);
                    }
                    if (!TextUtils.isEmpty(shareData.getUrl())) {
                        action.withTargetUrl(shareData.getUrl());
                    }
                    // Offers only the SINA, QQ, WEIXIN and WEIXIN_CIRCLE targets and reports back
                    // to this object's onResult, onError or onCancel.
                    action.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(this)
                            .open();
                }
                break;
            case R.id.ic_comment:
                // Delegates to the fragment; this item does no scrolling itself.
                listener.scrollToComments();
                break;
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat","platform"+platform);
        // The toast text means "share succeeded"; the one in onError means "share failed".
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        // name().toLowerCase() turns the enum constant into the platform label, e.g. WEIXIN_CIRCLE
        // becomes "weixin_circle".
        new ShareTask(playResp.getData().getShortvideoinfo().getId(),platform.name().toLowerCase()).execute();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        if(throwable != null){
            Log.d("throw","throw:"+throwable.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // Cancellation reports the share through ShareTask just as success does, but without a
        // toast.
        new ShareTask(playResp.getData().getShortvideoinfo().getId(),platform.name().toLowerCase()).execute();
    }
}
