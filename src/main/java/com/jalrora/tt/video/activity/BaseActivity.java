/*
 * Base activity that tints the status and navigation bars white on creation and, on every pause,
 * passes ReportUploader the activity's simple class name, its last resume and pause times in
 * milliseconds, and the launching intent's data URI.
 */
package com.jalrora.tt.video.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.jalrora.tt.video.task.ReportUploader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends Activity{

	/**
	 * Wall-clock times set in onResume and onPause; together they bracket the visible span that
	 * each report covers.
	 */
	protected long pauseTime ;
	protected long resumeTime ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SystemBarTintManager helper = new SystemBarTintManager(this);
		helper.setStatusBarTintEnabled(true);
		helper.setNavigationBarTintEnabled(true);
		helper.setTintColor(Color.WHITE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.b.c.b(this);
        resumeTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.b.c.a(this);
	      pauseTime = System.currentTimeMillis();
        String name = this.getClass().getSimpleName();
        // Stays empty when the activity was started without a data URI.
        String uri = "";
        if (this.getIntent().getData() != null) {
        	uri = this.getIntent().getData().toString();
        }
        ReportUploader.reportUsage(name, this.resumeTime,this.pauseTime, uri);
	}
}
