package com.jalrora.tt.video;

import com.jalrora.tt.video.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {


    @Test
    public void splashOpensMainScreenWithTheServersTabsAndFeed() {
        MainActivity main = Launch.start();
        List<String> texts = new ArrayList<>();
        Launch.settle(5000, () -> {
            texts.clear();
            return Launch.visibleTexts(main.getWindow().getDecorView(), texts).contains("热播电视剧");
        });
        // the seed's home tabs, then the first tab's section head and its first album
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("精选", "电视剧", "活动", "热播电视剧", "山海长歌")));
        assertTrue(texts.indexOf("精选") < texts.indexOf("热播电视剧"));
    }
}
