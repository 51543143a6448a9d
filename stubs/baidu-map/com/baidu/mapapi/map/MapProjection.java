// Stand-in for the Baidu Map SDK: Web-Mercator projection between LatLng and view pixels for a map status.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

final class MapProjection {
    static final float PIN = 12f;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    final Context context;
    final LatLng target;
    final float zoom;
    final int width;
    final int height;
    private final double worldSize;

    /**
     * No rotation, overlook or target screen point is taken, so every drawing and tap uses a flat
     * north-up view with the target at the centre, whereas the SDK turns, tilts and shifts the
     * view by these.
     */
    MapProjection(Context context, LatLng target, float zoom, int width, int height) {
        this.context = context;
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
        this.worldSize = 256 * Math.pow(2, zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    PointF toScreen(LatLng p) {
        float sx = (float) ((x(p.longitude) - x(target.longitude)) * worldSize + width / 2.0);
        float sy = (float) ((y(p.latitude) - y(target.latitude)) * worldSize + height / 2.0);
        return new PointF(sx, sy);
    }

    LatLng fromScreen(float sx, float sy) {
        double wx = x(target.longitude) + (sx - width / 2.0) / worldSize;
        double wy = y(target.latitude) + (sy - height / 2.0) / worldSize;
        double lng = wx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, lng);
    }

    double metresPerPixel(double lat) {
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(lat)) / worldSize;
    }

    LatLngBounds bounds() {
        return new LatLngBounds.Builder().include(fromScreen(0, 0)).include(fromScreen(width, height)).build();
    }

    /** The largest zoom (not above maxZoom) at which the bounds fit into w x h pixels. */
    static float zoomToFit(LatLngBounds b, int w, int h, float maxZoom) {
        double dx = Math.abs(x(b.northeast.longitude) - x(b.southwest.longitude));
        double dy = Math.abs(y(b.southwest.latitude) - y(b.northeast.latitude));
        if (w <= 0 || h <= 0 || (dx == 0 && dy == 0)) {
            return maxZoom;
        }
        double zx = dx == 0 ? maxZoom : Math.log(w / (256 * dx)) / Math.log(2);
        double zy = dy == 0 ? maxZoom : Math.log(h / (256 * dy)) / Math.log(2);
        return (float) Math.max(MapStatus.MIN_ZOOM, Math.min(maxZoom, Math.min(zx, zy)));
    }
}
