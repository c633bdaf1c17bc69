/*
 * Tests for the in-app web pages, opened from app links the way the system would open them. Each
 * test resolves a link to its screen through the manifest, then calls the page's WebViewClient,
 * WebChromeClient, download listener and JavaScript bridge directly through ShadowWebView, as a
 * loaded page would. Results of started activities are fed back with receiveResult. This covers
 * the file chooser and sign-in round trips.
 */
package com.jalrora.tt.video.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.StandInTest;
import com.jalrora.tt.video.activity.ImagePagerActivity;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.TvplayActivity;
import com.jalrora.tt.video.activity.WebViewActivity;
import com.jalrora.tt.video.activity.WebViewActivity2;
import com.jalrora.tt.video.activity.web.FileChooserChromeClient;
import com.jalrora.tt.video.activity.web.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages opened from links, driven through the clients and the bridge the page would call. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends StandInTest {

    // the seed's hot word "影评"
    static final String LINK = "dcdvideoapp://webview?url=http://m.example/review.html&title=影评";

    /** Opens a link the way ACTION_VIEW does: the screen its host names in the manifest. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent link) throws Exception {
        // The package manager matches the link against the manifest's intent filters. A link that
        // no screen accepts yields null info, and the next line then throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The cast is unchecked, so a screen of another type fails with ClassCastException only at
        // the caller's assignment.
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), link).setup().get();
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /**
     * Through the shadow, tests read the loaded URL, the clients, the interfaces and the back and
     * reload counts.
     */
    private static ShadowWebView page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void linkOpensPageWithTitleAndProgressBackGoesBackThenLeavesCloseLeaves() throws Exception {
        WebViewActivity web = open(view(LINK));
        ShadowWebView page = page(web);
        TextView title = (TextView) web.findViewById(R.id.titleName);
        ProgressBar progress = (ProgressBar) web.findViewById(R.id.progressBar);
        // The page loads the link's url parameter, and the title bar shows its title parameter.
        assertEquals("http://m.example/review.html", page.getLastLoadedUrl());
        assertEquals("影评", title.getText().toString());

        WebView view = (WebView) web.findViewById(R.id.webview);
        // Progress below 100 shows the bar at that value.
        page.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        page.getWebChromeClient().onReceivedTitle(view, "影评 | 本周");
        // At 100 the bar is hidden, and the page's own title replaces the one from the link.
        page.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("影评 | 本周", title.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // Back goes back inside the page while it can. Otherwise it closes the screen.
        page.setCanGoBack(true);
        web.findViewById(R.id.back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());

        // The webview2 host resolves to WebViewActivity2, a WebViewActivity subclass with a close
        // button.
        WebViewActivity web2 = open(view("dcdvideoapp://webview2?url=http://m.example/event.html"));
        assertTrue(web2 instanceof WebViewActivity2);
        assertEquals("http://m.example/event.html", page(web2).getLastLoadedUrl());
        web2.findViewById(R.id.close).performClick();
        assertTrue(web2.isFinishing());
    }

    @Test
    public void failedPageShows404DownloadGoesToSystemAppLinkOpensItsScreen() throws Exception {
        WebViewActivity web = open(view(LINK));
        ShadowWebView page = page(web);
        WebView view = (WebView) web.findViewById(R.id.webview);
        // A failed load replaces the page with the 404 page bundled in the assets.
        page.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://m.example/review.html");
        assertEquals("file:///android_asset/404.html", page.getLastLoadedUrl());

        // A download is handed to the system as an ACTION_VIEW intent on the file's URL.
        page.getDownloadListener().onDownloadStart("http://m.example/files/app.apk", "ua", "", "application/vnd.android.package-archive", 1024);
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.example/files/app.apk", download.getDataString());

        // True means the WebView does not load the app-scheme link itself; the client starts it as
        // an activity, and the manifest resolves it to TvplayActivity.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "dcdvideoapp://tvplay?albumid=a1"));
        Intent appLink = shadowOf(web).getNextStartedActivity();
        assertEquals("dcdvideoapp://tvplay?albumid=a1", appLink.getDataString());
        ResolveInfo screen = web.getPackageManager().resolveActivity(appLink, 0);
        assertEquals(TvplayActivity.class.getName(), screen.activityInfo.name);

        // a link that no screen opens leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "dcdvideoapp://nosuchscreen?id=1"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void fileChooserReturnsTheChosenFileToThePage() throws Exception {
        WebViewActivity web = open(view(LINK));
        FileChooserChromeClient chooser = (FileChooserChromeClient) page(web).getWebChromeClient();
        final Uri[] chosen = new Uri[1];
        // The three-argument openFileChooser is the form older WebViews call.
        chooser.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                chosen[0] = value;
            }
        }, "image/*", "");
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(FileChooserChromeClient.REQUEST_FILE_CHOOSER, request.requestCode);
        // The pick goes through a system chooser, started for the client's request code.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());

        Uri file = Uri.parse("content://media/external/images/media/7");
        // The activity's result is passed to the chrome client, which gives the picked Uri to the
        // callback.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);

        // the chooser that current WebViews ask for
        final Uri[][] files = new Uri[1][];
        // The file chooser params are null here, and the client still accepts the callback by
        // returning true.
        assertTrue(chooser.onShowFileChooser((WebView) web.findViewById(R.id.webview), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                files[0] = value;
            }
        }, null));
        request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(FileChooserChromeClient.REQUEST_FILE_CHOOSER, request.requestCode);
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The newer form receives the same Uri, wrapped in a one-element array.
        assertEquals(Arrays.asList(file), Arrays.asList(files[0]));
    }

    @Test
    public void pageVideoGoesFullScreenAndBack() throws Exception {
        WebViewActivity web = open(view(LINK));
        WebChromeClient chrome = page(web).getWebChromeClient();
        View video = new View(web);
        final boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The page's video view is added to the root layout, and the window goes full screen.
        assertEquals(web.findViewById(R.id.root), video.getParent());
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Hiding removes that view, calls its callback and clears the full-screen flag.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // a second hide, with nothing shown, leaves the page as it is
        chrome.onHideCustomView();
        assertFalse(web.isFinishing());
    }

    @Test
    public void bridgePreviewsPicturesShowsToastAndShares() throws Exception {
        WebViewActivity web = open(view(LINK));
        // The bridge is registered on the page under the name "ttvideo".
        JsBridge bridge = (JsBridge) page(web).getJavascriptInterface("ttvideo");

        // The preview JSON gives the picture URLs and the chosen index. They reach
        // ImagePagerActivity as the "data" and "select" extras.
        bridge.webInterfacePreview("{\"pics\":[{\"url\":\"http://img.example/p1.jpg\"},{\"url\":\"http://img.example/p2.jpg\"}],\"index\":1}");
        Intent preview = shadowOf(web).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/p1.jpg", "http://img.example/p2.jpg"), preview.getStringArrayListExtra("data"));
        assertEquals(1, preview.getIntExtra("select", 0));

        bridge.webInterfaceToast("{\"msg\":\"已报名\",\"duration\":0}");
        assertEquals("已报名", ShadowToast.getTextOfLatestToast());

        bridge.webInterfaceShare("{\"title\":\"影评\",\"descri\":\"本周影评\",\"url\":\"http://m.example/review.html\"}");
        // The share result reaches the main looper as a posted task, so the looper is idled before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensSignInAndAfterItHandsThePageTheSignedInUser() throws Exception {
        WebViewActivity web = open(view("dcdvideoapp://webview?url=http://api.example/film-app/event.html"));
        JsBridge bridge = (JsBridge) page(web).getJavascriptInterface("ttvideo");
        // Before sign-in the bridge gives this page an empty string.
        assertEquals("", bridge.webInterfaceGetLoginUserInfo());

        bridge.webInterfaceLogin();
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        // Sign-in is started for result with request code 10002.
        assertEquals(10002, request.requestCode);
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        login.findViewById(R.id.qq).performClick();
        // The main looper is idled and the thread sleeps 50 ms, up to 100 times (about 5 seconds),
        // until the login screen finishes.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The login screen's own result code and intent are handed back to the web screen.
        shadowOf(web).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // After sign-in the page is reloaded once, and the bridge then gives the signed-in user.
        assertEquals(1, page(web).getReloadInvocations());
        assertTrue(bridge.webInterfaceGetLoginUserInfo(), bridge.webInterfaceGetLoginUserInfo().contains("测试用户-qq"));

        // a page from another site gets no user
        WebViewActivity other = open(view(LINK));
        // A page from the review host gets an empty string even after a sign-in.
        assertEquals("", ((JsBridge) page(other).getJavascriptInterface("ttvideo")).webInterfaceGetLoginUserInfo());
    }
}
