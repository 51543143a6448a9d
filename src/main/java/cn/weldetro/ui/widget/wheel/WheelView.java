package cn.weldetro.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import cn.weldetro.ui.widget.wheelview.AbstractWheel;
import cn.weldetro.ui.widget.wheelview.WheelVerticalView;

/**
 * The picker wheel of the older dialogs: the vertical wheel, with listeners that are given this
 * WheelView (new_date_dialog serves both kinds of dialog).
 */
public class WheelView extends WheelVerticalView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the listener so it receives this WheelView instead of the base wheel. Each call adds a
     * new wrapper.
     */
    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new cn.weldetro.ui.widget.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        addScrollingListener(new cn.weldetro.ui.widget.wheelview.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }

    /** Moves to the item; the move is not animated. */
    public void scrollToItem(int index, boolean animated) {
        // The animated flag has no effect.
        setCurrentItem(index);
    }
}
