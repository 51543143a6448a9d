// Stand-in for the Baidu Map SDK: the map's state (overlays, camera, info window, my-location, listeners), drawn by MapView.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Reason given to onMapStatusChangeStart(MapStatus, int): a gesture, or a change made by the code. */
    static final int REASON_GESTURE = 1;
    static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0, 0, null, null);
    private InfoWindow infoWindow;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    /** Set when the view first has a size: before, the camera changes are applied without telling the listener. */
    boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    /** Removes every overlay and the info window. */
    public final void clear() {
        for (Overlay o : new ArrayList<>(overlays)) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        invalidate();
    }

    /** The markers whose position lies in the bounds, in the order they were added. */
    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && bounds.contains(((Marker) o).position)) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /** The overlays sorted for drawing: lowest zIndex first. */
    List<Overlay> drawOrder() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        return sorted;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, REASON_DEVELOPER_ANIMATION);
    }

    /**
     * Unlike the Baidu SDK, which animates the camera and reports onMapStatusChange along the way,
     * here the camera jumps at once and the listener gets a single start, change and finish.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, REASON_DEVELOPER_ANIMATION);
    }

    /**
     * durationMs is ignored; the Baidu SDK animates over that many milliseconds.
     */
    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, REASON_DEVELOPER_ANIMATION);
    }

    /**
     * Applies the update at once, then tells the status listener start, change and finish on the main looper; before
     * the map is loaded nothing settles, so the first settle is where the code has moved the camera by then.
     */
    void changeStatus(MapStatusUpdate update, final int reason) {
        if (update == null) {
            return;
        }
        status = update.apply(status, view.getWidth(), view.getHeight());
        invalidate();
        if (!loaded) {
            return;
        }
        final MapStatus now = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = mapStatusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(now);
                    l.onMapStatusChangeStart(now, reason);
                    l.onMapStatusChange(now);
                    l.onMapStatusChangeFinish(now);
                }
            }
        });
    }

    /** A gesture moved the camera: the status is set without a finish call (MapView sends it on release). */
    void moveByGesture(MapStatus next, boolean first) {
        status = next;
        invalidate();
        if (mapStatusChangeListener != null) {
            MapStatus now = getMapStatus();
            if (first) {
                mapStatusChangeListener.onMapStatusChangeStart(now);
                mapStatusChangeListener.onMapStatusChangeStart(now, REASON_GESTURE);
            }
            mapStatusChangeListener.onMapStatusChange(now);
        }
    }

    void gestureFinished() {
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** The camera, with the bounds that the view shows at its current size. */
    public final MapStatus getMapStatus() {
        return new MapStatus(status.target, status.zoom, status.rotate, status.overlook, status.targetScreen,
                projection().bounds());
    }

    MapProjection projection() {
        return new MapProjection(view.getContext(), status.target, status.zoom, view.getWidth(), view.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    /**
     * Only the flag is stored and no redraw is requested, while the Baidu SDK shows or hides a
     * live traffic layer.
     */
    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** In FOLLOWING and COMPASS mode the camera moves to the new location. */
    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
        // COMPASS mode here only recenters the camera like FOLLOWING; the Baidu SDK also turns the
        // map to the location's direction.
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        invalidate();
    }

    public final MyLocationConfiguration getLocationConfigeration() {
        return myLocationConfiguration;
    }

    /** Shows one info window at a time; a view window is added to the MapView. */
    public final void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window != null && window.view != null) {
            view.showInfoView(window.view);
        }
        invalidate();
    }

    public final void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = null;
        invalidate();
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public final void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public final void setOnMapLoadedCallback(OnMapLoadedCallback l) { mapLoadedCallback = l; }
    public final void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { mapStatusChangeListener = l; }
    public final void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public final void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }

    OnMapClickListener mapClickListener() { return mapClickListener; }
    OnMapLoadedCallback mapLoadedCallback() { return mapLoadedCallback; }
    OnMapLongClickListener mapLongClickListener() { return mapLongClickListener; }
    OnMapTouchListener mapTouchListener() { return mapTouchListener; }
    OnMarkerClickListener markerClickListener() { return markerClickListener; }
    OnMarkerDragListener markerDragListener() { return markerDragListener; }

    void invalidate() {
        view.invalidate();
        view.requestLayout();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    /**
     * Nothing in this class stores such a listener, unlike the Baidu SDK, which takes one through
     * setOnPolylineClickListener.
     */
    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
