package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.PacksEntry;

/**
 * Head line of the older order screens: what the order is (kind and goods) over when it was
 * placed.
 */
public class OrderTitleView extends LinearLayout {

    private TextView titleText;
    private TextView timeText;

    public OrderTitleView(Context context) {
        super(context);
        init(context);
    }

    public OrderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        timeText = new TextView(context);
        timeText.setTextSize(12);
        addView(titleText);
        addView(timeText);
    }

    private void show(String kind, String goods, String time) {
        // Without goods the title is the kind alone, with no dangling separator.
        titleText.setText(TextUtils.isEmpty(goods) ? kind : kind + " · " + goods);
        // A null time becomes empty text, and the time line is hidden so the title stands alone.
        timeText.setText(time == null ? "" : time);
        timeText.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
    }

    /** A send order; packsType "1" marks one that belongs to a pack of orders. */
    public void setOrder(OrderEntryEx order, String packsType) {
        // The goods type name is shown when the goods name is empty.
        String goods = TextUtils.isEmpty(order.getGoodsname()) ? order.getGoodstypename() : order.getGoodsname();
        // Any packsType other than "1", null included, means a plain send order.
        show("1".equals(packsType) ? "拼单" : "帮送", goods, order.getInsertdate());
    }

    /** A buy order. */
    public void setOrder(BuyEntry buy) {
        show("帮买", buy.getCommodity(), buy.getInsertdate());
    }

    /** A pack of orders from one shop. */
    public void setPacksEntry(PacksEntry packs) {
        String total = packs.getOrdertotal();
        // The order count is added only when it is given, for example "Shop (3单)".
        show("拼单", TextUtils.isEmpty(total) ? packs.getShopname() : packs.getShopname() + " (" + total + "单)",
                packs.getCpdate());
    }
}
