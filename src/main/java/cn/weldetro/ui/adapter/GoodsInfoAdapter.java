/*
 * Shows a grid of goods types with one highlighted choice, held in checkedGoodsType. Either select
 * method sets that choice, by position or by type id, and redraws every cell. Each bind then
 * compares ids to decide the highlight.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.Color;

import cn.weldetro.R;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * 功能：上单页 货物类型搜索结果
 */
public class GoodsInfoAdapter extends BaseRecyclerAdapter<SettingConfig.GoodsType> {

    /**
     * Public, so callers may set it directly, but a change made that way only shows after the next
     * redraw.
     */
    public SettingConfig.GoodsType checkedGoodsType = null;

    public GoodsInfoAdapter(Context context, List<SettingConfig.GoodsType> items) {
        super(context, items);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.goodsinfo_grid_adapter;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder helper, SettingConfig.GoodsType item) {
        helper.setText(R.id.gridItem, item.getGoodstype());
        // Matching by id rather than by reference keeps the highlight when the list is replaced by
        // new objects with the same ids. Each entry's id must be non-null while a selection
        // exists.
        if (checkedGoodsType != null
                && checkedGoodsType.getGoodstypeid().equals(item.getGoodstypeid())) {
            helper.setTextColor(R.id.gridItem, Color.WHITE);
            helper.setBackgroundRes(R.id.gridItem, R.drawable.goodsinfo_bg_press);
        } else {
            helper.setTextColor(R.id.gridItem, mContext.getResources().getColor(R.color.color_666666));
            helper.setBackgroundRes(R.id.gridItem, R.drawable.goodsinfo_bg);
        }
    }

    public void select(int position) {
        // A null or empty list leaves the selection unchanged; otherwise position must lie within
        // the list.
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }
        checkedGoodsType = mDataList == null ? null : mDataList.get(position);
        notifyDataSetChanged();
    }

    public void select(String goodsTypeId) {
        if (mDataList == null) {
            return ;
        }
        // If no id matches, the previous selection stays, but the grid is still redrawn.
        for (SettingConfig.GoodsType entry : mDataList) {
            if (entry.getGoodstypeid().equals(goodsTypeId)) {
                checkedGoodsType = entry;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public SettingConfig.GoodsType getSelectItem() {
        return checkedGoodsType;
    }

}
