package cn.weldetro.ui.widget.wheelview.adapter;

import android.content.Context;

import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

/**
 * Text adapter of the picker wheels; setItemLayout and setTextViewId name its row layout and the
 * text view in it.
 */
public abstract class WheelAdapter extends AbstractWheelTextAdapter {

    /**
     * The second constructor names the row layout and the text view at construction time.
     */
    protected WheelAdapter(Context context) {
        super(context);
    }

    protected WheelAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    public void setItemLayout(int itemResourceId) {
        // Passes straight to the base adapter; takes effect for rows built after the call.
        setItemResource(itemResourceId);
    }

    public void setTextViewId(int itemTextResourceId) {
        setItemTextResource(itemTextResourceId);
    }
}
