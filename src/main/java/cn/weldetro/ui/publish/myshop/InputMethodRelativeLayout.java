package cn.weldetro.ui.publish.myshop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the buy screen that tells when the soft keyboard shows or hides: the layout
 * shrinks when it shows and grows back when it hides.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListenner {
        void onSizeChange(boolean shown, int w, int h);
    }

    private OnSizeChangedListenner listener;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 is the first layout, not the keyboard. Changes in width alone are not
        // reported.
        if (listener != null && oldh != 0 && h != oldh) {
            // Shown is true when the layout got shorter, for example from 1800 to 1000.
            listener.onSizeChange(h < oldh, w, h);
        }
    }
}
