/*
 * Subclasses still create their own holders. onBindViewHolder reads the item at the position,
 * attaches a click handler when a listener is set, and then calls bindItemViewData. A null list
 * becomes an empty ArrayList. getList hands out the live list, so a caller who changes it must
 * call the adapter's notify methods itself.
 */
package cn.weldetro.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list whose subclasses make their own holders and bind each row in
 * bindItemViewData; a click on a row goes to the item click listener with the row's item.
 */
public abstract class RecyclerBaseAdapter<T, VH extends RecyclerBaseAdapter.RecyclerBaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    public static class RecyclerBaseViewHolder extends RecyclerView.ViewHolder {
        public RecyclerBaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    protected Context mContext;
    protected List<T> mList;
    protected OnItemClickListener<T> mOnItemClickListener;

    public RecyclerBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    protected abstract void bindItemViewData(VH holder, T item);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The item is captured when the row is bound, so a click reports the item this row showed,
        // not one looked up later by position.
        final T item = mList.get(position);
        // Only rows bound after setOnItemClickListener get a click handler, so rows already on
        // screen need rebinding to pick it up.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, item);
                }
            });
        }
        bindItemViewData(holder, item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }
}
