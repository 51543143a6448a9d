/*
 * Builds a title-less dialog whose only content is one padded TextView with the order's id, its
 * receive address and the caller's remaining-time text, each on its own line. The order and text
 * are fixed at construction and read only when onCreate runs, and a tap outside the dialog
 * dismisses it.
 */
package cn.weldetro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.weldetro.model.LocationOrder;

/**
 * The order behind a marker of the orders map: its number, where it goes, and the time left.
 */
public class LocationOrderDialog extends Dialog {

    private final LocationOrder order;
    private final String remainTime;

    public LocationOrderDialog(Context context, LocationOrder order, String remainTime) {
        super(context);
        this.order = order;
        this.remainTime = remainTime;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView installs the content, so this
        // runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        TextView content = new TextView(getContext());
        // This is 16 dp in pixels, so a density of 2.0 gives 32 px.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setText("订单编号：" + order.getOrderid() + "\n送达地址：" + order.getReceiveaddress() + "\n" + remainTime);
        setContentView(content);
    }
}
