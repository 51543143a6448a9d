/*
 * Keeps the device's current location and address for the app in a single shared instance. start()
 * configures one continuous LocationHelper whose listener counts fixes, passes each position to
 * the registered LocationObservers, retunes the scan interval from the reported speed, and saves
 * the resulting Address in memory and in SharedPreferences. locateOnce runs a separate one-shot
 * helper and reports an address through a callback. When a fix has no usable address fields,
 * searchCurrentAddress sends a reverse lookup of currentAddress's coordinates and saves the
 * result. The address getters fall back from the in-memory address to the last lookup copy, then
 * to the stored JSON.
 */
package cn.weldetro.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.data.task.LocationAnalysisRequest;
import cn.weldetro.location.LocationObserver;
import cn.weldetro.map.LocationHelper;
import cn.weldetro.map.lbsmodel.LocationInfo;
import cn.weldetro.map.lbsmodel.RrkdLocationClientOption;
import cn.weldetro.model.Address;
import cn.weldetro.utils.JsonUtils;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位相关管理类
 *
 */
public class RrkdLocationManager  {

    private static RrkdLocationManager instance;
    /**
     * Latest known address; getCurrentAddress and getLocationAddress hand out copies of it rather
     * than this object.
     */
    private Address currentAddress = null;
    /**
     * Copy of currentAddress taken when a reverse lookup starts and updated with its response;
     * getLocationAddress uses it when currentAddress has no street text.
     */
    private Address searchAddress = null;

    /**
     * Incremented by both the continuous listener and locateOnce, so it counts successful fixes
     * from either.
     */
    private int fixCount;       //定位次数
    /**
     * Created in start() and changed in place by the listener's speed rule; locateOnce passes this
     * same object to its own helper.
     */
    private RrkdLocationClientOption locationOption;
    private Context context;
    private boolean started = false;

    private SharedPreferences prefs;
    private LocationHelper locationClient = null;

    private String city;
    private LocationInfo lastLocation;
    /**
     * Copy-on-write, so an observer can add or remove itself while a fix is being dispatched; the
     * loop walks a snapshot of the list.
     */
    private final List<LocationObserver> observers = new CopyOnWriteArrayList<>();
    // 定位监听器
    private LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {

        @Override
        public void onLocation(LocationInfo location) {

            if (!location.isError()) {
                fixCount++;
                lastLocation = location;
                for (LocationObserver observer : observers) {
                    observer.onLocationChanged(location.getLatitude(), location.getLongitude());
                }
                Logger.debug("RrkdLocationManager", "\u5b9a\u4f4d\u6210\u529f: times=" + fixCount +"(lat="+location.getLatitude()+"  lon="+location.getLongitude()+")");
                Logger.debug("RrkdLocationManager", "\u5b9a\u4f4d\u5730\u5740\uff1a"+location.getAddrStr());
                Logger.debug("RrkdLocationManager", "\u5b9a\u4f4d\u901f\u5ea6\uff1a"+location.getSpeed());
                //如果速度过小，则加大定位时间间隔,过大则减小间隔
                if (location.getSpeed() < 1.f){
                    locationOption.setScanSpan(60 * 1000);
                    locationClient.setOption(locationOption);
                } else if(location.getSpeed() > 10.f){
                    locationOption.setScanSpan(5 * 1000);
                    locationClient.setOption(locationOption);
                } else {
                    locationOption.setScanSpan(30 * 1000);
                    locationClient.setOption(locationOption);
                }

                Address address = new Address();
                address.setLatitude(location.getLatitude());
                address.setLongitude(location.getLongitude());
                address.setRadius(location.getRadius());
                // Loc type 61 skips the address fields; they stay unset and the coordinates only
                // are stored, while a reverse lookup is started from this fix's coordinates.
                if(location.getLocType() != 61) {
                    address.setProvince(location.getProvince() == null ? "" : location.getProvince());
                    address.setCity(location.getCity() == null ? "" : location.getCity());
                    address.setCounty(location.getDistrict() == null ? "" : location.getDistrict());
                    // The street number is appended only when it is non-empty; otherwise a null
                    // street is stored as an empty string.
                    if(!TextUtils.isEmpty(location.getStreetNumber())) {
                        address.setAddress(location.getStreet() + location.getStreetNumber());
                    } else {
                        address.setAddress(location.getStreet() == null ? "" : location.getStreet());
                    }
                    address.setAdditionaladdress("");
                } else {
                    // The coordinates go into currentAddress first because searchCurrentAddress
                    // reads the lookup coordinates from there.
                    if (currentAddress == null) {
                        currentAddress = new Address(address);
                    } else {
                        currentAddress.clone(address);
                    }
                    //需要再次执行反向解析，获取地址
                    searchCurrentAddress(context, null);
                }

                // The city and address are saved in both branches, so the coordinate-only case
                // stores an address without place fields; a successful reverse lookup then saves
                // its own result.
                saveCity(address.getCity());
                saveAddress(address);

            } else {
                Logger.debug("RrkdLocationManager", "location error:" + location.getLocType());

                // After an error the client drops to the slowest 60 s interval.
                locationOption.setScanSpan(60 * 1000);
                locationClient.setOption(locationOption);
            }
        }  // end onLocation

    };

    private RrkdLocationManager(Context ctx) {
        this.context = ctx;
        locationClient = new LocationHelper(ctx);
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }


    /**
     * The first caller's Context is kept for the life of the instance, and contexts passed later
     * are ignored.
     */
    public static synchronized RrkdLocationManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new RrkdLocationManager(ctx);
        }
        return instance;
    }


    /**
     * 启动并初始化定位 可以放心地多次调用
     *
     */
    public synchronized void start() {
        // The started flag makes repeated calls no-ops, and because the method is synchronized two
        // threads cannot both configure and start the client.
        if ((!this.started) && (locationClient != null)) {
            Logger.info("RrkdLocationManager", "==========RrkdLocationManager Start==========");
            started = true;

            locationOption = new RrkdLocationClientOption();
            locationOption.setCoordinateType("bd09ll");
            locationOption.setLocationMode(RrkdLocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setProdName("rrkd");
            locationOption.setOpenGps(true);
            // This initial 30 s span matches the middle band of the listener's speed rule.
            locationOption.setScanSpan(30 * 1000);
            locationClient.setOption(locationOption);

            locationClient.addLocationListener(locationListener);
            locationClient.start();
        }
    }


    public interface AddressCallback{
        void onAddress(Address address);
    }

    /**
     * 单次定位
     */
    public void locateOnce(final Context ctx, final AddressCallback listener){
        // A new helper is built on every call, so a one-shot fix leaves the continuous client's
        // listener alone; the helper stops itself after its first callback, whether that was a
        // success or an error.
        final LocationHelper mapLocation = new LocationHelper(ctx);
        mapLocation.setOption(locationOption);
        mapLocation.addLocationListener(new LocationHelper.LocationListener() {
            @Override
            public void onLocation(LocationInfo location) {
                if(!location.isError()) {
                    //定位成功
                    fixCount++;
                    lastLocation = location;
                    Logger.debug("RrkdLocationManager", "\u624b\u52a8\u5b9a\u4f4d\u6210\u529f: times=" + fixCount + "(lat=" + location.getLatitude() + "  lon=" + location.getLongitude() + ")");
                    Logger.debug("RrkdLocationManager", "\u624b\u52a8\u5b9a\u4f4d\u5730\u5740\uff1a" + location.getAddrStr());

                    final Address address = new Address();
                    address.setLongitude(location.getLongitude());
                    address.setLatitude(location.getLatitude());
                    // Unlike the continuous listener, an empty address string also sends this fix
                    // to the reverse lookup.
                    if(location.getLocType() != 61 && !TextUtils.isEmpty(location.getAddrStr())) {
                        address.setProvince(location.getProvince() == null ? "" : location.getProvince());
                        address.setCity(location.getCity() == null ? "" : location.getCity());
                        address.setCounty(location.getDistrict() == null ? "" : location.getDistrict());
                        address.setAddress(location.getStreet() + location.getStreetNumber());
                        address.setAdditionaladdress("");
                        saveAddress(address);
                        if (listener != null) {
                            listener.onAddress(address);
                        }
                    } else {
                        if (currentAddress == null) {
                            currentAddress = new Address(address);
                        } else {
                            currentAddress.clone(address);
                        }
                        //需要再次执行反向解析，获取地址
                        searchCurrentAddress(context, new SearchCallback() {
                            @Override
                            public void onSearchStart() {
                            }

                            @Override
                            public void onSearchResult(Address add) {
                                saveAddress(add);
                                if (listener != null) {
                                    listener.onAddress(add);
                                }
                            }

                            @Override
                            public void onSearchEnd() {
                            }
                        });
                    }
                } else {
                    // On a fix error the AddressCallback is not called either.
                    Logger.warn("RrkdLocationManager", "location Error, ErrCode:" + location.getErrorCode());
                }
                mapLocation.stop();
            }//end onLocation
        });
        mapLocation.start();
    }


    /**
     * 停止定位 可以放心地多次调用
     */
    public synchronized void stop() {
        // Only clears started and stops the client; observers and the saved address are kept.
        if ((this.started) && (locationClient != null)) {
            Logger.info("RrkdLocationManager", "==========RrkdLocationManager Stop==========");
            this.started = false;
            locationClient.stop();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 保存当前位置
     */
    public void saveAddress(Address add) {
        // The first save builds currentAddress from add; later saves call clone on the existing
        // object instead of replacing it, and the JSON of add is committed synchronously under the
        // key that loadStoredAddress reads back.
        if(this.currentAddress == null) this.currentAddress = new Address(add);
        else this.currentAddress.clone(add);
        saveAddressToPrefs(add);
    }

    private void saveAddressToPrefs(Address add) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("location_address", JsonUtils.toJson(add));
        editor.commit();
    }


    /**
     * getAddress, getLastAddress, getCurrentLocation and getCurrentCacheAddress all return
     * getCurrentAddress; getCachedAddress alone reads the stored JSON.
     */
    public Address getAddress() {
        return getCurrentAddress();
    }

    public Address getLastAddress() {
        return getCurrentAddress();
    }

    public Address getCurrentLocation() {
        return getCurrentAddress();
    }

    public Address getCurrentCacheAddress() {
        return getCurrentAddress();
    }

    public Address getCachedAddress() {
        return loadStoredAddress();
    }

    public void updateAddress(Address address) {
        saveAddress(address);
    }

    /**
     * The last successful fix, or null before the first one.
     */
    public BDLocation getLastLocation() {
        return lastLocation == null ? null : lastLocation.getBDLocation();
    }

    /**
     * The last successful fix in the AMap form that the older screens read, or null.
     */
    public AMapLocation getLocation() {
        return locationClient.getLastLocation();
    }

    public void addObserver(LocationObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(LocationObserver observer) {
        observers.remove(observer);
    }

    public Address getCurrentAddress() {
        // Returns a copy whenever currentAddress exists, even with empty street text; the fallback
        // chain runs only when it is null.
        if(currentAddress != null) return new Address(currentAddress);
        else return getLocationAddress();
    }

    /**
     * 根据定位实际地址
     * 1:检查当前实时定位地址
     * 2:检查之前的定位地址
     * 3:从位置缓存中获取最后地址
     */
    public Address getLocationAddress() {
        Address address = null;

        // Non-empty street text is the test for a complete address. In the last branch the lookup
        // result is not waited for, so this call returns the stored JSON, which is null if nothing
        // was ever saved.
        if(currentAddress != null && !TextUtils.isEmpty(currentAddress.getAddress())) {
            Logger.debug("RrkdLocationManager", "\u8fd4\u56de\u5f53\u524d\u5730\u5740:" + currentAddress.toString());
            address = new Address(currentAddress);
        } else if (searchAddress != null && !TextUtils.isEmpty(searchAddress.getAddress())) {
            Logger.debug("RrkdLocationManager", "\u8fd4\u56de\u5f53\u524d\u5730\u5740:" + searchAddress.toString());
            address = new Address(searchAddress);
        } else {
            searchCurrentAddress(context, null);
            Logger.debug("RrkdLocationManager", "\u8fd4\u56de\u7f13\u5b58\u5730\u5740:" + loadStoredAddress());
            address = loadStoredAddress();
        }

        return address;
    }

    private Address loadStoredAddress() {
        Address address = null;
        // An empty string means nothing was stored, and the method then returns null.
        String json = prefs.getString("location_address", "");
        if(!TextUtils.isEmpty(json)) {
            address = JsonUtils.parseObject(json, Address.class);
        }
        return address;
    }

    /**
     * 获取当前所在城市
     */
    public String getCity() {
        // An empty in-memory city falls through to the stored city, then to the city of
        // getLocationAddress; the result is an empty string when none of them has one.
        if (!TextUtils.isEmpty(city)) {
            return city;
        }
        String cityStr = prefs.getString("location_city", "");

        if (TextUtils.isEmpty(cityStr)) {
            Address address = getLocationAddress();
            if (null != address && !TextUtils.isEmpty(address.getCity())) {
                cityStr = address.getCity();
            }
        }
        return cityStr;
    }

    /**
     * Updates the field that getCity checks first and commits the same value synchronously to the
     * preferences.
     */
    private void saveCity(String cityName) {
        this.city = cityName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("location_city", cityName);
        editor.commit();
    }


    public interface SearchCallback{
        void onSearchStart();
        void onSearchResult(Address add);
        void onSearchEnd();
    }

    /**
     * 反向解析当前位置，获取详细地址
     */
    public void searchCurrentAddress(Context ctx, final SearchCallback searchListener) {
        // Without a network it shows a toast and returns before onSearchStart, so the listener
        // gets no callback at all.
        if (!NetworkUtils.isNetworkAvailable(ctx)){
            Toast.makeText(ctx, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        if(searchListener != null) searchListener.onSearchStart();

        // With no coordinates to look up, the listener receives a null result followed by
        // onSearchEnd.
        if(currentAddress == null) {
            Logger.warn("RrkdLocationManager", "mCurrentAddress = null");
            if(searchListener != null) {
                searchListener.onSearchResult(null);
                searchListener.onSearchEnd();
            }
            return;
        }
        Logger.warn("RrkdLocationManager", "mCurrentAddress = " + currentAddress.toString());
        // searchAddress is a copy, so later saves into currentAddress leave it untouched until
        // this lookup's response arrives.
        searchAddress = new Address(currentAddress);
        LocationAnalysisRequest task = new LocationAnalysisRequest(searchAddress.getLatitude(), searchAddress.getLongitude());
        task.setHandler(new ResponseCallback<Address>() {

            @Override
            public void onSuccess(Address address) {
                // A successful response updates searchAddress, the city, currentAddress and the
                // stored JSON before the listener sees it; note that the request is sent with the
                // context kept at construction, not ctx.
                searchAddress.clone(address);
                saveCity(address.getCity());
                saveAddress(address);

                if (searchListener != null) searchListener.onSearchResult(address);
                if(searchListener != null) searchListener.onSearchEnd();
            }

            @Override
            public void onFailure(int statusCode, String errorInfo) {
                // A failure reports only onSearchEnd, with no result call.
                if (searchListener != null) searchListener.onSearchEnd();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        task.send(context);
    }
}
