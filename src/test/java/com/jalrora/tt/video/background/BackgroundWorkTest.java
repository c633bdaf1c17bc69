package com.jalrora.tt.video.background;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.LoadingActvity;
import com.jalrora.tt.video.activity.MainActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.activity.VideoPlayActivity;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.demo.OatosPlayerActivity;
import com.jalrora.tt.video.demo.TextLoopActivity;
import com.jalrora.tt.video.demo.VideoPlayerActivity;
import com.jalrora.tt.video.player.OATOSPlayerView;
import com.jalrora.tt.video.player.PiliPlayerView;
import com.jalrora.tt.video.player.VTVK_PlayerVideoView;
import com.jalrora.tt.video.utils.CrashLogger;
import com.jalrora.tt.video.view.VerticalTextview;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import filmserver.FilmApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background work (issue 16): usage and error reports with their retries, the crash log; the demo screens. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest extends StandInTest {


    /**
     * Runs the action with the https proxy on a socket that drops every request (once its CONNECT is answered and
     * its request line read inside TLS), until one to the path has been dropped.
     */
    static void dropFirst(String path, Runnable action) throws IOException {
        String port = System.getProperty("https.proxyPort");
        // Port 0 lets the system pick a free port. The backlog of 50 holds the connections the
        // action opens until they are accepted below.
        try (ServerSocket dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Each accept waits at most 20 seconds. If no request arrives in that time,
            // SocketTimeoutException, an IOException, ends the loop and fails the test.
            dead.setSoTimeout(20000);
            System.setProperty("https.proxyPort", String.valueOf(dead.getLocalPort()));
            // The action runs before any accept, so its requests wait in the backlog and are then
            // taken one at a time.
            action.run();
            String line;
            do {
                try (Socket s = dead.accept()) {
                    BufferedReader connect = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads and discards the CONNECT line and its headers, up to the blank line
                    // that ends them.
                    while (!connect.readLine().isEmpty()) {
                    }
                    // Answering the CONNECT as successful makes the client begin its TLS handshake
                    // over this same socket.
                    s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    // The accepted socket is wrapped with FilmApiServer's TLS context so that the
                    // request inside can be read as plain text.
                    SSLSocket tls = (SSLSocket) FilmApiServer.tls().getSocketFactory().createSocket(s, null, s.getPort(), false);
                    // Server mode is needed because this side answers the client's handshake. The
                    // handshake itself runs on the first read.
                    tls.setUseClientMode(false);
                    // Only the request line is read. Closing the socket then drops the request
                    // with no reply, so the client sees the report fail.
                    line = new BufferedReader(new InputStreamReader(tls.getInputStream())).readLine();
                }
            } while (line == null || !line.contains(path));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /**
     * Gathers one field from each record of the given kind, in stored order. A record without that
     * field adds null.
     */
    static List<String> stored(String kind, String field) {
        List<String> values = new ArrayList<>();
        for (JSONObject r : standIn.server().stored(kind)) values.add(r.getString(field));
        return values;
    }

    @Test
    public void leavingScreensReportsTheirUseAndAFailedReportIsRetried() throws Exception {
        ActivityController<LoadingActvity> splash = Launch.openSplash();
        // Advancing the main looper 2100 ms lets the splash screen's delayed work start its next
        // activity. That activity's intent is then used to build the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // A condition that is never true makes settle wait the full 3000 ms.
        Launch.settle(3000, () -> false);

        // the splash leaves as the main screen opens, then the user leaves the main screen; the first report is lost
        dropFirst("system/usereport.ajax", () -> {
            splash.pause();
            main.pause();
        });
        // Retries get up to 15 seconds to bring in the reports of both screens. The assertion
        // after it repeats the check, with the stored keys as its message.
        Launch.settle(15000, () -> stored("usereport", "key").containsAll(Arrays.asList("LoadingActvity", "MainFragment")));
        assertTrue(stored("usereport", "key").toString(), stored("usereport", "key").containsAll(Arrays.asList("LoadingActvity", "MainFragment")));
        JSONObject report = standIn.server().stored("usereport").get(0);
        // The first stored report needs a positive start time and an end time no earlier than that
        // start time.
        assertTrue(report.getLongValue("inittime") > 0 && report.getLongValue("endtime") >= report.getLongValue("inittime"));
    }

    @Test
    public void errorReportIsRetriedUntilTheServerTakesIt() throws Exception {
        TvplayActivity a = Robolectric.buildActivity(TvplayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://tvplay?albumid=a7"))).setup().get();
        // Waits up to 8 seconds for the error-report button to exist before tapping it.
        Launch.settle(8000, () -> a.findViewById(R.id.iv_errorreport) != null);
        a.findViewById(R.id.iv_errorreport).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);

        // Tapping the first reason in the dialog sends the report. dropFirst returns only after
        // that request has been swallowed, so the server holds no error report yet.
        dropFirst("system/errorreport.ajax", () -> list.performItemClick(list.getChildAt(0), 0, 0));
        assertTrue(standIn.server().stored("errorreport").isEmpty());
        Launch.settle(15000, () -> !standIn.server().stored("errorreport").isEmpty());
        // The retried report carries the album id a7 from the opening link.
        assertEquals(Arrays.asList("a7"), stored("errorreport", "albumid"));
    }

    @Test
    public void anUncaughtExceptionIsKeptInTheLogFolder() throws Exception {
        // Bugly's handler, set after the app's, ends the process (System.exit here) once the app's has run: keep the app's alone
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashLogger.getInstance().register();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("播放线程出错");
        }, "crashing");
        t.start();
        // join returns only once the thread has died, and the uncaught-exception handler runs
        // before that. So the log is written by the time the file is read.
        t.join();
        // The log file is named log_, then the package name, then .txt, inside AppPaths.logDir.
        File log = new File(AppPaths.logDir, "log_" + RuntimeEnvironment.getApplication().getPackageName() + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("crash in thread crashing: java.lang.IllegalStateException: 播放线程出错"));
    }

    @Test
    public void oatosDemoPlaysAndShowsItsErrorForAVideoWithoutSize() {
        OatosPlayerActivity a = Robolectric.buildActivity(OatosPlayerActivity.class).setup().get();
        // Idling runs the posted start-up work, after which the player view is playing and the
        // loading indicator is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((OATOSPlayerView) a.findViewById(R.id.playerView)).isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.player_loading).getVisibility());

        a.onPrepared(new PLMediaPlayer(a, new AVOptions()));   // not prepared: reports 0x0
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_error).getVisibility());
    }

    @Test
    public void piliViewPlaysFromASeekAskedBeforeReadyAndItsPlayButtonPausesAndANewAddressPlays() {
        PiliPlayerView view = new PiliPlayerView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setVideoURI("http://media.example/v/a3.mp4");
        // The seek is requested before the looper idles, while the player is not yet ready. The
        // view still has to be at 5000 once it plays.
        view.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getCurrentPosition());
        view.findViewById(R.id.play).performClick();
        assertFalse(view.isPlaying());

        // A new address given after a pause plays again, starting from position 0.
        view.setVideoURI("http://media.example/v/a1-h1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(0, view.getCurrentPosition());
    }

    @Test
    public void tvkViewBuiltInCodePlaysAgainAfterItsPlayerIsReleased() {
        VTVK_PlayerVideoView view = new VTVK_PlayerVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setVideoSource("tvk-a1-1", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        // After releasePlayer(true), a second source must still reach the playing state.
        view.releasePlayer(true);
        view.setVideoSource("tvk-a1-2", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
    }

    @Test
    public void tencentDemoPutsItsOwnVideoViewInTheContainer() {
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        ViewGroup container = (FrameLayout) a.findViewById(R.id.player_containt);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof IVideoViewBase);
    }

    @Test
    public void textLoopDemoShowsEveryNoticeInTurn() {
        TextLoopActivity a = Robolectric.buildActivity(TextLoopActivity.class).setup().get();
        // a tap names the notice shown (Robolectric's ViewAnimator shadow keeps TextSwitcher from swapping its views)
        View notice = ((VerticalTextview) a.findViewById(R.id.textview)).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idle();
        notice.performClick();
        assertEquals("点击了 : 公告1", ShadowToast.getTextOfLatestToast());
        // Advancing 3000 ms moves the loop on, so the same child view now names the second notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        notice.performClick();
        assertEquals("点击了 : 公告2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberGridDemoNumbersEachButton() {
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's first child is its first page, a GridView. Its adapter builds the first four
        // button views with no recycled view.
        GridView page = (GridView) ((ViewGroup) a.findViewById(R.id.vp_play)).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) labels.add(((TextView) page.getAdapter().getView(i, null, page)).getText().toString());
        assertEquals(Arrays.asList("1", "2", "3", "4"), labels);
    }
}
