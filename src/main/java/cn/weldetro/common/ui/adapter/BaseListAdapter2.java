package cn.weldetro.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: each row is the layout of getLayoutId() (or getLayoutResId(),
 * or the view createItemView makes), bound by convert (or bindItem); a click or long click on a
 * row goes to the listeners set.
 */
public abstract class BaseListAdapter2<T> extends RecyclerView.Adapter<CommonViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /** Told of a long click on a row; the click is taken. */
    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    protected Context context;
    protected List<T> data;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private ItemLongClickListener itemLongClickListener;
    /** Position of the row being bound, for the click listeners made while binding it. */
    private int bindingPosition = -1;

    public BaseListAdapter2(Context context) {
        this(context, null);
    }

    public BaseListAdapter2(Context context, List<T> data) {
        this.context = context;
        // The given list is kept, not copied, so the caller's changes show in the adapter after a
        // notify.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Passes a click on a child view of the row it was made for to the item click listener. */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * The position is read when the listener is made, so it must be made inside convert or
         * bindItem; anywhere else it is -1. onItemClickListener is looked up at click time.
         */
        private final int position = bindingPosition;

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        }
    }

    public class ChildViewClickListener extends ItemClickListener {
    }

    /**
     * 0 means no layout, and inflating 0 throws. A subclass overrides this, getLayoutResId or
     * createItemView.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected View createItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    protected void convert(CommonViewHolder holder, T item) {
        bindItem(holder, item);
    }

    protected void bindItem(CommonViewHolder holder, T item) {
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(createItemView(getLayoutResId(), parent));
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // Listeners are set only if present at bind time, so one set later reaches only rows bound
        // after it.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
        if (onItemLongClickListener != null || itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // An ItemLongClickListener wins and always takes the click. Otherwise the
                    // OnItemLongClickListener's result decides.
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, position);
                        return true;
                    }
                    return onItemLongClickListener.onItemLongClick(v, position);
                }
            });
        }
        // bindingPosition is set only around convert, so ItemClickListeners made while binding
        // carry this row's position.
        bindingPosition = position;
        convert(holder, data.get(position));
        bindingPosition = -1;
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

    public List<T> getDataList() {
        return data;
    }

    public List<T> getDatas() {
        return data;
    }

    public int getDataCount() {
        return data.size();
    }

    /** Replaces the rows and redraws the list. */
    /** Replaces the rows in the same list, which holders of getData() (such as a header decoration) keep seeing. */
    public void setData(List<T> data) {
        // Clearing the same list when it is passed back would empty it, so then only the redraw
        // happens. null clears the rows.
        if (data != this.data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void setDatas(List<T> data) {
        setData(data);
    }

    /** Appends rows and redraws the list. */
    public void addData(List<T> more) {
        if (more != null) {
            // Rows are appended to the same list object; a null list only redraws.
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * The two overloads share a name, so a plain null argument matches both and needs a cast to
     * compile.
     */
    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
}
