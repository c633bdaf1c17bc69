/*
 * Browser activity that opens a URL taken from the intent's data URI or from a url extra, and
 * finishes at once when neither supplies one. The WebView gets an AppSchemeWebViewClient whose
 * scheme events go to a WebEventHandler, plus a VideoChromeClient that reports title, progress and
 * custom views back here. A JsBridge is registered on that handler. Downloads are handed to other
 * apps with an ACTION_VIEW intent, and activity results are split by request code between the
 * chrome client and the handler.
 */
package com.jalrora.tt.video.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.web.AppSchemeWebViewClient;
import com.jalrora.tt.video.activity.web.VideoChromeClient.CustomViewListener;
import com.jalrora.tt.video.activity.web.JsBridge;
import com.jalrora.tt.video.activity.web.VideoChromeClient;
import com.jalrora.tt.video.activity.web.FileChooserChromeClient.PageListener;
import com.jalrora.tt.video.activity.web.WebEventHandler;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, PageListener, CustomViewListener{
	private String url;
	private String title;
	private WebView webView;
	private AppSchemeWebViewClient webViewClient;
	private ProgressBar progressBar;
	private TextView titleView;
	private VideoChromeClient chromeClient;
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
    private View headerView;
    private WebEventHandler eventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        // Created before parseIntent and the view setup because initWebView registers it as the
        // scheme listener and adds the JsBridge to it.
        eventHandler = new WebEventHandler(this);
        // With no URL the activity finishes without building views, so webView stays null;
        // onDestroy checks for that.
        if(!parseIntent()) finish();
        else{
            initViews();
            initWebView();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Used when a custom view is shown or hidden: FLAG_FULLSCREEN goes through the window
     * attributes and FLAG_LAYOUT_NO_LIMITS through addFlags or clearFlags.
     */
    public void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (!fullscreen) {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
	
	/**
	 * The data URI's url parameter wins; the url extra is read only when that parameter is missing
	 * or empty, and the title comes from the URI alone. Example: a data URI with url=a and title=b
	 * gives url a and title b, while no data plus a url extra gives that extra and no title.
	 */
	private boolean parseIntent() {
		if(getIntent()!=null) {
			if(getIntent().getData() != null){
				Uri uri = getIntent().getData();
				url = uri.getQueryParameter("url");
				title = uri.getQueryParameter("title");
			}
			if(TextUtils.isEmpty(url)) url = getIntent().getStringExtra("url");
		}
		return !TextUtils.isEmpty(url);
	}

	protected void showTitle(String name){
		titleView.setText(name);
	}

	@Override
	public void onBackPressed() {
		// Walks back through the WebView history first and leaves the activity only when no
		// history is left.
		if(webView.canGoBack()) {
			webView.goBack();
		}else{
			super.onBackPressed();
			finish();
			onDestroy();
		}
	}

	/**
	 * Must run before initWebView, which uses webView; a parsed title is shown until the page
	 * reports its own.
	 */
	private void initViews() {
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		progressBar.setMax(100);
		webView = (WebView) this.findViewById(R.id.webview);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.titleName);
		headerView = this.findViewById(R.id.header_view);
		if(!TextUtils.isEmpty(title)) titleView.setText(title);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webViewClient = new AppSchemeWebViewClient();
		webSettings.setDomStorageEnabled(true);
		webViewClient.setSchemeListener(eventHandler);
		webView.setWebViewClient(webViewClient);
		chromeClient = new VideoChromeClient(this, this);
		chromeClient.setPageListener(this);
		chromeClient.setCustomViewListener(this);
		webView.setWebChromeClient(chromeClient);
		eventHandler.addListener(new JsBridge(this, webView));
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Loading starts only after both clients are attached, so the first page's title, progress
		// and scheme links reach them.
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Blank or whitespace-only titles are ignored, and the previous title stays.
		if(title!=null && !title.trim().equals("")){
			showTitle(title);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		System.out.println(newProgress);
		// At 100 the bar is hidden; any lower value shows it again and sets its level against the
		// maximum of 100 set in initViews.
		if(newProgress == 100){
			progressBar.setVisibility(View.GONE);
		}else{
			if(progressBar.getVisibility() == View.GONE){
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
	}

	@Override
	public void onCustomViewShow(View v, WebChromeClient.CustomViewCallback callback) {
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		// If a callback is already stored, that callback is told its view was hidden and cleared,
		// and the new view is not added; otherwise the view is attached to the root and the window
		// goes full screen.
		if(customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}else{
			root.addView(v);
			customView = v;
			customViewCallback = callback;
			setFullscreen(true);
		}
	}

	@Override
	public void onCustomViewHide() {
		// Removes the view from its current parent, notifies the stored callback if one is still
		// set, and leaves full screen; does nothing when no custom view is tracked.
		if(customView!=null){
			((ViewGroup) customView.getParent()).removeView(customView);
			if(customViewCallback != null){
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
			customView = null;
			setFullscreen(false);
		}
	}

	@Override
	protected void onDestroy() {
		if(webView != null) {
			webView.loadUrl("about:blank");
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request codes from 1000 up belong to the web event handler
		if(requestCode < 1000) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}else {
			eventHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The keep-screen-on flag is held from onResume until onStop, and onCreate sets it as
		// well.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Header height follows the orientation, read from the portrait or landscape dimension;
		// the fresh full-width params replace any layout rules the header had.
		int headerHeight = 0;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			headerHeight = getResources().getDimensionPixelSize(R.dimen.webviewactivity_head);
		} else {
			headerHeight = getResources().getDimensionPixelSize(R.dimen.webviewactivity_head_land);
		}
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
		headerView.setLayoutParams(headerLayoutParams);
	}
}
