/*
 * readIntentExtras works out the address type and the address being edited. initViews reuses
 * activity_completeinfo with its common-address parts hidden, sets the title from the type and
 * edit state, and prefills the fields. A tap on the address row opens
 * SelectedOrderAddressActivity, whose pick replaces the location. Confirm validates, copies the
 * form into the address and sends UserAddressUpdateRequest. When editing, the close button sends
 * UserAddressDeleteRequest instead.
 */
package cn.weldetro.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.UserAddressDeleteRequest;
import cn.weldetro.data.task.UserAddressUpdateRequest;
import cn.weldetro.model.Address;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;
import cn.weldetro.ui.widget.ItemInfoView;
import cn.weldetro.utils.InputValidator;

import org.json.JSONObject;

/**
 * 新增或编辑一个常用地址（地址、门牌号、联系人、电话）。
 * In: "addressType" (0 普通, 1 家, 2 公司), "address" (the address to edit, optional).
 * Out: the saved address as "EDIT_ADDRESS" with RESULT_OK; a deleted address returns RESULT_OK
 * without it.
 */
public class EditAddressActivity extends SimpleActivity {

    /**
     * Request code for the location picker, checked in onActivityResult.
     */
    private static final int SELECT_ADDRESS_REQUEST_CODE = 3414;

    private TextView titleText;
    private TextView confirmText;
    private ItemInfoView itemAddress;
    private ItemInfoView itemHousenumber;
    private ItemInfoView itemName;
    private ItemInfoView itemPhonenum;

    private int addressType;
    private Address address;
    /**
     * True only when an address with an id was passed in. It picks the title wording and turns the
     * close button into delete.
     */
    private boolean editing;

    @Override
    protected void readIntentExtras() {
        // The type is read from the bundle as a plain Object, so an Integer, another Number or a
        // numeric String all work. A non-numeric string throws NumberFormatException. With no
        // extras, the type stays 0.
        Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get("addressType");
        if (type != null) {
            addressType = type instanceof Number ? ((Number) type).intValue() : Integer.parseInt(type.toString());
        }
        address = (Address) getIntent().getSerializableExtra("address");
        editing = address != null && !TextUtils.isEmpty(address.getAddressId());
        // A passed-in address overrides the "addressType" extra with its own type. With none, a
        // blank address of the given type is created, so address is never null after this block.
        if (address == null) {
            address = new Address(addressType);
        } else {
            addressType = address.getAddressType();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_completeinfo);
        titleText = (TextView) findViewById(R.id.tv_titleInfo);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        itemAddress = (ItemInfoView) findViewById(R.id.item_address);
        itemHousenumber = (ItemInfoView) findViewById(R.id.item_housenumber);
        itemName = (ItemInfoView) findViewById(R.id.item_name);
        itemPhonenum = (ItemInfoView) findViewById(R.id.item_phonenum);
        findViewById(R.id.ll_commonaddress).setVisibility(View.GONE);
        findViewById(R.id.rv_commonAddress).setVisibility(View.GONE);

        if (addressType == 1) {
            titleText.setText(editing ? "编辑家的地址" : "设置家的地址");
        } else if (addressType == 2) {
            titleText.setText(editing ? "编辑公司地址" : "设置公司地址");
        } else {
            titleText.setText(editing ? "编辑地址" : "新增地址");
        }
        itemAddress.setMiddleHintString("请选择地址");
        itemHousenumber.setMiddleHintString("请输入门牌号");
        itemName.setMiddleHintString("请输入联系人姓名");
        itemPhonenum.setMiddleHintString("请输入联系人电话号码");

        // Fields are filled only when the address has text, so a blank home or company slot shows
        // the hints instead. The address row prefers the title and falls back to the full address.
        if (!TextUtils.isEmpty(address.getAddress())) {
            itemAddress.setMiddleText(TextUtils.isEmpty(address.getTitle()) ? address.getAddress() : address.getTitle());
            itemHousenumber.setMiddleText(address.getAdditionaladdress());
            itemName.setMiddleText(address.getContactMan());
            itemPhonenum.setMiddleText(address.getMobile());
        }

        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressSelector();
            }
        };
        itemAddress.setOnClickListener(selectListener);
        // The listener is set on both the row and its edit text, so a tap on either one opens the
        // selector.
        itemAddress.getMiddleEditText().setOnClickListener(selectListener);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        TextView closeText = (TextView) findViewById(R.id.iv_close);
        if (editing) {
            // 编辑已有地址时，关闭按钮换成删除
            closeText.setText("删除");
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress();
                }
            });
        } else {
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    finish();
                }
            });
        }
    }

    private void openAddressSelector() {
        Intent intent = new Intent(this, SelectedOrderAddressActivity.class);
        intent.putExtra("extra_title", "选择地址");
        intent.putExtra("extra_show_history", false);
        intent.putExtra("extra_addr_type", addressType);
        // The current location is passed as the picker's default only when both coordinates are
        // greater than 0.
        if (address.getLatitude() > 0 && address.getLongitude() > 0) {
            intent.putExtra("extra_default_address", address);
        }
        startActivityForResult(intent, SELECT_ADDRESS_REQUEST_CODE);
    }

    private void saveAddress() {
        String name = itemName.getMiddleEditText().getText().toString().trim();
        String mobile = itemPhonenum.getMiddleEditText().getText().toString().trim();
        // The checks run in order and stop at the first failure: no chosen address, then a name
        // InputValidator rejects, then a phone that is not exactly 11 characters. For example, a
        // 10-digit number shows the phone toast, since only the length is checked here.
        if (TextUtils.isEmpty(address.getAddress())) {
            showToast("请选择地址");
        } else if (!InputValidator.isValidName(name)) {
            showToast("你输入名字不合法");
        } else if (mobile.length() != 11) {
            showToast("请输入正确的手机号码");
        } else {
            address.setContactMan(name);
            // The same trimmed name is stored as both the contact and the name.
            address.setName(name);
            address.setMobile(mobile);
            address.setAdditionaladdress(itemHousenumber.getMiddleEditText().getText().toString().trim());
            // The type read at start is written back, so a picked location cannot turn a home,
            // company or ordinary address into another type.
            address.setAddressType(addressType);
            hideSoftInput();

            UserAddressUpdateRequest request = new UserAddressUpdateRequest(address);
            request.setCallback(new ResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // A new address gets its id from the reply when the server sends one.
                    if (TextUtils.isEmpty(address.getAddressId()) && !TextUtils.isEmpty(data)) {
                        try {
                            // A reply that is not JSON is caught and printed, and the address is
                            // still returned, without an id.
                            String id = new JSONObject(data).optString("addressid");
                            if (!TextUtils.isEmpty(id)) {
                                address.setAddressId(id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // AddressActivity checks only RESULT_OK and reloads its list; the saved
                    // address under "EDIT_ADDRESS" is for callers that want it.
                    Intent intent = new Intent();
                    intent.putExtra("EDIT_ADDRESS", address);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                }
            });
            request.execute(this);
        }
    }

    private void deleteAddress() {
        // Delete is offered only while editing, so the id here is always the one passed in, which
        // onActivityResult carries over to a new pick.
        UserAddressDeleteRequest request = new UserAddressDeleteRequest(address.getAddressId());
        request.setCallback(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        request.execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is ignored unless the picker returned RESULT_OK with an address under
        // "extra_result_key".
        if (requestCode == SELECT_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("extra_result_key") != null) {
            Address picked = (Address) data.getSerializableExtra("extra_result_key");
            // 只换位置信息，保留已填写的门牌号、联系人和电话
            picked.setAddressId(address.getAddressId());
            // Replacing the object drops every field of the old address except the id. saveAddress
            // copies the house number, contact, phone and type back from the form.
            address = picked;
            itemAddress.setMiddleText(TextUtils.isEmpty(picked.getTitle()) ? picked.getAddress() : picked.getTitle());
        }
    }
}
