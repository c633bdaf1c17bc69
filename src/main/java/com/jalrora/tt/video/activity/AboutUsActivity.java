/*
 * Shows the about screen: the version view reads "V" followed by the build's version name, and
 * tapping the back view finishes the activity.
 */
package com.jalrora.tt.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrora.tt.video.BuildConfig;
import com.jalrora.tt.video.R;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's onCreate runs; keep this order.
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.version)).setText("V" + BuildConfig.VERSION_NAME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
