/*
 * Drives the splash screen on Robolectric's paused main looper to check when and how often it
 * hands over to MainActivity. It hands over once after its timer, or at once when a shown ad is
 * tapped, and never a second time. The main screen is then built from the handed-over intent and
 * checked for the server's tabs and feed.
 */
package com.jalrora.tt.video;

import android.content.Intent;
import android.os.Looper;

import com.jalrora.tt.video.activity.LoadingActvity;
import com.jalrora.tt.video.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {


    @Test
    public void splashOpensMainScreenOnceAfterItsTimerWithTheServersTabsAndFeed() {
        LoadingActvity splash = Launch.openSplash().get();
        // At 1.9 s the splash has started nothing. Another 0.2 s, 2.1 s in all, brings the
        // MainActivity intent, so the timer fires between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Three more seconds with no further start show that the handover happens only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        // visibleTexts appends to the list, so it is cleared each round. The wait ends once the
        // first tab's section head is shown, or after 5 s.
        Launch.settle(5000, () -> {
            texts.clear();
            return Launch.visibleTexts(main.getWindow().getDecorView(), texts).contains("热播电视剧");
        });
        // the seed's home tabs, then the first tab's section head and its first album
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("精选", "电视剧", "活动", "热播电视剧", "山海长歌")));
        // The tabs are drawn above the feed.
        assertTrue(texts.indexOf("精选") < texts.indexOf("热播电视剧"));
    }

    @Test
    public void aTapOnTheShownAdOpensTheMainScreenOnce() {
        LoadingActvity splash = Launch.openSplash().get();
        // as the ad SDK reports an ad shown and then tapped
        splash.onAdLoadSuccess();
        splash.onAdClicked();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
