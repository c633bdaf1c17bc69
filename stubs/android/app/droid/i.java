// Stand-in for the android.app.droid ad SDK's set-up class (called here only under the name i):
// there is no ad network to register with, so the app id, channel and context are taken and not used.
package android.app.droid;

import android.content.Context;

public class i {

    /** The app's id with the ad network. */
    public static void a(String appId) {
    }

    /** The channel the app was published on. */
    public static void b(String channel) {
    }

    /** Starts the SDK. */
    public static void a(Context context) {
    }
}
