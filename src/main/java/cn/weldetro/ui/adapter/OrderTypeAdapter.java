/*
 * Binds order type options to rows that show an icon resource, a title and a check icon that
 * appears only on selected options. BaseListAdapter2 supplies the list and calls convert for each
 * row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.retrofit.bean.OrderTypeBean;

import java.util.List;

/**
 * 订单类型adapter
 */
public class OrderTypeAdapter extends BaseListAdapter2<OrderTypeBean> {
    public OrderTypeAdapter(Context context, List<OrderTypeBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_type;
    }

    @Override
    protected void convert(CommonViewHolder holder, OrderTypeBean item) {
        ((ImageView) holder.getView(R.id.iv_leftIcon)).setImageResource(item.getLeftIcon());
        holder.setText(R.id.tv_title, item.getTitle());
        // GONE rather than INVISIBLE, so unselected rows leave no space for the icon. The
        // visibility is written on every bind, so a reused row never keeps the previous item's
        // state.
        holder.getView(R.id.right_icon).setVisibility(item.isSelected()?View.VISIBLE:View.GONE);
    }
}
