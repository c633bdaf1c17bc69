/*
 * Shows the comment-entry row under a short video: a line with the total comment count, the
 * logged-in user's avatar when one is available, and a tappable area that asks the owning fragment
 * to open the comment editor. It reuses the response and fragment stored by ShortVideoTopItem and
 * overrides the view type, layout, binding and click handling.
 */
package com.jalrora.tt.video.fragment.header;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;
import com.jalrora.tt.video.entity.ShortvideoPlayResp;
import com.jalrora.tt.video.fragment.ShortVideoFragment;
import com.jalrora.tt.video.utils.LoginChecker;

public class CommentEntryItem extends ShortVideoTopItem {
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .build();

    public CommentEntryItem(Activity activity, ShortvideoPlayResp resp, ShortVideoFragment fragment) {
        super(activity, resp, fragment);
    }

    @Override
    public int getViewType() {
        // Returns 5, distinct from the 0 of ShortVideoTopItem and the 1 of EpisodeSelectItem.
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jj_say_item;
    }

    @Override
    public void bindView(View view) {
        findViewById(R.id.say_some).setOnClickListener(this);
        TextView countView = (TextView)findViewById(R.id.sumCommontCount);
        // The Chinese format text reads "there are %s comments in total", with the count inserted
        // as returned by the response.
        countView.setText(String.format("共有%s条评论",playResp.getData().getShortvideoinfo().getCommentcount()));
        ImageView headView = (ImageView)findViewById(R.id.head);
        LoginChecker checker = new LoginChecker(activity);
        OtherAccuntLoginResp loginResp = checker.getLoginResp();
        // The avatar loads only when a login response exists and its icon text is non-empty;
        // otherwise headView is left as it is.
        if (loginResp!=null&&!TextUtils.isEmpty(loginResp.getData().getUserinfo().getIcon())) {
            ImageLoader.getInstance().displayImage(loginResp.getData().getUserinfo().getIcon(),headView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.say_some:
                // listener is the fragment handed to the constructor through ShortVideoTopItem.
                listener.openCommentEditor();
                break;
        }
    }
}
