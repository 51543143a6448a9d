/*
 * Binds each Address into the choose-address row, filling contact, phone, formatted address and a
 * default badge. In service mode the row and its edit button get click listeners, and the item
 * whose id equals chosenAddressId shows the choose mark with its address in the theme color. In
 * the other mode every row is greyed and the choose and edit controls are hidden.
 * setChosenAddressId only stores the id, which bindItem reads on each later bind.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.model.Address;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

/**
 * 地址适配器
 */
public class AddressAdapter2 extends BaseDataAdapter<Address> {

    /**
     * Compared with each item's getAddressId() during binding; null or empty marks no row as
     * chosen.
     */
    private String chosenAddressId;
    /**
     * The constructor always overwrites this default; false gives read-only grey rows with no
     * click listeners set here.
     */
    private boolean isService = true;

    public AddressAdapter2(Context context, List<Address> data, boolean isService) {
        super(context, data);
        this.isService = isService;
    }

    /**
     * Only stores the id; rows on screen change once they are bound again.
     */
    public void setChosenAddressId(String chosenAddressId) {
        this.chosenAddressId = chosenAddressId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_choose_address;
    }

    @Override
    protected void bindItem(CommonViewHolder helper, Address item) {

        helper.setText(R.id.address_user, item.getContactMan());
        helper.setText(R.id.address_phone, item.getMobile());
        helper.setText(R.id.address_content,
                AddressFormatter.formatAddress(item));

        // The badge shows only when isdefault equals 1; any other value hides it.
        helper.setVisible(R.id.address_default, item.getIsdefault() == 1);
        if (isService) {
            helper.setOnClickListener(R.id.address_layout, new BaseListAdapter2.ChildViewClickListener());
            helper.setOnClickListener(R.id.address_edit, new BaseListAdapter2.ChildViewClickListener());
            // With no chosen id, every row hides the choose mark and uses the plain text color.
            if (TextUtils.isEmpty(chosenAddressId)) {
                helper.setVisible(R.id.address_choose, false);
                helper.setTextColorRes(R.id.address_content, R.color.text_3c);

            } else {
                // equals runs on chosenAddressId, so an item with a null id simply does not match.
                helper.setVisible(R.id.address_choose, chosenAddressId.equals(item
                        .getAddressId()));
                helper.setTextColorRes(R.id.address_content, chosenAddressId.equals(item
                        .getAddressId()) ? R.color.common_theme : R.color.text_3c);
            }
        } else {
            // User, phone and address all turn grey, and both the choose mark and the edit button
            // are hidden.
            helper.setTextColorRes(R.id.address_user, R.color.text_999);
            helper.setTextColorRes(R.id.address_phone, R.color.text_999);
            helper.setTextColorRes(R.id.address_content, R.color.text_999);
            helper.setVisible(R.id.address_choose, false);
            helper.setVisible(R.id.address_edit, false);
        }

    }

}
