package com.jalrora.tt.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrora.tt.video.activity.LoadingActvity;
import com.jalrora.tt.video.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the README's start command runs it (mvn -q test -Dtest=Launch): the stand-in film API
 * server, then LoadingActvity as the launcher icon opens it, the splash timer, and the main screen,
 * whose visible texts are printed and whose picture goes to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch extends StandInTest {


    /**
     * Opens LoadingActvity from the launcher entry. The host first gives the process a pid, as Android
     * does (Robolectric's is 0, the splash's own "not started yet" value).
     */
    public static ActivityController<LoadingActvity> openSplash() {
        // This takes the test JVM's real pid, which is never 0, so the splash treats the process
        // as started.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LoadingActvity.class.getName());
        return Robolectric.buildActivity(LoadingActvity.class, launcher).setup();
    }

    /** Opens the app from its launcher entry and returns the main screen once the splash has handed over. */
    public static MainActivity start() {
        LoadingActvity splash = openSplash().get();
        // 2100 ms is just past the splash timer. StartTest shows nothing has started at 1900 ms
        // and the main screen has by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // This fails at once if the splash hands over to any screen other than the main one.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the very intent the splash started, so its extras and data
        // come along.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Lets the app's background loads finish and their results reach the screen, for at most millis. */
    public static void settle(long millis, BooleanSupplier done) {
        // Polls every 50 ms. The real sleep lets background threads (network, disk) work while the
        // paused main looper is idled between waits. done is checked before each wait.
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and no further idle is run.
                return;
            }
        }
        // A last idle delivers results posted during the final wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        MainActivity main = start();
        // A condition of () -> false waits the full 3 seconds.
        settle(3000, () -> false);
        System.out.println("Opened " + main.getClass().getSimpleName() + "; visible texts:");
        View root = main.getWindow().getDecorView();
        for (String text : visibleTexts(root, new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        // The window has its size from setup, under the w360dp-h640dp qualifier.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode makes draw render real pixels into the bitmap.
        root.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }

    /** The texts shown on the screen, in drawing order. */
    public static List<String> visibleTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
