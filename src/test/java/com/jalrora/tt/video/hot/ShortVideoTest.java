package com.jalrora.tt.video.hot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.SendCommentActivity;
import com.jalrora.tt.video.activity.ShortVideoPlayActivity;
import com.jalrora.tt.video.activity.WebViewActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.entity.ShortVideo;
import com.jalrora.tt.video.player.OATOSPlayerView;
import com.jalrora.tt.video.player.VTVK_PlayerVideoView;
import com.jalrora.tt.video.utils.LoginChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The short-video page, opened from the links the server hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ShortVideoTest extends StandInTest {


    /**
     * Builds, creates, starts and resumes the page for album id through the same VIEW intent a
     * server link produces, then blocks until loading has reached the "更多" text, so every caller
     * gets a page whose content is already in.
     */
    static ShortVideoPlayActivity open(String id) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://shortvideo?albumid=" + id));
        ShortVideoPlayActivity page = Robolectric.buildActivity(ShortVideoPlayActivity.class, link).setup().get();
        try { // Android starts it in the manifest's orientation, which Robolectric leaves unset
            page.setRequestedOrientation(page.getPackageManager().getActivityInfo(page.getComponentName(), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            // The component is the page itself, so a lookup failure can only come from the test
            // setup, and rethrowing it as an AssertionError fails the test at once.
            throw new AssertionError(e);
        }
        Launch.settle(5000, () -> HotPointTest.texts(page).contains("更多"));
        return page;
    }

    /**
     * The cast to T is unchecked, so a view of the wrong class fails only where the caller assigns
     * it. A missing id yields null, which makes the instanceof checks below false.
     */
    static <T> T playerOf(ShortVideoPlayActivity page, int id) {
        return (T) page.findViewById(R.id.player_containt).findViewById(id);
    }

    @Test
    public void theServersOpentypePicksThePlayer() {
        Launch.start();
        ShortVideoPlayActivity nativePage = open("sv1");
        assertTrue(playerOf(nativePage, R.id.playerView) instanceof OATOSPlayerView);
        // Taps not_wifi_goon, which has to be clicked before the native player reports playing.
        nativePage.findViewById(R.id.not_wifi_goon).performClick();
        // The condition is always false, so this lets the whole 500 pass and gives playback time
        // to start.
        Launch.settle(500, () -> false);
        assertTrue(((OATOSPlayerView) playerOf(nativePage, R.id.playerView)).isPlaying());
        assertFalse(nativePage.findViewById(R.id.player_loading).isShown());

        // Each album id leads to a different player: sv5 gets the VTVK view, sv2 gets a WebView
        // inside the page, and sv3 gets no inline player and starts WebViewActivity with the play
        // URL in its "url" extra.
        assertTrue(playerOf(open("sv5"), R.id.playerView) instanceof VTVK_PlayerVideoView);
        WebView web = playerOf(open("sv2"), R.id.webview);
        assertEquals("http://m.example/play/sv2.html", shadowOf(web).getLastLoadedUrl());
        Intent page = shadowOf(open("sv3")).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.example/play/sv3.html", page.getStringExtra("url"));
    }

    @Test
    public void pageShowsTopRowRecommendationsCommentsCommentBoxAndAdSlot() {
        Launch.start();
        OtherAccuntLoginReq login = new OtherAccuntLoginReq();
        login.setLogintype("qq");
        login.setLoginresp("{\"uid\":\"42\",\"name\":\"小明\"}");
        // Signs in through the server before the page opens, so the comment posted next has an
        // author name ("小明") and the page shows it.
        new LoginChecker(RuntimeEnvironment.getApplication()).saveLogin(new FilmApi().otherAccountLogin(login));
        CommentReq comment = new CommentReq();
        RequestParamFiller.fillCommonParams(comment);
        comment.setAlbumid("sv1");
        comment.setVideoorder("");
        comment.setComment("猫太可爱了");
        // A retcode of 0 means the server took the comment, so the page below should list exactly
        // one.
        assertEquals(0, new FilmApi().comment(comment).getRetcode());

        ShortVideoPlayActivity page = open("sv1");
        assertTrue(HotPointTest.texts(page).containsAll(Arrays.asList("笑到停不下来的猫", "3.2万", "评论", "1", "分享",
                "更多", "街头篮球绝杀", "十秒学会折纸鹤", "雨夜的城市延时", "共有1条评论", "说点什么吧", "小明", "猫太可爱了")));
        // The fourth recommendation stays hidden until look_more expands the list.
        assertFalse(HotPointTest.texts(page).contains("海边日落十分钟"));
        // The ad slot holds one view once the page has settled.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ad_container)).getChildCount());

        page.findViewById(R.id.ic_share).performClick();
        Launch.settle(3000, () -> !standIn.server().stored("share").isEmpty());
        assertEquals("sv1", standIn.server().stored("share").get(0).getString("albumId"));

        page.findViewById(R.id.look_more).performClick();
        // Runs the main looper forward 100 ms so the expanded list lays out its rows before they
        // are counted.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Four rows: the three shown before plus the one that was hidden.
        assertEquals(4, ((ListView) page.findViewById(R.id.zy_xuanji_listview)).getChildCount());
        assertTrue(HotPointTest.texts(page).contains("海边日落十分钟"));
        page.findViewById(R.id.xuanji_big_xxx).performClick();

        page.findViewById(R.id.say_some).performClick();
        assertEquals(SendCommentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        View panel = page.findViewById(R.id.commentSendPanel);
        // Tapping comment_comment brings up the send panel. The two back presses below show that
        // the first back only hides the panel and the second one finishes the page.
        page.findViewById(R.id.comment_comment).performClick();
        assertTrue(panel.isShown());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.isShown());
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewPageListsItsOwnRecommendationsAfterAnotherWasPutAway() {
        Launch.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://shortvideo?albumid=sv1"));
        ActivityController<ShortVideoPlayActivity> first = Robolectric.buildActivity(ShortVideoPlayActivity.class, link).setup();
        Launch.settle(5000, () -> HotPointTest.texts(first.get()).contains("更多"));
        // Pauses, saves and stops the first page without destroying it, so it is still alive when
        // the second page loads its own recommendations.
        first.pause().saveInstanceState(new Bundle()).stop();

        ShortVideoPlayActivity page = open("sv5");
        page.findViewById(R.id.look_more).performClick();
        ListView more = (ListView) page.findViewById(R.id.zy_xuanji_listview);
        // sv5 has a single recommendation of its own, so a count of 1 shows that nothing from
        // sv1's list carried over.
        assertEquals(1, more.getAdapter().getCount());
        assertEquals("《山海长歌》幕后花絮", ((ShortVideo) more.getAdapter().getItem(0)).getTitle());
    }

    /** Back in landscape holds portrait against the next reading, and a closed page stops listening to the sensor. */
    @Test
    public void backHoldsPortraitAndAClosedPageLetsGoOfTheSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The page can only register an orientation listener if the sensor manager knows of an
        // accelerometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://shortvideo?albumid=sv1"));
        ActivityController<ShortVideoPlayActivity> c = Robolectric.buildActivity(ShortVideoPlayActivity.class, link).setup();
        ShortVideoPlayActivity page = c.get();
        // Sets portrait as the starting state, since Robolectric leaves the requested orientation
        // unset.
        page.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Launch.settle(5000, () -> HotPointTest.texts(page).contains("更多"));
        // About 9.8 on x and 0 on y puts gravity along the side of the device, a landscape
        // reading, and the page switches to landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.8f, 0, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        page.findViewById(R.id.player_back).performClick();
        // A second, near-landscape reading (9.76, -0.85) after the back tap must not turn the page
        // back to landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.76f, -0.85f, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

        c.pause().stop().destroy();
        // Destroying the page can leave work queued on the main looper, so it is run for 2 seconds
        // before the listener list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
