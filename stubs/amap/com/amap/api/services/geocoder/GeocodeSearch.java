// Stand-in for the AMap search SDK: geocoding answered from the configured device fix, nothing found elsewhere.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix is the one of the {@code weldetro.location.*} system properties (see AMapLocationClient). A point
 * within max(radius, 1000) metres of it gets its address; its address (in its city, or with no city) gets
 * its point. Otherwise the result holds no address. Results arrive on the main looper with code 1000.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    private static LatLonPoint fix() {
        try {
            return new LatLonPoint(Double.parseDouble(System.getProperty("weldetro.location.lat", "").trim()),
                    Double.parseDouble(System.getProperty("weldetro.location.lng", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Unlike the AMap service, which looks names up online, this stub finds an address only when
     * the trimmed name equals weldetro.location.address and the query city is empty, unset or
     * equal; otherwise the list is empty, still with code 1000.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        LatLonPoint fix = fix();
        String address = System.getProperty("weldetro.location.address");
        String city = System.getProperty("weldetro.location.city");
        if (fix != null && address != null && query.getLocationName() != null
                && address.trim().equals(query.getLocationName().trim())
                && (query.getCity() == null || query.getCity().isEmpty() || city == null || city.equals(query.getCity()))) {
            GeocodeAddress a = new GeocodeAddress();
            a.formatAddress = address;
            a.province = System.getProperty("weldetro.location.province");
            a.city = city;
            a.district = System.getProperty("weldetro.location.district");
            a.latLonPoint = fix;
            found.add(a);
        }
        final GeocodeResult result = new GeocodeResult(query, found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * Unlike the AMap service, which resolves any covered point, this stub gives an address only
     * within max(radius, 1000) metres of the configured fix; otherwise the address is null and the
     * code is still 1000.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint fix = fix();
        RegeocodeAddress a = null;
        if (fix != null && query.getPoint() != null
                && fix.distanceTo(query.getPoint()) <= Math.max(query.getRadius(), 1000f)) {
            a = new RegeocodeAddress();
            a.formatAddress = System.getProperty("weldetro.location.address");
            a.province = System.getProperty("weldetro.location.province");
            a.city = System.getProperty("weldetro.location.city");
            a.cityCode = System.getProperty("weldetro.location.citycode");
            a.district = System.getProperty("weldetro.location.district");
        }
        final RegeocodeResult result = new RegeocodeResult(query, a);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
