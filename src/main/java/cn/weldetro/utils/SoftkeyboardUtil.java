/*
 * Reports soft keyboard changes for an activity. A global layout listener on the decor view takes
 * the decor view height minus the visible display frame height as the keyboard height. It calls
 * the listener only when that height differs from the previous layout pass, passing the height and
 * whether the keyboard counts as shown.
 */
package cn.weldetro.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftkeyboardUtil {

    public static interface OnSoftKeyboardChangeListener {
        void onSoftKeyboardChange(int softKeyboardHeight, boolean visible);
    }

    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    // 可见区域超过 80% 时视为键盘已收起
                    boolean hide = (double) displayHeight / height > 0.8;
                    // Example: a decor height of 1920 with 1000 visible gives 0.52, so the
                    // keyboard is reported as shown; 1800 visible gives 0.94, so it is reported as
                    // hidden.
                    listener.onSoftKeyboardChange(keyboardHeight, !hide);
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });

    }
}
