// Stand-in for the Baidu Map SDK: a point of interest tapped on the map (never produced: the stand-in draws no POIs).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    /**
     * Always null here, while the SDK returns the name, position and uid of the tapped POI.
     */
    public String getName() {
        return null;
    }

    public LatLng getPosition() {
        return null;
    }

    public String getUid() {
        return null;
    }
}
