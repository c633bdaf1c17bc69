/*
 * Callback contract a web activity uses to get a title and request code, check permissions, and
 * receive activity results.
 */
package com.jalrora.tt.video.activity.callback;

import android.content.Intent;

import com.jalrora.tt.video.activity.web.WebActivityBase;

public interface ActivityCallback {
    String getTitle();
    int getRequestCode();

    boolean handlePermissions(WebActivityBase activity, String[] permissions);
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
