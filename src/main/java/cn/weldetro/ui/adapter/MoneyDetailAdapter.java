/*
 * Lists money records in a recycler view; each row is a MyMoneyItemView created in code that
 * renders its record itself through setData.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.model.MoneyInfoEntry;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.MyMoneyItemView;

import java.util.List;

public class MoneyDetailAdapter extends RecyclerBaseAdapter<MoneyInfoEntry, MoneyDetailAdapter.ViewHolder> {

    public MoneyDetailAdapter(Context context, List<MoneyInfoEntry> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, MoneyInfoEntry item) {
        // The cast relies on onCreateViewHolder always creating a MyMoneyItemView for the row.
        MyMoneyItemView itemView = (MyMoneyItemView) viewHolder.itemView;
        itemView.setData(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new MyMoneyItemView(mContext));
    }

    class ViewHolder extends RecyclerBaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
