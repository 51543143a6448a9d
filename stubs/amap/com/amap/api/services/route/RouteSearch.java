// Stand-in for the AMap search SDK: route search; walk and drive give the straight line with its length, bus finds none.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walking (1.2 m/s) and driving (10 m/s) routes are the straight line between the two points; no bus line is
 * known, so bus results are empty. Results arrive on the main looper with code 1000.
 */
public class RouteSearch {
    public static final int WalkDefault = 0;
    public static final int DrivingDefault = 0;
    public static final int BusDefault = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the AMap SDK, which asks its route service for road routes, this gives at most one
     * path: the straight segment between the two points, with its duration as distance divided by
     * speed, rounded (1200 m at the walking 1.2 m/s gives 1000 s).
     */
    private static <T extends Path> List<T> straight(FromAndTo ft, T path, double speed) {
        List<T> paths = new ArrayList<>();
        if (ft.getFrom() != null && ft.getTo() != null) {
            path.distance = ft.getFrom().distanceTo(ft.getTo());
            path.duration = Math.round(path.distance / speed);
            path.polyline = new ArrayList<>(Arrays.asList(ft.getFrom(), ft.getTo()));
            paths.add(path);
        }
        return paths;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final WalkRouteResult result = new WalkRouteResult(query.fromAndTo.getFrom(), query.fromAndTo.getTo(),
                straight(query.fromAndTo, new WalkPath(), 1.2));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.getFrom(), query.fromAndTo.getTo(),
                straight(query.fromAndTo, new DrivePath(), 10.0));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * The AMap SDK searches transit lines in the query's city; here the city and night flag are
     * unused and the result always reports success with no bus path.
     */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final BusRouteResult result = new BusRouteResult(query.fromAndTo.getFrom(), query.fromAndTo.getTo(),
                new ArrayList<BusPath>());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        /**
         * passedBy, avoidPolygons and avoidRoad are dropped here, while the AMap SDK shapes the
         * drive route by them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }
}
