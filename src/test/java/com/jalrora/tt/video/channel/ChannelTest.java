package com.jalrora.tt.video.channel;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.Launch;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.MainActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.GetCategoryResp;
import com.jalrora.tt.video.utils.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel tab: its lists from cate/getCategory.ajax (cached) and where their taps lead. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends StandInTest {


    /** Opens the channel tab from the main screen and waits until the recommended strip shows the given titles. */
    static MainActivity openChannel(List<String> recommend) {
        MainActivity main = Launch.start();
        main.findViewById(R.id.tab_channel).performClick();
        Launch.settle(5000, () -> recommendTitles(main).equals(recommend));
        return main;
    }

    static List<String> recommendTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.recommendLayout);
        // The strip may be missing before the tab is built. Each item's texts are joined with
        // toString, which is why RECOMMEND holds bracketed titles such as [远航].
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            titles.add(Launch.visibleTexts(strip.getChildAt(i).findViewById(R.id.title), new ArrayList<String>()).toString());
        }
        return titles;
    }

    static final List<String> RECOMMEND = Arrays.asList("[山海长歌]", "[远航]", "[欢乐周末]", "[星际小队]");

    static String opened(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // An explicit intent names its class. An implicit one, sent by link, is resolved through
        // the package manager to the activity that handles it.
        String screen = next.getComponent() != null ? next.getComponent().getClassName()
                : main.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        // Joins the short class name and the data string with a space. A missing data string
        // prints as null, which the search check relies on.
        return screen.substring(screen.lastIndexOf('.') + 1) + " " + next.getDataString();
    }

    @Test
    public void channelShowsItsListsAndEachTapOpensItsLink() {
        MainActivity main = openChannel(RECOMMEND);
        List<String> texts = Launch.visibleTexts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("电视剧", "电影", "综艺", "动漫", "搞笑", "明星", "导演", "设置")));
        assertEquals(RECOMMEND, recommendTitles(main));

        GridView cate = (GridView) main.findViewById(R.id.cateLayoutGridView);
        cate.performItemClick(cate.getChildAt(0), 0, 0);
        assertEquals("CatedetailActivity dcdvideoapp://catedetail?title=电视剧&categoryCode=tv", opened(main));
        GridView custom = (GridView) main.findViewById(R.id.customCateLayoutGridView);
        custom.performItemClick(custom.getChildAt(1), 1, 1);
        assertEquals("CommonActivity dcdvideoapp://common?pagename=star&title=明星", opened(main));
        ((ViewGroup) main.findViewById(R.id.recommendLayout)).getChildAt(1).performClick();
        assertEquals("TvplayActivity dcdvideoapp://tvplay?albumid=a3", opened(main));
        main.findViewById(R.id.search).performClick();
        assertEquals("SearchActivity null", opened(main));
    }

    @Test
    public void freshRecommendationsReplaceCachedOnesOfTheSameCount() {
        // the cache of an earlier visit, when the same four albums came in the other order
        BaseReq req = new BaseReq();
        // The common parameters are filled in before fetching the response whose recommended list
        // is reversed below.
        RequestParamFiller.fillCommonParams(req);
        GetCategoryResp earlier = new FilmApi().getCategory(req);
        Collections.reverse(earlier.getData().getRecommend());
        // The reversed response is written as JSON to getCategory.json in the app's ncache
        // directory before the tab is opened.
        FileStore.write(RuntimeEnvironment.getApplication().getDir("ncache", 0) + File.separator + "getCategory.json",
                JSON.toJSON(earlier).toString());

        assertEquals(RECOMMEND, recommendTitles(openChannel(RECOMMEND)));
    }
}
