/*
 * A vertical picker wheel with no behaviour of its own: both constructors pass their arguments
 * straight to AbstractWheel.
 */
package cn.weldetro.ui.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical picker wheel.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        super(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
