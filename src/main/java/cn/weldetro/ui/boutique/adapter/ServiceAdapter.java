/*
 * Lists a shop's value-added services, one row per ServiceItem, through the base list adapter.
 * getItemLayoutId names the row layout, and bindView writes the name and description into it.
 */
package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.ui.adapter.base.BaseListAdapter;
import cn.weldetro.ui.boutique.model.ServiceItem;

import java.util.List;

/** A shop's value-added services: name and what it gives. */
public class ServiceAdapter extends BaseListAdapter<ServiceItem> {

    public ServiceAdapter(Context context, List<ServiceItem> items) {
        super(context, items);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_boutique_service;
    }

    /**
     * Both texts are set unchanged on every bind.
     */
    @Override
    protected void bindView(ViewHolder holder, ServiceItem item) {
        ((TextView) holder.findView(R.id.tv_service_name)).setText(item.name);
        ((TextView) holder.findView(R.id.tv_service_description)).setText(item.description);
    }
}
