/*
 * Binds address search results to list rows. Each Address gets an icon chosen by its source type,
 * its raw address as the detail text and a title built by AddressFormatter. BaseDataAdapter holds
 * the list and calls getLayoutId and convert for each row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.model.Address;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示地址搜索结果ListView的adapter
 */
public class AddressAdapter extends BaseDataAdapter<Address> {

    /**
     * Starts the adapter on an empty ArrayList rather than on a list supplied by the caller.
     */
    public AddressAdapter(Context context) {
        this(context, new ArrayList<Address>());
    }

    public AddressAdapter(Context context, List<Address> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_address_list;
    }

    @Override
    protected void convert(CommonViewHolder holder, Address bean) {
        // Only HISTORY entries get the history icon; every other source type gets the nearby icon.
        if (bean.getFromType() == Address.FromType.HISTORY) {
            holder.setImageResource(R.id.location_icon, R.drawable.ic_dizhi_lishi);
        } else {
            holder.setImageResource(R.id.location_icon, R.drawable.ic_dizhi_fujin);
        }
        holder.setText(R.id.select_address_detail, bean.getAddress());
        holder.setText(R.id.select_address_title, AddressFormatter.format(bean));
    }
}
