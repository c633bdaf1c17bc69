/*
 * Hosts a WebView that loads a single URL with JavaScript, DOM storage and file access enabled. An
 * app-scheme WebViewClient forwards scheme events to WebEventHandler, a chrome client reports
 * progress back to this fragment, and a JsBridge is built around the view. newInstance stores the
 * URL in the arguments under "key", and initData reads it back before the views are set up. The
 * progress bar follows loading and hides at 100; onDestroyView loads about:blank before the view
 * goes away.
 */
package com.jalrora.tt.video.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.web.AppSchemeWebViewClient;
import com.jalrora.tt.video.activity.web.FileChooserChromeClient;
import com.jalrora.tt.video.activity.web.JsBridge;
import com.jalrora.tt.video.activity.web.WebEventHandler;

public class WebViewFragment extends BaseFragment implements FileChooserChromeClient.PageListener {

    static final String TAG = "WebViewFragment";
    private WebView webView;
    private String url;
    private ProgressBar progressBar;
    private TextView titleView;
    private WebEventHandler pageHelper;
    private AppSchemeWebViewClient webViewClient;
    private FileChooserChromeClient webChromeClient;

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void retryLoad() {

    }

    public static final WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        // This sets pageName to the URL as well. Because initData overwrites url with the argument
        // value, the field copy made here matters only until then.
        fragment.url = "" + url;

        args.putString("key", url);
        fragment.pageName = url;
        return fragment;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("key");
        }
        pageHelper = new WebEventHandler(getActivity());

        // initViews must run before setupWebView, which reads webView.
        initViews();
        setupWebView();
    }


    private void initViews() {
        progressBar = (ProgressBar) findView(R.id.progressBar);
        progressBar.setMax(100);
        webView = (WebView) findView(R.id.webview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSetting = webView.getSettings();

        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        this.webViewClient = new AppSchemeWebViewClient();
        // Scheme events from the client are routed to the WebEventHandler created in initData.
        this.webViewClient.setSchemeListener(pageHelper);
        webView.setWebViewClient(webViewClient);
        this.webChromeClient = new FileChooserChromeClient(getActivity(), this);
        webView.setWebChromeClient(webChromeClient);
        new JsBridge(getActivity(), webView);
        webView.loadUrl(url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        System.out.println(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onDestroyView() {
        // Navigating to about:blank stops the current page before the view is torn down.
        webView.loadUrl("about:blank");
        super.onDestroyView();
    }

}
