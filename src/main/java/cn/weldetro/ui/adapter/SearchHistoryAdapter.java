/*
 * Shows search history strings in a RecyclerView, using a row layout inflated in code. The base
 * BaseRecyclerAdapter passes the holder and the raw item to bindItem, which casts both and writes
 * the string into the row's text view. onCreateViewHolder builds a HistoryViewHolder for every
 * view type.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;

import java.util.List;

public class SearchHistoryAdapter extends BaseRecyclerAdapter {

    public SearchHistoryAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object o) {
        // Both casts require every item to be a String and every holder to come from
        // newViewHolder; anything else throws ClassCastException.
        bindView((HistoryViewHolder) holder, (String) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    protected void bindView(HistoryViewHolder viewHolder, String item) {
        viewHolder.nameView.setText(item);
    }

    public HistoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so no parent applies layout params from the row layout's
        // root.
        View view = View.inflate(context, R.layout.layout_search_history_item, null);
        HistoryViewHolder historyViewHolder = new HistoryViewHolder(view);
        return historyViewHolder;
    }

    static class HistoryViewHolder extends BaseViewHolder {
        TextView nameView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setTag("R.layout.layout_search_history_item");
            // The holder looks the text view up once, so binding does not search the view tree
            // again.
            nameView = (TextView) itemView.findViewById(R.id.history_name);
        }
    }
}
