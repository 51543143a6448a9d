package cn.weldetro.ui.base;

import android.os.Bundle;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.model.Address;
import cn.weldetro.session.RrkdLocationManager;

import java.net.URISyntaxException;

/**
 * Map screen base: the Baidu map base with the located address and the location searches of the
 * current screens.
 */
public class MapSimpleActivity extends BaiMapSimpleActivity {

    /** The address the device was last located at, when the screen was created. */
    protected Address cityAddress;
    protected MapListener mapListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the address is already set for anything that
        // super.onCreate calls.
        cityAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        super.onCreate(savedInstanceState);
    }

    /** Resolves the current position into an address; the callback gets start, result and end. */
    protected void searchCurrentAddress(RrkdLocationManager.SearchCallback callback) {
        RrkdApplication.getInstance().getLocationManager().searchCurrentAddress(this, callback);
    }

    protected void requestLocation(RrkdLocationManager.SearchCallback callback) {
        searchCurrentAddress(callback);
    }

    /**
     * With refresh false a located address is delivered at once; otherwise, or without one, the
     * position is resolved again.
     */
    protected void startLocation(RrkdLocationManager.SearchCallback callback, boolean refresh) {
        Address located = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        // The stored address is delivered at once, with the same start, result, end calls a search
        // makes, so callers need no separate path.
        if (!refresh && located != null) {
            callback.onSearchStart();
            callback.onSearchResult(located);
            callback.onSearchEnd();
        } else {
            searchCurrentAddress(callback);
        }
    }

    /** Resolves the current position and reports it, or a failure, to the callback. */
    protected void requestLocation(final LocationCallback callback) {
        searchCurrentAddress(new RrkdLocationManager.SearchCallback() {
            // Set in onSearchResult and read in onSearchEnd. A null result, or none at all, gives
            // exactly one failure call.
            private boolean found;

            @Override
            public void onSearchStart() {}

            @Override
            public void onSearchResult(Address address) {
                found = address != null;
                if (found) {
                    String full = address.getProvince() + address.getCity() + address.getCounty() + address.getAddress();
                    // errType 0 and errDetail null mean success.
                    callback.onLocResult(true, address.getLatitude(), address.getLongitude(), full, 0, null, address.getAddress(), address.getCity());
                }
            }

            @Override
            public void onSearchEnd() {
                if (!found) callback.onLocResult(false, 0, 0, null, -1, "定位失败", null, null);
            }
        });
    }

    protected void startLocation(LocationCallback callback) {
        requestLocation(callback);
    }

    /** The callback is told the position located now. */
    protected void setLocationCallback(LocationCallback callback) {
        requestLocation(callback);
    }

    /** Navigates from cur to navAimAddress in a map app. */
    protected void onNavigate(Address cur, Address navAimAddress) {
        try {
            startBaiduMap(cur, navAimAddress);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /** The screen's address changed; screens whose fee or distance follow it override this. */
    public void onAddressChanged(boolean needToApplyAddress) {
    }

    protected void setMapListener(MapListener listener) {
        mapListener = listener;
    }

    protected ActivityState getState() {
        return getActivityState();
    }
}
