/*
 * Holds the app-specific JPush message permission name as a nested constant.
 */
package com.jalrora.tt.video;

public final class JPushConfig {

    public static final class JPushPermission{
        public static final String JPUSH_MESSAGE_PERMISSION = "com.jalrora.tt.video.permission.JPUSH_MESSAGE";
    }
}
