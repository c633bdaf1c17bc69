/*
 * Shows a video page in a WebView placed into the container from the WebPagePlayer base class, or
 * hands the address to WebViewActivity when its open type is newwebpage. ChromeClient and
 * PageClient drive a loading view: each page start shows and animates it. A received title or a
 * finished page hides it and sets pageLoaded, unless an error was reported, in which case the
 * loading view reloads the page on click. allowsRotation returns pageLoaded, so rotation waits for
 * a loaded page. clearContainer, also used by destroy, blanks, detaches and destroys the WebView.
 */
package com.jalrora.tt.video.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.WebViewActivity;
import com.jalrora.tt.video.entity.VideoUrl;

/**
 * 使用WebView播放器
 */
public class WebViewPlayer extends WebPagePlayer implements View.OnClickListener, BasePlayer {
    private WebView webView;

    private ViewGroup contentView;

    private View backButton;

    private View fullScreenButton;

    private View loadingView;

    private ImageView loadingAnim;

    private boolean loadFailed;

    public WebViewPlayer(Activity activity, PlayerCallback callback, FrameLayout container, VideoUrl videoUrl, String albumId,
    		String path, boolean recordOnCreate) {
        super(activity, callback, container, videoUrl, albumId, path, recordOnCreate);
    }
    
    @Override
    public void openPlayer() {
        // Inflated without a parent; findView searches this content view, so it must be set before
        // the lookups below.
        this.contentView = (ViewGroup) this.activity.getLayoutInflater().inflate(R.layout.webview_player, null, false);
		this.webView = (WebView) findView(R.id.webview);
        this.backButton = findView(R.id.webview_player_back);
        this.backButton.setOnClickListener(this);
        this.fullScreenButton = findView(R.id.webview_player_full_screen);
        this.loadingView = findView(R.id.loadingView);
        this.loadingAnim = (ImageView) findView(R.id.playerloading_anim);
		this.fullScreenButton.setOnClickListener(this);
        this.webView.setWebViewClient(new PageClient());
        this.webView.setWebChromeClient(new ChromeClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Earlier views in the container are removed, and its height is fixed to the player_height
        // dimension.
        this.container.removeAllViews();
        this.container.addView(this.contentView);
		this.container.getLayoutParams().height = this.activity.getResources().getDimensionPixelSize(R.dimen.player_height);
        this.container.invalidate();
        this.container.setVisibility(View.VISIBLE);
        // For newwebpage the URL goes to WebViewActivity in the url extra, and the embedded
        // WebView loads nothing. Any other or empty open type loads the URL here.
        if(!TextUtils.isEmpty(videoUrl.getOpentype()) && "newwebpage".equals(videoUrl.getOpentype())){
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", videoUrl.getPlayurl());
			activity.startActivity(intent);
		}else {
			webView.loadUrl(videoUrl.getPlayurl());
		}
    }

    protected View findView(int id)
    {
        return this.contentView.findViewById(id);
    }
    public boolean allowsRotation()
    {
        // This stays false from each page start until a title or page finish arrives without an
        // error.
        return this.pageLoaded;
    }
   
    public void resume(){
    }

    public void pause(){
    	
    }
      
    public void clearContainer(){
    	// The null check turns repeat calls, such as destroy after clearContainer, into no-ops.
    	if(webView!=null){
    		// Loading a blank page replaces the current one; the views are removed and the WebView
    		// destroyed, and openPlayer makes a new one.
    		webView.loadUrl("about:blank");
    		container.removeAllViews();
    		webView.destroy();
    		webView = null;
    	}
    }
   
    public PlayerCallback getListener()
    {
        return this.callback;
    }
    
    public void setListener(PlayerCallback playercallback)
    {
        this.callback = playercallback;
    }

    public void onClick(View view)
    {
        // Each button acts only when a callback is set.
        switch (view.getId())
        {
	        case R.id.webview_player_full_screen:
	        	if(callback != null)
	        		callback.onFullScreenExit();
	        	break;
	        case R.id.webview_player_back:
	        	if(callback != null)
	        		callback.onBackRequested();
	            break;
            
        }
    }

    @Override
    public void suspend() {

    }

    @Override
    public void destroy() {
        clearContainer();
    }

    /**
     * A received title also counts as loaded, so the loading view may hide before onPageFinished.
     */
    private class ChromeClient extends WebChromeClient
    {
        public void onReceivedTitle(WebView webView, String title)
        {
            super.onReceivedTitle(webView, title);
            ((AnimationDrawable) loadingAnim.getDrawable()).stop();
            if (!loadFailed)
            {
                loadingView.setVisibility(View.INVISIBLE);
                pageLoaded = true;
            }
        }
        
        @Override
        public Bitmap getDefaultVideoPoster() {
        	// Supplies the poster the WebView shows for a video element before it plays.
        	return ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.video_loading)).getBitmap();
        }
    }

    private class PageClient extends WebViewClient implements View.OnClickListener
    {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon)
        {
            // The animation resource is set before its drawable is cast and started.
            loadingView.setVisibility(View.VISIBLE);
            loadingAnim.setImageResource(R.drawable.playerloading_anim);
            ((AnimationDrawable) loadingAnim.getDrawable()).start();
            super.onPageStarted(webView, url, favicon);
            // Both flags reset on every page start, so a reload after an error can succeed and
            // hide the loading view again.
            pageLoaded = false;
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The loading view stays visible and becomes a retry button, whose click reaches
            // onClick below. loadFailed keeps the title and finish callbacks from hiding it.
            loadingView.setOnClickListener(this);
            loadFailed = true;
            Toast.makeText(activity, R.string.player_load_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning false lets the WebView load every link itself in this view.
        	return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            ((AnimationDrawable) loadingAnim.getDrawable()).stop();
            if (!loadFailed)
            {
                loadingView.setVisibility(View.INVISIBLE);
                pageLoaded = true;
            }
            super.onPageFinished(webView, url);

        }

        @Override
        public void onClick(View view)
        {
            // The reload starts a new page, and onPageStarted clears loadFailed and pageLoaded.
            webView.reload();
        }
    }
}
