package com.jalrora.tt.video.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.around.CommentItemView;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.utils.LoginChecker;
import com.jalrora.tt.video.utils.OssCredentialProvider;

import filmserver.FilmApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the comment tests: the stand-in server, and helpers that sign in, write comments through the app's
 * FilmApi, open screens from links, and find and pull list rows.
 */
public abstract class Comments extends StandInTest {


    static FilmApiServer server() {
        return standIn.server();
    }

    /** Signs in with a QQ profile named uid, as LoginActivity saves it, and returns the server's user id. */
    static String signIn(String uid) {
        OtherAccuntLoginReq req = new OtherAccuntLoginReq();
        RequestParamFiller.fillCommonParams(req);
        req.setLogintype("qq");
        // The uid goes into this JSON text unescaped, so it must hold no quote or backslash.
        req.setLoginresp("{\"uid\":\"" + uid + "\",\"name\":\"" + uid + "\"}");
        new LoginChecker(RuntimeEnvironment.getApplication()).saveLogin(new FilmApi().otherAccountLogin(req));
        // A fresh LoginChecker reads back the login that was just saved. The returned id is the
        // one the server assigned, not uid.
        return new LoginChecker(RuntimeEnvironment.getApplication()).getLoginResp().getData().getUserinfo().getId();
    }

    /** Posts a comment (a reply when replyTo is set) with uploaded pictures as the signed-in user; returns its id. */
    static String post(String albumId, String text, String replyTo, String... pics) {
        CommentReq req = new CommentReq();
        RequestParamFiller.fillCommonParams(req);
        req.setAlbumid(albumId);
        req.setComment(text);
        req.setCommentid(replyTo);
        // Picture names travel as one comma-joined field, so a name must not itself contain a
        // comma.
        req.setPics(String.join(",", pics));
        return new FilmApi().comment(req).getData().getCommentinfo().getCommentid();
    }

    /** A small PNG, as a photo on the device. */
    static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // One solid colour, so every call returns the same bytes.
        bitmap.eraseColor(Color.rgb(0x4C, 0xAF, 0x50));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Puts a picture through the OSS SDK with the app's credentials, as SendCommentActivity does; returns its name. */
    static String upload(String name) throws Exception {
        new OSSClient(RuntimeEnvironment.getApplication(), AppPaths.ossEndpoint, new OssCredentialProvider())
                .putObject(new PutObjectRequest(AppPaths.ossBucket, name, png()));
        // The object name comes back unchanged, so callers can pass it straight to post as one of
        // its pics.
        return name;
    }

    static <T extends Activity> T open(Class<T> screen, String link) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views exist on return. The link arrives as the intent's data.
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void settle(BooleanSupplier done) {
        // Waits at most 8 s for done.
        settle(8000, done);
    }

    /** Launch.settle, then a step of the clock so that pending layout passes run. */
    static void settle(int millis, BooleanSupplier done) {
        Launch.settle(millis, done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static PullToRefreshListView pullList(Activity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.listview);
    }

    /** The list of a screen, or null before its page has loaded. */
    static ListView list(Activity screen) {
        // The pull view is absent until the page has loaded, so callers must expect null here.
        return pullList(screen) == null ? null : pullList(screen).getRefreshableView();
    }

    /** How many rows a screen's list holds, its own header and footer left out. */
    static int rows(Activity screen) {
        ListView list = list(screen);
        // The adapter's count includes header and footer rows: 7 with one header and one footer
        // gives 5.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list positions of the comment rows of an album or short-video page. */
    static List<Integer> commentRows(Activity screen) {
        List<Integer> rows = new ArrayList<>();
        // The rows(screen) > 0 guard yields an empty list when there is no list or nothing in it.
        // Positions are adapter positions, so they count headers.
        for (int i = 0; rows(screen) > 0 && i < list(screen).getAdapter().getCount(); i++) {
            if (list(screen).getAdapter().getItem(i) instanceof CommentItemView) rows.add(i);
        }
        return rows;
    }

    /** Drags the list as a finger does: up at its end (to load more) or down at its top (to refresh). */
    static void pull(Activity screen, boolean up) {
        PullToRefreshListView pull = pullList(screen);
        // Brings the last row (pulling up) or the first row (pulling down) into view, so the drag
        // starts at the list's edge.
        row(pull.getRefreshableView(), up ? pull.getRefreshableView().getCount() - 1 : 0);
        pull.getRefreshableView().scrollListBy(up ? pull.getHeight() : -pull.getHeight());
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f, step = up ? -40 : 40;
        for (int i = 0; i <= 13; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Fourteen events 10 ms apart: DOWN at i 0, then moves of 40 px each up to 480 px at i
            // 12. UP comes at i 13 at the same spot as the last move.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, x, y + step * Math.min(i, 12), 0));
        }
    }

    /** Scrolls the list to a position and returns the row the list shows there. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // At most 20 half-height scrolls. If the position is still off screen after that,
        // getChildAt below returns null.
        for (int i = 0; i < 20 && (position > list.getLastVisiblePosition() || position < list.getFirstVisiblePosition()); i++) {
            list.scrollListBy(position > list.getLastVisiblePosition() ? list.getHeight() / 2 : -list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Children are indexed from the first visible position: position 12 with 9 first visible
        // is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The n-th comment row of an album or short-video page. */
    static View commentRow(Activity screen, int n) {
        // n counts comment rows only; headers and other kinds of row are skipped.
        return row(list(screen), commentRows(screen).get(n));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The first shown view under view that matches. */
    static View find(View view, Predicate<View> match) {
        // Depth-first, parent before children, so a matching parent wins over its descendants. A
        // view that is not shown never matches.
        if (view.isShown() && match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of a screen's list rows from the row first on: of the view id, or of the row itself when id is 0. */
    static List<String> rowTexts(Activity screen, int id, int first) {
        ListView list = list(screen);
        List<String> texts = new ArrayList<>();
        // first counts from the first row after the headers, and the loop stops before the
        // footers. With id 0 each row must itself be a TextView.
        for (int i = list.getHeaderViewsCount() + first; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = row(list, i);
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /** The comment texts of an album or short-video page, top to bottom. */
    static List<String> commentTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        // Each row is scrolled into view before it is read, because rows off screen have no child
        // view.
        for (int i = 0; i < commentRows(screen).size(); i++) texts.add(text(commentRow(screen, i), R.id.comment));
        return texts;
    }

    /** The stand-in server's record of a comment, or null when it has none. */
    static JSONObject stored(String commentId) {
        // The first record whose commentid equals the id wins.
        for (JSONObject c : server().comments()) if (c.getString("commentid").equals(commentId)) return c;
        return null;
    }
}
