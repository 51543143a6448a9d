/*
 * Adds two setters to CommonViewHolder. Each looks up a view by id through findView and returns
 * this, so calls can be chained on one holder.
 */
package cn.weldetro.ui.adapter.base;

import android.view.View;
import android.widget.CheckBox;

import cn.weldetro.common.ui.adapter.CommonViewHolder;

/**
 * Row holder of BaseRecyclerAdapter: the common holder with the check box setters.
 */
public class RecyclerViewHolder extends CommonViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * viewId must name a CheckBox, or the cast throws ClassCastException.
     */
    public RecyclerViewHolder setCheckBox(int viewId, boolean checked) {
        ((CheckBox) findView(viewId)).setChecked(checked);
        return this;
    }

    public RecyclerViewHolder setCheckBoxEnable(int viewId, boolean enabled) {
        findView(viewId).setEnabled(enabled);
        return this;
    }
}
