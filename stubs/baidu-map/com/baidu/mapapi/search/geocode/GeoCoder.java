// Stand-in for the Baidu Map SDK: geocoding answered from the configured device fix, "not found" elsewhere.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.ConfiguredFix;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * A point within 1 km of the fix set by the {@code weldetro.location.*} system properties gets the fix's
 * address; the configured address (in the configured city, or with no city) gets the fix's point.
 * Everything else is RESULT_NOT_FOUND. Results arrive on the main looper.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null) {
            return false;
        }
        String address = ConfiguredFix.get("address");
        String city = ConfiguredFix.get("city");
        LatLng fix = ConfiguredFix.location();
        boolean match = fix != null && address != null && address.trim().equals(option.address.trim())
                && (option.city == null || city == null || city.equals(option.city));
        final GeoCodeResult result = match
                ? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, fix, address)
                : new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result;
        if (ConfiguredFix.isNear(option.location)) {
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = ConfiguredFix.get("province");
            detail.city = ConfiguredFix.get("city");
            detail.district = ConfiguredFix.get("district");
            detail.street = ConfiguredFix.get("address");
            detail.streetNumber = "";
            StringBuilder full = new StringBuilder();
            for (String part : new String[]{detail.province, detail.city, detail.district, detail.street}) {
                if (part != null && full.indexOf(part) < 0) {
                    full.append(part);
                }
            }
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, full.toString(), detail);
        } else {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null, null);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
