package cn.weldetro.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.data.task.AdStatisticsRequest;

import com.baidu.location.BDLocation;

/**
 * 推广统计: reports that the ad adid was shown at the given location (0, 0 when there is none).
 */
public class AdStatisticsThread extends Thread {

    private final BDLocation location;
    private final String adid;

    /** The report goes through the app's API client, so context and client are not needed. */
    public AdStatisticsThread(Context context, BDLocation location, Object client, String adid) {
        this.location = location;
        this.adid = adid;
    }

    @Override
    public void run() {
        // With no ad id, nothing is reported.
        if (TextUtils.isEmpty(adid)) {
            return;
        }
        // With no location, the report carries 0, 0.
        double lat = location == null ? 0 : location.getLatitude();
        double lon = location == null ? 0 : location.getLongitude();
        // The request is sent from this thread rather than the main thread.
        new AdStatisticsRequest(adid, lat, lon).send("AdReprot");
    }
}
