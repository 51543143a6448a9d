/*
 * Holds a Baidu Polyline returned by the map; PolylineFactory creates it.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.Polyline;

public class RrkdPolyline {

    private Polyline polyline;

    RrkdPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

}
