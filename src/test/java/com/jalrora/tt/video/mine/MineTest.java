/*
 * Tests the mine tab of MainActivity and the screens it opens. Helpers empty the queue of started
 * intents, collect visible texts, confirm the latest dialog and read the server's stored records.
 * Most tests tap a row and take the intent that tap started with started(). They then build the
 * target activity from that intent and, where the tab must refresh, hand RESULT_OK back to main
 * with receiveResult. Sign-in goes through the qq login API first, so the requests and lists that
 * follow belong to that user, and the assertions compare screen texts with what standIn.server()
 * recorded.
 */
package com.jalrora.tt.video.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.BuildConfig;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.AboutUsActivity;
import com.jalrora.tt.video.activity.AppUpdateActivity;
import com.jalrora.tt.video.activity.FavtoirsActivity;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.LookHistoryActivity;
import com.jalrora.tt.video.activity.MainActivity;
import com.jalrora.tt.video.activity.MessagesActivity;
import com.jalrora.tt.video.activity.MyAccountActivity;
import com.jalrora.tt.video.activity.ReportActivity;
import com.jalrora.tt.video.activity.SettingsActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.activity.ZhuiBarHotActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.CollectReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.SystemInitResp;
import com.jalrora.tt.video.utils.AppConfig;
import com.jalrora.tt.video.utils.AppInitManager;
import com.jalrora.tt.video.utils.LoginChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and the screens it opens, driven from the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends StandInTest {


    /**
     * Starts the app and opens the mine tab. It waits until head_line exists, which shows that the
     * tab's layout is in.
     */
    private static MainActivity mineTab() {
        MainActivity main = Launch.start();
        // Drops the screens started during launch, so the next started(main) returns only what a
        // tap in the tab began.
        started(main);
        main.findViewById(R.id.tab_mine).performClick();
        Launch.settle(1000, () -> main.findViewById(R.id.head_line) != null);
        return main;
    }

    /** The screen that the last tap started (earlier starts are dropped). */
    private static Intent started(Activity from) {
        Intent last = null;
        // Drains the queue of started intents and keeps the last one. The result is null when
        // nothing was started, and the queue is left empty for the next tap.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the returned screen has made its first
        // requests but may not have their answers yet.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static List<String> texts(Activity a) {
        return Launch.visibleTexts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

    private static boolean shows(Activity a, String text) {
        return texts(a).contains(text);
    }

    private static void confirm() {
        // Clicks the positive button of the most recent AlertDialog, then idles the main looper so
        // the work that click posts runs before the caller checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView rows(Activity a) {
        // Row positions in this inner list count any header the pull-to-refresh list adds, which
        // is why the item clicks below use position 1 for the first album.
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The last request the server got on this path, or null. */
    private static JSONObject lastRequest(String path) {
        // Walks every stored request in arrival order and keeps the last one whose path ends with
        // the given suffix. Asking for "system/checkVersion.ajax" therefore also matches a longer
        // path that ends that way.
        JSONObject last = null;
        for (JSONObject r : standIn.server().stored("request")) {
            if (r.getString("path").endsWith(path)) last = r;
        }
        return last;
    }

    /**
     * Logs in as a qq user with the given uid through the server, saves the answer with
     * LoginChecker and returns the app user id AppConfig holds from then on. Calls made through
     * FilmApi after this carry that user's id and token.
     */
    private static String signIn(String uid) {
        OtherAccuntLoginReq req = new OtherAccuntLoginReq();
        req.setLogintype("qq");
        req.setLoginresp("{\"uid\":\"" + uid + "\",\"name\":\"小明\"}");
        new LoginChecker(RuntimeEnvironment.getApplication()).saveLogin(new FilmApi().otherAccountLogin(req));
        return AppConfig.getInstance().getAppUserId();
    }

    @Test
    public void signInFromTheTabThenSignOutFromTheAccount() {
        MainActivity main = mineTab();
        // While signed out, head_line starts LoginActivity; once signed in, the same row starts
        // MyAccountActivity.
        main.findViewById(R.id.head_line).performClick();
        Intent toLogin = started(main);
        LoginActivity login = open(LoginActivity.class, toLogin);
        login.findViewById(R.id.wechat).performClick();
        Launch.settle(5000, login::isFinishing);
        // The tab refreshes only when the login result is passed back, which the test does here by
        // hand.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(texts(main).toString(), shows(main, "测试用户-weixin"));
        // The newest user in the server's list is the one this login just created.
        JSONObject user = standIn.server().users().get(standIn.server().users().size() - 1);
        assertEquals("weixin", user.getString("logintype"));

        main.findViewById(R.id.appudate_line).performClick();
        Launch.settle(3000, () -> lastRequest("system/checkVersion.ajax") != null);
        // The update check sends the new user's id and token, which shows the login reached the
        // shared request parameters.
        assertEquals(user.getString("id"), lastRequest("system/checkVersion.ajax").getString("appUserid"));
        assertEquals(user.getString("token"), lastRequest("system/checkVersion.ajax").getString("token"));

        main.findViewById(R.id.head_line).performClick();
        Intent toAccount = started(main);
        MyAccountActivity account = open(MyAccountActivity.class, toAccount);
        assertTrue(shows(account, "测试用户-weixin") && shows(account, "登录方式：微信"));
        account.findViewById(R.id.exit).performClick();
        confirm();
        Launch.settle(5000, account::isFinishing);
        // After signing out, the server's record for that user has no token.
        assertNull(standIn.server().users().get(standIn.server().users().size() - 1).get("token"));
        shadowOf(main).receiveResult(toAccount, Activity.RESULT_OK, null);
        assertTrue(shows(main, "立即登录"));
    }

    @Test
    public void justLoginTextOpensSignIn() {
        MainActivity main = mineTab();
        main.findViewById(R.id.just_login).performClick();
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messagesShowTheRedDotThenListPageAndOpenTheirLinks() {
        signIn("m1");
        // Runs the app's init call after sign-in and waits until its answer reports a new message,
        // so the tab shows the red dot when it opens.
        AppInitManager.getInstance().init(RuntimeEnvironment.getApplication());
        Launch.settle(3000, () -> {
            SystemInitResp init = AppInitManager.getInstance().getInitResp();
            return init != null && init.getData().isHasNewmessage();
        });
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_message_red).getVisibility());

        main.findViewById(R.id.my_messgae_line).performClick();
        MessagesActivity messages = open(MessagesActivity.class, started(main));
        Launch.settle(3000, () -> shows(messages, "《山海长歌》更新至第4集"));
        assertTrue(texts(messages).toString(), shows(messages, "欢迎使用，点此查看新剧推荐"));
        PullToRefreshListView list = messages.findViewById(R.id.listview);
        ((PullToRefreshBase.OnRefreshListener2) messages.getSupportFragmentManager().findFragmentById(R.id.root))
                .onPullUpToRefresh(list);
        // Calls the fragment's pull-up handler directly, then waits until the last messages
        // request asked for page 2.
        Launch.settle(3000, () -> "2".equals(lastRequest("my/getmessages.ajax").getString("pageNo")));
        assertEquals("2", lastRequest("my/getmessages.ajax").getString("pageNo"));

        // The row at position 1 holds a link, and tapping it starts that link as a VIEW intent.
        rows(messages).performItemClick(null, 1, 1);
        assertEquals("dcdvideoapp://tvplay?albumid=a1&playorder=4", started(messages).getDataString());

        // once the second page is in, offline, a pull down ends its refresh and the messages stay
        Launch.settle(1000, () -> false);
        ConnectivityManager net = (ConnectivityManager) messages.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        // Puts the list into the refreshing state, so the check below shows that the offline
        // pull-down ended it.
        list.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener2) messages.getSupportFragmentManager().findFragmentById(R.id.root))
                .onPullDownToRefresh(list);
        assertFalse(list.isRefreshing());
        assertTrue(shows(messages, "欢迎使用，点此查看新剧推荐"));
    }

    @Test
    public void favouritesPageOpenEditSelectAllAndDelete() {
        String me = signIn("f1");
        // Collects four albums through the API (action 1) as this user, so the favourites list
        // spans two pages.
        for (String id : new String[]{"a1", "a2", "a3", "a4"}) {
            CollectReq req = new CollectReq();
            RequestParamFiller.fillCommonParams(req);
            req.setAlbumId(id);
            req.setAction(1);
            new FilmApi().collect(req);
        }
        MainActivity main = mineTab();
        main.findViewById(R.id.my_favtoirs_line).performClick();
        FavtoirsActivity favs = open(FavtoirsActivity.class, started(main));
        Launch.settle(3000, () -> shows(favs, "雪夜追踪"));
        // The first page shows 雪夜追踪, and loading the next page adds 山海长歌.
        favs.onPullUpToRefresh(favs.findViewById(R.id.listview));
        Launch.settle(3000, () -> shows(favs, "山海长歌"));
        assertTrue(texts(favs).toString(), shows(favs, "城市微光"));

        rows(favs).performItemClick(null, 1, 1);
        // The row at position 1 is a4, the last album collected.
        assertEquals("dcdvideoapp://tvplay?albumid=a4", started(favs).getDataString());

        favs.findViewById(R.id.edit).performClick();
        // In edit mode a row tap selects that row instead of opening it, so the delete button
        // counts 1, and select_all raises the count to all 4.
        rows(favs).performItemClick(null, 2, 2);
        assertTrue(shows(favs, "删除(1)"));
        favs.findViewById(R.id.select_all).performClick();
        assertTrue(shows(favs, "删除(4)"));
        favs.findViewById(R.id.delete).performClick();
        Launch.settle(3000, () -> shows(favs, "还没有收藏任何内容"));
        // Delete clears the list on screen and the collected set on the server.
        assertTrue(standIn.server().collected(me).isEmpty());
    }

    @Test
    public void followRecommendationsPageAndFollowThenUnfollow() {
        String me = signIn("z1");
        ZhuiBarHotActivity zhui = open(ZhuiBarHotActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://zhuibarhot")));
        Launch.settle(3000, () -> shows(zhui, "山海长歌"));
        zhui.onPullUpToRefresh(zhui.findViewById(R.id.listview));
        // five albums over two pages, between the list's header and footer
        Launch.settle(3000, () -> rows(zhui).getAdapter().getCount() == 7);
        // The rows are built asynchronously, so the wait above stops as soon as the count reaches
        // 7 and this assertion reports a count that never did.
        assertEquals(7, rows(zhui).getAdapter().getCount());

        // the row of a1 (山海长歌), wherever the list has scrolled to after paging
        View follow = null;
        // Only the rows laid out at the moment are searched. If more than one row shows the title,
        // the last one wins.
        for (int i = 0; i < rows(zhui).getChildCount(); i++) {
            if (Launch.visibleTexts(rows(zhui).getChildAt(i), new ArrayList<String>()).contains("山海长歌")) {
                follow = rows(zhui).getChildAt(i).findViewById(R.id.zhuibajia);
            }
        }
        follow.performClick();
        Launch.settle(3000, () -> shows(zhui, "已追"));
        // The first tap follows only a1, and the second tap empties the followed set again.
        assertEquals(Arrays.asList("a1"), new ArrayList<>(standIn.server().followed(me)));
        follow.performClick();
        Launch.settle(3000, () -> !shows(zhui, "已追"));
        assertTrue(standIn.server().followed(me).isEmpty());
    }

    @Test
    public void aPlayedAlbumShowsInTheHistoryStripAndLookHistory() {
        TvplayActivity play = open(TvplayActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://tvplay?albumid=a1")));
        // Opening the play screen writes a history record. The test waits for it, then reads its
        // title from the newest page of records.
        Launch.settle(5000, () -> !new PlayerRecordDao(play).queryPage(0).isEmpty());
        String title = new PlayerRecordDao(play).queryPage(0).get(0).getTitle();
        MainActivity main = mineTab();
        assertTrue(shows(main, title));
        ((android.view.ViewGroup) main.findViewById(R.id.look_history_layout)).getChildAt(0).performClick();
        assertEquals("dcdvideoapp://tvplay?albumid=a1", started(main).getDataString());

        main.findViewById(R.id.my_look_history_line).performClick();
        LookHistoryActivity history = open(LookHistoryActivity.class, started(main));
        assertTrue(shows(history, title));
        ((ListView) history.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("dcdvideoapp://tvplay?albumid=a1", started(history).getDataString());
    }

    @Test
    public void theHistoryStripRebuildsWithFewerRecordsThanTheRowLastTapped() {
        PlayerRecordDao dao = new PlayerRecordDao(RuntimeEnvironment.getApplication());
        // Inserts a1 with time 1 and a3 with time 2, so a3 is newest and comes first in the strip,
        // which puts a1 at index 1.
        for (String album : new String[]{"a1", "a3"}) {
            PlayerRecord record = new PlayerRecord();
            record.setAlbumid(album);
            record.setTitle(album);
            record.setPath("dcdvideoapp://tvplay?albumid=" + album);
            record.setTime(album.equals("a1") ? 1 : 2);
            dao.insert(record);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.tab_mine).performClick();
        Launch.settle(1000, () -> c.get().findViewById(R.id.head_line) != null);
        ViewGroup strip = (ViewGroup) c.get().findViewById(R.id.look_history_layout);
        // Taps index 1 (a1) so that the strip's selection points past the single entry left after
        // a1 is deleted.
        strip.getChildAt(1).performClick();
        assertEquals("dcdvideoapp://tvplay?albumid=a1", started(c.get()).getDataString());

        dao.deleteByAlbumId("a1");
        // Pausing and resuming rebuilds the strip from the database, which now holds only a3, and
        // the selection has to land on child 0 because index 1 no longer exists.
        c.pause().resume();
        assertEquals(1, strip.getChildCount());
        assertTrue(strip.getChildAt(0).isSelected());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsTheRest() {
        MainActivity main = mineTab();
        main.findViewById(R.id.my_report_line).performClick();
        ReportActivity report = open(ReportActivity.class, started(main));
        // A commit with an empty text only shows the toast and sends nothing.
        report.findViewById(R.id.commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.input)).setText("画面卡顿");
        ((EditText) report.findViewById(R.id.contact)).setText("qq 123");
        report.findViewById(R.id.commit).performClick();
        Launch.settle(3000, report::isFinishing);
        JSONObject sent = standIn.server().stored("feedback").get(0);
        assertEquals("画面卡顿", sent.getString("content"));
        // The contact field reaches the server as "link".
        assertEquals("qq 123", sent.getString("link"));
    }

    @Test
    public void aboutUsShowsTheVersion() {
        MainActivity main = mineTab();
        main.findViewById(R.id.about_us_line).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, started(main));
        assertTrue(texts(about).toString(), shows(about, "V" + BuildConfig.VERSION_NAME));
    }

    @Test
    public void settingsOpensAboutAndRepeatedTitleTapsSwitchDebugOn() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://settings")));
        settings.findViewById(R.id.about_us_line).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(settings).getComponent().getClassName());
        // Eleven taps on the title switch debug mode on.
        for (int i = 0; i < 11; i++) settings.findViewById(R.id.title).performClick();
        assertTrue(AppConfig.getInstance().isDebugMode());
    }

    @Test
    public void clearingTheImageCacheShowsItsSize() throws Exception {
        new File(AppPaths.imageDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(AppPaths.imageDir, "cached"))) {
            // Writes 3 * 1024 * 1024 = 3145728 zero bytes, which shows as 3.00MB with two
            // decimals.
            out.write(new byte[3 * 1024 * 1024]);
        }
        MainActivity main = mineTab();
        TextView size = main.findViewById(R.id.clear_size);
        // the 3 MB file, and the pictures that the home tab has cached meanwhile
        Launch.settle(3000, () -> size.getText().toString().startsWith("3."));
        // Only the integer part is fixed, because the pictures the home tab caches can raise the
        // decimals.
        assertTrue(size.getText().toString(), size.getText().toString().matches("3\\.\\d\\dMB"));
        main.findViewById(R.id.cache_clear_line).performClick();
        confirm();
        // Clearing deletes the file, sets the label to 0.00MB and shows the 缓存已清除 toast.
        Launch.settle(3000, () -> "0.00MB".equals(size.getText().toString()));
        assertEquals("0.00MB", size.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppPaths.imageDir, "cached").exists());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsItWithProgress() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.appudate_line).performClick();
        // The check runs in the background, so the test waits for the dialog offering the new
        // version.
        Launch.settle(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shows(main, "发现新版本"));
        confirm();
        // Confirming starts the update screen with the APK address in its "url" extra.
        Intent update = started(main);
        assertEquals("http://api.example/film-app/download/video-5.apk", update.getStringExtra("url"));

        // Clears the dialog record so the dialog read next comes from the update screen and not
        // from the main tab.
        ShadowAlertDialog.reset();
        AppUpdateActivity screen = open(AppUpdateActivity.class, update);
        // not on Wi-Fi: download anyway; no idling here, so that the loop below sees each progress step
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgressBar progress = screen.findViewById(R.id.progress);
        List<Integer> seen = new ArrayList<>();
        // one main-thread step at a time, so that each progress report can be seen
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                seen.add(progress.getProgress());
            }
        }
        // At least one value strictly between 1 and 100 must have been seen, plus a final 100, so
        // a download that jumped straight to the end fails.
        assertTrue(seen.toString(), seen.stream().anyMatch(p -> p > 1 && p < 100) && seen.contains(100));
    }

    @Test
    public void updateScreenWithNoLinkClosesWithoutDownloading() {
        // This intent has no "url" extra, and the screen finishes during setup without starting a
        // download.
        AppUpdateActivity screen = open(AppUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppUpdateActivity.class));
        assertTrue(screen.isFinishing());
    }
}
