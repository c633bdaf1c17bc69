/*
 * Settings screen that can close, open the about page, and switch debug mode on through repeated
 * taps on the title. While AppConfig reports debug mode, a toast appears both when the screen
 * opens and on every title tap, and the tap counter is bypassed.
 */
package com.jalrora.tt.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.utils.AppConfig;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Counts title taps for this screen instance only. It is never reset and starts again at 0
     * only when the activity is recreated.
     */
    private int tapCount = 0;
    private TextView foundNewVersionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        initViews();

        if(AppConfig.getInstance().isDebugMode()){
            Toast.makeText(this, "你现是debug模式", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.de_score_line).setOnClickListener(this);
        findViewById(R.id.about_us_line).setOnClickListener(this);
        foundNewVersionView = (TextView) findViewById(R.id.found_new_verion);
        foundNewVersionView.setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.about_us_line:
                startActivity(new Intent(this, AboutUsActivity.class));
                return;
            case R.id.title:
                // Once debug mode is on, title taps only show the toast and no longer reach the
                // counter.
                if(AppConfig.getInstance().isDebugMode()){
                    Toast.makeText(this, "你现是debug模式", Toast.LENGTH_SHORT).show();
                    return;
                }
                countDebugTap();
                return;
            default:
                return;
        }
    }

    // more than ten taps on the title switch debug mode on
    private void countDebugTap(){
        // With the counter at 10, the eleventh tap makes it 11 and toggles the mode. The early
        // return in onClick then stops further counting.
        tapCount++;
        if(tapCount > 10){
            AppConfig.getInstance().toggleDebugMode();
            Toast.makeText(this, "你现是debug模式", Toast.LENGTH_SHORT).show();
        }
    }
}
