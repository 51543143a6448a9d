/*
 * Connects BaseListAdapter2's hooks to this class's own. getLayoutResId returns
 * onBindItemViewResId, onCreateViewHolder wraps the row from createItemView in a
 * RecyclerViewHolder, and convert casts back to that holder before calling onBindItemViewData.
 */
package cn.weldetro.ui.adapter.base;

import android.content.Context;
import android.view.ViewGroup;

import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;

import java.util.List;

/**
 * List adapter whose rows are the layout of onBindItemViewResId, bound in onBindItemViewData.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseListAdapter2<T> {

    protected Context mContext;
    /** The rows, the same list as data. */
    protected List<T> mDataList;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> data) {
        super(context, data);
        mContext = context;
        mDataList = this.data;
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);
        // mDataList is read again after super.setData so that it points at whatever list the
        // parent now holds, not the previous one.
        mDataList = this.data;
    }

    protected abstract int onBindItemViewResId();

    protected abstract void onBindItemViewData(RecyclerViewHolder holder, T item);

    @Override
    protected int getLayoutResId() {
        return onBindItemViewResId();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(createItemView(getLayoutResId(), parent));
    }

    @Override
    protected void convert(CommonViewHolder holder, T item) {
        // The cast holds for every holder made by onCreateViewHolder above, since it creates only
        // RecyclerViewHolder.
        onBindItemViewData((RecyclerViewHolder) holder, item);
    }
}
