/*
 * Provides location helpers: straight-line distance between two coordinates, forward geocoding
 * through the Baidu GeoCoder, keyword suggestion search against one of three web services, and
 * reverse geocoding through LocationAanalyF8Task. Every operation reports back through a listener
 * interface declared here, calling either its success method or its failure method. Each of the
 * three suggestion paths builds a task subclass that fills mStringParams and returns the raw body
 * from parse. It then leaves JSON decoding to an HttpResponseHandler that turns each hit into an
 * Address marked FromType.SEARCH. No state is shared between calls, and every member is static
 * except the string-based requestDistance overload.
 */
package cn.weldetro.map;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.common.modules.http.HttpResponseHandler;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.http.task.LocationAanalyF8Task;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LbsMapUtils {

    /**
     * Receives the result of a distance request; onInvalidParam replaces onGetDistance when the
     * coordinates fail parsing or the positivity check in isLatLngValid.
     */
    public interface OnLbsRouteSearchListener {
        void onGetDistance(double dValue);
        void onInvalidParam();
    }

    /**
     * Receives suggestion results; the failure code is a service body status, an HTTP status, or
     * -200 when a Baidu or AMap response cannot be parsed.
     */
    public interface OnRrkdSuggestionSearchListener {
        void onSuggestionSearched(List<Address> result);
        void onSuggestionSearchFail(int errorcode);
    }

    /**
     * Receives forward-geocoding results; a coordinate of (0.0, 0.0) is delivered as a success,
     * not a failure, when the city is empty or the search returns no location.
     */
    public interface OnRrkdGeoResultListener {
        void onGetCoordinate(RrkdLatLng result);
        void onGeoFailure(int code, String content);
    }

    public interface LbsGeo2AddressResultListener {
        /**
         * 收到地址
         * @param result
         */
        void onGetAddress(Address result);

        /**
         * When called from geo2Address the Throwable is always null, and statusCode and error come
         * straight from the task's failure callback.
         */
        void onGeoFailure(int statusCode, String error, Throwable t);
    }

    /**
     * Only walking is passed anywhere in this class.
     */
    public enum TravelType {
        walking,    //步行
        driving,    //驾车
        busing      //公交
    }

    /**
     * Parses the four strings with Double.valueOf and delegates to the static double overload, so
     * a value such as "30.5x" ends in onInvalidParam plus a long toast rather than a thrown
     * exception.
     */
    public void requestDistance(Context context,
                                String startLatitude, String startLongitude,
                                String endLatitude, String endLongitude,
                                OnLbsRouteSearchListener searchListener) {

        try {
            double dStartLatitude = Double.valueOf(startLatitude);
            double dStartLongitude = Double.valueOf(startLongitude);
            double dEndLatitude = Double.valueOf(endLatitude);
            double dEndLongitude = Double.valueOf(endLongitude);

            requestDistance(context,
                    dStartLatitude, dStartLongitude,
                    dEndLatitude, dEndLongitude,
                    searchListener);
        } catch (NumberFormatException ne) {
            searchListener.onInvalidParam();
            Toast.makeText(context, "收发地经纬度不合法！", Toast.LENGTH_LONG).show();
            ne.printStackTrace();
        }
    }

    /**
     * 获取距离
     * @param context
     * @param startLatitude
     * @param startLongitude
     * @param endLatitude
     * @param endLongitude
     * @param searchListener
     */
    public static void requestDistance(Context context,
                             double startLatitude, double startLongitude,
                             double endLatitude, double endLongitude,
                             OnLbsRouteSearchListener searchListener) {

        // Latitude goes first in each LatLng, matching the parameter order of this method.
        LatLng mStartLatLng = new LatLng(startLatitude, startLongitude);
        LatLng mEndLatLng = new LatLng(endLatitude, endLongitude);

        getLbsDistance(context, mStartLatLng, mEndLatLng,
                TravelType.walking, searchListener);
    }

    /**
     * 获取两地距离
     * @param context
     * @param mStartLatLng
     * @param mEndLatLng
     * @param travelType
     * @param listener
     */
    private static void getLbsDistance(Context context,
                                       LatLng mStartLatLng,
                                       LatLng mEndLatLng,
                                       TravelType travelType,
                                       OnLbsRouteSearchListener listener) {

        // If either point fails isLatLngValid, the listener gets onInvalidParam and no distance.
        if (!isLatLngValid(mStartLatLng) || !isLatLngValid(mEndLatLng)) {
            listener.onInvalidParam();
            return;
        }

        // The value from DistanceUtil.getDistance is handed to the listener synchronously, on the
        // caller's thread, before this method returns.
        double dValue = DistanceUtil.getDistance(mStartLatLng, mEndLatLng);
        listener.onGetDistance(dValue);
    }

    /**
     * 地址翻译成坐标
     * @param context
     * @param city
     * @param cityCode
     * @param listener
     */
    public static void geoAddress(Context context,
                                  String city,
                                  String cityCode,
                                  final OnRrkdGeoResultListener listener) {
        // An empty or null city skips the search and immediately reports (0.0, 0.0); that point
        // would fail isLatLngValid if it were fed to the distance methods.
        if (TextUtils.isEmpty(city)) {
            listener.onGetCoordinate(
                    new RrkdLatLng(0.0, 0.0));
            return;
        }

        // A fresh GeoCoder is created for every call, and the listener is attached before geocode
        // is issued so the result has a receiver.
        GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener poiListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A null result or any search error is reported through onGeoFailure.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // A null result is reported as RESULT_NOT_FOUND; the code passed on is the
                    // enum ordinal and the content is its name, so callers comparing codes depend
                    // on the ERRORNO declaration order.
                    SearchResult.ERRORNO error = result == null
                            ? SearchResult.ERRORNO.RESULT_NOT_FOUND : result.error;
                    listener.onGeoFailure(error.ordinal(), error.name());
                    return;
                }
                // A successful search without a location still succeeds, reporting (0.0, 0.0).
                LatLng allPoi = result.getLocation();
                if (allPoi != null) {
                    listener.onGetCoordinate(
                            new RrkdLatLng(allPoi.latitude, allPoi.longitude));
                } else {
                    listener.onGetCoordinate(
                            new RrkdLatLng(0.0, 0.0));
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Unlike the forward branch, an error here returns without calling the listener at
                // all.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                // Only the first POI's location is used; an empty or missing list yields (0.0,
                // 0.0).
                List<PoiInfo> allPoi = result.getPoiList();
                if (allPoi != null && allPoi.size() > 0) {
                    listener.onGetCoordinate(
                            new RrkdLatLng(allPoi.get(0).location.latitude,
                                    allPoi.get(0).location.longitude));
                } else {
                    listener.onGetCoordinate(
                            new RrkdLatLng(0.0, 0.0));
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(poiListener);

        // The city string is used both as the city and as the address being geocoded.
        mSearch.geocode(new GeoCodeOption()
                .city(city)
                .address(city));
    }

    /**
     * 按关键字查询
     * @param keyword 关键字
     * @param responseListener 监听器
     */
    public static void suggestionSearch(Context context,
                                        String city,
                                        String keyword,
                                        final OnRrkdSuggestionSearchListener responseListener) {
        // With the value 2 the switch matches neither case 1 nor case 3 and takes the default, so
        // suggestions come from the Tencent service.
        int serviceProvider = 2;

        switch (serviceProvider) {
            case 1:  //百度地图
                baiduSuggestionSearch(context, city, keyword, responseListener);
                break;
            case 3:  //高德地图
                lbsSuggestionSearch(context, city, keyword, responseListener);
                break;
            default:  //腾讯地图
                tencentSuggestionSearch(context, city, keyword, responseListener);
                break;
        }
    }

    /**
     * Queries the Baidu suggestion service and turns each hit that carries a location into an
     * Address; results arrive through the handler after sendGet.
     */
    public static void baiduSuggestionSearch(Context context,
                                             String city,
                                             String keywords,
                                             final OnRrkdSuggestionSearchListener responseListener) {
        BaiduSuggestionTask task = new BaiduSuggestionTask(city, keywords);
        task.setHttpResponseHandler(new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // A non-200 response reports its HTTP status as the failure code; a 200 response
                // with a nonzero body status reports the body status instead.
                if (statusCode == 200) {
                    try {
                        ArrayList<Address> addressList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(content);
                        int status = jsonObject.getInt("status");
                        if (status != 0) {
                            responseListener.onSuggestionSearchFail(status);
                        } else {
                            JSONArray pois = jsonObject.getJSONArray("result");
                            for (int i = 0; i < pois.length(); i++) {
                                JSONObject json = pois.getJSONObject(i);
                                Address address = new Address();
                                address.setCoordinateType(Address.CoordinateType.BAIDU_09);
                                address.setName(json.getString("name"));
                                address.setCity(json.getString("city"));
                                address.setAddress(
                                        json.getString("city") + json.getString("district"));

                                // Hits that lack a location, or have an empty one, are dropped, so
                                // the list can be shorter than the result array or even empty.
                                if (json.has("location") && !TextUtils.isEmpty(json.getString("location"))) {
                                    JSONObject location = json.getJSONObject("location");
                                    // The raw lat and lng pass through bd_decrypt; index 0 of its
                                    // result is stored as latitude and index 1 as longitude, while
                                    // the coordinate type set above stays BAIDU_09.
                                    double[] latlngs =
                                            NavigationHelper.CoordinateConvertUtil.bd_decrypt(location.getDouble("lat"),
                                                    location.getDouble("lng"));
                                    address.setLatitude(latlngs[0]);
                                    address.setLongitude(latlngs[1]);
                                    address.setFromType(Address.FromType.SEARCH);
                                    addressList.add(address);
                                }
                            }

                            // The list is reported once, after the whole array has been read, so
                            // nothing is delivered when a later entry throws.
                            responseListener.onSuggestionSearched(addressList);
                        }
                    } catch (Exception e) {
                        // Any exception, such as a missing key or a non-JSON body, becomes the
                        // fixed code -200.
                        responseListener.onSuggestionSearchFail(-200);
                    }
                } else {
                    responseListener.onSuggestionSearchFail(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                responseListener.onSuggestionSearchFail(statusCode);
            }
        });
        task.sendGet(context);
    }

    /**
     * Builds the Baidu suggestion query from the keyword and the city as region, with JSON output;
     * parse returns the body unchanged so the handler can decode it.
     */
    private static class BaiduSuggestionTask extends RrkdBaseTask<String> {
        public BaiduSuggestionTask(String city, String keywords) {
            this.mStringParams.put("ak","YOUR_BAIDU_AK");
            this.mStringParams.put("q", keywords);
            this.mStringParams.put("region", city);
            this.mStringParams.put("output", "json");
        }

        @Override
        public String httpUrl() {
            return "http://api.map.baidu.com/place/v2/suggestion";
        }

        @Override
        public String parse(String jsonContent) {
            return jsonContent;
        }
    }

    /**
     * Queries the AMap text place search; unlike the Baidu path there is no body status check, so
     * only a non-200 HTTP status or a parse error leads to failure.
     */
    public static void lbsSuggestionSearch(Context context,
                                           String city,
                                           String keywords,
                                           final OnRrkdSuggestionSearchListener responseListener) {
        LbsSuggestionTask task = new LbsSuggestionTask(city, keywords);
        task.setHttpResponseHandler(new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    try {
                        ArrayList<Address> addressList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(content);
                        // A body without a pois array throws and ends in the -200 failure.
                        JSONArray pois = jsonObject.getJSONArray("pois");
                        for (int i = 0; i < pois.length(); i++) {
                            JSONObject json = pois.getJSONObject(i);
                            Address address = new Address();
                            address.setName((json.getString("name")));
                            address.setProvince(json.getString("pname"));
                            address.setCity(json.getString("cityname"));
                            address.setAddress(json.getString("address"));

                            // location 格式为 "经度,纬度"
                            String[] strs = json.getString("location").split(",");
                            // For "116.40,39.90", strs[1] gives latitude 39.90 and strs[0] gives
                            // longitude 116.40; a value without a comma throws, and the whole
                            // response fails with -200.
                            address.setLatitude(Double.parseDouble(strs[1]));
                            address.setLongitude(Double.parseDouble(strs[0]));
                            // The type is set to GCJ_02 before translateToBAIDU_09 is called; keep
                            // this order when editing.
                            address.setCoordinateType(Address.CoordinateType.GCJ_02);
                            address.translateToBAIDU_09();
                            address.setFromType(Address.FromType.SEARCH);
                            addressList.add(address);
                        }

                        responseListener.onSuggestionSearched(addressList);
                    } catch (Exception e) {
                        responseListener.onSuggestionSearchFail(-200);
                    }
                } else {
                    responseListener.onSuggestionSearchFail(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                responseListener.onSuggestionSearchFail(statusCode);
            }
        });
        task.sendGet(context);
    }

    /**
     * Asks for page 1 with offset 20, children 1 and extensions all, for the keyword in the given
     * city; the raw body goes to the handler.
     */
    private static class LbsSuggestionTask extends RrkdBaseTask<String> {
        public LbsSuggestionTask(String city, String keywords) {
            this.mStringParams.put("key","YOUR_AMAP_KEY");
            this.mStringParams.put("keywords", keywords);
            this.mStringParams.put("city", city);
            this.mStringParams.put("children", "1");
            this.mStringParams.put("offset", "20");
            this.mStringParams.put("page", "1");
            this.mStringParams.put("extensions", "all");
        }

        @Override
        public String httpUrl() {
            return "http://restapi.amap.com/v3/place/text";
        }

        @Override
        public String parse(String jsonContent) {
            return jsonContent;
        }
    }

    /**
     * 腾讯地图地址模糊搜索
     * */
    public static void tencentSuggestionSearch(Context context ,String city, String keywords , final OnRrkdSuggestionSearchListener responseListener) {
        TencentSuggestionTask task = new TencentSuggestionTask(city,keywords);
        task.setHttpResponseHandler(new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // Parsing is skipped entirely when no listener is given.
                    if (responseListener != null) {
                        JSONObject jb = new JSONObject(content);
                        // A missing data array throws JSONException, which is reported with the
                        // HTTP status code; an empty array yields an empty list through
                        // onSuggestionSearched.
                        JSONArray data = jb.getJSONArray("data");
                        ArrayList<Address> searchList = new ArrayList<Address>();
                        if (data != null && data.length() > 0) {
                            Address address;
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                address = new Address();
                                // optString yields an empty string for a missing field, so an
                                // absent province or city leaves the address text unchanged below.
                                address.setTitle(obj.optString("title"));
                                address.setProvince(obj.optString("province"));
                                address.setCity(obj.optString("city"));
                                String location = obj.optString("address");
                                // The province and then the city are stripped only when they
                                // prefix the text: with province "P省", city "C市" and address
                                // "P省C市X路1号" the stored address is "X路1号"; an empty province
                                // matches at index 0 but removes nothing.
                                location = location.indexOf(address.getProvince()) == 0 ? location.substring(address.getProvince().length()) : location;
                                location = location.indexOf(address.getCity()) == 0 ? location.substring(address.getCity().length()) : location;
                                address.setAddress(location);
                                // getJSONObject requires a location object, so one entry without
                                // it fails the whole response; a missing lat or lng defaults to 0.
                                JSONObject loc = obj.getJSONObject("location");
                                address.setLatitude(loc.optDouble("lat", 0));
                                address.setLongitude(loc.optDouble("lng", 0));
                                // As in the AMap path, the GCJ_02 type is set before
                                // translateToBAIDU_09 is called.
                                address.setCoordinateType(Address.CoordinateType.GCJ_02);
                                address.translateToBAIDU_09();
                                address.setFromType(Address.FromType.SEARCH);
                                searchList.add(address);
                            }
                        }
                        responseListener.onSuggestionSearched(searchList);
                    }
                } catch (JSONException je) {
                    // Only JSONException is caught here; the failure code is the HTTP status of
                    // the response that could not be parsed.
                    responseListener.onSuggestionSearchFail(statusCode);
                    je.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                responseListener.onSuggestionSearchFail(statusCode);
            }
        });
        task.sendGet(context);
    }

    /**
     * 腾讯地图地址模糊搜索异步请求
     */
    private static class TencentSuggestionTask extends RrkdBaseTask<String> {
        /**
         * Sends keyword, region, policy 1, region_fix 1 and JSON output as GET parameters; parse
         * passes the body through untouched.
         */
        public TencentSuggestionTask(String city, String keywords) {
            this.mStringParams.put("keyword", keywords);
            this.mStringParams.put("region", city);
            this.mStringParams.put("key", "YOUR_TENCENT_MAP_KEY");
            this.mStringParams.put("policy", "1");
            this.mStringParams.put("region_fix", "1");
            this.mStringParams.put("output", "json");
        }

        @Override
        public String httpUrl() {
            return "http://apis.map.qq.com/ws/place/v1/suggestion";
        }

        @Override
        public String parse(String jsonContent) {
            return jsonContent;
        }
    }

    /**
     * 经纬度换地址
     * @param latitude 纬度
     * @param longitude 经度
     * @param listener 监听器
     */
    public static void geo2Address(Context context,double latitude, double longitude,
                                   final LbsGeo2AddressResultListener listener) {
        // Reverse geocoding goes through LocationAanalyF8Task as a POST, and its callback already
        // yields a parsed Address; both callbacks tolerate a null listener.
        LocationAanalyF8Task task = new LocationAanalyF8Task(latitude,longitude);
        task.setCallback(new RrkdHttpResponseHandler<Address>() {
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener != null) {
                    listener.onGeoFailure(statusCode, content, null);
                }
            }

            @Override
            public void onSuccess(Address obj) {
                if (listener != null) {
                    listener.onGetAddress(obj);
                }
            }
        });
        task.sendPost(context);
    }

    /**
     * Both latitude and longitude must be strictly positive, so (0.0, 0.0) and any point with a
     * negative component, such as longitude -73.9, count as invalid.
     */
    public static boolean isLatLngValid(LatLng mLatLng) {
        return (mLatLng.latitude > 0 && mLatLng.longitude > 0);
    }

}
