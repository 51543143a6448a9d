// Stand-in for the Baidu Map SDK: route search; between two points it gives the straight line with its length.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A search whose ends are both points gets one route: the straight line, its length in metres, and a
 * duration at walking (1.2 m/s) or cycling (4 m/s) speed. Ends given only by name give RESULT_NOT_FOUND
 * (the stand-in cannot place them). Results arrive on the main looper.
 */
public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2;
    private static final double BIKE_SPEED = 4.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        final WalkingRouteResult result;
        LatLng a = option.from.getLocation(), b = option.to.getLocation();
        if (a == null || b == null) {
            result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            WalkingRouteLine line = new WalkingRouteLine();
            // No instructions are set on this step, so getInstructions gives null, while the SDK's
            // route steps carry turn-by-turn text.
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
            int distance = fill(line, option.from, option.to, WALK_SPEED);
            step.setDistance(distance);
            step.setDuration(line.getDuration());
            step.setWayPoints(new ArrayList<>(Arrays.asList(a, b)));
            step.setDirection(bearing(a, b));
            step.setEntrance(line.getStarting());
            step.setExit(line.getTerminal());
            line.setSteps(new ArrayList<>(Collections.singletonList(step)));
            result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                    new ArrayList<>(Collections.singletonList(line)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        final BikingRouteResult result;
        LatLng a = option.from.getLocation(), b = option.to.getLocation();
        if (a == null || b == null) {
            result = new BikingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            BikingRouteLine line = new BikingRouteLine();
            BikingRouteLine.BikingStep step = new BikingRouteLine.BikingStep();
            // ridingType is never read, so an e-bike search gets the same line and 4 m/s duration
            // as an ordinary one, while the SDK plans e-bike routes separately.
            int distance = fill(line, option.from, option.to, BIKE_SPEED);
            step.setDistance(distance);
            step.setDuration(line.getDuration());
            step.setWayPoints(new ArrayList<>(Arrays.asList(a, b)));
            step.setDirection(bearing(a, b));
            step.setEntrance(line.getStarting());
            step.setExit(line.getTerminal());
            line.setSteps(new ArrayList<>(Collections.singletonList(step)));
            result = new BikingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                    new ArrayList<>(Collections.singletonList(line)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static int fill(com.baidu.mapapi.search.core.RouteLine<?> line, PlanNode from, PlanNode to, double speed) {
        RouteNode start = new RouteNode();
        start.setLocation(from.getLocation());
        start.setTitle(from.getName());
        RouteNode end = new RouteNode();
        end.setLocation(to.getLocation());
        end.setTitle(to.getName());
        int distance = (int) Math.round(DistanceUtil.getDistance(from.getLocation(), to.getLocation()));
        line.setStarting(start);
        line.setTerminal(end);
        line.setDistance(distance);
        line.setDuration((int) Math.round(distance / speed));
        return distance;
    }

    /** Initial bearing from a to b, degrees clockwise from north. */
    private static int bearing(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    public void destroy() {
        listener = null;
    }
}
