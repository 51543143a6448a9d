/*
 * Exposes the package-private Baidu PolylineOptions inside an RrkdPolylineOptions to code outside
 * the package.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.PolylineOptions;

public class PolylineOptionsUtil {
    
    public static PolylineOptions getPolylineOptions(RrkdPolylineOptions options) {
        return options.polylineOptions;
    }

}
