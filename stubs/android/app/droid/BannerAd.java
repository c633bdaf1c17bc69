// Stand-in for the android.app.droid ad SDK's BannerAd: there is no ad network, so its view stays
// empty and every load reports onAdLoadFail, a second after it was asked for, as a request that
// found nothing would.
package android.app.droid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class BannerAd {
    private static final long LOAD_TIME_MS = 1000;

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    private final Runnable reportFail = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdLoadFail();
            }
        }
    };

    public BannerAd(Activity activity, int type, AdSize size) {
        view = new FrameLayout(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(size.width, size.height));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void loadAd() {
        handler.removeCallbacks(reportFail);
        handler.postDelayed(reportFail, LOAD_TIME_MS);
    }

    public void destroy() {
        handler.removeCallbacks(reportFail);
        listener = null;
    }
}
