package cn.weldetro.ui.map;

import java.io.Serializable;
import java.util.List;

/**
 * The markers handed to LocationMarkerActivity (extra LocationMarkerActivity.markersExtra).
 */
public class MapMarkerList implements Serializable {
    /**
     * The list travels serialized, so every MapMarker in it must stay Serializable.
     */
    public List<MapMarker> markers;
}
