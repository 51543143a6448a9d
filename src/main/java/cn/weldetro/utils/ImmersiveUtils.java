package cn.weldetro.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Draws the activity under a translucent status bar.
 */
public class ImmersiveUtils {

    public static void apply(Activity activity) {
        // The window draws behind a translucent status bar, so its content starts at the top of
        // the screen.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Like apply, and gives statusBarView the height of the status bar so content starts below it. */
    public static void applyImmersive(Activity activity, View statusBarView) {
        apply(activity);
        if (statusBarView != null) {
            // The height comes from the platform's status_bar_height dimension, looked up by name.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            // When the platform has no such dimension, the view gets height 0.
            params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            statusBarView.setLayoutParams(params);
        }
    }
}
