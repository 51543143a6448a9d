/*
 * Compound view that inflates one fixed layout resource into itself when constructed. It adds no
 * fields or behaviour beyond that inflation.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.R;

public class BuyGoodsInfoWidget extends LinearLayout {
    public BuyGoodsInfoWidget(Context context) {
        this(context, null);
    }

    public BuyGoodsInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyGoodsInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout.
        View.inflate(getContext(), R.layout.layout_buy_goods_info_widget, this);
    }
}
