/*
 * Callback interface for passing on an activity result's request code, result code and data.
 */
package com.jalrora.tt.video.activity.web;

import android.content.Intent;

/**
 * Activity 结果回调
 */

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
