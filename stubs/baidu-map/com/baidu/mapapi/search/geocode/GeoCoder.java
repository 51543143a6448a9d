// Stand-in for the Baidu Map SDK: geocoding answered by the geocoder service at weldetro.fixed.host (the backend replacement's served places).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import cn.weldetro.RrkdConfig;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the SDK's geocoder service (the host api.map.baidu.com, which the weldetro.fixed.host setting replaces) on a
 * worker thread: an address (in a city) gives its point, a point gives its address and the places around it. An
 * answer without status 0 is RESULT_NOT_FOUND, an unreachable service NETWORK_ERROR. Results arrive on the main looper.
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

    public boolean geocode(final GeoCodeOption option) {
        // A null option or address makes this stub return false, where the Baidu SDK throws
        // IllegalArgumentException.
        if (option == null || option.address == null) {
            return false;
        }
        ask("address=" + encode(option.address) + (option.city == null ? "" : "&city=" + encode(option.city)), new Answer() {
            @Override
            public void deliver(SearchResult.ERRORNO error, JSONObject result) {
                JSONObject at = result == null ? null : result.optJSONObject("location");
                final GeoCodeResult r = at == null ? new GeoCodeResult(error, null, option.address)
                        : new GeoCodeResult(error, new LatLng(at.optDouble("lat"), at.optDouble("lng")), option.address);
                if (listener != null) {
                    listener.onGetGeoCodeResult(r);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        // A null option or location gives false in this stub, where the Baidu SDK throws
        // IllegalArgumentException.
        if (option == null || option.location == null) {
            return false;
        }
        ask("location=" + option.location.latitude + "," + option.location.longitude + "&pois=1", new Answer() {
            @Override
            public void deliver(SearchResult.ERRORNO error, JSONObject result) {
                ReverseGeoCodeResult r;
                if (result == null) {
                    r = new ReverseGeoCodeResult(error, option.location, null, null);
                } else {
                    JSONObject part = result.optJSONObject("addressComponent");
                    ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                    detail.province = part.optString("province");
                    detail.city = part.optString("city");
                    detail.district = part.optString("district");
                    detail.street = part.optString("street");
                    detail.streetNumber = part.optString("street_number");
                    r = new ReverseGeoCodeResult(error, option.location, result.optString("formatted_address"), detail);
                    JSONArray pois = result.optJSONArray("pois");
                    for (int i = 0; pois != null && i < pois.length(); i++) {
                        JSONObject p = pois.optJSONObject(i);
                        PoiInfo poi = new PoiInfo();
                        poi.name = p.optString("name");
                        poi.address = p.optString("addr");
                        poi.city = detail.city;
                        poi.location = new LatLng(p.optJSONObject("point").optDouble("y"), p.optJSONObject("point").optDouble("x"));
                        r.getPoiList().add(poi);
                    }
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(r);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private interface Answer {
        /** result: the answer's "result", null unless the error is NO_ERROR. */
        void deliver(SearchResult.ERRORNO error, JSONObject result);
    }

    private void ask(final String query, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchResult.ERRORNO error;
                JSONObject result = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + RrkdConfig.host("api.map.baidu.com")
                            + "/geocoder/v2/?output=json&" + query).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    error = json.optInt("status", 1) == 0 ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    result = error == SearchResult.ERRORNO.NO_ERROR ? json.optJSONObject("result") : null;
                } catch (Exception e) {
                    error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                final SearchResult.ERRORNO done = error;
                final JSONObject found = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.deliver(done, found);
                    }
                });
            }
        }).start();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
