/*
 * Searches for places through web map APIs and a Baidu geocoder, and delivers the results as
 * Address lists or as points. Keyword searches go to one provider chosen by USE_API. Each provider
 * builds a private ApiRequest subclass holding the query parameters, sends a GET, and parses the
 * JSON body inside the HttpCallback onFailure method, which receives the status code and the body
 * text. Parsed entries become Address objects tagged with a coordinate type and a search origin
 * before they reach the PlaceResultCallback. Nearby search, forward geocoding and reverse
 * geocoding use the same callback style.
 */
package cn.weldetro.map;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.RrkdConfig;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.LocationAnalysisRequest;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.Address;
import cn.weldetro.utils.MapCoordinateUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSearch {
    /**
     * 高德返回的是02坐标
     * 百度返回的是09坐标
     * 腾讯返回的也是02坐标
     */
 // 选择搜索使用的API
 private static int USE_API = 2;// 1=baidu,2=tencent,3-amap

        /**
         * USE_API 1 selects Baidu and 3 selects AMap; the current value 2, like any other value,
         * falls into default and uses Tencent.
         */
        public static void searchPlaces(Context context, String city, String keywords, PlaceResultCallback responseListener) {
            switch (USE_API) {
                case 1:
                    searchBaidu(context, city, keywords, responseListener);
                    break;
                case 3:
                    searchAmap(context, city, keywords, responseListener);
                    break;
                default:
                    searchTencent(context, city, keywords, responseListener);
                    break;
            }
        }

        /**
         * 使用百度地图查询，根据关键字，返回地址列表。注意，返回的坐标是09编码，需要处理后才能在地图上标志
         */
        public static void searchBaidu(Context context, String city, String keywords, PlaceResultCallback responseListener) {
            BaiduSuggestTask task = new BaiduSuggestTask(city, keywords);
            task.setJsonHandler(new HttpCallback() {
                @Override
                public void onFailure(int statusCode, String responseBody) {
                    // Only status 200 is parsed; any other code is passed unchanged to onError.
                    if (statusCode == 200) {
                        try {
                            ArrayList<Address> addressList = new ArrayList<Address>();
                            JSONObject json = new JSONObject(responseBody);
                            int status = json.getInt("status");
                            // Within a 200 response the API's own status field decides the
                            // outcome: 0 means results, and any other value is handed to onError
                            // as the error code.
                            switch (status) {
                                case 0:
                                    // 请求成功
                                    JSONArray result = json.getJSONArray("result");
                                    // json is reassigned to each entry and then to that entry's
                                    // location. The result array was taken before the loop, so the
                                    // reuse does not disturb the iteration.
                                    for (int i = 0; i < result.length(); i++) {
                                        json = result.getJSONObject(i);
                                        Address address = new Address();
                                        address.setCoordinateType(Address.CoordinateType.BAIDU_09);
                                        address.setName(json.getString("name"));
                                        address.setCity(json.getString("city"));
                                        address.setAddress(json.getString("city") + json.getString("district"));
                                        // An entry with no location, or an empty one, is skipped
                                        // after its names are read, so it never reaches the list.
                                        if (!json.has("location") ||
                                                TextUtils.isEmpty(json.getString("location"))) {
                                            continue;
                                        }

                                        json = json.getJSONObject("location");
                                        // The Baidu lat and lng pass through bd09ToGcj, whose
                                        // result holds latitude at index 0 and longitude at index
                                        // 1.
                                        double latLng[] = CoordinateConverter.bd09ToGcj(json.getDouble("lat"), json.getDouble("lng"));
                                        address.setLatitude(latLng[0]);
                                        address.setLongitude(latLng[1]);

                                        address.setFromType(Address.FromType.SEARCH);
                                        addressList.add(address);
                                    }


                                    // An empty result array still produces onResults, with an
                                    // empty list.
                                    responseListener.onResults(addressList);
                                    break;
                                default:
                                    responseListener.onError(status);
                                    break;
                            }
                        } catch (Exception ex) {
                            // Any exception during parsing, such as a missing key, abandons the
                            // whole list and reports -200.
                            responseListener.onError(-200);

                        }
                    } else {
                        responseListener.onError(statusCode);
                    }
                }

                @Override
                public void onError(int statusCode, String responseBody, Throwable error) {
                    // Transport errors pass on only the status code; the body and the throwable
                    // are dropped.
                    responseListener.onError(statusCode);

                }
            });
            task.sendGet(context);
        }

        public static void searchAmap(Context context, String city, String keywords,
                                      PlaceResultCallback responseListener) {
            AmapTextSearchTask task = new AmapTextSearchTask(city, keywords);
            task.setJsonHandler(new HttpCallback() {
                @Override
                public void onFailure(int statusCode, String responseBody) {
                    // Unlike the Baidu path there is no API status check; a body without pois
                    // throws and is reported as -200.
                    if (statusCode == 200) {
                        try {
                            ArrayList<Address> addressList = new ArrayList<Address>();
                            JSONObject json = new JSONObject(responseBody);
                            JSONArray result = json.getJSONArray("pois");
                            for (int i = 0; i < result.length(); i++) {
                                json = result.getJSONObject(i);
                                Address address = new Address();
                                address.setName(json.getString("name"));
                                address.setProvince(json.getString("pname"));
                                address.setCity(json.getString("cityname"));
                                address.setAddress(json.getString("address"));
                                // AMap gives the location as one "lng,lat" string, so
                                // "116.48,39.99" yields latitude 39.99 from index 1 and longitude
                                // 116.48 from index 0.
                                String loc[] = json.getString("location").split(",");
                                address.setLatitude(Double.parseDouble(loc[1]));
                                address.setLongitude(Double.parseDouble(loc[0]));
                                // The GCJ_02 tag is set to match the raw values before
                                // translateToBAIDU_09 is called on the address.
                                address.setCoordinateType(Address.CoordinateType.GCJ_02);
                                address.translateToBAIDU_09();
                                address.setFromType(Address.FromType.SEARCH);
                                addressList.add(address);
                            }


                            responseListener.onResults(addressList);
                        } catch (Exception ex) {
                            // The catch covers JSON, number-format and index errors alike, so one
                            // bad entry drops every result.
                            responseListener.onError(-200);

                        }
                    } else {
                        responseListener.onError(statusCode);
                    }
                }

                @Override
                public void onError(int statusCode, String responseBody, Throwable error) {
                    responseListener.onError(statusCode);

                }
            });
            task.sendGet(context);
        }

        public static void searchTencent(Context context, String city, String keywords,
                                         final PlaceResultCallback responseListener) {
            TencentSuggestTask task = new TencentSuggestTask(city, keywords);
            task.setJsonHandler(new HttpCallback() {
                @Override
                public void onFailure(int statusCode, String responseBody) {
                    // This path does not check statusCode: any body is parsed, and only a
                    // JSONException leads to onError with the status code.
                    try {
                        // With a null callback nothing is parsed or reported.
                        if (responseListener != null) {
                            JSONObject json = new JSONObject(responseBody);
                            JSONArray array = json.getJSONArray("data");
                            ArrayList<Address> searchList = new ArrayList<Address>();
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    Address ainfo = new Address();
                                    // optString returns an empty string for a missing field
                                    // instead of throwing, so a missing title, province or city
                                    // does not fail the entry.
                                    ainfo.setTitle(obj.optString("title"));
                                    ainfo.setProvince(obj.optString("province"));
                                    ainfo.setCity(obj.optString("city"));
                                    String address = obj.optString("address");
                                    // The province and then the city are cut from the front of the
                                    // address: province Hebei, city Baoding and address
                                    // HebeiBaodingMain St leave Main St. An empty province or city
                                    // matches at index 0 and removes nothing.
                                    if (address.indexOf(ainfo.getProvince()) == 0) {
                                        address = address.substring(ainfo.getProvince().length());
                                    }
                                    if (address.indexOf(ainfo.getCity()) == 0) {
                                        address =
                                                address.substring(ainfo.getCity().length());
                                    }
                                    ainfo.setAddress(address);

                                    // location must be present or the whole search fails; a
                                    // missing lat or lng inside it becomes 0.
                                    JSONObject location = obj.getJSONObject("location");
                                    ainfo.setLatitude(location.optDouble("lat", 0));
                                    ainfo.setLongitude(location.optDouble("lng", 0));
                                    ainfo.setCoordinateType(Address.CoordinateType.GCJ_02);
                                    ainfo.translateToBAIDU_09();
                                    ainfo.setFromType(Address.FromType.SEARCH);
                                    searchList.add(ainfo);
                                }
                            }

                            responseListener.onResults(searchList);
                        }
                    } catch (JSONException je) {
                        responseListener.onError(statusCode);
                        je.printStackTrace();
                    }
                }


                @Override
                public void onError(int statusCode, String responseBody, Throwable error) {
                    responseListener.onError(statusCode);

                }
            });
            task.sendGet(context);
        }

        public static void searchNearby(Context context, RrkdLatLng latLng,
                                        final PlaceResultCallback responseListener) {
            // The point is converted from Baidu to GCJ inside NearbySearchTask, so callers pass
            // Baidu coordinates.
            NearbySearchTask task = new NearbySearchTask(latLng);
                task.setJsonHandler(new HttpCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        try {
                            if (responseListener != null) {
                                JSONObject json = new JSONObject(responseBody);
                                JSONArray array = json.getJSONArray("data");
                                ArrayList<Address> searchList = new ArrayList<Address>();
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        Address ainfo = new Address();
                                        ainfo.setTitle(obj.optString("title"));
                                        // Here province and city come from the nested ad_info
                                        // object, which must exist or the search fails.
                                        ainfo.setProvince(obj.getJSONObject("ad_info").optString("province"));
                                        ainfo.setCity(obj.getJSONObject("ad_info").optString("city"));
                                        // optDouble without a fallback gives NaN when _distance is
                                        // missing.
                                        ainfo.set_distance(obj.optDouble("_distance"));

                                        String address = obj.optString("address");
                                        // Same prefix stripping as in searchTencent, using the
                                        // ad_info province and city.
                                        if (address.indexOf(ainfo.getProvince()) == 0) {
                                            address = address.substring(ainfo.getProvince().length());
                                        }
                                        if (address.indexOf(ainfo.getCity()) == 0) {
                                            address =
                                                    address.substring(ainfo.getCity().length());
                                        }
                                        ainfo.setAddress(address);

                                        JSONObject location = obj.getJSONObject("location");
                                        ainfo.setLatitude(location.optDouble("lat", 0));
                                        ainfo.setLongitude(location.optDouble("lng", 0));
                                        ainfo.setCoordinateType(Address.CoordinateType.GCJ_02);
                                        ainfo.translateToBAIDU_09();
                                        ainfo.setFromType(Address.FromType.SEARCH);
                                        searchList.add(ainfo);
                                    }
                                }

                                responseListener.onResults(searchList);
                            }
                        } catch (JSONException je) {
                            responseListener.onError(statusCode);
                            je.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(int statusCode, String responseBody, Throwable error) {
                        responseListener.onError(statusCode);

                    }
                });
                task.sendGet(context);

    }

    public static void geocode(final Context context, String address, String cityCode,
                               final LatLngCallback listener) {
        // A null or empty address is answered at once, on the calling thread, with the point 0,0,
        // and no search starts.
        if (TextUtils.isEmpty(address)) {
            listener.onLocation(new RrkdLatLng(0, 0));
            return;
        }

        // A new GeoCoder is created for each call, and each result handler destroys it after
        // running, so it is never reused.
        final GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener poiListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A null or failed result leaves the listener uncalled; a success answers with the
                // location, or with 0,0 when none came back.
                if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
                    LatLng allPoi = result.getLocation();
                    if (allPoi != null) {
                        listener.onLocation(new RrkdLatLng(allPoi.latitude, allPoi.longitude));
                    } else {
                        listener.onLocation(new RrkdLatLng(0, 0));
                    }
                }
                mSearch.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
                    List<PoiInfo> allPoi = result.getPoiList();
                    if (allPoi != null && allPoi.size() > 0) {
                        // The first POI's location is used; a missing or empty POI list gives 0,0.
                        listener.onLocation(new RrkdLatLng(allPoi.get(0).location.latitude,
                                allPoi.get(0).location.longitude));
                    } else {
                        listener.onLocation(new RrkdLatLng(0, 0));
                    }
                }
                mSearch.destroy();
            }

        };

        mSearch.setOnGetGeoCodeResultListener(poiListener);
        GeoCodeOption option = new GeoCodeOption().city(address).address(address);
        mSearch.geocode(option);
    }

    public static void reverseGeocode(Context context, double lat, double lng,
                                      final AddressCallback listener) {
        // The lookup goes to LocationAnalysisRequest; both outcomes are forwarded only when a
        // listener is given, and a failure carries a null Throwable.
        LocationAnalysisRequest task = new LocationAnalysisRequest(lat, lng);
        task.setHandler(new ResponseCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                if (listener != null) {
                    listener.onAddress(address);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (listener != null) {
                    listener.onError(statusCode, error, null);
                }
            }
        });
        task.send(context);

    }

    /**
     * onError receives an HTTP status code, a Baidu API status value, or -200 for a parse failure
     * in the Baidu and AMap paths.
     */
    public interface PlaceResultCallback {
        void onResults(List<Address> addressList);

        void onError(int errorCode);
    }

    /**
     * From reverseGeocode, onError gets the request's status code and message, and always a null
     * Throwable.
     */
    public interface AddressCallback {
        void onAddress(Address address);

        void onError(int code, String message, Throwable error);
    }

    /**
     * A search that finds nothing is reported as the point 0,0, not as an error.
     */
    public interface LatLngCallback {
        void onLocation(RrkdLatLng latlng);
    }

    /**
     * Each request class only fills params in its constructor and returns the body text from
     * parse, so parsing happens in the search method's callback.
     */
    private static class TencentSuggestTask extends ApiRequest {

        public TencentSuggestTask(String city, String keywords) {
            super();
            params.put("keyword", keywords);
            // region carries the city passed in, and region_fix is sent as a fixed flag together
            // with policy.
            params.put("region", city);
            params.put("key", "YOUR_TENCENT_MAP_KEY");
            params.put("policy", "1");
            // 行政区域过滤
            params.put("region_fix", "1");
            // 输出格式类型。强制返回json格式
            params.put("output", "json");
        }

        @Override
        public String getUrl() {
            // The host name passes through RrkdConfig.host, and then the fixed path is appended
            // over plain http.
            return "http://" + RrkdConfig.host("apis.map.qq.com") + "/ws/place/v1/suggestion";
        }

        @Override
        public Object parse(String resp) {
            return appendParams(resp);
        }


        public String appendParams(String resp) {
            return resp;
        }
    }

    private static class AmapTextSearchTask extends ApiRequest {

        public AmapTextSearchTask(String city, String keywords) {
            super();
            params.put("key", "YOUR_AMAP_KEY");
            params.put("keywords", keywords);
            params.put("city", city);
            params.put("children", "1");
            params.put("offset", "20");
            // offset and page are fixed at 20 and 1, so only that one first page of results is
            // requested.
            params.put("page", "1");
            params.put("extensions", "all");
        }

        @Override
        public String getUrl() {
            return "http://" + RrkdConfig.host("restapi.amap.com") + "/v3/place/text";
        }

        @Override
        public Object parse(String resp) {
            return appendParams(resp);
        }


        public String appendParams(String resp) {
            return resp;
        }
    }


    /**
     * 百度地图查询
     */
    private static class BaiduSuggestTask extends ApiRequest {

        public BaiduSuggestTask(String city, String keywords) {
            super();
            params.put("ak", "YOUR_BAIDU_MAP_AK");
            params.put("q", keywords);
            params.put("region", city);
            params.put("output", "json");
        }

        @Override
        public String getUrl() {
            // Same construction as the other tasks: a host from RrkdConfig.host followed by the
            // fixed suggestion path.
            return "http://" + RrkdConfig.host("api.map.baidu.com") + "/place/v2/suggestion";
        }

        @Override
        public Object parse(String resp) {
            return appendParams(resp);
        }


        public String appendParams(String resp) {
            return resp;
        }
    }

    /**
     * 腾讯地图查询
     */
    private static class NearbySearchTask extends ApiRequest {

        /**
         * The boundary is a nearby(lat,lng,radius) expression, and %f writes six decimals, so
         * 39.9, 116.4 and 1000 become nearby(39.900000,116.400000,1000).
         */
        String queryFormat = "nearby(%f,%f,%d)";

        public NearbySearchTask(RrkdLatLng latLng) {
            super();

            // 百度地图经纬度转为腾讯地图经纬度
            double latlng[] = MapCoordinateUtils.convertBaiduToGcj(latLng.latitude, latLng.longitude);
            // Index 0 of the converted array is latitude and index 1 is longitude, the same order
            // the RrkdLatLng constructor takes.
            RrkdLatLng tencent = new RrkdLatLng(latlng[0], latlng[1]);

            // The radius is fixed at 1000 around the converted point.
            String boundary = String.format(queryFormat, tencent.latitude, tencent.longitude, 1000);
            params.put("boundary", boundary);

            // 每页返回的结果数目
            params.put("page_size", 20);
            // 指定检索页序号
            params.put("page_index", 1);
            // 排序方式,按距离
            params.put("orderby", "_distance");

    params.put("key", "YOUR_TENCENT_MAP_KEY");
        }

        @Override
        public String getUrl() {
            return "http://" + RrkdConfig.host("apis.map.qq.com") + "/ws/place/v1/search";
        }

        @Override
        public Object parse(String resp) {
            // As in the other tasks, parse hands back the response text unchanged through
            // appendParams.
            return appendParams(resp);
        }


        public String appendParams(String resp) {
            return resp;
        }
    }

}
