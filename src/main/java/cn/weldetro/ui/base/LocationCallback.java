package cn.weldetro.ui.base;

/**
 * Receives the outcome of MapSimpleActivity.requestLocation: the position, the full address and
 * its parts, or on failure the error type and detail.
 */
public interface LocationCallback {
    /**
     * On failure: success false, lat and lng 0, errType -1, errDetail "定位失败" and the strings null.
     */
    void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType, String errDetail,
                     String address, String city);
}
