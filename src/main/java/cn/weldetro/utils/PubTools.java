package cn.weldetro.utils;

import android.content.Context;

/**
 * Screen unit conversions of the older screens.
 */
public class PubTools {

    /** Pixels as density-independent pixels, e.g. 720 px on a 2.0 density screen gives 360 dp. */
    public static float Px2Dp(Context context, float px) {
        // The result is not rounded; 300 px at density 3.0 gives 100.0.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
