// Stand-in for the AMap location SDK: a location "device" whose fix comes from Java system properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation() delivers, on the main looper, a fix built from the system properties
 * {@code weldetro.location.lat}, {@code weldetro.location.lng} (needed) and {@code weldetro.location.city},
 * {@code weldetro.location.address}, {@code weldetro.location.province}, {@code weldetro.location.district},
 * {@code weldetro.location.citycode} (optional). Without a readable latitude/longitude the fix has
 * error code 12 (ERROR_CODE_FAILURE_LOCATION). Unless the option asks for one fix, a fix follows every
 * interval until stopLocation().
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private AMapLocation lastKnown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation fix = readFix();
            lastKnown = fix;
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Unlike the AMap SDK, which locates the device, this reads the weldetro.location.* system
     * properties, and every good fix gets a fixed 30 m accuracy.
     */
    private static AMapLocation readFix() {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setTime(System.currentTimeMillis());
        try {
            fix.setLatitude(Double.parseDouble(System.getProperty("weldetro.location.lat", "").trim()));
            fix.setLongitude(Double.parseDouble(System.getProperty("weldetro.location.lng", "").trim()));
        } catch (NumberFormatException e) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            fix.setErrorInfo("no location set");
            return fix;
        }
        fix.setAccuracy(30f);
        fix.setProvince(System.getProperty("weldetro.location.province"));
        fix.setCity(System.getProperty("weldetro.location.city"));
        fix.setCityCode(System.getProperty("weldetro.location.citycode"));
        fix.setDistrict(System.getProperty("weldetro.location.district"));
        fix.setAddress(System.getProperty("weldetro.location.address"));
        return fix;
    }
}
