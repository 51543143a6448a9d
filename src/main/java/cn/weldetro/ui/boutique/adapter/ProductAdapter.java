package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.model.ShopItem;

import java.util.List;

/** The boutique's nearby shops: name, address, distance and the goods they sell. */
public class ProductAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShopItem> items;

    public ProductAdapter(Context context, List<ShopItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShopItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_boutique_shop, null);
        ShopItem shop = items.get(position);
        ((TextView) view.findViewById(R.id.tv_shopname)).setText(shop.name);
        ((TextView) view.findViewById(R.id.tv_shopaddress)).setText(shop.address);
        ((TextView) view.findViewById(R.id.tv_range)).setText(shop.distance + "km");
        ((TextView) view.findViewById(R.id.tv_goods)).setText(shop.products);
        return view;
    }
}
