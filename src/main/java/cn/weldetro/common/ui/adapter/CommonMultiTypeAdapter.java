package cn.weldetro.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter with several row kinds: getViewType names the kind of a row, createItemView makes
 * the view of a kind, convert binds it.
 */
public abstract class CommonMultiTypeAdapter<T> extends BaseListAdapter2<T> {

    public CommonMultiTypeAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * Returns 0 for every row unless overridden, so a subclass with one row kind only needs
     * createItemView.
     */
    protected int getViewType(int position) {
        return 0;
    }

    protected abstract View createItemView(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every kind shares CommonViewHolder; the kinds differ only by the view createItemView
        // returns for viewType.
        return new CommonViewHolder(createItemView(parent, viewType));
    }
}
