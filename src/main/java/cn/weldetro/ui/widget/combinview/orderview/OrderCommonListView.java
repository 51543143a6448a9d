/*
 * Shows a vertical white list of OrderCommonView rows built from CommonItem data. setData,
 * setIsNeedLine and setShowOnRight each store their value and rebuild every row from scratch, so
 * they can be called in any order and the last values win.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 组合通用列表view
 */
public class OrderCommonListView extends LinearLayout {
    private Context context;
    private List<OrderCommonView.CommonItem> items;
    private boolean isNeedLine = false;
    private boolean showOnRight = false;

    public OrderCommonListView(Context context) {
        this(context, null);
    }

    public OrderCommonListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderCommonListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initStyle();
        initExtra();
    }

    private void initStyle() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    private void initExtra() {

    }

    public void setData(List<OrderCommonView.CommonItem> list) {
        this.items = list;
        refreshItems();
    }

    private void refreshItems() {
        // Rows are removed and created again, so changes made to a row view from outside are lost
        // on each refresh.
        removeAllViews();
        // A null or empty list hides the whole view.
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                OrderCommonView item = createItemView(items.get(i));
                if (null != item) {
                    // Scrap the bottom line
                    if (isNeedLine) {
                        // With isNeedLine, every row but the last gets a divider; for three items,
                        // rows 0 and 1 show it and row 2 does not.
                        if (i == items.size() - 1) {
                            item.setIsNeedLine(false);
                        } else {
                            item.setIsNeedLine(true);
                        }
                    } else {
                        item.setIsNeedLine(false);
                    }
                    // The same content placement applies to every row.
                    item.setShowOnRight(showOnRight);
                    addView(item);
                }
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setIsNeedLine(boolean isNeedLine) {
        this.isNeedLine = isNeedLine;
        refreshItems();
    }

    public void setShowOnRight(boolean isShowOnRight) {
        this.showOnRight = isShowOnRight;
        refreshItems();
    }

    private OrderCommonView createItemView(OrderCommonView.CommonItem data) {
        OrderCommonView item = new OrderCommonView(context);
        item.setData(data);
        return item;
    }
}
