package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.boutique.model.GoodsInfo;

import java.util.List;

/** The detailed goods: name, price and an add-to-cart button whose tag is the goods id. */
public class GoodsDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<GoodsInfo> items;
    private final View.OnClickListener addListener;

    public GoodsDetailAdapter(Context context, List<GoodsInfo> items, View.OnClickListener addListener) {
        this.context = context;
        this.items = items;
        this.addListener = addListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_boutique_goods_detail, null);
        GoodsInfo goods = items.get(position);
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.name);
        ((TextView) view.findViewById(R.id.tv_goods_price)).setText("￥" + goods.price);
        View add = view.findViewById(R.id.btn_add_cart);
        add.setTag(goods.id);
        add.setEnabled(goods.stock > 0);
        add.setOnClickListener(addListener);
        return view;
    }
}
