/*
 * Shows one tag row for each string in the list. Each row inflates R.layout.tag and writes the
 * string into its tv_tag_item view, while row reuse is left to BaseListAdapter.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.ui.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * The hot search words, one tag each, for AutoTagLayout.
 */
public class HotTagAdapter extends BaseListAdapter<String> {

    public HotTagAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tag;
    }

    /**
     * The cast assumes that tv_tag_item in R.layout.tag is a TextView.
     */
    @Override
    protected void bindView(ViewHolder holder, String item) {
        ((TextView) holder.findView(R.id.tv_tag_item)).setText(item);
    }
}
