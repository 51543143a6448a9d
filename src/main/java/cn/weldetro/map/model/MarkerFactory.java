/*
 * Translates RrkdMarkerOptions into Baidu MarkerOptions, wraps the Marker the SDK returns, and
 * binds it to a MapView so that hiding its info window can reach the map.
 */
package cn.weldetro.map.model;

import cn.weldetro.map.MapView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class MarkerFactory {

    public static MarkerOptions toMarkerOptions(RrkdMarker.RrkdMarkerOptions from) {
        // Each option is copied only when it is non-null, so anything left unset keeps the SDK
        // default. For example, options with only a position and an icon yield MarkerOptions
        // carrying just those two.
        MarkerOptions markerOp = new MarkerOptions();
        if (from.getDraggable() != null) {
            markerOp.draggable(from.getDraggable());
        }
        if (from.getFlat() != null) {
            markerOp.flat(from.getFlat());
        }
        if (from.getClickable() != null) {
        }
        if (from.getPerspective() != null) {
            markerOp.perspective(from.getPerspective());
        }
        if (from.getVisible() != null) {
            markerOp.visible(from.getVisible());
        }

        // The anchor is applied only when both coordinates are present; setAnchor always sets them
        // together.
        if (from.getAnchorX() != null && from.getAnchorY() != null) {
            markerOp.anchor(from.getAnchorX(), from.getAnchorY());
        }
        if (from.getIcon() != null) {
            markerOp.icon(BitmapDescriptorUtil.toDescriptor(from.getIcon()));
        }

        if (from.getZIndex() != null) {
            markerOp.zIndex(from.getZIndex());
        }

        if (from.getPosition() != null) {
            markerOp.position(new LatLng(from.getPosition().latitude, from.getPosition().longitude));
        }
        if (from.getTitle() != null) {
            // The CharSequence title is flattened with toString because the SDK takes a String.
            markerOp.title(from.getTitle().toString());
        }
        return markerOp;
    }

    public static RrkdMarker wrap(Marker marker) {
        RrkdMarker rrkdMarker = new RrkdMarker(marker);
        return rrkdMarker;
    }

    /**
     * Until this runs, the marker has no map view and its hideInfoWindow does nothing.
     */
    public static void bindMapView(RrkdMarker rrkdMarker, MapView binder) {
        rrkdMarker.setMapView(binder);
    }

}
