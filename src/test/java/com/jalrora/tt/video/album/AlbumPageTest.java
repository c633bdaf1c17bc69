package com.jalrora.tt.video.album;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.activity.WebViewActivity;
import com.jalrora.tt.video.activity.YLActivity;
import com.jalrora.tt.video.activity.ZyplayActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.around.EpisodeItem;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.player.OATOSPlayerView;
import com.jalrora.tt.video.player.VTVK_PlayerVideoView;
import com.jalrora.tt.video.utils.LoginChecker;
import com.jalrora.tt.video.view.SelectMenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album pages (issue 10), opened from the seed's links against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AlbumPageTest extends StandInTest {


    /**
     * Builds the screen from a VIEW intent carrying the link and runs it through setup. It then
     * waits up to 8 s for xuanJiLayout to exist, which the tests take as the page being loaded.
     * The controller is returned so that tests can drive the lifecycle themselves.
     */
    static <T extends TvplayActivity> ActivityController<T> link(Class<T> screen, String uri) {
        ActivityController<T> c = Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        // the manifest's screenOrientation, which Robolectric leaves unset
        c.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Launch.settle(8000, () -> c.get().findViewById(R.id.xuanJiLayout) != null);
        return c;
    }

    /**
     * Same as link, for tests that need only the activity.
     */
    static <T extends TvplayActivity> T open(Class<T> screen, String uri) {
        return link(screen, uri).get();
    }

    /**
     * Index of the first selected child of the bar with id bar, or -1 when no child is selected.
     */
    static int selected(Activity a, int bar) {
        SelectMenuBar menu = (SelectMenuBar) a.findViewById(bar);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).isSelected()) return i;
        }
        return -1;
    }

    /**
     * Clicks the child at row of the bar, just as a tap on that menu would.
     */
    static void tapRow(Activity a, int bar, int row) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(row).performClick();
    }

    /**
     * Clicks entry position in the list of the most recent dialog; position also serves as the row
     * id. The row is looked up among the list's laid-out children, so it must be on screen.
     */
    static void pick(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * The last URL the page's WebView loaded, which is what the web player is showing.
     */
    static String playing(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Logs in as a qq account against the server and saves the reply where the app's LoginChecker
     * reads it. It returns the user id taken from the saved reply, which the server-side collected
     * and followed sets are keyed by.
     */
    static String signIn() {
        OtherAccuntLoginReq login = new OtherAccuntLoginReq();
        login.setLogintype("qq");
        login.setLoginresp("{\"uid\":\"7\",\"name\":\"小林\"}");
        new LoginChecker(RuntimeEnvironment.getApplication()).saveLogin(new FilmApi().otherAccountLogin(login));
        return new LoginChecker(RuntimeEnvironment.getApplication()).getLoginResp().getData().getUserinfo().getId();
    }

    /**
     * Posts a comment on albumId, after RequestParamFiller fills the common fields, and requires
     * retcode 0. Tests call it after signIn.
     */
    static void comment(String albumId) {
        CommentReq req = new CommentReq();
        RequestParamFiller.fillCommonParams(req);
        req.setAlbumid(albumId);
        req.setComment("好看");
        assertEquals(0, new FilmApi().comment(req).getRetcode());
    }

    @Test
    public void albumLinkShowsTheDetailTheEpisodesAndTheFullPanel() {
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a1");
        List<String> texts = Launch.visibleTexts(a.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("山海长歌", "每周一至周三更新", "1", "4",
                "片花: 初入江湖", "城市微光", "山海长歌讨论区")));
        // A freshly opened album starts on its first episode.
        assertEquals(0, selected(a, R.id.xuanJiLayout));
        // the ad slot holds the banner, and stays hidden while nothing loads into it
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());
        assertFalse(a.findViewById(R.id.ad_container).isShown());

        // dexpend1 opens the layout_player panel and dexpend2 closes it. Each settle lets the
        // change run on the looper.
        a.findViewById(R.id.dexpend1).performClick();
        Launch.settle(500, () -> false);
        assertTrue(a.findViewById(R.id.layout_player).isShown());
        a.findViewById(R.id.dexpend2).performClick();
        Launch.settle(500, () -> false);
        assertFalse(a.findViewById(R.id.layout_player).isShown());

        a.findViewById(R.id.select_ji).performClick();
        GridView grid = (GridView) a.findViewById(R.id.gridviewjj);
        Launch.settle(500, () -> false);
        // a1 has four episodes. Picking index 2 closes the list panel, moves the strip selection
        // to row 2, and records the third episode with the album's link as its path.
        assertEquals(4, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Launch.settle(500, () -> false);
        assertFalse(a.findViewById(R.id.fragment_tvlist).isShown());
        assertEquals(2, selected(a, R.id.xuanJiLayout));
        // Row 0 of page 0 is read as the latest play, which the next check also relies on.
        PlayerRecord last = new PlayerRecordDao(a).queryPage(0).get(0);
        assertEquals("第3集", last.getTitle());
        assertEquals("dcdvideoapp://tvplay?albumid=a1", last.getPath());

        // the strip plays the episode tapped; circles open, and recommendations open their album and close this one
        tapRow(a, R.id.xuanJiLayout, 3);
        // A tap on the strip records its episode, just as the grid does.
        assertEquals("第4集", new PlayerRecordDao(a).queryPage(0).get(0).getTitle());
        tapRow(a, R.id.quanziLayout, 0);
        assertEquals("dcdvideoapp://sendcomment?circleid=c1&circletitle=山海长歌讨论区&albumid=a1",
                shadowOf(a).getNextStartedActivity().getData().toString());
        tapRow(a, R.id.recommendLayout, 0);
        assertEquals("dcdvideoapp://tvplay?albumid=a2", shadowOf(a).getNextStartedActivity().getData().toString());
        // Opening a recommended album also finishes this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEpisodeRowWithoutEpisodesCountsNone() {
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a3");
        AlbumDetailFragment page = (AlbumDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        ViewGroup parent = (ViewGroup) a.findViewById(R.id.contentPanel);
        // A null list and an empty list must both show a count of 0 for row position 1. idle runs
        // any work the row posts before its text is read.
        for (List<VideoUrl> episodes : Arrays.asList(null, new ArrayList<VideoUrl>())) {
            // Reuses the detail the page already loaded, so the row gets a real album.
            View row = new EpisodeItem(a, episodes, page.getAlbumDetailResp().getData().getAlbumDetail(), 0, page).getView(1, null, parent);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("共0集", ((TextView) row.findViewById(R.id.updateNotification)).getText().toString());
        }
    }

    @Test
    public void switchingThePlaySourceReloadsItsEpisodesFromTheFirstPage() {
        signIn();
        comment("a9"); // a page of comments moves the comment page counter on
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a9");
        a.findViewById(R.id.iv_play_source).performClick();
        // Entry 1 of the play-source dialog is the own source, whose episodes play in
        // OATOSPlayerView.
        pick(1);
        Launch.settle(3000, () -> a.findViewById(R.id.playerView) instanceof OATOSPlayerView);
        JSONObject last = null;
        // Keeps the last getPlaysourceVideos request the server stored, which is the one the
        // switch sent.
        for (JSONObject r : standIn.server().stored("request")) {
            if (r.getString("path").endsWith("getPlaysourceVideos.ajax")) last = r;
        }
        assertEquals("own", last.getString("soucecode"));
        // The new source starts from page 1, and the selection returns to the first episode.
        assertEquals("1", last.getString("pageNo"));
        assertTrue(a.findViewById(R.id.playerView) instanceof OATOSPlayerView);
        assertEquals(0, selected(a, R.id.xuanJiLayout));
    }

    /**
     * a1's default source plays in VTVK_PlayerVideoView once not_wifi_goon is tapped. Source 1
     * plays in the WebView, and an aroundLayout clip plays in OATOSPlayerView. The album a2
     * instead opens WebViewActivity with its page URL.
     */
    @Test
    public void eachOpenTypePlaysInItsOwnPlayer() {
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a1");
        VTVK_PlayerVideoView tvk = (VTVK_PlayerVideoView) a.findViewById(R.id.playerView);
        a.findViewById(R.id.not_wifi_goon).performClick();
        // settle stops as soon as the player reports playing, or after 1 s.
        Launch.settle(1000, tvk::isPlaying);
        assertTrue(tvk.isPlaying());

        a.findViewById(R.id.iv_play_source).performClick();
        pick(1);
        Launch.settle(3000, () -> a.findViewById(R.id.webview) != null);
        // Each source-1 episode plays a per-album page, episode 1 here.
        assertEquals("http://m.example/play/a1/1.html", playing(a));

        tapRow(a, R.id.aroundLayout, 0);
        OATOSPlayerView clip = (OATOSPlayerView) a.findViewById(R.id.playerView);
        a.findViewById(R.id.not_wifi_goon).performClick();
        Launch.settle(1000, clip::isPlaying);
        assertTrue(clip.isPlaying());
        // While an aroundLayout clip plays, no episode row is selected.
        assertEquals(-1, selected(a, R.id.xuanJiLayout));
        // an open type this version doesn't know plays nothing, and the released player stays released
        VideoUrl unknown = new VideoUrl();
        unknown.setOpentype("flash");
        a.playVideo(unknown, true);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.player_containt)).getChildCount());

        TvplayActivity b = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a2");
        Intent page = shadowOf(b).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.example/play/a2/1.html", page.getStringExtra("url"));
        // Even when the video leaves for WebViewActivity, the play is still recorded under a2.
        assertEquals("a2", new PlayerRecordDao(b).queryPage(0).get(0).getAlbumid());
    }

    /**
     * Adds an accelerometer so that the screen can listen to one. The test then checks the
     * full-screen and back buttons, rotation driven by the sensor, and that the listener is gone
     * once the screen is destroyed.
     */
    @Test
    public void playerButtonsAndRotationReachTheScreen() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<TvplayActivity> c = link(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a3");
        TvplayActivity a = c.get();
        a.findViewById(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // In landscape the player container takes the display's full height.
        assertEquals(a.getWindowManager().getDefaultDisplay().getHeight(), a.findViewById(R.id.player_containt).getLayoutParams().height);
        a.findViewById(R.id.player_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // Back from full screen only returns to portrait and keeps the page open.
        assertFalse(a.isFinishing());

        // two seconds later, the device turned on its side (an accelerometer reading of 270 degrees)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.8f, 0, 0}).build());
        // The reading alone, with no button, requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.player_back).performClick();
        // still on its side, the next reading (265 degrees) leaves the portrait that back chose
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.76f, -0.85f, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        a.findViewById(R.id.player_back).performClick();
        // Back in portrait leaves the page.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After destroy, and two seconds of posted work, no sensor listener may remain.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Collect and follow first send a signed-out user to LoginActivity. Once signed in, one tap
     * adds a6 on the server and the next removes it, while the follow label tracks each state.
     * Share then stores a record naming the album and the sina target.
     */
    @Test
    public void collectFollowAndShareRoundTripsAndNeedSignIn() {
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a6");
        a.findViewById(R.id.iv_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.zhui_bar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        String user = signIn();
        TextView follow = (TextView) a.findViewById(R.id.zhui_bar);
        a.findViewById(R.id.iv_collection).performClick();
        follow.performClick();
        // The label changing marks the end of the round trip, so the server's sets are read only
        // after it.
        Launch.settle(3000, () -> follow.getText().toString().equals("已追"));
        assertEquals(Collections.singleton("a6"), standIn.server().collected(user));
        assertEquals(Collections.singleton("a6"), standIn.server().followed(user));
        a.findViewById(R.id.iv_collection).performClick();
        follow.performClick();
        Launch.settle(3000, () -> follow.getText().toString().equals("追剧"));
        // The second taps empty both sets again.
        assertTrue(standIn.server().collected(user).isEmpty() && standIn.server().followed(user).isEmpty());

        a.findViewById(R.id.iv_share).performClick();
        Launch.settle(3000, () -> !standIn.server().stored("share").isEmpty());
        JSONObject share = standIn.server().stored("share").get(0);
        assertEquals("a6", share.getString("albumId"));
        assertEquals("sina", share.getString("shareto"));
    }

    @Test
    public void errorReportSendsTheChosenComplaint() {
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a7");
        a.findViewById(R.id.iv_errorreport).performClick();
        // Entry 1 of the complaint dialog is sent as the report content, along with the album,
        // videoorder "1" and the own source.
        pick(1);
        Launch.settle(3000, () -> !standIn.server().stored("errorreport").isEmpty());
        JSONObject report = standIn.server().stored("errorreport").get(0);
        assertEquals("a7", report.getString("albumid"));
        assertEquals("1", report.getString("videoorder"));
        assertEquals("own", report.getString("sourcecode"));
        assertEquals("播放卡顿", report.getString("content"));
    }

    @Test
    public void aVarietyRowPlaysTheEpisodeItShows() {
        ZyplayActivity a = open(ZyplayActivity.class, "dcdvideoapp://zyplay?albumid=a5&playorder=20240622");
        // The variety strip lists each row as title, then date, with dates ascending; the
        // playorder in the link leaves the order as it is.
        assertEquals(Arrays.asList("山城夜跑", "2024-06-08", "厨房大作战", "2024-06-15", "雨中露营", "2024-06-22"),
                Launch.visibleTexts(a.findViewById(R.id.xuanJiLayout), new ArrayList<String>()));
        tapRow(a, R.id.xuanJiLayout, 0);
        // Row 0 plays its own dated page, whatever playorder the link named.
        assertEquals("http://m.example/play/a5/0608.html", playing(a));
    }

    @Test
    public void backOnAVarietyPageClosesTheCommentPanelFirst() {
        signIn();
        comment("a8");
        YLActivity a = open(YLActivity.class, "dcdvideoapp://yl?albumid=a8");
        // comment_comment may not exist yet when the episode strip does, so the test waits for it
        // as well.
        Launch.settle(3000, () -> a.findViewById(R.id.comment_comment) != null);
        a.findViewById(R.id.comment_comment).performClick();
        assertTrue(a.findViewById(R.id.commentSendPanel).isShown());
        // With the send panel open, the back key closes it and the page stays.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.findViewById(R.id.commentSendPanel).isShown());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aSdkVideoLeftWhilePreparingStaysPaused() {
        ActivityController<TvplayActivity> c = link(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a1");
        VTVK_PlayerVideoView tvk = (VTVK_PlayerVideoView) c.get().findViewById(R.id.playerView);
        c.get().findViewById(R.id.not_wifi_goon).performClick();
        // Leaving the screen right after asking to play, while the SDK player is still preparing,
        // must not let it start later.
        c.pause().stop();
        Launch.settle(500, () -> false);
        // settle gives any late preparation callback half a second to arrive.
        assertFalse(tvk.isPlaying());
    }

    @Test
    public void anEpisodePickedWhileCommentsLoadAsksForItsOwnComments() {
        signIn();
        TvplayActivity a = open(TvplayActivity.class, "dcdvideoapp://tvplay?albumid=a1");
        Launch.settle(3000, () -> a.findViewById(R.id.say_some) != null);
        a.findViewById(R.id.say_some).performClick();
        // back from writing a comment, which reloads the comments, and at once the second episode
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Counts the stored requests before the tap, so that only later ones are searched.
        int sent = standIn.server().stored("request").size();
        tapRow(a, R.id.xuanJiLayout, 1);
        BooleanSupplier asked = () -> {
            List<JSONObject> requests = standIn.server().stored("request");
            for (JSONObject r : requests.subList(sent, requests.size())) {
                // Passes only once a getComment request for videoorder "2" arrives after the tap.
                if (r.getString("path").endsWith("getComment.ajax") && "2".equals(r.getString("videoorder"))) return true;
            }
            return false;
        };
        Launch.settle(3000, asked);
        assertTrue(asked.getAsBoolean());
    }
}
