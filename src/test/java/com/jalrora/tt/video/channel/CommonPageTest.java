/*
 * Opens CommonActivity from common links and reads what its first tab shows. open waits until the
 * tab bar's texts equal the expected tabs and the first tab's list holds the given title. list
 * reaches that list through the pager's fragment tag for position 0 and the pull-to-refresh
 * wrapper. rows collects the visible title texts of the list's rows in order. The tests check that
 * a row opens its album, that each page name gets its own tabs, and that a recreated page fills
 * its list again.
 */
package com.jalrora.tt.video.channel;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common pages opened from their links: tabs from common/getTabs.ajax, each a list from common/getTabContent.ajax. */
@RunWith(RobolectricTestRunner.class)
public class CommonPageTest extends StandInTest {


    /** Opens the link and returns the page once its tab bar and the first tab's list show what is expected. */
    static CommonActivity open(String link, List<String> tabs, String firstRow) {
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Launch.settle(5000, () -> tabs(page).equals(tabs) && rows(page).contains(firstRow));
        return page;
    }

    static List<String> tabs(CommonActivity page) {
        return Launch.visibleTexts(page.findViewById(R.id.selectMenuBar), new ArrayList<String>());
    }

    static ListView list(CommonActivity page) {
        Fragment tab = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Null until the fragment for position 0 exists. The refreshable view inside the wrapper
        // is the ListView that holds the rows.
        return tab == null ? null : ((PullToRefreshListView) tab.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    static List<String> rows(CommonActivity page) {
        List<String> titles = new ArrayList<>();
        ListView list = list(page);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.title);
            // Rows without a title view are skipped. The titles of all other rows go into one
            // list, in row order.
            if (title != null) Launch.visibleTexts(title, titles);
        }
        return titles;
    }

    @Test
    public void aCommonPageShowsItsTabsAndARowOpensItsLink() {
        CommonActivity star = open("dcdvideoapp://common?pagename=star&title=明星", Arrays.asList("林远", "苏晴"), "山海长歌");
        assertEquals(Arrays.asList("林远", "苏晴"), tabs(star));
        assertEquals(Arrays.asList("山海长歌", "长街烟火", "远航"), rows(star));
        ListView list = list(star);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            // Only the row titled 长街烟火 is tapped, and its link is expected to carry album a7.
            if (title != null && "长街烟火".contentEquals(title.getText())) list.getChildAt(i).performClick();
        }
        assertEquals("dcdvideoapp://tvplay?albumid=a7", shadowOf(star).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachPageNameGetsItsOwnTabs() {
        open("dcdvideoapp://common?pagename=star&title=明星", Arrays.asList("林远", "苏晴"), "山海长歌");
        // With the star page already opened in this test, the director page must still show its
        // own two tabs and list.
        CommonActivity director = open("dcdvideoapp://common?pagename=director&title=导演", Arrays.asList("王导", "陈导"), "雪夜追踪");
        assertEquals(Arrays.asList("王导", "陈导"), tabs(director));
        assertTrue(rows(director).toString(), rows(director).contains("雪夜追踪"));
    }

    @Test
    public void aRecreatedPageShowsItsTabsListAgain() {
        ActivityController<CommonActivity> c = Robolectric.buildActivity(CommonActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dcdvideoapp://common?pagename=director&title=导演"))).setup();
        Launch.settle(5000, () -> rows(c.get()).contains("雪夜追踪"));
        c.recreate();
        // The rebuilt activity gets its own 5-second wait for the list to fill before the final
        // check.
        Launch.settle(5000, () -> rows(c.get()).contains("雪夜追踪"));
        assertTrue(rows(c.get()).toString(), rows(c.get()).contains("雪夜追踪"));
    }
}
