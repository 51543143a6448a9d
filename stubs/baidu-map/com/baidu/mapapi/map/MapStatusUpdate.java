// Stand-in for the Baidu Map SDK: a change of the map's camera, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    Float zoom;
    MapStatus status;
    LatLngBounds bounds;
    int boundsWidth;
    int boundsHeight;
    int scrollX;
    int scrollY;

    MapStatusUpdate() {
    }

    /** The status this update leads to from {@code current} on a w x h map. */
    MapStatus apply(MapStatus current, int w, int h) {
        MapStatus.Builder b = new MapStatus.Builder(current);
        if (status != null) {
            b = new MapStatus.Builder(status);
            if (status.target == null) b.target(current.target);
        }
        if (target != null) b.target(target);
        float z = zoom != null ? zoom : (status != null ? status.zoom : current.zoom);
        b.zoom(z);
        if (bounds != null) {
            b.target(bounds.getCenter());
            int bw = boundsWidth > 0 ? boundsWidth : w;
            int bh = boundsHeight > 0 ? boundsHeight : h;
            b.zoom(MapProjection.zoomToFit(bounds, bw, bh, MapStatus.MAX_ZOOM));
        }
        MapStatus s = b.build();
        if (scrollX != 0 || scrollY != 0) {
            MapProjection p = new MapProjection(null, s.target, s.zoom, w, h);
            b.target(p.fromScreen(w / 2f + scrollX, h / 2f + scrollY));
            s = b.build();
        }
        return s;
    }
}
