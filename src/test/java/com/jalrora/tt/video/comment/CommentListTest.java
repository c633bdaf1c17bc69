/*
 * Drives the album and short-video pages under Robolectric against the server reached through
 * server(). Each test signs in, posts comments through the app's API, opens the page by a
 * dcdvideoapp link, and polls with settle until the list shows the expected rows. It then clicks
 * controls inside a row and checks both the visible text and the server's records. The author of
 * each comment is whoever signIn saved last before post, so the order of those calls sets up who
 * may delete or reply. Every page test expects a first page of three comments, newest first, with
 * a pull-up adding the rest.
 */
package com.jalrora.tt.video.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.ShortVideoPlayActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.utils.LoginChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The comments of the album and short-video pages: the list, reply, like, delete, report and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CommentListTest extends Comments {

    @Test
    public void albumPageListsCommentsNewestFirstAndPullUpAddsTheNextPage() {
        // Five comments are posted oldest first; the page lists newest first, three at a time, so
        // the first load shows 第5条 to 第3条 while the count field shows the total of 5.
        signIn("老王");
        for (int i = 1; i <= 5; i++) post("a2", "第" + i + "条", null);
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a2");
        // The comments load asynchronously, so settle keeps polling this condition, for up to 8000
        // ms by default, before the assertions read the rows.
        settle(() -> commentRows(page).size() == 3);
        assertEquals(Arrays.asList("第5条", "第4条", "第3条"), commentTexts(page));
        assertEquals("5", ((TextView) page.findViewById(R.id.commentcount)).getText().toString());

        // A pull-up at the list's end asks for the next page; the 2 remaining comments (5 - 3)
        // join the list below the first 3.
        pull(page, true);
        settle(() -> commentRows(page).size() == 5);
        assertEquals(Arrays.asList("第5条", "第4条", "第3条", "第2条", "第1条"), commentTexts(page));
    }

    @Test
    public void replyFromARowGoesToTheServerAndShowsUnderTheComment() {
        signIn("老王");
        String top = post("a3", "好看", null);
        // Switching the login to 小李 makes the reply his, while the row's hint still names 老王 as
        // the author being answered.
        signIn("小李");
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a3");
        settle(() -> commentRows(page).size() == 1);

        // The row's comment button opens the send panel and aims the reply at that row's comment.
        commentRow(page, 0).findViewById(R.id.comment_comment).performClick();
        EditText edit = (EditText) page.findViewById(R.id.comment_editText);
        assertEquals(View.VISIBLE, page.findViewById(R.id.commentSendPanel).getVisibility());
        assertEquals("回复老王:", edit.getHint().toString());
        edit.setText("同意");
        page.findViewById(R.id.send).performClick();
        settle(() -> server().comments().size() > 0 && text(commentRow(page, 0), R.id.comment_num).equals("1"));

        assertEquals("小李 : 同意", text(commentRow(page, 0), R.id.tv_reply_first));
        // The newest server record is the reply, and its threadid must point at the top comment.
        JSONObject reply = server().comments().get(server().comments().size() - 1);
        assertEquals(top, reply.getString("threadid"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.commentSendPanel).getVisibility());
    }

    @Test
    public void signedOutTheRowOpensLoginAndSignedInALikeTogglesTheCount() {
        signIn("老王");
        String id = post("a4", "点个赞", null);
        // Clearing the saved login after posting keeps the comment on the server but opens the
        // page signed out.
        new LoginChecker(RuntimeEnvironment.getApplication()).clear();
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a4");
        settle(() -> commentRows(page).size() == 1);

        commentRow(page, 0).findViewById(R.id.comment_like).performClick();
        // getNextStartedActivity consumes the started intent, so each of the three clicks is
        // checked on its own.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        commentRow(page, 0).findViewById(R.id.comment_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The row just before the first comment row holds the say_some entry, which also needs a
        // login.
        row(list(page), commentRows(page).get(0) - 1).findViewById(R.id.say_some).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Signing in while the page stays open lets the next like go through without reopening the
        // page; me is the user id that the like records.
        String me = signIn("小李");
        commentRow(page, 0).findViewById(R.id.comment_like).performClick();
        settle(() -> text(commentRow(page, 0), R.id.like_num).equals("1"));
        // agrees holds the ids of the users who liked; a second click takes me out again, and the
        // count returns to 0.
        assertEquals(Arrays.asList(me), stored(id).getJSONArray("agrees"));
        commentRow(page, 0).findViewById(R.id.comment_like).performClick();
        settle(() -> text(commentRow(page, 0), R.id.like_num).equals("0"));
        assertEquals(0, stored(id).getJSONArray("agrees").size());
    }

    @Test
    public void deletingOwnCommentTakesItsRowOffTheList() {
        signIn("老王");
        post("a6", "留着", null);
        // Both comments are 老王's, so delete is offered, and the newer one, 删掉, is row 0.
        String mine = post("a6", "删掉", null);
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a6");
        settle(() -> commentRows(page).size() == 2);

        commentRow(page, 0).findViewById(R.id.more).performClick();
        View delete = commentRow(page, 0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        settle(() -> commentRows(page).size() == 1);
        assertEquals(Arrays.asList("留着"), commentTexts(page));
        // stored gives null once the server no longer has the record.
        assertEquals(null, stored(mine));
    }

    @Test
    public void reportAndShareFromARowsMenu() {
        signIn("老王");
        String id = post("a7", "有料", null);
        // The comment is 老王's and the viewer is 小李, so the menu must hide delete.
        signIn("小李");
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a7");
        settle(() -> commentRows(page).size() == 1);

        commentRow(page, 0).findViewById(R.id.more).performClick();
        assertEquals(View.GONE, commentRow(page, 0).findViewById(R.id.delete).getVisibility());
        commentRow(page, 0).findViewById(R.id.jubao).performClick();
        // The report is kept under "jubao" and carries the id of the reported comment.
        settle(() -> !server().stored("jubao").isEmpty());
        assertEquals(id, server().stored("jubao").get(0).getString("commentid"));
        settle(() -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));

        // The menu is opened again before sharing; after the share it must be GONE.
        commentRow(page, 0).findViewById(R.id.more).performClick();
        commentRow(page, 0).findViewById(R.id.shared).performClick();
        settle(() -> !server().stored("share").isEmpty());
        JSONObject share = server().stored("share").get(0);
        assertEquals("a7", share.getString("albumId"));
        assertEquals("sina", share.getString("shareto"));
        assertEquals(View.GONE, commentRow(page, 0).findViewById(R.id.comment_more_menu).getVisibility());
    }

    @Test
    public void shortVideoPageListsItsCommentsAndPullUpAddsTheRest() {
        signIn("老王");
        // Four comments, with the same page size of three, leave one for the pull-up.
        for (int i = 1; i <= 4; i++) post("sv2", "短评" + i, null);
        ShortVideoPlayActivity page = open(ShortVideoPlayActivity.class, "dcdvideoapp://shortvideo?albumid=sv2");
        settle(() -> commentRows(page).size() == 3);
        assertEquals(Arrays.asList("短评4", "短评3", "短评2"), commentTexts(page));
        pull(page, true);
        settle(() -> commentRows(page).size() == 4);
        assertEquals("短评1", commentTexts(page).get(3));
    }

    /** Slip: on a small screen the short-video page crashed when its comments reached the end while loading more. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aSmallScreenShowsTheLastShortVideoCommentWhileMoreLoad() {
        // The class runs this test on a smaller w320dp-h470dp screen, with exactly three comments,
        // so the last row sits at the bottom edge.
        signIn("老王");
        for (int i = 1; i <= 3; i++) post("sv3", "短评" + i, null);
        ShortVideoPlayActivity page = open(ShortVideoPlayActivity.class, "dcdvideoapp://shortvideo?albumid=sv3");
        settle(() -> commentRows(page).size() == 3);
        // Ending the refresh state after the rows have loaded must still leave the third row, the
        // oldest comment, laid out and readable.
        pullList(page).setRefreshing(false);
        assertEquals("短评1", text(commentRow(page, 2), R.id.comment));
    }

    /** Slip: the picture load listeners were never passed to the loader. */
    @Test
    public void aRecycledRowShowsThePicturePlaceholderUntilItsOwnPicturesLoad() throws Exception {
        signIn("老王");
        // Each comment carries two pictures; upload stores a PNG and returns its name for the pics
        // list.
        post("a8", "两张图", null, upload("b1.png"), upload("b2.png"));
        post("a8", "另两张", null, upload("b3.png"), upload("b4.png"));
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a8");
        settle(() -> commentRows(page).size() == 2);
        ListView list = list(page);
        View row = commentRow(page, 0);
        ImageView pic1 = (ImageView) row.findViewById(R.id.pic1);
        // The wait ends once pic1 no longer shows the comment_pics placeholder, which means the
        // row's own picture has been drawn.
        settle(() -> shadowOf(pic1.getDrawable()).getCreatedFromResId() != R.drawable.comment_pics);
        android.graphics.drawable.Drawable shown = pic1.getDrawable();

        // the list hands the row on to the next comment, as it does when scrolling
        list.getAdapter().getView(commentRows(page).get(1), row, list);
        // Rebinding the row to the other comment must drop the first comment's drawable and show
        // the placeholder until the new pictures load.
        assertNotSame(shown, pic1.getDrawable());
        assertEquals(R.drawable.comment_pics, shadowOf(pic1.getDrawable()).getCreatedFromResId());
    }
}
