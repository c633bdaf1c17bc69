// Stand-in for Umeng analytics (MobclickAgent, called here under the name com.umeng.b.c): no
// analytics service is reachable, so it keeps the app's calls and records nothing.
package com.umeng.b;

import android.content.Context;

public class c {

    /** Page of an activity shown (onResume). */
    public static void b(Context context) {
    }

    /** Page of an activity left (onPause). */
    public static void a(Context context) {
    }

    /** Named page shown (onPageStart). */
    public static void a(String page) {
    }

    /** Named page left (onPageEnd). */
    public static void b(String page) {
    }

    /** Custom event (onEvent). */
    public static void c(Context context, String event) {
    }
}
