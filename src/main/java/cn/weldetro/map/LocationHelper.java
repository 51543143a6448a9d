/*
 * Wraps one Baidu LocationClient so that app code can receive fixes through its own
 * LocationListener interface and read the last fix as an AMapLocation. Each app listener is stored
 * as a key in a concurrent map. One shared BDLocationListener bridge is registered with the client
 * when the first listener is added, and for every fix it builds a new LocationInfo for each
 * registered listener. Callers set options, add listeners, then call start; stop halts the client.
 */
package cn.weldetro.map;

import android.content.Context;

import cn.weldetro.map.lbsmodel.LocationInfo;
import cn.weldetro.map.lbsmodel.LocationOptionAccessor;
import cn.weldetro.map.lbsmodel.RrkdLocationClientOption;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class LocationHelper {

    LocationClient client ;
    /**
     * Dispatch reads only the keys of these maps; the bridges never read the stored values.
     */
    private ConcurrentHashMap<NotifyListener, BDNotifyListener> notifyListeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<LocationListener, BDLocationListener> locationListeners = new ConcurrentHashMap<>();

    public LocationHelper(Context context) {
        client = new LocationClient(context);
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Iterating ConcurrentHashMap keys is weakly consistent, so a listener added during a
            // dispatch causes no exception; it may or may not receive that fix.
            Enumeration<LocationListener> iterator = locationListeners.keys();
            while (iterator.hasMoreElements()) {
                iterator.nextElement().onLocation(new LocationInfo(bdLocation));
            }
        }
    };

    private BDNotifyListener notifyListener = new BDNotifyListener() {
        @Override
        public void onNotify(BDLocation bdLocation, float distance) {
            Enumeration<NotifyListener> enumeration = notifyListeners.keys();
            while (enumeration.hasMoreElements()) {
                enumeration.nextElement().onNotify2(new LocationInfo(bdLocation), distance);
            }
        }
    };

    public void addLocationListener(LocationListener listener) {
        // The bridge is registered only while the map is empty, so the client never gets it twice;
        // adding the same listener again only replaces its entry.
        if (locationListeners.size() == 0) {
            client.registerLocationListener(locationListener);
        }
        locationListeners.put(listener, locationListener);
    }

    public void setOption(RrkdLocationClientOption locOption) {
        client.setLocOption(LocationOptionAccessor.getClientOption(locOption));
    }


    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /**
     * The client's last successful fix in the AMap form that the older screens read, or null.
     */
    public AMapLocation getLastLocation() {
        BDLocation fix = client.getLastKnownLocation();
        // The fix is judged through LocationInfo, and an error fix gives null instead of an
        // AMapLocation.
        if (new LocationInfo(fix).isError()) {
            return null;
        }
        // The coordinate type string becomes the AMapLocation provider, and latitude and longitude
        // are copied with no conversion between coordinate systems.
        AMapLocation location = new AMapLocation(fix.getCoorType());
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setCity(fix.getCity());
        location.setCityCode(fix.getCityCode());
        location.setAddress(fix.getAddrStr());
        return location;
    }

    public interface LocationListener{
        public void onLocation(LocationInfo locationInfo);
    }

    public interface NotifyListener{
        public void onNotify2(LocationInfo locationInfo, float distance);
    }
}
