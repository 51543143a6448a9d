/*
 * Turns a walking route into map overlay options: the way points of all its steps, joined in order
 * as one line, plus optional start and end markers. setData stores the route, while addToMap and
 * removeFromMap hand drawing and clearing to the inherited render and clearOverlays. buildOptions
 * supplies the options through the static routeOptions, which accepts any RouteLine and so can
 * serve other route kinds too.
 */
package cn.weldetro.map;

import cn.weldetro.map.overlay.OverlayLayer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route: its way points as one line, and a marker at the start and at the end.
 * Subclasses choose the two marker icons; without one that marker is left out.
 */
public class WalkingRouteOverlay extends OverlayLayer {

    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        render();
    }

    public void removeFromMap() {
        clearOverlays();
    }

    public BitmapDescriptor getStartMarker() {
        // Null here, so no start marker is drawn unless a subclass returns an icon; the same holds
        // for getTerminalMarker.
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> buildOptions() {
        return routeOptions(routeLine, getStartMarker(), getTerminalMarker());
    }

    /** The route's way points as one line, and a marker at the start and at the end (a null icon leaves its marker out). */
    public static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> routeLine,
            BitmapDescriptor startIcon, BitmapDescriptor terminalIcon) {
        List<OverlayOptions> options = new ArrayList<>();
        if (routeLine == null) {
            // No route gives an empty list, so nothing is drawn.
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        if (routeLine.getAllStep() != null) {
            for (RouteStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A polyline needs at least two points; with fewer, only the markers are added.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(0xff2b7de9).zIndex(0));
        }
        if (startIcon != null && routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            // Markers at zIndex 10 sit above the line at 0.
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(startIcon).zIndex(10));
        }
        if (terminalIcon != null && routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(terminalIcon).zIndex(10));
        }
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
