/*
 * Checks that the map view passes camera moves and markers through to the underlying Baidu map and
 * reports finished moves to its listener. The view is laid out at 480x800 so the map has visible
 * bounds, then moved to zoom 16 over one point. It is then given one marker near that point and
 * one far away; only the near one must fall inside the bounds, and clearOverlays must leave none
 * there.
 */
package cn.weldetro.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.map.model.RrkdCameraPosition;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker;

import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The project's map layer over the map stand-in: markers, camera moves and their listeners. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void markersAndCameraMovesReachTheMapAndTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        final List<RrkdCameraPosition> finished = new ArrayList<RrkdCameraPosition>();
        // Keeps every position passed to onCameraChangeFinish; the last one must match the move.
        mapView.setOnCameraChangeListener(new MapView.CameraChangeListener() {
            @Override
            public void onCameraChange(RrkdCameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(RrkdCameraPosition cameraPosition) {
                finished.add(cameraPosition);
            }
        });

        activity.setContentView(mapView);
        // An exact 480x800 measure and layout gives the map a size, so getMapStatus().bound below
        // covers an area.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 480, 800);

        RrkdLatLng send = new RrkdLatLng(31.2304, 121.4737);
        mapView.moveCamera(RrkdCameraUpdateFactory.newLatLngZoom(send, 16));
        // Runs the main looper's queued work so the camera move and its finish callback complete
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(16f, mapView.getCameraPosition().zoom, 1e-6);
        assertEquals(121.4737, mapView.getCameraPosition().target.longitude, 1e-9);
        assertEquals(121.4737, finished.get(finished.size() - 1).target.longitude, 1e-9);

        RrkdMarker marker = mapView.addMarker(MapMarkerFactory.createMarkerOptions(activity,
                new RrkdLatLng(31.2310, 121.4740), R.drawable.ic_launcher, (String) null, 1));
        // 39.9, 116.4 lies far outside the view around 31.2304, 121.4737 at zoom 16, so only the
        // first marker is counted as shown.
        mapView.addMarker(MapMarkerFactory.createMarkerOptions(activity,
                new RrkdLatLng(39.9, 116.4), R.drawable.ic_launcher, (String) null, 1));
        List<Marker> shown = mapView.getBaiduMap().getMarkersInBounds(mapView.getBaiduMap().getMapStatus().bound);
        assertEquals(1, shown.size());
        assertEquals(31.2310, marker.getPosition().latitude, 1e-9);

        mapView.clearOverlays();
        assertEquals(0, mapView.getBaiduMap().getMarkersInBounds(mapView.getBaiduMap().getMapStatus().bound).size());
    }
}
