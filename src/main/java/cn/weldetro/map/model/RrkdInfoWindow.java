/*
 * Subclasses the Baidu InfoWindow so callers can position it with RrkdLatLng instead of the SDK
 * LatLng.
 */
package cn.weldetro.map.model;

import android.view.View;

import com.baidu.mapapi.map.InfoWindow;

public class RrkdInfoWindow extends InfoWindow {

    protected RrkdInfoWindow() {
        super(null, null, 0);
    }

    protected RrkdInfoWindow(View view, RrkdLatLng position, int yOffset) {
        // A null position stays null rather than being converted.
        super(view, position == null ? null : LatLngConverter.toLatLng(position), yOffset);
    }

    /**
     * Adds nothing to the SDK listener; it only lets callers name it through this class.
     */
    public interface InfoWindowClickListener extends OnInfoWindowClickListener {

    }
}
