/*
 * Wraps the SDK's location client behind the app's own types, forwarding each call to a single
 * wrapped client and converting options and locations through the lbsmodel factories on the way in
 * and out. Location and geofence callbacks use a fan-out: one shared SDK listener per kind is
 * attached to the client, and it relays every event to all app listeners kept in a concurrent map.
 * The shared listener is attached when the first app listener is added and detached once the last
 * one is removed, so the SDK only ever sees one listener of each kind.
 */
package cn.weldetro.map;

import android.content.Context;
import android.location.Location;

import cn.weldetro.map.lbsmodel.RrkdLocation;
import cn.weldetro.map.lbsmodel.RrkdLocationClientOption;
import cn.weldetro.map.lbsmodel.RrkdLocationClientOptionFactory;
import cn.weldetro.map.lbsmodel.RrkdLocationFactory;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class RrkdLocationClient {

    /**
     * The wrapped SDK client, created in the constructor; every instance method forwards to it.
     */
    LocationClient locationClient;

    public RrkdLocationClient(Context context) {
        locationClient = new LocationClient(context);
    }

    public RrkdLocationClient(Context context, RrkdLocationClientOption option) {
        // The option is unwrapped rather than copied, so the SDK client gets the very object held
        // inside the wrapper.
        locationClient = new LocationClient(context, RrkdLocationClientOptionFactory.decodeLocationClientOption(option));
    }

    public String getAccessKey() {
        return locationClient.getAccessKey();
    }

    /**
     * 转换定位结果为目标坐标系
     *
     * @param sourceLocation 源定位结果
     * @param coorType       目标坐标系
     */
    public static RrkdLocation getLocationInCoorType(RrkdLocation sourceLocation, String coorType) {
        // Unwraps the source, lets the SDK convert it to the target coordinate type, and wraps the
        // result in a new RrkdLocation; the coorType strings are the BDLOCATION_* constants on
        // RrkdLocation.
        return new RrkdLocation(LocationClient.getBDLocationInCoorType(RrkdLocationFactory.decodeLocation(sourceLocation), coorType));
    }

    /**
     * 获取最后一次定位结果
     */
    public RrkdLocation getLastKnownLocation() {
        // A null from the SDK is still wrapped, and isError then reports true for it.
        return new RrkdLocation(locationClient.getLastKnownLocation());
    }

    /**
     * <strong>获取当前的定位参数</strong><br>
     */
    public RrkdLocationClientOption getLocOption() {
        // Each call returns a new wrapper around the client's current option.
        return RrkdLocationClientOptionFactory.decodeRrkdLocationClientOption(locationClient.getLocOption());
    }

    /**
     * 获取定位SDK的版本
     */
    public String getVersion() {
        return locationClient.getVersion();
    }

    /**
     * <strong>返回定位SDK的当前状态</strong><br>
     */
    public boolean isStarted() {
        return locationClient.isStarted();
    }

    /**
     * 将定位结果传给定位SDK
     */
    public void onReceiveLocation(RrkdLocation location) {
        locationClient.onReceiveLocation(RrkdLocationFactory.decodeLocation(location));
    }

    /**
     * <strong>注册定位监听函数</strong><br>
     *
     * @param locationListener 接收一个监听器对象
     */
    public void registerLocationListener(RrkdLocationListener locationListener) {
        // Only the first registration attaches the shared adapter to the SDK; later ones just join
        // the map it relays to.
        if (mLocationListeners.size() == 0) {
            locationClient.registerLocationListener(mLocationListener);
        }
        // The value is always the shared adapter, so unregistering can hand it back to the SDK.
        // Registering the same listener twice replaces its entry, so it is still notified once.
        mLocationListeners.put(locationListener, mLocationListener);
    }

    /**
     * 注册地理围栏监听函数
     *
     * @param locationNotifyListener 接收一个监听器对象
     */
    public void registerNotify(RrkdNotifyListener locationNotifyListener) {
        // Same first-registration rule as location listeners, using the shared geofence adapter.
        if (mNotifyListeners.size() == 0) {
            locationClient.registerNotify(mBDNotifyListener);
        }
        mNotifyListeners.put(locationNotifyListener, mBDNotifyListener);
    }

    /**
     * <strong>移除添加的地理围栏</strong>
     */
    public void removeNotifyEvent(RrkdNotifyListener locationNotifyListener) {
        // The SDK-side listener is detached only after the last app listener leaves the map.
        BDNotifyListener bdNotifyListener = mNotifyListeners.remove(locationNotifyListener);
        if (mNotifyListeners.size() == 0) {
            locationClient.removeNotifyEvent(bdNotifyListener);
        }
    }

    /**
     * 发起一次定位
     *
     * @return int 调用结果
     */
    public int requestLocation() {
        return locationClient.requestLocation();
    }

    /**
     * 开始Notify模式
     */
    public void requestNotifyLocation() {
        locationClient.requestNotifyLocation();
    }

    /**
     * 请求离线定位结果
     *
     * @return int 调用结果
     */
    public int requestOfflineLocation() {
        return locationClient.requestOfflineLocation();
    }

    /**
     * <strong>设置定位参数</strong><br>
     *
     * @param locationClientOption 设置一个配置项
     */
    public void setLocOption(RrkdLocationClientOption locationClientOption) {
        locationClient.setLocOption(RrkdLocationClientOptionFactory.decodeLocationClientOption(locationClientOption));
    }

    /**
     * <strong>启动定位 </strong><br>
     */
    public void start() {
        locationClient.start();
    }

    /**
     * 停止定位
     */
    public void stop() {
        locationClient.stop();
    }

    /**
     * <strong>取消注册监听函数</strong><br>
     *
     * @param locationListener 已经注册的监听器
     */
    public void unRegisterLocationListener(RrkdLocationListener locationListener) {
        // Removing the last app listener detaches the shared adapter from the SDK; earlier
        // removals only shrink the relay map.
        BDLocationListener bdLocationListener = mLocationListeners.remove(locationListener);
        if (mLocationListeners.size() == 0) {
            locationClient.unRegisterLocationListener(bdLocationListener);
        }
    }

    /**
     * 设置当前位置
     *
     * @param location gps location
     */
    public boolean updateLocation(Location location) {
        return locationClient.updateLocation(location);
    }

    /**
     * These initializers run before either constructor body, although they are declared after the
     * methods.
     */
    private ConcurrentHashMap<RrkdNotifyListener, BDNotifyListener> mNotifyListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<RrkdLocationListener, BDLocationListener> mLocationListeners = new ConcurrentHashMap<>();

    /**
     * The single SDK listener for location results; it relays each result to every registered
     * RrkdLocationListener.
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The keys enumeration is weakly consistent, so listeners added or removed during
            // dispatch may or may not be called, and no ConcurrentModificationException is thrown.
            Enumeration<RrkdLocationListener> enumeration = mLocationListeners.keys();
            while (enumeration.hasMoreElements()) {
                RrkdLocationListener locationListener = enumeration.nextElement();
                // Each listener gets its own wrapper, but every wrapper holds the same BDLocation,
                // so a setter called by one listener is visible to the others.
                locationListener.onReceiveLocation(new RrkdLocation(bdLocation));
            }
        }
    };

    /**
     * The single SDK geofence listener; it passes the location and distance on to every registered
     * RrkdNotifyListener.
     */
    private BDNotifyListener mBDNotifyListener = new BDNotifyListener() {

        @Override
        public void onNotify(BDLocation bdLocation, float distance) {
            Enumeration<RrkdNotifyListener> enumeration = mNotifyListeners.keys();
            while (enumeration.hasMoreElements()) {
                RrkdNotifyListener notifyListener = enumeration.nextElement();
                notifyListener.onNotify(new RrkdLocation(bdLocation), distance);
            }
        }
    };

    /**
     * 定位回调监听接口
     */
    public interface RrkdLocationListener {
        /**
         * 接收返回的定位结果，参数是RrkdLocation类型参数
         */
        void onReceiveLocation(RrkdLocation location);
    }

    /**
     * 地理围栏回调监听接口
     */
    public interface RrkdNotifyListener {
        /**
         * 地理围栏监听函数
         *
         * @param location  定位结果
         */
        void onNotify(RrkdLocation location, float distance);
    }
}
