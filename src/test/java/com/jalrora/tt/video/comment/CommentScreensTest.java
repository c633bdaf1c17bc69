/*
 * Exercises the screens reached from a comment: the thread screen, a user's comment list, the
 * editor with its circle picker, photo picker and place, and the picture viewer. Screens are
 * opened from the intent the previous screen started, which is read with getNextStartedActivity or
 * getNextStartedActivityForResult. Results are handed back with receiveResult, using the child
 * screen's result code and intent, in the way the framework passes them between activities. Server
 * records are checked through lastComment and stored, and uploaded files through
 * server().objects().
 */
package com.jalrora.tt.video.comment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.CommentDetailActivity;
import com.jalrora.tt.video.activity.ImagePagerActivity;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.SelectQuanZiActivity;
import com.jalrora.tt.video.activity.SendCommentActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.activity.UserCommentActivity;
import com.jalrora.tt.video.around.CommentItem;
import com.jalrora.tt.video.entity.Comment;
import com.wq.photo.widget.PhotoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment screens: a thread, a user's comments, writing a comment and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CommentScreensTest extends Comments {

    /**
     * Gives the newest comment record on the server; with no records, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private JSONObject lastComment() {
        List<JSONObject> all = server().comments();
        return all.get(all.size() - 1);
    }

    @Test
    public void aRowOpensItsThreadWhichPagesRepliesAndTakesALikeAndAReply() {
        signIn("老王");
        String top = post("a1", "楼主", null);
        String me = signIn("小李");
        // The four replies are 小李's and hang under 老王's top comment.
        for (int i = 1; i <= 4; i++) post("a1", "回" + i, top);
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a1");
        settle(() -> commentRows(page).size() == 1);
        // Clicking the row body starts the thread screen, which is then built from that started
        // intent.
        commentRow(page, 0).performClick();
        CommentDetailActivity detail = open(CommentDetailActivity.class, shadowOf(page).getNextStartedActivity());
        // The four rows are the top comment plus a first page of three replies; each reply row
        // reads "name : text".
        settle(() -> rows(detail) == 4);
        assertEquals("楼主", text(row(list(detail), 1), R.id.comment));
        assertEquals(Arrays.asList("小李 : 回1", "小李 : 回2", "小李 : 回3"), rowTexts(detail, 0, 1));
        // The pull-up brings in 回4, making five rows.
        pull(detail, true);
        settle(() -> rows(detail) == 5);
        assertEquals("小李 : 回4", rowTexts(detail, 0, 1).get(3));

        // Liking the top comment from the thread records me in its agrees list.
        row(list(detail), 1).findViewById(R.id.comment_like).performClick();
        settle(() -> text(row(list(detail), 1), R.id.like_num).equals("1"));
        assertEquals(Arrays.asList(me), stored(top).getJSONArray("agrees"));

        // Replying from the top row adds the new reply first among the replies (get(0)), and its
        // record's threadid is the top comment.
        row(list(detail), 1).findViewById(R.id.comment_comment).performClick();
        ((EditText) detail.findViewById(R.id.comment_editText)).setText("楼主说得好");
        detail.findViewById(R.id.send).performClick();
        settle(() -> rows(detail) == 6);
        assertEquals("小李 : 楼主说得好", rowTexts(detail, 0, 1).get(0));
        assertEquals(top, lastComment().getString("threadid"));
    }

    /** Slip: replying to a reply took over the thread's id, so a refresh loaded that reply's thread. */
    @Test
    public void afterReplyingToAReplyARefreshStillLoadsTheThread() {
        signIn("老王");
        String top = post("a2", "楼主", null);
        signIn("小李");
        String sofa = post("a2", "沙发", top);
        signIn("老王");
        // 老王 opens the thread directly by a link carrying the top comment's id.
        CommentDetailActivity detail = open(CommentDetailActivity.class, "dcdvideoapp://commentdetail?commentid=" + top);
        settle(() -> rows(detail) == 2);

        // Locates the reply line by its shown text; a clickable span at its start opens a reply
        // aimed at that reply's author.
        TextView line = (TextView) find(detail.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("小李 : 沙发"));
        ((Spanned) line.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(line);
        EditText edit = (EditText) detail.findViewById(R.id.comment_editText);
        assertEquals("回复小李:", edit.getHint().toString());
        edit.setText("谢谢");
        detail.findViewById(R.id.send).performClick();
        settle(() -> rows(detail) == 3);
        // A reply to a reply keeps the replied comment as parentid.
        assertEquals(sofa, lastComment().getString("parentid"));

        // The pull-down refresh must reload the thread of top, so the wait below ends only when
        // position 2 again holds 沙发.
        pull(detail, false);
        ListAdapter replies = list(detail).getAdapter();
        settle(() -> replies.getItem(2) instanceof Comment && ((Comment) replies.getItem(2)).getComment().equals("沙发"));
        // A reply to a reply is shown as "replier回复author : text".
        assertEquals(Arrays.asList("小李 : 沙发", "老王回复小李 : 谢谢"), rowTexts(detail, 0, 1));
        assertEquals("楼主", text(row(list(detail), 1), R.id.comment));
    }

    /** With the slip that a pull-up after the last page fetched that page again and doubled its rows. */
    @Test
    public void aHeadOpensThatUsersCommentsPagedOnPullUpUpToTheLastPage() {
        signIn("阿珍");
        // 阿珍 writes four comments, and 小李 views them from the album page.
        for (int i = 1; i <= 4; i++) post("a3", "说" + i, null);
        signIn("小李");
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a3");
        settle(() -> commentRows(page).size() == 3);
        // Clicking a row's head opens that author's comment list.
        commentRow(page, 0).findViewById(R.id.head).performClick();
        UserCommentActivity user = open(UserCommentActivity.class, shadowOf(page).getNextStartedActivity());
        // The four rows are one row ahead of the comments plus the first page of three comments.
        settle(() -> rows(user) == 4);
        assertEquals("阿珍", text(row(list(user), 1), R.id.nickName));
        pull(user, true);
        settle(() -> rows(user) == 5);
        pull(user, true);
        // A second pull-up comes after the last page; it gets 1500 ms to change the row count, and
        // the assertion below then requires each of the four comments exactly once.
        settle(1500, () -> rows(user) != 5);
        assertEquals(Arrays.asList("说4", "说3", "说2", "说1"), rowTexts(user, R.id.comment, 1));
    }

    @Test
    public void signedOutTheEditorOpensLoginAndClosesWhenLoginIsCancelled() {
        // With no sign-in in this test, the editor starts login for a result, and the circle title
        // from the link fills the circle field.
        SendCommentActivity send = open(SendCommentActivity.class, "dcdvideoapp://sendcomment?circleid=c1&circletitle=山海长歌讨论区&albumid=a1");
        assertEquals("山海长歌讨论区", text(send, R.id.select_quanzi));
        IntentForResult login = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Cancelling the login hands RESULT_CANCELED back, which must close the editor.
        shadowOf(send).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(send.isFinishing());
    }

    @Test
    public void writingACommentWithAPictureACircleAndThePlaceShowsItOnTheAlbumPage() throws Exception {
        signIn("小周");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // cat.png is written to the public Pictures folder, and locatedAt gives the device a
        // location fix.
        Files.write(new File(pictures, "cat.png").toPath(), png());
        locatedAt(31.23, 121.47);

        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a5");
        // sayRow returns -1 until the list has loaded, so the wait ends once the write-a-comment
        // row exists.
        settle(() -> sayRow(page) > 0);
        row(list(page), sayRow(page)).findViewById(R.id.say_some).performClick();
        // The editor is started for a result; write keeps its intent so the result can be returned
        // to the album page at the end.
        IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
        SendCommentActivity send = open(SendCommentActivity.class, write.intent);

        // Sending with no text is refused with the say_your_say toast.
        send.findViewById(R.id.send).performClick();
        assertEquals(send.getString(R.string.say_your_say), ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.send_comment_1).performClick();
        IntentForResult pickCircle = shadowOf(send).getNextStartedActivityForResult();
        SelectQuanZiActivity circles = open(SelectQuanZiActivity.class, pickCircle.intent);
        // The circle picker pages three at a time, so a pull-up brings the fourth circle.
        settle(() -> rows(circles) == 3);
        pull(circles, true);
        settle(() -> rows(circles) == 4);
        assertEquals(Arrays.asList("山海长歌讨论区", "综艺吐槽", "影迷茶馆", "追剧日记"), rowTexts(circles, R.id.title, 0));
        // The positions after the list headers count from 0, so +1 picks the second circle, 综艺吐槽,
        // whose id c2 the stored comment must carry.
        int second = list(circles).getHeaderViewsCount() + 1;
        list(circles).performItemClick(row(list(circles), second), second, second);
        // The picker's result code and intent are handed to the editor as its activity result.
        shadowOf(send).receiveResult(pickCircle.intent, shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());
        assertEquals("综艺吐槽", text(send, R.id.select_quanzi));

        send.findViewById(R.id.send_comment_3).performClick();
        IntentForResult pickPictures = shadowOf(send).getNextStartedActivityForResult();
        PhotoPickActivity picker = open(PhotoPickActivity.class, pickPictures.intent);
        ListView photos = (ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
        // The first photo row is chosen, and the first shown Button confirms; the editor's grid
        // then holds one picture.
        photos.performItemClick(row(photos, 0), 0, 0);
        find(picker.getWindow().getDecorView(), v -> v instanceof Button).performClick();
        shadowOf(send).receiveResult(pickPictures.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, ((GridView) send.findViewById(R.id.gridview)).getAdapter().getCount());

        send.findViewById(R.id.send_comment_4).performClick();
        // The place is fetched asynchronously from the simulated fix; its text is kept to compare
        // with the record and with the row.
        settle(() -> text(send, R.id.location_address_text).length() > 0);
        String place = text(send, R.id.location_address_text);

        ((EditText) send.findViewById(R.id.edit)).setText("配图来了");
        send.findViewById(R.id.send).performClick();
        settle(send::isFinishing);
        // A successful send closes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        JSONObject stored = lastComment();
        assertEquals("c2", stored.getString("circleid"));
        assertEquals(place, stored.getString("location"));
        String object = stored.getJSONArray("pics").getString(0);
        // pics holds the object name, and the stored object's key ends with "/" plus that name.
        assertTrue(server().objects().keySet().stream().anyMatch(k -> k.endsWith("/" + object)));

        // Returning RESULT_OK to the album page makes it reload, and the new comment appears as
        // its one comment row.
        shadowOf(page).receiveResult(write.intent, Activity.RESULT_OK, null);
        settle(() -> commentRows(page).size() == 1);
        View row = commentRow(page, 0);
        // The row shows the circle title directly followed by the text.
        assertEquals("综艺吐槽配图来了", text(row, R.id.comment));
        assertEquals(place, text(row, R.id.location));
        assertEquals(View.VISIBLE, row.findViewById(R.id.oncePicLayout).getVisibility());
    }

    @Test
    public void aPictureOpensTheViewerWhichSwipesCountsAndSavesToTheDevice() throws Exception {
        signIn("小吴");
        post("a6", "两张", null, upload("v1.png"), upload("v2.png"));
        TvplayActivity page = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a6");
        settle(() -> commentRows(page).size() == 1);
        // Clicking the second picture opens the viewer on it, so the counter reads 2/2; paging to
        // item 0 gives 1/2.
        commentRow(page, 0).findViewById(R.id.pic2).performClick();
        ImagePagerActivity viewer = open(ImagePagerActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("2/2", text(viewer, R.id.txtcount));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.txtcount));

        // Saving needs mounted external storage and an existing Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        viewer.findViewById(R.id.save).performClick();
        settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        byte[] put = server().objects().entrySet().stream().filter(o -> o.getKey().endsWith("/v1.png")).findFirst().get().getValue();
        // The saved file must hold exactly the bytes of the stored object ending in "/v1.png".
        assertArrayEquals(put, Files.readAllBytes(new File(pictures, "v1.png").toPath()));
    }

    /** Slip: a place taken off before sending still went out as its coordinates. */
    @Test
    public void aPlaceTakenOffBeforeSendingIsNotSent() {
        signIn("小郑");
        locatedAt(31.23, 121.47);
        SendCommentActivity send = open(SendCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendCommentActivity.class).putExtra("albumid", "a4"));
        // The first click on send_comment_4 fetches the place, and the second click removes it,
        // leaving the address text empty.
        send.findViewById(R.id.send_comment_4).performClick();
        settle(() -> text(send, R.id.location_address_text).length() > 0);
        send.findViewById(R.id.send_comment_4).performClick();
        assertEquals("", text(send, R.id.location_address_text));

        ((EditText) send.findViewById(R.id.edit)).setText("不带位置");
        send.findViewById(R.id.send).performClick();
        settle(send::isFinishing);
        JSONObject stored = lastComment();
        assertEquals("不带位置", stored.getString("comment"));
        // With the place removed, the record keeps lat and lng as empty strings.
        assertEquals("", stored.getString("lat"));
        assertEquals("", stored.getString("lng"));
    }

    /** A picture on the device, which the viewer shows, saves to the device like one from the net. */
    @Test
    public void aPictureOnTheDeviceSavesFromTheViewer() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
        Files.write(photo.toPath(), png());
        // The viewer is given a file path on the device under the "data" extra rather than a name
        // on the server.
        ImagePagerActivity viewer = open(ImagePagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(photo.getPath()))));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        viewer.findViewById(R.id.save).performClick();
        settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // The saved copy must be byte for byte the source file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(pictures, photo.getPath()).toPath()));
    }

    /** The list position of the album page's "write a comment" row. */
    /** Location is allowed and the device has a fix there. */
    private static void locatedAt(double latitude, double longitude) {
        // Grants fine location, then simulates a GPS fix at the given coordinates, stamped with
        // the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Returns the list position of the first CommentItem, the write-a-comment row, or -1. The
     * rows(page) > 0 check comes first, which keeps the loop from reading the adapter before the
     * list has loaded.
     */
    private static int sayRow(Activity page) {
        for (int i = 0; rows(page) > 0 && i < list(page).getAdapter().getCount(); i++) {
            if (list(page).getAdapter().getItem(i) instanceof CommentItem) return i;
        }
        return -1;
    }
}
