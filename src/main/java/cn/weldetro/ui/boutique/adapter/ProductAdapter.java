/*
 * Fills each row of the nearby-shop list from a ShopItem, using the base list adapter's split
 * between the row layout and the per-item bind. All four values are shown as given. Distance is
 * text and only gets "km" appended, so a distance of "1.2" reads "1.2km".
 */
package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.ui.adapter.base.BaseListAdapter;
import cn.weldetro.ui.model.ShopItem;

import java.util.List;

/** The boutique's nearby shops: name, address, distance and the goods they sell. */
public class ProductAdapter extends BaseListAdapter<ShopItem> {

    public ProductAdapter(Context context, List<ShopItem> items) {
        super(context, items);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_boutique_shop;
    }

    /**
     * All four TextViews are written on every bind, so no value of a previously bound shop stays
     * in the row.
     */
    @Override
    protected void bindView(ViewHolder holder, ShopItem shop) {
        ((TextView) holder.findView(R.id.tv_shopname)).setText(shop.name);
        ((TextView) holder.findView(R.id.tv_shopaddress)).setText(shop.address);
        ((TextView) holder.findView(R.id.tv_range)).setText(shop.distance + "km");
        ((TextView) holder.findView(R.id.tv_goods)).setText(shop.products);
    }
}
