// Stand-in for the Baidu Location SDK: a location "device" whose fix comes from Java system properties.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fix delivered on start() and requestLocation() is built from these Java system properties:
 * <ul>
 * <li>{@code weldetro.location.lat}, {@code weldetro.location.lng}: latitude and longitude (decimal degrees,
 * taken as given in the coordinate type the option asks for); both are needed for a fix;</li>
 * <li>{@code weldetro.location.city}, {@code weldetro.location.address}, {@code weldetro.location.province},
 * {@code weldetro.location.district}: optional address parts (the address is also the street).</li>
 * </ul>
 * With no (or an unreadable) latitude/longitude the listeners get a failed fix, getLocType() == 167
 * (TypeServerError). Listeners are called on the main looper.
 */
public class LocationClient {

    public static final String PROP_LAT = "weldetro.location.lat";
    public static final String PROP_LNG = "weldetro.location.lng";
    public static final String PROP_CITY = "weldetro.location.city";
    public static final String PROP_ADDRESS = "weldetro.location.address";
    public static final String PROP_PROVINCE = "weldetro.location.province";
    public static final String PROP_DISTRICT = "weldetro.location.district";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<BDNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private volatile boolean started;
    private BDLocation lastLocation;

    public LocationClient(Context context) {
        this(context, new LocationClientOption());
    }

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option != null ? option : new LocationClientOption();
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void registerNotify(BDNotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }

    public void removeNotifyEvent(BDNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /**
     * Delivers one fix only. Unlike the SDK, which locates again at the scan span, this client
     * never repeats.
     */
    public void start() {
        started = true;
        deliver(readFix(), true);
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** @return 0 when a fix is on its way, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver(readFix(), true);
        return 0;
    }

    /** No fence is ever set, so there is nothing to notify. */
    public void requestNotifyLocation() {
    }

    public int requestOfflineLocation() {
        return requestLocation();
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    /**
     * This is a fixed string, unlike the SDK, which reports its own version here.
     */
    public String getVersion() {
        return "stand-in";
    }

    public String getAccessKey() {
        return "";
    }

    /** A fix handed in by the app goes to the listeners like one of our own. */
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            deliver(location, false);
        }
    }

    /** A GPS fix from the app becomes the last known location. */
    public boolean updateLocation(Location location) {
        if (location == null) {
            return false;
        }
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        fix.setCoorType("wgs84");
        fix.setTime(now());
        lastLocation = fix;
        return true;
    }

    /**
     * Converts between Baidu (bd09ll) and national-survey (gcj02) coordinates:
     * "bd09ll2gcj" gives gcj02 from bd09ll, "bd09ll" gives bd09ll from gcj02. Other types keep the coordinates.
     */
    public static BDLocation getBDLocationInCoorType(BDLocation source, String coorType) {
        if (source == null) {
            return null;
        }
        BDLocation out = new BDLocation(source);
        double lat = source.getLatitude();
        double lng = source.getLongitude();
        double xPi = Math.PI * 3000.0 / 180.0;
        if ("bd09ll2gcj".equals(coorType)) {
            double x = lng - 0.0065, y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
            out.setLongitude(z * Math.cos(theta));
            out.setLatitude(z * Math.sin(theta));
            out.setCoorType("gcj02");
        } else if ("bd09ll".equals(coorType)) {
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
            double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
            out.setLongitude(z * Math.cos(theta) + 0.0065);
            out.setLatitude(z * Math.sin(theta) + 0.006);
            out.setCoorType("bd09ll");
        }
        return out;
    }

    private BDLocation readFix() {
        BDLocation fix = new BDLocation();
        fix.setTime(now());
        fix.setCoorType(option.getCoorType());
        try {
            double lat = Double.parseDouble(System.getProperty(PROP_LAT, "").trim());
            double lng = Double.parseDouble(System.getProperty(PROP_LNG, "").trim());
            fix.setLatitude(lat);
            fix.setLongitude(lng);
        } catch (NumberFormatException e) {
            fix.setLocType(BDLocation.TypeServerError);
            return fix;
        }
        // A good fix is always typed as a network fix with a 30 m radius, whatever the mode or
        // openGps asks. The SDK reports the source it used.
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setRadius(30f);
        fix.setSpeed(0f);
        String address = System.getProperty(PROP_ADDRESS);
        fix.setProvince(System.getProperty(PROP_PROVINCE));
        fix.setCity(System.getProperty(PROP_CITY));
        fix.setDistrict(System.getProperty(PROP_DISTRICT));
        if (address != null) {
            fix.setStreet(address);
            fix.setStreetNumber("");
            fix.setAddrStr(join(fix.getProvince(), fix.getCity(), fix.getDistrict(), address));
        }
        return fix;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null && sb.indexOf(p) < 0) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    private void deliver(final BDLocation fix, final boolean onlyWhileStarted) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onlyWhileStarted && !started) {
                    return;
                }
                lastLocation = fix;
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
