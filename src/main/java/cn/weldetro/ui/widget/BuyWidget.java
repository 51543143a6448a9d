/*
 * Compound view whose whole content is one layout resource, inflated into itself by every
 * constructor. It has no state of its own.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.R;

public class BuyWidget extends LinearLayout {
    public BuyWidget(Context context) {
        this(context, null);
    }

    public BuyWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout's views become direct children of this LinearLayout because this is passed as
        // the root.
        View.inflate(getContext(), R.layout.layout_buy_widget, this);
    }
}
