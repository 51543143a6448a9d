/*
 * Binds each Address to an adapter_item_address row, showing the contact, the mobile and an
 * address line built by AddressFormatter. The edit icon, the delete text and the whole row each
 * get a new BaseListAdapter2.ItemClickListener on every bind, so all three taps go through that
 * listener type.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.model.Address;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

public class AddressAdapter4 extends BaseDataAdapter<Address> {
    public AddressAdapter4(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.adapter_item_address;
    }

    @Override
    protected void convert(CommonViewHolder helper, Address item) {
        helper.setText(R.id.address_user, item.getContactMan());  // 收货人名称
        helper.setText(R.id.address_phone, item.getMobile());   // 收货人联系电话
        // The address text comes from AddressFormatter rather than from a single Address field.
        helper.setText(R.id.address_content, AddressFormatter.formatAddress(item));
        helper.setOnClickListener(R.id.iv_address_edit, new BaseListAdapter2.ItemClickListener());//编辑
        helper.setOnClickListener(R.id.tv_delete, new BaseListAdapter2.ItemClickListener()); //删除
        helper.setOnClickListener(R.id.rl_item, new BaseListAdapter2.ItemClickListener());//整个item
    }
}
