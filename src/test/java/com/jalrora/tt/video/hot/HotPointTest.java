/*
 * Drives the hot tab of MainActivity and the CustomcateActivity page through Robolectric against
 * the standIn server. It checks the tab pages, paging, inline and full-screen playback, share
 * reports and row links. Helpers open the hot tab and wait for its first video, find a page's list
 * and first row, and send finger drags. turn fakes the rotation that a landscape or portrait
 * request leads to, and fullScreenInAndOut uses it to check that the player's container moves to
 * the activity's full-screen holder and back to its row. onWifi makes the active network a
 * connected Wi-Fi one, and tests call it before starting the app.
 */
package com.jalrora.tt.video.hot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.CustomcateActivity;
import com.jalrora.tt.video.activity.MainActivity;
import com.jalrora.tt.video.fragment.HotPointFragment;
import com.jalrora.tt.video.fragment.WebViewFragment;
import com.jalrora.tt.video.fragment.factory.HotPointContentFragment;
import com.jalrora.tt.video.fragment.factory.ResultFragmentFactory;
import com.jalrora.tt.video.player.OATOSPlayerView;
import com.jalrora.tt.video.player.VTVK_PlayerVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot tab of the main screen and the custom-category page, driven by taps against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HotPointTest extends StandInTest {


    static List<String> texts(Activity activity) {
        // Gathers the shown texts of the whole window, used both to wait for content and to check
        // a page's text.
        return Launch.visibleTexts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** Opens the app, taps the hot tab and waits for the first tab's short videos. */
    static HotPointFragment openHotTab(MainActivity main) {
        // Clicks the tab, then waits up to 5 s for the first tab's first video title before
        // looking up the fragment.
        main.findViewById(R.id.tab_hot).performClick();
        Launch.settle(5000, () -> texts(main).contains("笑到停不下来的猫"));
        // HotPointFragment is among the activity's top-level fragments, and its pages are in its
        // child fragment manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotPointFragment) return (HotPointFragment) f;
        }
        throw new AssertionError("no hot tab");
    }

    static void tapTab(HotPointFragment hot, String title) {
        ArrayList<View> tab = new ArrayList<>();
        // findViewsWithText matches views whose text contains the title, ignoring case. The first
        // match is clicked, and an empty result throws IndexOutOfBoundsException.
        hot.getView().findViewsWithText(tab, title, View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
    }

    static PullToRefreshListView list(Fragment page) {
        return (PullToRefreshListView) page.getView().findViewById(R.id.listview);
    }

    /** The first video's row (the list's first child is the pull-to-refresh header). */
    static ViewGroup firstRow(Fragment page) {
        // Child index 1 counts only laid-out children, so this is the first row on screen.
        return (ViewGroup) list(page).getRefreshableView().getChildAt(1);
    }

    /** A finger drag over the view, dy pixels down (negative: up). */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre and moves in ten 10 ms steps. For example, dy -400 moves 40
        // px higher each step and ends 400 px above the centre at 120 ms.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The device turns the way the activity asked, which (with configChanges) reaches it as a configuration change. */
    static void turn(Activity activity) {
        // Switches the resource qualifiers to match the requested orientation. The resulting
        // configuration is then handed to the activity the way a configChanges activity receives
        // it. The short settle lets layouts and posted work run.
        boolean land = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        Launch.settle(100, () -> false);
    }

    /** Plays the first row of a page inline, through the not-Wi-Fi notice when it shows. */
    /** The device is on Wi-Fi, where a TVK row plays at once. */
    static void onWifi() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected TYPE_WIFI one.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ViewGroup playFirstRow(Fragment page) {
        ViewGroup row = firstRow(page);
        // Clicks the row's play button and runs 100 ms of looper time. The row is returned because
        // the player, the notice and the controls all live inside it.
        row.findViewById(R.id.play).performClick();
        Launch.settle(100, () -> false);
        return row;
    }

    static void fullScreenInAndOut(Activity activity, ViewGroup row, View player) {
        ViewGroup full = (ViewGroup) activity.findViewById(R.id.player_full);
        // The player's parent is the container that moves between the row and the full-screen
        // holder.
        View inline = (View) player.getParent();
        assertFalse(row.findViewById(R.id.player_back).isShown());
        // Full screen must request landscape. After the turn, the container must be inside
        // player_full and its back button must show.
        inline.findViewById(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        turn(activity);
        assertSame(full, inline.getParent());
        assertTrue(full.isShown() && inline.findViewById(R.id.player_back).isShown());

        // Back while in full screen only leaves full screen: it requests portrait and the activity
        // stays open. After the turn, player_full is empty and the container is back in the row's
        // player_containt.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        turn(activity);
        assertEquals(0, full.getChildCount());
        assertSame(row.findViewById(R.id.player_containt), inline.getParent());
        assertFalse(inline.findViewById(R.id.player_back).isShown());
    }

    @Test
    public void hotTabShowsTheServersTabsEachAsAPageOfItsType() {
        MainActivity main = Launch.start();
        HotPointFragment hot = openHotTab(main);
        assertTrue(texts(main).containsAll(Arrays.asList("最新", "影视", "专题")));

        // After switching to the third tab, the child manager holds three pages in tab order, each
        // of the fragment type its tab needs.
        tapTab(hot, "专题");
        Launch.settle(500, () -> false);
        List<Fragment> pages = hot.getChildFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof HotPointContentFragment);
        assertTrue(pages.get(1) instanceof ResultFragmentFactory);
        assertTrue(pages.get(2) instanceof WebViewFragment);
        assertTrue(texts(main).contains("《远航》终极预告"));
        WebView web = (WebView) pages.get(2).getView().findViewById(R.id.webview);
        assertEquals("http://m.example/topic.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void listPullsDownForNewAndUpForMore() {
        MainActivity main = Launch.start();
        Fragment page = openHotTab(main).getChildFragmentManager().getFragments().get(0);
        PullToRefreshListView list = list(page);
        ListView rows = list.getRefreshableView();
        // The two extra list rows are subtracted, so only videos are counted: 3 at first.
        assertEquals(3, rows.getCount() - 2);

        drag(list, -list.getHeight() * 0.8f); // scrolls to the end
        drag(list, -list.getHeight() * 0.8f); // pulls up there
        // Paging up adds two videos, going from 3 to 5. The last request must ask for loadtype old
        // on page 1.
        Launch.settle(3000, () -> rows.getCount() - 2 == 5);
        assertEquals(5, rows.getCount() - 2);
        List<JSONObject> asked = standIn.server().stored("request");
        JSONObject more = asked.get(asked.size() - 1);
        assertEquals("old", more.getString("loadtype"));
        assertEquals("1", more.getString("pageNo"));

        // Two downward drags, back to the top and then past it, refresh the list, which returns to
        // 3 videos.
        drag(list, list.getHeight() * 0.8f);
        drag(list, list.getHeight() * 0.8f);
        Launch.settle(3000, () -> rows.getCount() - 2 == 3);
        assertEquals(3, rows.getCount() - 2);
    }

    @Test
    public void shortVideoPlaysInlineAfterTheNotWifiNoticeAndTheControllerDrivesIt() {
        MainActivity main = Launch.start();
        Fragment page = openHotTab(main).getChildFragmentManager().getFragments().get(0);
        ViewGroup row = playFirstRow(page);
        OATOSPlayerView player = (OATOSPlayerView) row.findViewById(R.id.playerView);
        // The network is left as Robolectric gives it. The row stops at the notice, and the player
        // does not start until not_wifi_goon is tapped.
        assertTrue(row.findViewById(R.id.not_wfi_alert_layout).isShown());
        assertFalse(player.isPlaying());

        row.findViewById(R.id.not_wifi_goon).performClick();
        Launch.settle(500, () -> false);
        assertTrue(player.isPlaying());
        assertFalse(row.findViewById(R.id.not_wfi_alert_layout).isShown());
        assertFalse(row.findViewById(R.id.player_loading).isShown());
        assertFalse(row.findViewById(R.id.thumview).isShown());

        View control = row.findViewById(R.id.control);
        // The controller's play button toggles: the first click pauses, the second plays again.
        control.findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        control.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        SeekBar seek = (SeekBar) control.findViewById(R.id.mediacontroller_progress);
        // A right-arrow key on the seek bar moves it forward, and the position must reach at least
        // 3000 ms.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(player.getCurrentPosition() >= 3000);

        // Playback must survive both moves of the player, into full screen and back into the row.
        fullScreenInAndOut(main, row, player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void tvkRowPlaysAtOnceOnWifiAndGoesFullScreen() {
        onWifi();
        MainActivity main = Launch.start();
        HotPointFragment hot = openHotTab(main);
        tapTab(hot, "影视");
        Launch.settle(500, () -> false);

        ViewGroup row = playFirstRow(hot.getChildFragmentManager().getFragments().get(1));
        VTVK_PlayerVideoView player = (VTVK_PlayerVideoView) row.findViewById(R.id.playerView);
        // Waits up to 1 s for the player to report playing. On Wi-Fi no notice may show.
        Launch.settle(1000, player::isPlaying);
        assertTrue(player.isPlaying());
        assertFalse(row.findViewById(R.id.not_wfi_alert_layout).isShown());
        assertFalse(row.findViewById(R.id.player_loading).isShown());

        fullScreenInAndOut(main, row, player);
    }

    @Test
    public void leavingATvkRowWhileItPreparesStopsItsPlayer() {
        onWifi();
        MainActivity main = Launch.start();
        HotPointFragment hot = openHotTab(main);
        tapTab(hot, "影视");
        Launch.settle(500, () -> false);
        ViewGroup row = firstRow(hot.getChildFragmentManager().getFragments().get(1));

        // the other tab is tapped before the player has reported anything
        row.findViewById(R.id.play).performClick();
        // The player is taken right after the click, before any looper time runs, so tapping 最新
        // lands while it is still preparing.
        VTVK_PlayerVideoView player = (VTVK_PlayerVideoView) row.findViewById(R.id.playerView);
        tapTab(hot, "最新");
        Launch.settle(500, () -> false);
        assertFalse(player.isPlaying());

        // and again once it has reported, before the page has handled the report
        tapTab(hot, "影视");
        Launch.settle(500, () -> false);
        firstRow(hot.getChildFragmentManager().getFragments().get(1)).findViewById(R.id.play).performClick();
        // Posted rather than called, so the switch runs on the main looper after the messages the
        // click already queued. The first tab's video must still show afterwards.
        new Handler(Looper.getMainLooper()).post(() -> tapTab(hot, "最新"));
        Launch.settle(500, () -> false);
        assertTrue(texts(main).contains("笑到停不下来的猫"));
    }

    @Test
    public void shareIsReportedAndARowOpensItsLink() {
        MainActivity main = Launch.start();
        ViewGroup row = firstRow(openHotTab(main).getChildFragmentManager().getFragments().get(0));
        row.findViewById(R.id.ic_share).performClick();
        // Waits for the share report to reach the server. The first stored share must name the
        // row's album sv1 and the expected target.
        Launch.settle(3000, () -> !standIn.server().stored("share").isEmpty());
        JSONObject share = standIn.server().stored("share").get(0);
        assertEquals("sv1", share.getString("albumId"));
        assertEquals("sina", share.getString("shareto"));

        // The row's bottom area opens the video's link as a VIEW intent rather than naming a
        // screen class.
        row.findViewById(R.id.bottom).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("dcdvideoapp://shortvideo?albumid=sv1", opened.getDataString());
    }

    @Test
    public void customCategoryLinkShowsItsVideosAndTakesThePlayerFullScreen() {
        Launch.start();
        // The title is URI-encoded in the link, and the page must show it decoded as its heading.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://customcate?key=funny&title=" + Uri.encode("搞笑")));
        CustomcateActivity page = Robolectric.buildActivity(CustomcateActivity.class, link).setup().get();
        Launch.settle(5000, () -> texts(page).contains("狗狗学会开门了"));
        // The first three texts on the page are the back button, the title from the link, and then
        // the first video.
        assertEquals(Arrays.asList("返回", "搞笑", "狗狗学会开门了"), texts(page).subList(0, 3));

        // The list page is nested: it is the first child fragment of the activity's first
        // fragment.
        Fragment list = page.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        ViewGroup row = playFirstRow(list);
        row.findViewById(R.id.not_wifi_goon).performClick();
        Launch.settle(500, () -> false);
        OATOSPlayerView player = (OATOSPlayerView) row.findViewById(R.id.playerView);
        assertNotNull(player);
        assertTrue(player.isPlaying());

        fullScreenInAndOut(page, row, player);
        // Full screen has already been left, so this back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedCustomCategoryPageAsksForItsOwnTabs() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://customcate?key=funny&title=" + Uri.encode("搞笑")));
        ActivityController<CustomcateActivity> c = Robolectric.buildActivity(CustomcateActivity.class, link).setup();
        Launch.settle(5000, () -> texts(c.get()).contains("狗狗学会开门了"));
        // Counts the requests sent before recreate, so only those of the recreated activity are
        // checked.
        int sent = standIn.server().stored("request").size();
        c.recreate();
        Launch.settle(5000, () -> texts(c.get()).contains("狗狗学会开门了"));
        List<JSONObject> requests = standIn.server().stored("request");
        // Every tabs request sent after recreate must still carry the link's key, funny.
        for (JSONObject r : requests.subList(sent, requests.size())) {
            if (r.getString("path").endsWith("customcate/getTabs.ajax")) assertEquals("funny", r.getString("key"));
        }
    }
}
