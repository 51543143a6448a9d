/*
 * Binds each GoodsInfo of the goods detail list into a row through the base list adapter.
 * getItemLayoutId names the row layout, and bindView fills it for each goods. One click listener,
 * given by the screen, is shared by every row's add button, so the screen tells goods apart by the
 * id stored in the clicked button's tag.
 */
package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.ui.adapter.base.BaseListAdapter;
import cn.weldetro.ui.boutique.model.GoodsInfo;

import java.util.List;

/** The detailed goods: name, price and an add-to-cart button whose tag is the goods id. */
public class GoodsDetailAdapter extends BaseListAdapter<GoodsInfo> {
    /**
     * Shared by all rows; the handler reads the goods id from the clicked view's tag.
     */
    private final View.OnClickListener addListener;

    public GoodsDetailAdapter(Context context, List<GoodsInfo> items, View.OnClickListener addListener) {
        super(context, items);
        this.addListener = addListener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_boutique_goods_detail;
    }

    @Override
    protected void bindView(ViewHolder holder, GoodsInfo goods) {
        ((TextView) holder.findView(R.id.tv_goods_name)).setText(goods.name);
        ((TextView) holder.findView(R.id.tv_goods_price)).setText("￥" + goods.price);
        View add = holder.findView(R.id.btn_add_cart);
        add.setTag(goods.id);
        // A goods with zero or negative stock gets a disabled button, so it cannot be added. The
        // enabled state is set both ways on every bind.
        add.setEnabled(goods.stock > 0);
        add.setOnClickListener(addListener);
    }
}
