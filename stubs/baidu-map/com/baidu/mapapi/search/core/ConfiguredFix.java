// Stand-in for the Baidu Map SDK: not an SDK class; reads the device fix the runs set (same properties as the LocationClient stand-in).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * The fix given by the system properties {@code weldetro.location.lat/lng/city/address/province/district}.
 * The search stand-ins answer from it: a place within {@link #NEAR_METRES} of it lies in its city and address.
 */
public final class ConfiguredFix {
    public static final double NEAR_METRES = 1000;

    private ConfiguredFix() {
    }

    /** @return the configured point, or null when none (or an unreadable one) is set */
    public static LatLng location() {
        try {
            return new LatLng(Double.parseDouble(System.getProperty("weldetro.location.lat", "").trim()),
                    Double.parseDouble(System.getProperty("weldetro.location.lng", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isNear(LatLng p) {
        LatLng fix = location();
        return fix != null && p != null && DistanceUtil.getDistance(fix, p) <= NEAR_METRES;
    }

    public static String get(String part) {
        return System.getProperty("weldetro.location." + part);
    }
}
