/*
 * Converts dp to pixels using the current display density, and reports the display size in pixels.
 * The other dp names forward to dip2px, so all of them give the same result.
 */
package cn.weldetro.common.math;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to px and the screen size in px.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative dp: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The margin kept between map content and the screen edge: 40dp. */
    public static int getPadding(Context context) {
        return dip2px(context, 40);
    }
}
