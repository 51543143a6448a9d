/*
 * Turns the wrapper's nullable marker options into a Baidu MarkerOptions by copying only the
 * fields that are set, so unset ones keep the SDK defaults. It also wraps SDK Marker objects into
 * RrkdMarker instances and links a marker to a MapView.
 */
package cn.weldetro.map.model;

import cn.weldetro.map.MapView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class RrkdMarkerFactory {

	public static MarkerOptions decodeMarkerOptions(
			RrkdMarker.RrkdMarkerOptions rrkdMarkerOptions) {
		MarkerOptions markerOptions = new MarkerOptions();
		if (rrkdMarkerOptions.getDraggable() != null) {
			markerOptions.draggable(rrkdMarkerOptions.getDraggable());
		}
		if (rrkdMarkerOptions.getFlat() != null) {
			markerOptions.flat(rrkdMarkerOptions.getFlat());
		}
		if (rrkdMarkerOptions.getClickable() != null) {
		}
		if (rrkdMarkerOptions.getPerspective() != null) {
			markerOptions.perspective(rrkdMarkerOptions.getPerspective());
		}
		if (rrkdMarkerOptions.getVisible() != null) {
			markerOptions.visible(rrkdMarkerOptions.getVisible());
		}
		// The anchor is applied only when both X and Y are set; one alone is dropped.
		if (rrkdMarkerOptions.getAnchorX() != null
				&& rrkdMarkerOptions.getAnchorY() != null) {
			markerOptions.anchor(rrkdMarkerOptions.getAnchorX(),
					rrkdMarkerOptions.getAnchorY());
		}
		
		if (rrkdMarkerOptions.getIcon() != null) {
			// The wrapper icon is converted through RrkdBitmapDescriptorFactory before it is
			// applied.
			markerOptions.icon(RrkdBitmapDescriptorFactory
					.decodeBitmapDescriptor(rrkdMarkerOptions
							.getIcon()));
		}
		if (rrkdMarkerOptions.getZIndex() != null) {
			markerOptions.zIndex(rrkdMarkerOptions.getZIndex());
		}
		if (rrkdMarkerOptions.getPosition() != null) {
			// A fresh Baidu LatLng is built from the wrapper position's latitude and longitude
			// fields.
			markerOptions.position(new LatLng(rrkdMarkerOptions
					.getPosition().latitude, rrkdMarkerOptions
					.getPosition().longitude));
		}
		if (rrkdMarkerOptions.getTitle() != null) {
			// The title is passed on as its toString() text.
			markerOptions
					.title(rrkdMarkerOptions.getTitle().toString());
		}

		return markerOptions;
	}

	/**
	 * Each call builds a new wrapper, so two calls on the same Marker give two distinct RrkdMarker
	 * objects.
	 */
	public static RrkdMarker decodeRrkdMarker(Marker marker) {
		RrkdMarker rrkdMarker = new RrkdMarker(marker);
		return rrkdMarker;
	}
	
	public static void setRrkdMapView(RrkdMarker rrkdMarker,MapView mapView){
		rrkdMarker.setMapView(mapView);
	}

}
