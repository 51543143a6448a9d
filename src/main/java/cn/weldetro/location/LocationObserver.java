package cn.weldetro.location;

/**
 * Told by RrkdLocationManager about each successful location fix.
 */
public interface LocationObserver {
    /**
     * Latitude comes first, then longitude.
     */
    void onLocationChanged(double lat, double lng);
}
