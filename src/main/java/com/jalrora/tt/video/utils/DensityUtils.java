/*
 * Converts dp to whole pixels, rounding to the nearest: 3dp at density 1.5 gives 4.5, then 5.
 */
package com.jalrora.tt.video.utils;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
