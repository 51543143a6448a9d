package cn.weldetro.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.route.BikingRouteLine;

import cn.weldetro.map.WalkingRouteOverlay;

import java.util.List;

/**
 * Draws a cycling route: its way points as one line, and a marker at the start and at the end.
 */
public class BikingRouteOverlay extends OverlayLayer {

    private BikingRouteLine routeLine;

    public BikingRouteOverlay(BaiduMap map) {
        super(map);
    }

    /**
     * Until this is set, buildOptions returns an empty list and nothing is drawn.
     */
    public void setRouteLine(BikingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        render();
    }

    @Override
    public List<OverlayOptions> buildOptions() {
        // Reuses the walking layout with null icons, so both ends get the map's plain marker.
        return WalkingRouteOverlay.routeOptions(routeLine, null, null);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker and line clicks unconsumed.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
