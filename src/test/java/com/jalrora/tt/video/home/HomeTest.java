/*
 * Drives MainActivity and the screens that reuse its feed through Robolectric, with the standIn
 * server answering tabs and feeds and recording each request. Most tests begin with openHome,
 * which starts the app through Launch.start and waits until page 0's feed has more than two rows.
 * page finds a pager fragment by the tag FragmentPagerAdapter gives it, and feed unwraps that
 * fragment's list. waitFor hands Launch.settle a check that first runs 50 ms of main-looper time,
 * so network results and layouts land. scrollThrough and tap(ListView, String) move the list row
 * by row because only laid-out rows exist as views, and opened reads the next started intent and
 * requires it to resolve to an app activity.
 */
package com.jalrora.tt.video.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.HotTvActivity;
import com.jalrora.tt.video.activity.LookHistoryActivity;
import com.jalrora.tt.video.activity.MainActivity;
import com.jalrora.tt.video.activity.SearchActivity;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.BaseFragment;
import com.jalrora.tt.video.fragment.MainFragment;
import com.jalrora.tt.video.fragment.WebViewFragment;
import com.jalrora.tt.video.utils.FileStore;
import com.jalrora.tt.video.view.SelectMenuBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, its feeds and the screens that reuse the feed, driven from the start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends StandInTest {


    @After
    public void dropDatabaseHelper() {
        // Clears ORMLite's cached helper so a later test does not reuse one bound to this test's
        // database.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void tabsFromTheServerKeepBarAndPagesInStepAndComeFromTheCacheOnTheNextStart() {
        MainActivity main = openHome();
        SelectMenuBar bar = (SelectMenuBar) main.findViewById(R.id.first_select_bar);
        ViewPager pager = (ViewPager) main.findViewById(R.id.fl_content);
        // The bar must show the server's three tabs, in the server's order.
        assertEquals(Arrays.asList("精选", "电视剧", "活动"), Launch.visibleTexts(bar, new ArrayList<String>()));

        // Tapping the bar's third item must move the pager to page 2. That page is a
        // WebViewFragment, which must load its tab's link.
        tap(bar.getMenuAt(2));
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> page(main, 2) != null);
        WebView web = (WebView) ((WebViewFragment) page(main, 2)).findView(R.id.webview);
        assertEquals("http://m.example/event.html", shadowOf(web).getLastLoadedUrl());
        // This is the other direction: setting the pager's page must move the bar's selection, so
        // the bar and the pages stay in step.
        pager.setCurrentItem(1);
        assertTrue(bar.getMenuAt(1).isSelected() && !bar.getMenuAt(2).isSelected());

        // With the server stopped, a new MainActivity can only get the three tabs from what the
        // first start stored. The finally block restarts the server for later tests.
        standIn.stop();
        try {
            MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(Arrays.asList("精选", "电视剧", "活动"),
                    Launch.visibleTexts(next.findViewById(R.id.first_select_bar), new ArrayList<String>()));
        } finally {
            standIn.start();
        }
    }

    @Test
    public void feedShowsEveryCardAndEachKindOfCardOpensItsLink() {
        MainActivity main = openHome();
        ListView list = feed(page(main, 0));
        // The rotating titles show one entry at a time. Whichever entry is current decides the
        // expected link, so either entry is accepted.
        TextView title = (TextView) ((TextSwitcher) list.findViewById(R.id.looperTextView)).getCurrentView();
        tap(title);
        assertEquals(title.getText().toString().startsWith("《山海长歌》") ? "dcdvideoapp://tvplay?albumid=a1&playorder=4"
                : "dcdvideoapp://shortvideo?albumid=sv1", opened(main));
        List<String> texts = scrollThrough(list);
        // focus banner, category grid, rotating titles, section heads with hot words, one- and two-album cards
        for (String text : new String[]{"远航", "热播榜", "《山海长歌》更新至第4集", "热播电视剧", "古装", "少年侠客的江湖路",
                "城市微光", "长街烟火", "电影 综艺", "雪夜追踪", "欢乐周末", "音乐现场"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // Each pair is a shown text and the link a tap on it must open, one pair for each kind of
        // card.
        String[][] taps = {{"远航", "dcdvideoapp://tvplay?albumid=a3"}, {"热播榜", "dcdvideoapp://hottv?key=rebang&title=热播榜"},
                {"古装", "dcdvideoapp://catedetail?title=电视剧&categoryCode=tv&key=古装"},
                {"少年侠客的江湖路", "dcdvideoapp://tvplay?albumid=a1"}, {"长街烟火", "dcdvideoapp://tvplay?albumid=a7"}};
        for (String[] t : taps) {
            tap(list, t[0]);
            assertEquals(t[1], opened(main));
        }
    }

    @Test
    public void aFeedFromTheCacheGivesWayToTheServersBannerAndCategories() {
        // Writes a cached feed for the jingxuan key into the app's ncache directory, holding a
        // focus item and a category the server does not send. After the load, only the server's
        // banner and categories may show.
        FileStore.write(RuntimeEnvironment.getApplication().getDir("ncache", 0) + File.separator + "jingxuan.json",
                "{\"focus\":[{\"title\":\"旧焦点\",\"clickuri\":\"dcdvideoapp://zhuibarhot\"}],"
                        + "\"cates\":[{\"title\":\"旧栏目\",\"icon\":\"http://img.example/icon/tv.png\",\"clickuri\":\"dcdvideoapp://zhuibarhot\"}]}");
        MainActivity main = openHome();
        ListView list = feed(page(main, 0));
        List<String> texts = scrollThrough(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("远航", "热播榜")));
        assertFalse(texts.toString(), texts.contains("旧焦点") || texts.contains("旧栏目"));
        tap(list, "热播榜");
        assertEquals("dcdvideoapp://hottv?key=rebang&title=热播榜", opened(main));
    }

    @Test
    public void aBannerOfTwoAlbumsHasAPageOnEachSideOfTheShownOne() {
        MainActivity main = openHome();
        // Opens the second tab, whose banner is the two-album case this test checks.
        tap(((SelectMenuBar) main.findViewById(R.id.first_select_bar)).getMenuAt(1));
        BaseFragment tv = page(main, 1);
        // Waits for more than two rows, the same sign of a loaded feed that openHome uses.
        waitFor(() -> feed(tv).getAdapter().getCount() > 2);
        ViewPager banner = (ViewPager) tv.findView(R.id.focus_loop_view_pager);
        // Swipes right, right, then left, without animation. After each swipe, every child's left
        // edge divided by the pager width gives the page it sits on; for example, a child whose
        // left edge is twice the width sits on page 2. The shown page needs neighbours at shown -
        // 1 and shown + 1, even with only two albums.
        for (int swipe : new int[]{1, 1, -1}) {
            banner.setCurrentItem(banner.getCurrentItem() + swipe, false);
            layout();
            Set<Integer> pages = new LinkedHashSet<>();
            for (int i = 0; i < banner.getChildCount(); i++) {
                pages.add(banner.getChildAt(i).getLeft() / banner.getWidth());
            }
            int shown = banner.getCurrentItem();
            assertTrue(shown + " in " + pages, pages.containsAll(Arrays.asList(shown - 1, shown, shown + 1)));
        }
    }

    @Test
    public void closingTheHomeScreenStopsItsBannerAndATabLoadEndingLaterCrashesNothing() {
        // A home screen is created and destroyed before its tab request can finish. The first
        // settle waits until the server has seen getTabs.ajax. The second runs one more second so
        // the late response arrives with no live screen to receive it.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        Launch.settle(5000, () -> standIn.server().stored("request").stream().anyMatch(r -> r.getString("path").endsWith("index/getTabs.ajax")));
        Launch.settle(1000, () -> false);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> page(home.get(), 0) != null && feed(page(home.get(), 0)).getAdapter().getCount() > 2);
        ViewPager banner = (ViewPager) page(home.get(), 0).findView(R.id.focus_loop_view_pager);
        // Once the screen is closed, seven seconds of main-looper time must leave the banner's
        // current item unchanged. A banner still paging on its own would move it.
        home.pause().stop().destroy();
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void hotTvFromALinkShowsTheFeedOfItsKeyDownToALastSmallAlbumWithNoPartner() {
        // The hottv link must resolve through the manifest to HotTvActivity, and only then is the
        // activity built with it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://hottv?key=rebang&title=热播榜"));
        assertEquals(HotTvActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        HotTvActivity hot = Robolectric.buildActivity(HotTvActivity.class, link).setup().get();
        assertEquals("热播榜", ((TextView) hot.findViewById(R.id.title)).getText().toString());
        Fragment feed = hot.getSupportFragmentManager().findFragmentById(R.id.tv_content);
        // The feed fragment sits in tv_content, and feed() casts it to BaseFragment to reach its
        // list.
        waitFor(() -> feed(feed).getAdapter().getCount() > 2);
        // the last album, a small picture with no partner, used to crash the feed
        List<String> texts = scrollThrough(feed(feed));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("本周最热: 远航", "星际小队", "欢乐周末")));
        tap(feed(feed), "欢乐周末");
        assertEquals("dcdvideoapp://zyplay?albumid=a5", opened(hot));
    }

    @Test
    public void pullingDownReloadsTheFeed() {
        MainActivity main = openHome();
        PullToRefreshListView pull = (PullToRefreshListView) page(main, 0).findView(R.id.listView);
        // Counts earlier home.ajax requests for jingxuan, so the pull can be shown to add exactly
        // one.
        int loads = homeLoads("jingxuan");
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 600 in 30 px steps over 700 ms, long enough for the
        // pull-to-refresh to trigger.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Refreshing must start on release and end once the reload returns.
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        assertEquals(loads + 1, homeLoads("jingxuan"));
        assertTrue(pull.getRefreshableView().getAdapter().getCount() > 10);
    }

    @Test
    public void aPlayRecordShowsAsContinueWatchingAndInTheHistoryAndTheSearchBoxCarriesTheHint() {
        OpenHelperManager.setHelper(null); // this test's own database, not one an earlier test left open
        VideoUrl episode = new VideoUrl();
        episode.setTitle("山海长歌 第4集");
        // The record is built the way the test expects a play to be stored. Its path is the link
        // that both the continue bar and the history row must open.
        PlayerRecord record = new PlayerRecord();
        record.fromVideoUrl(episode);
        record.setAlbumid("a1");
        record.setPath("dcdvideoapp://tvplay?albumid=a1&playorder=4");
        record.setTime(System.currentTimeMillis());
        new PlayerRecordDao(RuntimeEnvironment.getApplication()).insert(record);

        // The activity is only created and started here, so the listener below is attached before
        // resume and visibility let the pager add pages.
        ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = opening.get();
        // the bar hides itself after 3 s, so it is looked at as soon as the first page joins the pager
        boolean[] shown = {false};
        ((ViewGroup) main.findViewById(R.id.fl_content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Every child the pager adds rechecks page 0's continue bar. Once the bar has been
                // seen visible, the |= keeps the flag true even after the bar hides.
                shown[0] |= page(main, 0) != null && page(main, 0).findView(R.id.gotoLastLook).getVisibility() == View.VISIBLE;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        opening.resume().visible();
        waitFor(() -> shown[0]);
        assertTrue(shown[0]);
        BaseFragment feed = page(main, 0);
        TextView resume = (TextView) feed.findView(R.id.gotoLastLookText);
        assertEquals("继续观看：山海长歌 第4集", resume.getText().toString());
        tap(resume);
        assertEquals("dcdvideoapp://tvplay?albumid=a1&playorder=4", opened(main));
        // After the tap the bar must hide itself, and end GONE rather than just off screen.
        waitFor(() -> !resume.isShown());
        assertEquals(View.GONE, feed.findView(R.id.gotoLastLook).getVisibility());

        // The search hint carries only 山海长歌 from the record's title 山海长歌 第4集, not the episode
        // part.
        tap(main.findViewById(R.id.main_search));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("搜索 山海长歌", search.getStringExtra("hint"));

        // The history button's intent is built into a real LookHistoryActivity, so the test can
        // check that its one row opens the same link.
        tap(main.findViewById(R.id.main_record));
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(LookHistoryActivity.class.getName(), history.getComponent().getClassName());
        LookHistoryActivity look = Robolectric.buildActivity(LookHistoryActivity.class, history).setup().get();
        ListView rows = (ListView) look.findViewById(R.id.listview);
        assertEquals(1, rows.getCount());
        tap(rows, "山海长歌 第4集");
        assertEquals("dcdvideoapp://tvplay?albumid=a1&playorder=4", opened(look));
    }

    @Test
    public void aSelectAllTabShowsItsBarOnScrollingDownAndTheBarOpensTheTabsLink() {
        MainActivity main = openHome();
        tap(((SelectMenuBar) main.findViewById(R.id.first_select_bar)).getMenuAt(1));
        BaseFragment tv = page(main, 1);
        waitFor(() -> feed(tv).getAdapter().getCount() > 2);
        // The bar starts GONE. setSelection(3) scrolls the feed down, and the next layout must
        // show the bar.
        View selectAll = tv.findView(R.id.containSelectAllLayout);
        assertEquals(View.GONE, selectAll.getVisibility());
        feed(tv).setSelection(3);
        layout();
        assertTrue(selectAll.isShown());
        tap(selectAll);
        assertEquals("dcdvideoapp://catedetail?title=电视剧&categoryCode=tv", opened(main));
    }

    @Test
    public void withNoNetworkAndNoCacheTheNoNetworkViewShowsAndRetryLoads() {
        // Removes the active network so the start has neither network nor cached feed. The saved
        // info is put back before retry.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        MainActivity main = Launch.start();
        assertTrue(main.findViewById(R.id.no_network_layout).isShown());

        shadowOf(net).setActiveNetworkInfo(online);
        tap(main.findViewById(R.id.iv_retry));
        waitFor(() -> page(main, 0) != null && feed(page(main, 0)).getAdapter().getCount() > 2);
        assertTrue(Launch.visibleTexts(main.getWindow().getDecorView(), new ArrayList<String>()).contains("热播电视剧"));
        assertFalse(main.findViewById(R.id.no_network_layout).isShown());
    }

    // ---- driving the screens

    private static MainActivity openHome() {
        // Returns once page 0 exists and its feed has more than two rows, or after waitFor's 8 s.
        // In the second case the callers' own asserts fail.
        MainActivity main = Launch.start();
        waitFor(() -> page(main, 0) != null && feed(page(main, 0)).getAdapter().getCount() > 2);
        return main;
    }

    /** The page the home's pager holds at a position. */
    private static BaseFragment page(MainActivity main, int position) {
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. The lookup
        // gives null until that page has been created.
        return (BaseFragment) home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fl_content + ":" + position);
    }

    private static ListView feed(Fragment page) {
        // Unwraps the pull-to-refresh view to the ListView that holds the rows.
        return ((PullToRefreshListView) ((BaseFragment) page).findView(R.id.listView)).getRefreshableView();
    }

    private static int homeLoads(String key) {
        int n = 0;
        for (JSONObject r : standIn.server().stored("request")) {
            // Counts only home.ajax requests whose key parameter equals the given key.
            if (r.getString("path").endsWith("category/home.ajax") && key.equals(r.getString("key"))) n++;
        }
        return n;
    }

    /** Lets the loads finish and the screens lay out, frame by frame, until the condition holds or 8 s are up. */
    private static void waitFor(BooleanSupplier done) {
        Launch.settle(8000, () -> {
            // Each check first runs 50 ms of main-looper time, so posted results and layouts
            // happen before done is read.
            layout();
            return done.getAsBoolean();
        });
    }

    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Scrolls the list row by row, as a finger would, and gathers the texts it shows. */
    private static List<String> scrollThrough(ListView list) {
        // A LinkedHashSet keeps each text once, in the order first seen, because neighbouring
        // positions show overlapping rows.
        Set<String> texts = new LinkedHashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Only rows on screen have views, so each position is selected and laid out before its
            // texts are read.
            list.setSelection(i);
            layout();
            Launch.visibleTexts(list, new ArrayList<String>()).forEach(texts::add);
        }
        return new ArrayList<>(texts);
    }

    /** Scrolls the list until the text shows, then taps it. */
    private static void tap(ListView list, String text) {
        // Stops at the first position that shows the text, and fails if no position shows it.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            layout();
            View view = find(list, text);
            if (view != null) {
                tap(view);
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static View find(View view, String text) {
        // Hidden views and their children are skipped, so only text on screen can match.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A tap lands on the nearest view that handles it: a clickable view or a row of a list or grid. */
    private static void tap(View view) {
        // Climbs from the view through its parents. The first view with a click listener gets
        // performClick. Otherwise the first view whose parent is a list or grid gets an item click
        // at its position.
        for (View v = view; v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // List and grid rows usually have no listener of their own, so the list delivers the
            // click through performItemClick, with id 0.
            if (v.getParent() instanceof GridView || v.getParent() instanceof ListView) {
                android.widget.AbsListView rows = (android.widget.AbsListView) v.getParent();
                rows.performItemClick(v, rows.getPositionForView(v), 0);
                return;
            }
        }
        throw new AssertionError("nothing handles a tap on " + view);
    }

    /** The link the last tap opened, which must lead to a screen of the app. */
    private static String opened(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The link must resolve to an activity, which shows the app can open it. getDataString
        // gives the URI string the asserts compare.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent.getDataString();
    }
}
