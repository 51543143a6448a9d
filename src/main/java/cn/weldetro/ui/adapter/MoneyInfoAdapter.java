/*
 * Shows wallet entries with one MyMoneyItemView per row, built in code rather than from a layout,
 * and hands each MoneyInfoEntry to that view's setData.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.MoneyInfoEntry;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.widget.MyMoneyItemView;

/**
 * Description :钱包增减明细适配器
 */
public class MoneyInfoAdapter extends BaseDataAdapter<MoneyInfoEntry> {
    public MoneyInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        // No layout resource is used, because createItemView ignores the id and builds the view in
        // code.
        return 0;
    }

    @Override
    protected View createItemView(int layoutResId, ViewGroup parent) {
        View itemView = new MyMoneyItemView(context);
        return itemView;
    }

    @Override
    protected void convert(CommonViewHolder holder, MoneyInfoEntry item) {
        // The cast holds because createItemView only ever returns a MyMoneyItemView.
        MyMoneyItemView itemView = (MyMoneyItemView) holder.getItemView();
        itemView.setData(item);
    }
}
