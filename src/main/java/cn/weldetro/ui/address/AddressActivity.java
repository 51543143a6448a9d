/*
 * Shows the user's addresses through AddressListAdapter. loadAddresses fetches page 1 of 20,
 * resets the home (type 1) and company (type 2) slots to blank Address objects, refills them from
 * addresses of those types, and passes the rest to setAddresses. "新增" opens the editor with a
 * blank type-0 address. Every RESULT_OK from the editor, whether save or delete, reloads the list.
 */
package cn.weldetro.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.UserAddressPageRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.ui.adapter.AddressListAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址管理：家、公司两个固定地址在前，其余常用地址在后。
 * Started for a result, a tapped address is returned as "address" with RESULT_OK; otherwise the
 * tap opens it for editing. Empty home/company slots and "新增" open EditAddressActivity.
 */
public class AddressActivity extends SimpleActivity {

    /**
     * This request code is matched in onActivityResult, so a cancelled edit leaves the list
     * unchanged.
     */
    private static final int EDIT_ADDRESS_REQUEST_CODE = 201;

    private RecyclerView addressList;
    private AddressListAdapter adapter;

    @Override
    protected View createTitleBar() {
        ActionBarLayout titleBar = new ActionBarLayout(this);
        titleBar.setTitle("常用地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextButton("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(new Address(0));
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        addressList = new RecyclerView(this);
        setContentView(addressList);
        adapter = new AddressListAdapter(new AddressListAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(Address selectedAddress, int which) {
                // This check comes first, so even a caller waiting for a result can never get back
                // an address with no text.
                if (TextUtils.isEmpty(selectedAddress.getAddress())) {
                    // 家或公司地址还未设置
                    openEditor(selectedAddress);
                } else if (getCallingActivity() != null) {
                    // getCallingActivity is non-null only when this screen was started with
                    // startActivityForResult, and in that case the tapped address goes back to the
                    // caller.
                    Intent data = new Intent();
                    data.putExtra("address", selectedAddress);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    openEditor(selectedAddress);
                }
            }
        });
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadAddresses();
    }

    private void openEditor(Address address) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra("addressType", address.getAddressType());
        // Blank slots and new addresses have no id, so the editor gets only the type and starts
        // empty. Only an existing address is passed as "address".
        if (!TextUtils.isEmpty(address.getAddressId())) {
            intent.putExtra("address", address);
        }
        startActivityForResult(intent, EDIT_ADDRESS_REQUEST_CODE);
    }

    private void loadAddresses() {
        // Only page 1 with 20 entries is requested, so further addresses are not shown.
        UserAddressPageRequest request = new UserAddressPageRequest(1, 20);
        request.setCallback(new ResponseCallback<SimpleListResponse<Address>>() {
            @Override
            public void onSuccess(SimpleListResponse<Address> response) {
                List<Address> others = new ArrayList<>();
                // 固定位置先复位，被删除的家/公司地址不再显示
                adapter.updateFixedAddress(new Address(1), 1);
                adapter.updateFixedAddress(new Address(2), 2);
                // A null response or null data still leaves both slots reset and sets an empty
                // list.
                if (response != null && response.data != null) {
                    for (Address address : response.data) {
                        // For example, a reply with types 1, 0, 0 fills the home slot and leaves
                        // company as the blank type-2 address. The two type-0 entries go to
                        // setAddresses.
                        if (address.getAddressType() == 1 || address.getAddressType() == 2) {
                            adapter.updateFixedAddress(address, address.getAddressType());
                        } else {
                            others.add(address);
                        }
                    }
                }
                adapter.setAddresses(others);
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
        if (requestCode == EDIT_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }
}
