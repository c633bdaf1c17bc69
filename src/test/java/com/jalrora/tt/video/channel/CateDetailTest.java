package com.jalrora.tt.video.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.CatedetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category page opened from its link: sub-category tabs, filter rows, paging, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class CateDetailTest extends StandInTest {

    /**
     * The link every test opens: the tv category, with its title as a query parameter.
     */
    static final String TV = "dcdvideoapp://catedetail?title=电视剧&categoryCode=tv";

    static CatedetailActivity open() {
        return Robolectric.buildActivity(CatedetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(TV))).setup().get();
    }

    static View page(CatedetailActivity activity, int index) {
        // The tag is android:switcher:, then the pager id, then the position. It finds nothing
        // before the pager has built that page.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        // Gives null when the fragment does not exist yet, so callers have to check before using
        // the view.
        return f == null ? null : f.getView();
    }

    /** The album titles the page's grid shows, once it shows the expected ones (or the time is up). */
    static List<String> albums(CatedetailActivity activity, int index, List<String> expected) {
        // The list is rebuilt on each poll and returned as it stood at the last poll. After a
        // timeout, the caller's assertion reports the last titles seen.
        List<String> titles = new ArrayList<>();
        Launch.settle(5000, () -> {
            titles.clear();
            View page = page(activity, index);
            // The page and the grid may both be missing early on. A null grid leaves this poll's
            // list empty.
            GridView grid = page == null ? null : ((PullToRefreshGridView) page.findViewById(R.id.categridview)).getRefreshableView();
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                titles.addAll(Launch.visibleTexts(grid.getChildAt(i).findViewById(R.id.name), new ArrayList<String>()));
            }
            return titles.equals(expected);
        });
        return titles;
    }

    /** A finger dragged down (dy > 0) or up (dy < 0) over the view, then lifted. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Every event starts from the view's centre, so the whole stroke stays over the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each a tenth of dy and 10 ms apart. For example, dy = -400 reaches y-40,
            // y-80, and so on to y-400 by t+100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The lift at t+120 ends the stroke at the full offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static JSONObject lastFilterRequest() {
        List<JSONObject> requests = standIn.server().stored("request");
        // Searching from the end returns the newest filter request. The method returns null if
        // none was stored.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getString("path").endsWith("cate/filterCate.ajax")) return requests.get(i);
        }
        return null;
    }

    @Test
    public void choosingAFilterOptionReloadsPageOneWithIt() {
        CatedetailActivity activity = open();
        // the tabs from cate/getSubCate.ajax; the second one, 古装, is shown
        assertEquals(Arrays.asList("山海长歌", "青瓦巷"), albums(activity, 1, Arrays.asList("山海长歌", "青瓦巷")));
        List<String> texts = Launch.visibleTexts(activity.findViewById(R.id.cateRecommend), new ArrayList<String>());
        assertEquals(Arrays.asList("全部", "古装", "都市"), texts);

        // Row 0 of the page's filter rows is used, and the option at index 2 in its menu is
        // tapped.
        ViewGroup areaRow = (ViewGroup) ((ViewGroup) page(activity, 1).findViewById(R.id.subcate)).getChildAt(0).findViewById(R.id.subcateMenu);
        areaRow.getChildAt(2).performClick(); // 香港
        assertEquals(Arrays.asList("青瓦巷"), albums(activity, 1, Arrays.asList("青瓦巷")));
        JSONObject req = lastFilterRequest();
        // The chosen option goes out as a JSON subCate. The page number resets to 1, and the shown
        // tab's name is sent as key.
        assertEquals("{\"area\":\"香港\"}", req.getString("subCate"));
        assertEquals("1", req.getString("pageNo"));
        assertEquals("古装", req.getString("key"));
    }

    @Test
    public void pullUpLoadsTheNextPagePullDownReloadsAndATapOpensTheAlbum() {
        CatedetailActivity activity = open();
        albums(activity, 1, Arrays.asList("山海长歌", "青瓦巷"));
        ((ViewGroup) activity.findViewById(R.id.cateRecommend)).getChildAt(0).performClick(); // 全部
        List<String> first = Arrays.asList("山海长歌", "城市微光", "长街烟火");
        assertEquals(first, albums(activity, 0, first));

        View grid = page(activity, 0).findViewById(R.id.categridview);
        // An upward drag of 400 loads page 2 and appends its one album. The downward drag after it
        // reloads page 1 alone.
        drag(grid, -400);
        List<String> both = Arrays.asList("山海长歌", "城市微光", "长街烟火", "青瓦巷");
        assertEquals(both, albums(activity, 0, both));
        assertEquals("2", lastFilterRequest().getString("pageNo"));
        drag(grid, 400);
        assertEquals(first, albums(activity, 0, first));
        assertEquals("1", lastFilterRequest().getString("pageNo"));

        GridView albums = ((PullToRefreshGridView) grid).getRefreshableView();
        // The second album in the grid opens the play screen for album a2.
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        assertEquals("dcdvideoapp://tvplay?albumid=a2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedLoadKeepsShownAlbumsAndOffersRetryOnAnEmptyPage() {
        CatedetailActivity activity = open();
        albums(activity, 1, Arrays.asList("山海长歌", "青瓦巷"));
        View page = page(activity, 1);
        // With the server stopped, the pull-down reload fails. After 1.5 s, the shown albums must
        // remain and the empty-result view must stay hidden.
        standIn.stop();
        drag(page.findViewById(R.id.categridview), 400);
        Launch.settle(1500, () -> false);
        assertEquals(Arrays.asList("山海长歌", "青瓦巷"), albums(activity, 1, Arrays.asList("山海长歌", "青瓦巷")));
        assertFalse(page.findViewById(R.id.not_search_result).isShown());

        // opened again with the server still away: the cached tabs, and a page with nothing to show
        CatedetailActivity again = open();
        // On the new screen the server is still down, so the page ends on its no-network layout
        // with a retry button.
        Launch.settle(3000, () -> page(again, 1) != null && page(again, 1).findViewById(R.id.no_network_layout).isShown());
        View retry = page(again, 1).findViewById(R.id.iv_retry);
        assertTrue(retry.isShown());
        // The server is restarted before the tap, so the retry loads the same two albums.
        standIn.start();
        retry.performClick();
        assertEquals(Arrays.asList("山海长歌", "青瓦巷"), albums(again, 1, Arrays.asList("山海长歌", "青瓦巷")));
    }

    @Test
    public void aRecreatedPageShowsTheFilterPickedLastAndAnEmptyResult() {
        ActivityController<CatedetailActivity> c = Robolectric.buildActivity(CatedetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(TV))).setup();
        albums(c.get(), 1, Arrays.asList("山海长歌", "青瓦巷"));
        // recreate destroys and rebuilds the activity. The rebuilt page must load and show its
        // albums again.
        c.recreate();
        CatedetailActivity activity = c.get();
        assertEquals(Arrays.asList("山海长歌", "青瓦巷"), albums(activity, 1, Arrays.asList("山海长歌", "青瓦巷")));

        View page = page(activity, 1);
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.subcate);
        ViewGroup area = (ViewGroup) rows.getChildAt(0).findViewById(R.id.subcateMenu);
        area.getChildAt(1).performClick(); // 内地, still loading when
        area.getChildAt(2).performClick(); // 香港 is picked
        assertEquals(Arrays.asList("青瓦巷"), albums(activity, 1, Arrays.asList("青瓦巷")));
        ((ViewGroup) rows.getChildAt(1).findViewById(R.id.subcateMenu)).getChildAt(1).performClick(); // 2023: none from 香港
        // Choosing the second option of the next row leaves no matching album. The page then shows
        // its empty-result view and the grid is empty.
        Launch.settle(3000, () -> page.findViewById(R.id.not_search_result).isShown());
        assertTrue(page.findViewById(R.id.not_search_result).isShown());
        assertEquals(new ArrayList<String>(), albums(activity, 1, new ArrayList<String>()));
    }
}
