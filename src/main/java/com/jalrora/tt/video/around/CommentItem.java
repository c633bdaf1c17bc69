/*
 * A row that shows the album's comment count and the logged-in user's avatar, with a tap target
 * that asks the fragment to start a new comment. Every bind re-reads the count from the album
 * detail response and the login state, so both follow the latest data.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.utils.LoginChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentItem extends ItemView  {


    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheOnDisk(true).build();
    private AlbumDetailFragment listener;
    private AlbumDetailResp detailResp;
	public CommentItem(Activity activity, AlbumDetailResp detail,AlbumDetailFragment callback) {
		super(activity);
        this.detailResp = detail;
        this.listener = callback;
	}
	
	@Override
	public int getViewType() {
		return 5;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.jj_say_item;
	}
	
	@Override
	public void bindView(View view) {
        // Clicks go to onClick; the next line puts the album's comment count into the %s slot of
        // the format string.
        findViewById(R.id.say_some).setOnClickListener(this);
        ((TextView)findViewById(R.id.sumCommontCount)).setText(String.format("共有%s条评论",detailResp.getData().getAlbumDetail().getCommentcount()));
		
		ImageView headImage = (ImageView) findViewById(R.id.head);
        // A fresh checker on each bind picks up a login or logout that happened since the last
        // bind.
        LoginChecker checker = new LoginChecker(activity);
        OtherAccuntLoginResp user = checker.getLoginResp();
        // With no login or an empty icon, the avatar goes back to the default head, so a recycled
        // view shows no earlier image.
        if (user != null && !TextUtils.isEmpty(user.getData().getUserinfo().getIcon())) {
        	ImageLoader.getInstance().displayImage(user.getData().getUserinfo().getIcon(), headImage);
        } else {
        	// Cancelling first keeps a still-running load for an earlier user from replacing the
        	// default image.
        	ImageLoader.getInstance().cancelDisplayTask(headImage);
        	headImage.setImageResource(R.drawable.default_head);
        }
	}
	
	@Override
	public void onClick(View v) {
        // Only say_some is handled; clicks from other ids fall through.
        switch (v.getId()) {
            case R.id.say_some:
                listener.startSendComment();
                break;
        }
	}
}
