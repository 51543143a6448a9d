/*
 * Shows one map marker per order returned by the server, plus one for the device's last known
 * position, and opens an order in a dialog when its marker or info window is tapped. Each onResume
 * sends a remaining-times request. RemainTimesCallback stores the parsed list in orders and calls
 * loadLocationMarkers, which converts each order's receive coordinates, appends the device
 * position last, redraws the markers and fits the camera around them. Each marker carries its list
 * index as its object, so the tap listeners can map it back to orders; the device marker's index
 * equals orders.size() and is rejected there. MapView needs each lifecycle call, which the
 * overrides forward.
 */
package cn.weldetro.ui.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.model.LocationOrder;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.widget.LocationOrderDialog;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import org.json.JSONArray;

import org.json.JSONObject;

public class LocationMarkersActivity extends MapSimpleActivity implements View.OnClickListener {
    public static String markersKey = "baiduMapMarkers";

    /**
     * Set only by RemainTimesCallback and null until the first successful response. The tap
     * listeners read it by marker index, so its order must match the order in which the markers
     * were built.
     */
    List<LocationOrder> orders;

    private MapView mapView;
    /**
     * At most one order dialog is open. A new tap dismisses the old one, and a map click or
     * onPause dismisses it and sets this field back to null.
     */
    LocationOrderDialog orderDialog;
    private AMap aMap;

    /**
     * The title holds the order's raw remaining-seconds string, which InfoWindowAdapter formats
     * when the window is drawn. An anchor of (0.5, 0.5) centres the icon on the point.
     */
    private MarkerOptions createMarkerOptions(LatLng position, int iconResId, String title) {
        return new MarkerOptions().position(position).title(title).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(iconResId)).draggable(false);
    }

    /**
     * The back arrow finishes through TitleBarBackListener, so the slide-out set in finish also
     * applies to it.
     */
    private void setupTitleBar() {
        ActionBarCommonLayout actionBarLayout = (ActionBarCommonLayout) findViewById(R.id.layout_rrkd_title);
        actionBarLayout.setTitleTextAndLeftAction("地图定位", new TitleBarBackListener(this));
    }

    /**
     * MapView.onCreate must receive the saved state before getMap is used. The camera starts at
     * the current location before any order data arrives, and location_back is made visible here
     * and re-centres the camera when tapped.
     */
    private void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.setOnClickListener(this);

        aMap = mapView.getMap();
        LbsMapUtil.getInstance().moveToCurrentLocation(aMap);

        ImageView locationBack = (ImageView) findViewById(R.id.location_back);
        locationBack.setOnClickListener(this);
        locationBack.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when the map is null. Clearing first keeps markers from piling up, because
     * this runs again on every successful refresh.
     */
    private void addLocationMarkers(AMap map, List<LocationMarkerInfo> markerInfos) {
        if (map == null) {
            return;
        }
        map.clear();

        // 绑定 Marker 点击事件
        map.setOnMarkerClickListener(new MarkerClickListener(this));

        // 设置 infoWindow 点击事件监听器
        map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));

        // 修改 infoWindow
        map.setInfoWindowAdapter(new InfoWindowAdapter(this));

        int size = markerInfos.size();
        for (int i = 0; i < size; i++) {
            LocationMarkerInfo info = markerInfos.get(i);

            // A point that fails isValidLatLng gets no marker, but the stored index is still the
            // list index i, not a count of added markers, so the other markers keep pointing at
            // the right order.
            if (isValidLatLng(info.getPosition())) {
                MarkerOptions options = createMarkerOptions(info.getPosition(), info.getIconRes(),
                        info.getRemainTime());
                Marker marker = map.addMarker(options);
                // The device marker has a null title and no info window, while each order marker
                // calls showInfoWindow as it is added.
                if (info.getRemainTime() == null) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                // MarkerClickListener uses this index to look the order up in orders. The index
                // only lines up because loadLocationMarkers adds the orders first, in list order.
                marker.setObject(i);
            }
        }
    }

    /**
     * A null list gives no order markers, but the device marker is still added. Orders come first
     * and the device position last, which keeps each marker index equal to its order index.
     */
    private void loadLocationMarkers(List<LocationOrder> orders) {
        List<LocationMarkerInfo> markerInfos = new ArrayList<LocationMarkerInfo>();

        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                LocationOrder order = orders.get(i);

                // The receive point is passed through CoordinateConverter.convert and read back
                // with latitude at index 0 and longitude at index 1.
                double[] latlng = CoordinateConverter.convert(order.getReceivelat(), order.getReceivelon());
                markerInfos.add(new LocationMarkerInfo(new LatLng(latlng[0], latlng[1]), R.drawable.basemap_mark,
                        order.getRemaintimes()));
            }
        }

        // The device position is used without conversion. Its null remain time makes it the one
        // marker without an info window.
        AMapLocation aMapLocation = RrkdApplication.getInstance().getLocationManager().getLocation(); // 初始化用户位置
        markerInfos.add(new LocationMarkerInfo(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                R.drawable.icon_location, null));

        addLocationMarkers(aMap, markerInfos);
        // The camera is fitted after the markers are placed, using the same list, which includes
        // the device point.
        moveCameraToMarkers(aMap, markerInfos);
    }

    private void loadMarkers() {
    }

    /**
     * Builds the bounding box of the valid points: leftTop keeps the greatest latitude and the
     * smallest longitude, and rightBottom the smallest latitude and the greatest longitude. For
     * example, points (31.20, 121.40) and (31.30, 121.50) give leftTop (31.30, 121.40) and
     * rightBottom (31.20, 121.50).
     */
    private void moveCameraToMarkers(AMap map, List<LocationMarkerInfo> markerInfos) {
        LatLng leftTop = null;
        LatLng rightBottom = null;
        for (LocationMarkerInfo markerInfo : markerInfos) {
            LatLng position = markerInfo.getPosition();

            if (isValidLatLng(position)) {
                if (leftTop != null && rightBottom != null) {
                    if (position.latitude > leftTop.latitude) {
                        leftTop = new LatLng(position.latitude, leftTop.longitude);
                    }
                    if (position.longitude < leftTop.longitude) {
                        leftTop = new LatLng(leftTop.latitude, position.longitude);
                    }
                    if (position.latitude < rightBottom.latitude) {
                        rightBottom = new LatLng(position.latitude, rightBottom.longitude);
                    }
                    if (position.longitude > rightBottom.longitude) {
                        rightBottom = new LatLng(rightBottom.latitude, position.longitude);
                    }
                } else {
                    // The first valid point seeds both corners.
                    leftTop = new LatLng(position.latitude, position.longitude);
                    rightBottom = new LatLng(position.latitude, position.longitude);
                }
            }
        }

        // With no valid point the camera stays where it is. Each corner is pushed out by 0.01
        // degrees, so the example becomes (31.31, 121.39) to (31.19, 121.51), and a single point
        // still gets a 0.02-degree box instead of an empty one. The 100 is the padding in pixels
        // around the bounds.
        if (leftTop != null && rightBottom != null) {
            leftTop = new LatLng(leftTop.latitude + 0.01, leftTop.longitude - 0.01);
            rightBottom = new LatLng(rightBottom.latitude - 0.01, rightBottom.longitude + 0.01);
            LatLngBounds bounds = new LatLngBounds.Builder().include(leftTop).include(rightBottom).build();
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    /**
     * Sends an empty JSON body through the activity's httpClient. RemainTimesCallback handles the
     * reply and rebuilds the markers.
     */
    private void refreshRemainTimes() {
        RemainTimesCallback handler = new RemainTimesCallback(this);

        JSONObject requestjson = new JSONObject();

        RequestUtils.fetchRemainTimes(this, httpClient, requestjson, handler);
    }

    /**
     * Turns a count of seconds into the label used by the dialog and the info window. 5400 gives
     * hour 1 and min 30, "剩余1小时30分"; 300 gives "剩余5分"; anything from 0 to 59 gives "超时啦!". Null,
     * empty or unparseable text returns "00:00", and so does a value of -60 or less: -120 gives
     * hour 0 and min -2, which matches no branch.
     */
    private String formatRemainTime(String timeStr) {
        String remainTime = "00:00";

        if (!TextUtils.isEmpty(timeStr)) {
            try {
                int time = Integer.parseInt(timeStr);
                int hour = time / (60 * 60);
                int min = (time % (60 * 60)) / 60;

                if (hour > 0) {
                    remainTime = "剩余" + hour + "小时" + min + "分";
                } else if (min > 0) {
                    remainTime = "剩余" + min + "分";
                } else if (hour == 0 && min == 0) {
                    remainTime = "超时啦!";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return remainTime;
    }

    /**
     * Both coordinates must be strictly positive, so a point at 0 or with a negative latitude or
     * longitude is neither marked nor counted in the camera bounds.
     */
    public boolean isValidLatLng(LatLng position) {
        return position.latitude > 0 && position.longitude > 0;
    }

    /**
     * Plays the slide-out to the right, the reverse of the slide-in set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep, R.anim.page_out_to_right);
    }

    /**
     * A click on the map view closes any open order dialog. location_back re-centres the camera on
     * the device position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.map:
            if (orderDialog != null) {
                orderDialog.dismiss();
                orderDialog = null;
            }
            break;
        case R.id.location_back:
            LbsMapUtil.getInstance().moveToCurrentLocation(aMap);
            break;
        default:
            break;
        }
    }

    /**
     * No markers are drawn here; they appear when the request sent from onResume succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_markers);

        setupTitleBar();
        initMapView(savedInstanceState);
        loadMarkers();

        overridePendingTransition(R.anim.page_in_from_right, R.anim.keep);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The order dialog is closed so it does not stay over a paused screen; the next onResume
     * fetches fresh times anyway.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        if (orderDialog != null) {
            orderDialog.dismiss();
            orderDialog = null;
        }
        super.onPause();
    }

    /**
     * The request is sent on every resume, so coming back to this screen redraws the markers with
     * current remaining times.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();

        refreshRemainTimes();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /** A point to mark: position, icon, and the order's remaining seconds (null for the user's own position). */
    static class LocationMarkerInfo {
        private final LatLng position;
        private final int iconRes;
        private final String remainTime;

        LocationMarkerInfo(LatLng position, int iconRes, String remainTime) {
            this.position = position;
            this.iconRes = iconRes;
            this.remainTime = remainTime;
        }

        LatLng getPosition() {
            return position;
        }

        int getIconRes() {
            return iconRes;
        }

        String getRemainTime() {
            return remainTime;
        }
    }

    static class TitleBarBackListener implements View.OnClickListener {
        private final LocationMarkersActivity activity;

        TitleBarBackListener(LocationMarkersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** An order's marker opens its order in a dialog; the user's own marker does nothing. */
    static class MarkerClickListener implements AMap.OnMarkerClickListener {
        private final LocationMarkersActivity activity;

        MarkerClickListener(LocationMarkersActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            Object index = marker.getObject();
            // Returns false, leaving the tap to the map's own handling, in three cases: the device
            // marker (index equals orders.size()), a marker without an Integer object, or a tap
            // before orders is set.
            if (!(index instanceof Integer) || activity.orders == null || (Integer) index >= activity.orders.size())
                return false;
            // Any open dialog is dismissed before it is replaced, so only one is shown at a time.
            if (activity.orderDialog != null)
                activity.orderDialog.dismiss();
            LocationOrder order = activity.orders.get((Integer) index);
            activity.orderDialog = new LocationOrderDialog(activity, order, activity.formatRemainTime(order.getRemaintimes()));
            activity.orderDialog.show();
            return true;
        }
    }

    /** The info window of an order's marker opens the order like the marker does. */
    static class InfoWindowClickListener implements AMap.OnInfoWindowClickListener {
        private final LocationMarkersActivity activity;

        InfoWindowClickListener(LocationMarkersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // A fresh MarkerClickListener is used, so the same checks and dialog handling apply to
            // info window taps.
            new MarkerClickListener(activity).onMarkerClick(marker);
        }
    }

    /** The info window shows the time left of the order (the marker's title holds its seconds). */
    static class InfoWindowAdapter implements AMap.InfoWindowAdapter {
        private final LocationMarkersActivity activity;

        InfoWindowAdapter(LocationMarkersActivity activity) {
            this.activity = activity;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Supplies the whole window: a white TextView showing the formatted title. A null
            // title would read "00:00".
            TextView text = new TextView(activity);
            text.setBackgroundColor(0xffffffff);
            text.setPadding(12, 6, 12, 6);
            text.setText(activity.formatRemainTime(marker.getTitle()));
            return text;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /** The courier's orders with their remaining times ("data"): kept and marked on the map. */
    static class RemainTimesCallback extends RrkdHttpStringResponse {
        private final LocationMarkersActivity activity;

        RemainTimesCallback(LocationMarkersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                JSONArray data = new JSONObject(responseString).optJSONArray("data");
                // A response without a "data" array gives an empty list, which leaves only the
                // device marker. fastjson maps each array element onto LocationOrder.
                activity.orders = data == null ? new ArrayList<LocationOrder>() : JSON.parseArray(data.toString(), LocationOrder.class);
                activity.loadLocationMarkers(activity.orders);
            } catch (Exception e) {
                // A parse failure is printed and leaves orders as it was.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // A failure shows the response text as a toast, and markers from an earlier success
            // stay on the map.
            activity.showToast(responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }
}
