/*
 * Binds order line items to rows showing the name, the standard text, the quantity with an "x"
 * prefix and the money with a yuan-sign prefix, so a count of 2 shows "x2".
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.GoodsItemBean;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

/**
 * 商品订单详情
 */
public class GoodsDetailAdapter extends BaseDataAdapter<GoodsItemBean> {
    public GoodsDetailAdapter(Context context, List<GoodsItemBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_goods_detail_list;
    }

    @Override
    protected void convert(CommonViewHolder helper, GoodsItemBean item) {
        helper.setText(R.id.tv_goods_name, item.name);
        helper.setText(R.id.tv_goods_standard, item.standard);
        helper.setText(R.id.tv_goods_count, "x" + item.count);
        helper.setText(R.id.tv_goods_money, "￥" + item.money);
    }
}
