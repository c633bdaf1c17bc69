package com.jalrora.tt.video.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.jalrora.tt.video.task.ReportUploader;

public class BaseActivity extends Activity{

	protected long pauseTime ;
	protected long resumeTime ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		com.c.a.b helper = new com.c.a.b(this);
		helper.a(true);
		helper.b(true);
		helper.a(Color.WHITE);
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
        String uri = "";
        if (this.getIntent().getData() != null) {
        	uri = this.getIntent().getData().toString();
        }
        ReportUploader.reportUsage(name, this.resumeTime,this.pauseTime, uri);
	}
}
