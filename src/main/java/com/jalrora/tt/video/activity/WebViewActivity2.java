/*
 * Same behaviour as WebViewActivity under another class name, which is also the name BaseActivity
 * reports.
 */
package com.jalrora.tt.video.activity;

public class WebViewActivity2 extends WebViewActivity{
}
