/*
 * Lists the user's saved addresses and acts on a tap at an entry with a non-empty address text.
 * The tapped address is copied into the application's shared LocationInfo, and the screen ends
 * with RESULT_OK. loadData fetches one page and splits it: entries of type 1 or 2 go to the
 * adapter together with their type, and the rest form its plain list. change overwrites the place
 * fields of the shared object in one go, and also returns the Address itself in the result under
 * "address".
 */
package cn.weldetro.ui.boutique;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.UserAddressPageRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.ui.adapter.AddressListAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the boutique's place (where goods are sent) to one of the user's saved addresses; the screen that opened
 * it reads the new place from the application.
 */
public class AddressChangeActivity extends SimpleActivity {
    private AddressListAdapter adapter;

    @Override
    protected View createTitleBar() {
        // The caller may pass its own title resource as "titleRes"; without it the change-address
        // label is used.
        return createActionBar(getString(getIntent().getIntExtra("titleRes", cn.weldetro.R.string.changeAddressLabel)));
    }

    @Override
    protected void initViews() {
        RecyclerView list = new RecyclerView(this);
        setContentView(list);
        adapter = new AddressListAdapter(new AddressListAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(Address address, int which) {
                // Entries with no address text are not selectable, so the shared place never gets
                // an empty address from here.
                if (!TextUtils.isEmpty(address.getAddress())) {
                    change(address);
                }
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Only page 1, with a page size of 20, is requested; no later page is loaded.
        UserAddressPageRequest request = new UserAddressPageRequest(1, 20);
        request.setCallback(new ResponseCallback<SimpleListResponse<Address>>() {
            @Override
            public void onSuccess(SimpleListResponse<Address> response) {
                List<Address> others = new ArrayList<>();
                for (Address address : response.data) {
                    // Types 1 and 2 are handed to the adapter with their type and kept out of the
                    // plain list.
                    if (address.getAddressType() == 1 || address.getAddressType() == 2) {
                        adapter.updateFixedAddress(address, address.getAddressType());
                    } else {
                        others.add(address);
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

    private void change(Address address) {
        LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
        info.setLat(String.valueOf(address.getLatitude()));
        info.setLon(String.valueOf(address.getLongitude()));
        info.setProvince(address.getProvince());
        info.setCity(address.getCity());
        info.setArea(address.getCounty());
        info.setAddress(address.getAddress());
        // The additional address fills both the detail field and the location field.
        info.setAddressDetail(address.getAdditionaladdress());
        info.setLocation(address.getAdditionaladdress());
        // Type 0 is stored as an empty string and any other type as its number, so type 2 becomes
        // "2".
        info.setAddressType(address.getAddressType() == 0 ? "" : String.valueOf(address.getAddressType()));
        info.setConsigneeName(address.getName());
        info.setConsigneePhone(address.getMobile());
        setResult(RESULT_OK, new Intent().putExtra("address", address));
        finish();
    }
}
