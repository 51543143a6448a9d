/*
 * onBindViewHolder reads the item at the position and attaches a click handler that captures it,
 * when a listener is set. It then casts the holder to BaseViewHolder and calls onBindItem, which
 * by default forwards to bindItem, whose default does nothing. getData and getItems both return
 * the same live list.
 */
package cn.weldetro.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.weldetro.ui.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list whose subclasses make their own BaseViewHolder rows and bind
 * them in onBindItem (or bindItem); a click on a row gives its item to the ItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    protected Context context;
    protected List<T> data;
    private ItemClickListener<T> itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * A subclass that overrides onBindItem without calling super skips bindItem.
     */
    protected void onBindItem(BaseViewHolder holder, T item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, T item) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final T item = data.get(position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item);
                }
            });
        }
        // Every holder from the subclass's onCreateViewHolder must be a BaseViewHolder, or this
        // cast throws ClassCastException.
        onBindItem((BaseViewHolder) holder, item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }
}
