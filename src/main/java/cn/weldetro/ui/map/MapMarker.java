package cn.weldetro.ui.map;

import java.io.Serializable;

/**
 * A point to show on LocationMarkerActivity's map with its icon; "mine" marks the user's own
 * position.
 */
public class MapMarker implements Serializable {
    public double latitude;
    public double longitude;
    public int iconRes;
    public boolean mine;

    /**
     * Leaves mine false: the marker is not at the user's own position.
     */
    public MapMarker(double latitude, double longitude, int iconRes) {
        this(latitude, longitude, iconRes, false);
    }

    public MapMarker(double latitude, double longitude, int iconRes, boolean mine) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.iconRes = iconRes;
        this.mine = mine;
    }
}
