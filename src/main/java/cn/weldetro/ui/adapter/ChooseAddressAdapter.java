/*
 * Lists addresses for the user to pick from, using the row layout given by onBindItemViewResId;
 * every row shows contact, phone, the full address built by ShopOrderHelper and a default marker.
 * The mode is fixed at construction: service mode wires taps on the row and its edit button and
 * highlights the row whose id equals chooseId, while shopping mode greys all text and hides the
 * choose and edit views. setChooseId only stores the id, so rows reflect a new choice only when
 * they are bound again.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.helper.ShopOrderHelper;
import cn.weldetro.model.Address;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;

import java.util.List;

public class ChooseAddressAdapter extends BaseRecyclerAdapter<Address> {

    /**
     * Address id to highlight in service mode; null or empty highlights no row.
     */
    private String chooseId;
    private boolean is_service = true;//是否为服务类的

    public ChooseAddressAdapter(Context context, List<Address> data, boolean is_service) {
        super(context, data);
        this.is_service = is_service;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_item_choose_address;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder helper, Address item) {
        helper.setText(R.id.address_user, item.getContactMan());
        helper.setText(R.id.address_phone, item.getMobile());
        helper.setText(R.id.address_content, ShopOrderHelper.getDetailAdditionAddress(item));
        // Only an isdefault value of exactly 1 shows the default marker.
        helper.setVisible(R.id.address_default, item.getIsdefault() == 1);
        if (is_service) { //服务类的才需要以下判断

            helper.setOnClickListener(R.id.address_layout, new ChildViewClickListener());
            helper.setOnClickListener(R.id.address_edit, new ChildViewClickListener());

            // With no chosen id every row hides the choose mark and uses the normal content
            // colour.
            if (TextUtils.isEmpty(chooseId)) {
                helper.setVisible(R.id.address_choose, false);
                helper.setTextColorRes(R.id.address_content, R.color.text_3c);
            } else {
                // equals is called on the non-empty chooseId, so an address with a null id simply
                // compares false and stays unhighlighted.
                helper.setVisible(R.id.address_choose, chooseId.equals(item.getAddressId()));
                helper.setTextColorRes(R.id.address_content, chooseId.equals(item.getAddressId()) ? R.color.common_theme : R.color.text_3c);
            }
        } else { //是购物类型

            // Shopping rows get no tap listeners from this method and are always drawn in the
            // muted colour.
            helper.setTextColorRes(R.id.address_user, R.color.text_999);
            helper.setTextColorRes(R.id.address_phone, R.color.text_999);
            helper.setTextColorRes(R.id.address_content, R.color.text_999);
            helper.setVisible(R.id.address_choose, false);
            helper.setVisible(R.id.address_edit, false);
        }
    }
}
