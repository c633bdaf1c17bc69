// Stand-in for the android.app.droid ad SDK's AdListener: what becomes of a banner.
package android.app.droid;

public interface AdListener {
    void onAdLoadSuccess();

    void onAdLoadFail();

    void onAdClicked();

    void onAdClose();
}
