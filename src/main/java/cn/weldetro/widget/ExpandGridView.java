/*
 * Lets a grid grow to the full height of its rows by default. It measures with an AT_MOST height
 * of Integer.MAX_VALUE >> 2 in place of the parent's spec, so it does not scroll.
 * setHaveScrollbar(true) restores the parent's spec and normal scrolling, and takes effect at the
 * next measure pass.
 */
package cn.weldetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

    private boolean haveScrollbar = false;

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHaveScrollbar(boolean value) {
        this.haveScrollbar = value;
    }

}
