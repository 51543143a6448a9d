/*
 * Shows the goods lines of an order detail. The base adapter inflates adapter_goods_detail_list
 * for each row and calls onBindItemViewData, which fills in name, standard, quantity and amount.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.model.GoodsItemBean;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * 功能：订单详情商品
 */
public class GoodsDetailListAdapter extends BaseRecyclerAdapter<GoodsItemBean> {

    public GoodsDetailListAdapter(Context context, List<GoodsItemBean> data) {
        super(context, data);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_goods_detail_list;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder helper, GoodsItemBean item) {
        helper.setText(R.id.tv_goods_name, item.name);
        helper.setText(R.id.tv_goods_standard, item.standard);
        // Quantity and amount get fixed prefixes, e.g. count 2 and money 9.9 show "x2" and "￥9.9".
        helper.setText(R.id.tv_goods_count, "x" + item.count);
        helper.setText(R.id.tv_goods_money, "￥" + item.money);
    }
}
