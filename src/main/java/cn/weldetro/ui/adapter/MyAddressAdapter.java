/*
 * Shows saved addresses through the BaseRecyclerAdapter base, which takes its row layout from
 * onBindItemViewResId and binds through a RecyclerViewHolder helper. Each row shows contact, phone
 * and the address text built by ShopOrderHelper, and wires the default, edit and delete buttons to
 * ChildViewClickListener.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.helper.ShopOrderHelper;
import cn.weldetro.model.Address;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;

public class MyAddressAdapter extends BaseRecyclerAdapter<Address> {
    public MyAddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_item_address;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder helper, Address item) {
        helper.setText(R.id.address_user, item.getContactMan());
        helper.setText(R.id.address_phone, item.getMobile());
        helper.setText(R.id.address_content, ShopOrderHelper.getDetailAdditionAddress(item));
        helper.setOnClickListener(R.id.address_default, new ChildViewClickListener());
        helper.setOnClickListener(R.id.address_edit, new ChildViewClickListener());
        helper.setOnClickListener(R.id.address_delete, new ChildViewClickListener());

        TextView defaultTv = (TextView) helper.getView(R.id.address_default);
        // An isdefault of 1 marks the default address: the label reads 默认地址 with the checked icon
        // on the left. Any other value shows 设为默认地址 with the unchecked icon.
        defaultTv.setText(item.getIsdefault() == 1 ? "默认地址" : "设为默认地址");
        defaultTv.setCompoundDrawablesWithIntrinsicBounds(item.getIsdefault() == 1 ? R.drawable.icon_xuanzhong : R.drawable.icon_weixuan, 0, 0, 0);
    }
}
