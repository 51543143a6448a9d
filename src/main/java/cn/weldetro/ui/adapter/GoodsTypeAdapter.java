/*
 * Shows goods types in a grid and tracks a single selected type, drawn in the theme colour with an
 * orange border while the others are gray. The selection can be set by position or by id, and both
 * paths refresh every row so the highlight moves.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

public class GoodsTypeAdapter extends BaseDataAdapter<SettingConfig.GoodsType> {
    public GoodsTypeAdapter(Context context, List<SettingConfig.GoodsType> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_goodsinfo_grid_item;
    }

    /**
     * Public, and matched by goodstype id rather than by reference, so an object with the same id
     * from another list still highlights.
     */
    public SettingConfig.GoodsType selected;

    @Override
    protected void convert(CommonViewHolder helper, SettingConfig.GoodsType item) {
        helper.setText(R.id.gridItem, item.getGoodstype());
        if (selected != null && selected.getGoodstypeid().equals(item.getGoodstypeid())) {
            helper.setTextColor(R.id.gridItem, ContextCompat.getColor(context, R.color.common_theme));
            helper.setBackgroundRes(R.id.gridItem, R.drawable.bg_orange_border_corner24);
        } else {
            helper.setTextColor(R.id.gridItem, ContextCompat.getColor(context, R.color.color_999999));
            helper.setBackgroundRes(R.id.gridItem, R.drawable.bg_gray_border_corner24);
        }

    }

    /**
     * A null or empty list makes this a no-op; otherwise the position must lie within data's
     * bounds.
     */
    public void selectPosition(int position) {
        if (null == data || data == null || data.size() == 0) {
            return;
        }
        selected = (null == data) ? null : data.get(position);
        notifyDataSetChanged();
    }
    /**
     * Selects the first entry whose id equals the argument; when none match, the previous
     * selection stays but the rows are still refreshed. equals is called on each entry's id, so
     * every entry needs a non-null id.
     */
    public void selectById(String goodsTypeId) {
        if(data==null)return;
        for (SettingConfig.GoodsType entry: data){
            if(entry.getGoodstypeid().equals(goodsTypeId)){
                selected=entry;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public SettingConfig.GoodsType getSelected() {
        return selected;
    }
}
