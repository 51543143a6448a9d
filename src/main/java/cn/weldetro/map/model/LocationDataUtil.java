/*
 * Unwraps the package-private MyLocationData from a LocationData.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MyLocationData;

public class LocationDataUtil {
    
    public static MyLocationData getData(LocationData data) {
        return data.data;
    }

}
