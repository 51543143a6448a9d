package cn.weldetro.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the adapter2 BaseRecyclerAdapter; subclasses find their views in the row.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches only within this row's view, not the whole screen.
     */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
