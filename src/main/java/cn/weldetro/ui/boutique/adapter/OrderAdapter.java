/*
 * Shows the user's boutique orders in OrderActivity's list and turns each row's action button into
 * a call back to that activity. bindView uses order.status to choose the button's visibility,
 * label and click behaviour. Cancelling and receiving go through OrderActivity.updateOrderStatus
 * with a target code, while evaluating opens OrderPingjiaActivity with the order number as
 * "order_id".
 */
package cn.weldetro.ui.boutique.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.ui.adapter.base.BaseListAdapter;
import cn.weldetro.ui.boutique.OrderActivity;
import cn.weldetro.ui.boutique.OrderPingjiaActivity;
import cn.weldetro.ui.boutique.model.OrderItem;

import java.util.List;

/**
 * The user's boutique orders; each row's button acts on its order by its state: an unpaid one (200) is cancelled,
 * a paid one (1) received, a finished one (10) evaluated.
 */
public class OrderAdapter extends BaseListAdapter<OrderItem> {
    /**
     * Kept as the concrete activity rather than a plain Context, so clicks can call
     * updateOrderStatus and start activities from it.
     */
    private final OrderActivity screen;

    public OrderAdapter(OrderActivity screen, List<OrderItem> orders) {
        super(screen, orders);
        this.screen = screen;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_boutique_order;
    }

    @Override
    protected void bindView(ViewHolder holder, final OrderItem order) {
        ((TextView) holder.findView(R.id.tv_shopname)).setText(order.shopName);
        ((TextView) holder.findView(R.id.tv_status)).setText(order.statusText);
        ((TextView) holder.findView(R.id.tv_goods)).setText(order.goods);
        ((TextView) holder.findView(R.id.tv_total)).setText("￥" + order.total + "  " + order.time);
        TextView action = holder.findView(R.id.tv_action);
        // Any other status hides the button, so the label set next only shows for 200, 1 and 10.
        action.setVisibility(order.status == 200 || order.status == 1 || order.status == 10 ? View.VISIBLE : View.GONE);
        // Anything that is neither 200 nor 1 gets the evaluate label; with the visibility rule
        // above, only 10 can show it.
        action.setText(order.status == 200 ? "取消订单" : order.status == 1 ? "确认收货" : "评价");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's final order, so a click acts on the order bound
                // at that moment.
                if (order.status == 10) {
                    screen.startActivity(new Intent(screen, OrderPingjiaActivity.class).putExtra("order_id", order.orderNo));
                } else {
                    // Status 200 asks for code 1, and status 1 asks for code 2. For example, an
                    // unpaid order with status 200 calls updateOrderStatus(orderNo, 1).
                    screen.updateOrderStatus(order.orderNo, order.status == 200 ? 1 : 2);
                }
            }
        });
    }
}
