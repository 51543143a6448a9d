package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.boutique.model.ServiceItem;

import java.util.List;

/** A shop's value-added services: name and what it gives. */
public class ServiceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServiceItem> items;

    public ServiceAdapter(Context context, List<ServiceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_boutique_service, null);
        ((TextView) view.findViewById(R.id.tv_service_name)).setText(items.get(position).name);
        ((TextView) view.findViewById(R.id.tv_service_description)).setText(items.get(position).description);
        return view;
    }
}
