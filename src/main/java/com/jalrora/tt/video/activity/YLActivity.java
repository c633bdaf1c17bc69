/*
 * Same behaviour as ZyplayActivity under another class name.
 */
package com.jalrora.tt.video.activity;

public class YLActivity extends ZyplayActivity{
}
