/*
 * Binds price lines into dialog rows, printing each description and its amount to two decimals
 * with a sign taken from the reduce flag.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.Locale;

public class CostDetailDialogAdapter extends BaseDataAdapter<PriceListsBean> {
    public CostDetailDialogAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_cost_detail_item;
    }

    @Override
    protected void convert(CommonViewHolder helper, PriceListsBean item) {
        helper.setText(R.id.shop_fee_detail_name, item.description);
        // The sign comes from reduce, not from the amount itself: money 2 prints "-2.00元" when
        // reduce is true and "+2.00元" when it is false.
        if (item.reduce) {
            helper.setText(R.id.shop_fee_detail_price, String.format(Locale.CHINA, "-%.2f元", item.money));
        } else {
            helper.setText(R.id.shop_fee_detail_price, String.format(Locale.CHINA, "+%.2f元", item.money));
        }
    }
}
