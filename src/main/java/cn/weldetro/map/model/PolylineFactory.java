/*
 * Wraps a Polyline returned by the Baidu map in an RrkdPolyline, whose constructor is
 * package-private.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.Polyline;

public class PolylineFactory {

    public static RrkdPolyline wrap(Polyline baiDuPolyline) {
        RrkdPolyline polyline = new RrkdPolyline(baiDuPolyline);
        return polyline;
    }
}
