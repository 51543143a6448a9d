/*
 * Shows past search strings, one per row, from layout_search_history_item. onCreateViewHolder
 * inflates the row, the ViewHolder finds the history_name TextView, and bindItemViewData writes
 * the string into it.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.util.List;

public class SearchHisAdapter extends RecyclerBaseAdapter<String, SearchHisAdapter.ViewHolder> {

    public SearchHisAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, String s) {
        viewHolder.hisSearch.setText(s);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_search_history_item, null);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerBaseViewHolder {
        TextView hisSearch;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each row view is tagged with this fixed string, so code that reads the tag can
            // identify the row type.
            itemView.setTag("R.layout.layout_search_history_item");
            hisSearch = (TextView)itemView.findViewById(R.id.history_name);
        }
    }

}
