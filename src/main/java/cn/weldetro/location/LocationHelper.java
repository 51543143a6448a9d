package cn.weldetro.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The AMap location client of the older screens: it locates every 30 seconds from its creation and
 * keeps the last successful fix.
 */
public class LocationHelper implements AMapLocationListener {

    private final AMapLocationClient client;
    private AMapLocation lastLocation;

    public LocationHelper(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setInterval(30 * 1000);
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.startLocation();
    }

    /**
     * The last successful fix, or null before the first one.
     */
    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            lastLocation = location;
        }
    }
}
