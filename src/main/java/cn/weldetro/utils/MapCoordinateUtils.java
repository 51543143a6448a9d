/*
 * Passes latitude and longitude to CoordinateConverter.bd09ToGcj and returns its array unchanged.
 */
package cn.weldetro.utils;

import cn.weldetro.map.CoordinateConverter;

public class MapCoordinateUtils {
    //百度地图坐标系统转成高德地图坐标系统
    public static double[] convertBaiduToGcj(double bd_lat, double bd_lon) {
        return CoordinateConverter.bd09ToGcj(bd_lat, bd_lon);
    }
}
