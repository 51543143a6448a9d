/*
 * Shows short toasts; the resource and showToast variants both pass through show(Context,
 * CharSequence).
 */
package cn.weldetro.common.math;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty message shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence msg) {
        // A null context, or a null or empty message, returns silently; resource text goes through
        // this same check.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getText(resId));
        }
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }
}
