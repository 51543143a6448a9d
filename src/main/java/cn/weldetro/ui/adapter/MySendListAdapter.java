/*
 * Shows sent orders as two kinds of row: help orders use HelpOrderItemView, and everything else
 * uses MySendListItemView. Help-order rows report straight to orderListener, while ordinary rows
 * report through an OrderListener whose callbacks innerListener turns into numbered actions for
 * that same orderListener. A listener set through the deprecated setOrderListener takes over
 * ordinary rows instead, and orderListener then no longer hears from them.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.ui.adapter.CommonMultiTypeAdapter;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.ui.widget.MySendListItemView;
import cn.weldetro.ui.widget.orderitem.BaseOrderItemView;
import cn.weldetro.ui.widget.orderitem.HelpOrderItemView;

import java.util.List;

/**
 * Description :发单列表适配器
 */
public class MySendListAdapter extends CommonMultiTypeAdapter<MySendListEntry> {
    /**
     * Maps ordinary-row callbacks to action codes: pay 1, receipt confirm 2, item click 3 and add
     * money 5. Each is passed to notifyAction with a null view and without the position.
     */
    private MySendListItemView.OrderListener innerListener = new MySendListItemView.OrderListener() {

        @Override
        public void onPayClick(int position, MySendListEntry entry) {
            notifyAction(null, 1, entry);
        }

        @Override
        public void onReceiptConfirm(int position, MySendListEntry entry) {
            notifyAction(null, 2, entry);
        }

        @Override
        public void onItemClick(View v, MySendListEntry entry) {
            notifyAction(null, 3, entry);
        }

        @Override
        public void onAddMoneyClick(int position, MySendListEntry entry) {
            notifyAction(null, 5, entry);
        }
    };
    /**
     * When set, ordinary items report to legacyListener instead of innerListener.
     */
    private MySendListItemView.OrderListener legacyListener;
    private BaseOrderItemView.OnActionListener orderListener;

    /**
     * @deprecated 请使用{@link #setListener(BaseOrderItemView.OnActionListener)}
     */
    @Deprecated
    public void setOrderListener(MySendListItemView.OrderListener listener) {
        this.legacyListener = listener;
    }

    public void setListener(BaseOrderItemView.OnActionListener listener) {
        this.orderListener = listener;
    }

    public MySendListAdapter(Context context, List<MySendListEntry> list) {
        super(context, list);
    }

    @Override
    protected int getViewType(int position) {
        MySendListEntry item = getItem(position);
        // Help orders get view type 1; every other entry uses whatever type the base class
        // returns.
        if (item.isHelpOrder()) {
            return 1;
        }
        return super.getViewType(position);
    }

    @Override
    protected View createItemView(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = new HelpOrderItemView(context);
                break;
            // Type 0 and any unknown type build the ordinary row view.
            case 0:
            default:
                view = new MySendListItemView(context);
                break;
        }
        return view;
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, MySendListEntry item) {

        // Switching on the holder's own view type keeps the cast in step with the view made by
        // createItemView.
        switch (viewHolder.getItemViewType()) {
            case 1:
                HelpOrderItemView helpOrderView = (HelpOrderItemView) viewHolder.itemView;
                helpOrderView.bindData(item, 0);
                helpOrderView.setActionListener(orderListener);
                break;
            case 0:
            default:
                MySendListItemView itemView = (MySendListItemView) viewHolder.itemView;
                // A legacy listener, when set, is used instead of innerListener for ordinary rows.
                itemView.setOrderListener(legacyListener != null ? legacyListener : innerListener);
                itemView.setData(item);
                break;
        }

    }

    /**
     * Does nothing when no listener has been set through setListener.
     */
    protected void notifyAction(View v, int action, MySendListEntry data) {
        if (orderListener != null) {
            orderListener.onAction(v, action, data);
        }
    }

}
