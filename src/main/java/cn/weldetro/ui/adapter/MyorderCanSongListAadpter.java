/*
 * Binds each order entry to one list row built from myorder_list_cansong_item. onCreateViewHolder
 * inflates the row and the ViewHolder looks up its TextViews once; bindItemViewData then fills
 * them for each entry. The name comes from business, and the address line joins city, country and
 * address with no separator. Each label/value pair is shown or hidden as a unit, depending on
 * whether nosine or nopick is empty. A completed-order count appears only when over_count is
 * positive.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.OrderListCanSongEntry;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.util.List;

public class MyorderCanSongListAadpter extends RecyclerBaseAdapter<OrderListCanSongEntry, MyorderCanSongListAadpter.ViewHolder> {
    public MyorderCanSongListAadpter(Context context, List<OrderListCanSongEntry> datas) {
        super(context, datas);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, OrderListCanSongEntry orderListCanSongEntry) {
        viewHolder.can_name.setText(orderListCanSongEntry.business);
        // The text is set before the nopick check, so an empty value is written and then hidden
        // along with its label a few lines below.
        viewHolder.tv_waiting.setText(orderListCanSongEntry.nopick);
        viewHolder.can_content.setText(orderListCanSongEntry.city + orderListCanSongEntry.country + orderListCanSongEntry.address);

        // Both branches set visibility, so a holder that was bound earlier to another entry never
        // keeps that entry's shown or hidden state.
        if (TextUtils.isEmpty(orderListCanSongEntry.nosine)) {
            viewHolder.tv_transport.setVisibility(View.GONE);
            viewHolder.tv_transporting.setVisibility(View.GONE);
        } else {
            viewHolder.tv_transporting.setText(orderListCanSongEntry.nosine);
            viewHolder.tv_transport.setVisibility(View.VISIBLE);
            viewHolder.tv_transporting.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(orderListCanSongEntry.nopick)) {
            viewHolder.tv_wait.setVisibility(View.GONE);
            viewHolder.tv_waiting.setVisibility(View.GONE);
        } else {
            viewHolder.tv_wait.setVisibility(View.VISIBLE);
            viewHolder.tv_waiting.setVisibility(View.VISIBLE);
        }
        // When over_count is empty or null, history_count is hidden. A non-numeric value makes
        // parseInt throw NumberFormatException during bind.
        if (!TextUtils.isEmpty(orderListCanSongEntry.over_count)) {
            // For example, "3" shows 累计3单, while "0" or "-5" hides the count.
            if (Integer.parseInt(orderListCanSongEntry.over_count) > 0) {
                viewHolder.history_count.setVisibility(View.VISIBLE);
                viewHolder.history_count.setText("累计" + orderListCanSongEntry.over_count + "单");
            } else {
                viewHolder.history_count.setVisibility(View.GONE);
            }
        } else {
            viewHolder.history_count.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent passed in is not used as the inflate root, so layout attributes on the row's
        // root element are not resolved against the list.
        return new ViewHolder(View.inflate(mContext, R.layout.myorder_list_cansong_item, null));
    }

    class ViewHolder extends RecyclerBaseViewHolder {
        public TextView can_name;
        public TextView can_content;
        public TextView tv_transport;
        public TextView tv_transporting;
        public TextView tv_wait;
        public TextView tv_waiting;
        private TextView history_count;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view ids do not follow the field names (can_name reads tv_2, can_content reads
            // tv_address), so check the layout ids before renaming anything here.
            can_name = (TextView) itemView.findViewById(R.id.tv_2);
            can_content = (TextView) itemView.findViewById(R.id.tv_address);
            tv_transport = (TextView) itemView.findViewById(R.id.tv_transport);
            tv_transporting = (TextView) itemView.findViewById(R.id.tv_transporting);
            tv_wait = (TextView) itemView.findViewById(R.id.tv_wait);
            tv_waiting = (TextView) itemView.findViewById(R.id.tv_waiting);
            history_count = (TextView) itemView.findViewById(R.id.history_count);
        }
    }
}
