/*
 * Plans a walking, driving or bus route on a map from the device position to a target address
 * passed in the intent. onCreate reads current_address and aim_address, starts a location request
 * and shows a progress dialog. RouteSelectListener stores the fix in currentAddress and calls
 * startRouteSearch with the selected mode, or walking when none is chosen; switching the radio
 * group reruns the search with 1981, 1982 or 1983. searchRoute clears the map and queries
 * RouteSearch asynchronously. RouteResultListener keeps the returned paths for each mode and
 * passes the first path to showPath, or shows a toast when none came back.
 */
package cn.weldetro.ui.map;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.WalkPath;

import java.util.List;

public class NavigationActivity extends MapSimpleActivity implements View.OnClickListener {

    private MapView mapView;
    private RadioGroup routeTypeGroup; // 规划路线切换标示

    /**
     * -2 means no mode has been chosen yet, and callers use 1981 (walking) instead. Otherwise it
     * holds the last code set by RouteTypeCheckedListener.
     */
    int selectedRouteType = -2;
    /**
     * The start of the route. It comes first from the intent and is then overwritten by a location
     * fix or a geocode result.
     */
    private Address currentAddress;
    /**
     * The target of the route. startRouteSearch reads it without a null check, so the intent must
     * carry aim_address.
     */
    Address aimAddress;
    Dialog dialog;
    /**
     * These hold the last positive coordinates of each end and keep their earlier values when an
     * address has non-positive coordinates.
     */
    private LatLng currentLatLng;
    private LatLng aimLatLng;

    AMap aMap;
    /**
     * Paths from the latest result of each mode; a field is null when that search returned no
     * result object.
     */
    List<DrivePath> drivePaths;
    List<BusPath> busPaths;
    List<WalkPath> walkPaths;

    private LocationCallback locationCallback = new RouteSelectListener(this);

    LocationCallback navigationCallback = new NavigationCallbackListener(this);

    /**
     * Moves the camera to the address's coordinates without changing the zoom.
     */
    private void animateToAddress(Address address) {
        mapView.getMap().animateCamera(
                CameraUpdateFactory.newLatLng(new LatLng(address.getLat(), address.getLng())));
    }

    /** 搜索路线 */
    private void searchRoute(LatLng locStart, LatLng locEnd, int routeType) {
        // Clearing first removes the overlays of the previous search. Each call makes a new
        // RouteSearch and listener, and the listener keeps routeType so the result is stored under
        // the right mode.
        aMap.clear();

        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteResultListener(this, routeType));
        FromAndTo fromAndTo = new FromAndTo(new LatLonPoint(locStart.latitude, locStart.longitude), new LatLonPoint(
                locEnd.latitude, locEnd.longitude));

        // 1982 drives, 1983 takes the bus and 1981 walks. Any other code clears the map and
        // searches nothing.
        switch (routeType) {
        case 1982:
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                    5, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
            break;
        case 1983:
            // The bus query needs a city code. It comes from the last known device location, or is
            // an empty string when there is none.
            AMapLocation myLocation = RrkdApplication.getInstance().getLocationManager().getLocation(); // 初始化用户位置
            RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo,
                    0, myLocation != null ? myLocation.getCityCode() : "", 1);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算，1表示计算
            routeSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
            break;
        case 1981:
            RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式，目前支持两种模式：RouteSearch.WalkDefault：默认，步行网查询。
            routeSearch.calculateWalkRouteAsyn(walkRouteQuery);// 异步路径规划步行模式查询
            break;

        default:
            break;
        }
    }

    protected void showPath(Path path) {

    }

    /**
     * Hands both arguments to LbsMapUtil.geocodeAddress, and NavigationStartCallback turns the
     * first match into the start. NavigationCallbackListener passes the located full address and
     * city here.
     */
    protected void planRouteByAddress(String openCityCode, String city) {
        LbsMapUtil.getInstance().geocodeAddress(this, openCityCode, city, new NavigationStartCallback(this));
    }

    /**
     * Coordinates are copied only when both are positive, so an address at 0 or with negative
     * values keeps the earlier LatLng. The search runs only when both ends are known; with an aim
     * of (0, 0) and no earlier aim point, nothing is searched or shown.
     */
    public void startRouteSearch(int routeType) {
        if (currentAddress != null && currentAddress.getLat() > 0 && currentAddress.getLng() > 0) {
            currentLatLng = new LatLng(currentAddress.getLat(), currentAddress.getLng());
        }
        if (aimAddress.getLat() > 0 && aimAddress.getLng() > 0) {
            aimLatLng = new LatLng(aimAddress.getLat(), aimAddress.getLng());
        }
        if (currentLatLng != null && aimLatLng != null) {
            searchRoute(currentLatLng, aimLatLng, routeType);
        }
    }

    /*********************** 事件监听函数 ********************************/

    @Override
    public void finish() {
        // The slide-out mirrors the slide-in set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.keep, R.anim.page_out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_my_location:
            if (currentAddress != null) {
                animateToAddress(currentAddress);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras is read without a null check, so the intent must carry both addresses. The
        // radio listener is set before locating starts, so a mode picked while waiting is used
        // when the fix arrives. The progress dialog stays until a location callback dismisses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        setTitleText(R.string.tv_navigation);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_my_location).setOnClickListener(this);
        findViewById(R.id.iv_bus_route).setOnClickListener(this);
        findViewById(R.id.iv_car_route).setOnClickListener(this);

        Bundle intentBundle = getIntent().getExtras();
        // current_address may be absent, in which case RouteSelectListener creates one.
        currentAddress = (Address) intentBundle.getSerializable("current_address");
        aimAddress = (Address) intentBundle.getSerializable("aim_address");
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        routeTypeGroup = (RadioGroup) findViewById(R.id.rg_route_type_switch);
        routeTypeGroup.setOnCheckedChangeListener(new RouteTypeCheckedListener(this));

        startLocation(locationCallback);
        showProgressDialog(getString(R.string.tv_current_location));
        overridePendingTransition(R.anim.page_in_from_right, R.anim.keep);
    }

    @Override
    protected void onDestroy() {
        // MapView must receive each lifecycle call that the activity receives.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /** The device position is the start of the route; the selected mode (walking first) is planned. */
    static class RouteSelectListener implements LocationCallback {
        final NavigationActivity activity;

        RouteSelectListener(NavigationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
                                String errDetail, String address, String city) {
            // The progress dialog from onCreate is closed on both outcomes. A failure shows
            // errDetail and plans nothing.
            activity.dismissProgressDialog();
            if (!success) {
                activity.showToast(errDetail);
                return;
            }
            if (activity.currentAddress == null) {
                activity.currentAddress = new Address();
            }
            // Only these four fields are updated; any other data in an intent-supplied address is
            // kept.
            activity.currentAddress.setLat(lat);
            activity.currentAddress.setLng(lng);
            activity.currentAddress.setAddress(fullAddress);
            activity.currentAddress.setCity(city);
            activity.startRouteSearch(activity.selectedRouteType == -2 ? 1981 : activity.selectedRouteType);
        }
    }

    /** The located address text is geocoded in its city to find the start of the route. */
    static class NavigationCallbackListener implements LocationCallback {
        final NavigationActivity activity;

        NavigationCallbackListener(NavigationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
                                String errDetail, String address, String city) {
            // On success the location's full address and city are geocoded, instead of using lat
            // and lng directly.
            activity.dismissProgressDialog();
            if (success) {
                activity.planRouteByAddress(fullAddress, city);
            } else {
                activity.showToast(errDetail);
            }
        }
    }

    /** The first geocoded address becomes the start, and the selected mode is planned. */
    static class NavigationStartCallback implements LbsMapUtil.GeocodeCallback {
        final NavigationActivity activity;

        NavigationStartCallback(NavigationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGeocoded(List<Address> addresses) {
            // A null or empty result goes through onGeocodeFailed with code 0, which shows the
            // same toast.
            if (addresses == null || addresses.isEmpty()) {
                onGeocodeFailed(0);
                return;
            }
            // The geocoded address replaces currentAddress as a whole, and startRouteSearch then
            // reads its coordinates.
            activity.currentAddress = addresses.get(0);
            activity.startRouteSearch(activity.selectedRouteType == -2 ? 1981 : activity.selectedRouteType);
        }

        @Override
        public void onGeocodeFailed(int rCode) {
            activity.showToast("未获取到路径信息");
        }
    }

    /** The route types 1981 walking, 1982 driving, 1983 bus follow the order of the switch's buttons. */
    static class RouteTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
        final NavigationActivity activity;

        RouteTypeCheckedListener(NavigationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // indexOfChild gives the checked button's position among the group's children: 0 gives
            // 1981, 1 gives 1982 and 2 gives 1983. A negative index, or any index from 3 up,
            // changes nothing.
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index >= 0 && index < 3) {
                activity.selectedRouteType = 1981 + index;
                activity.startRouteSearch(activity.selectedRouteType);
            }
        }
    }

    /** Keeps the paths of the searched mode and shows the first one. */
    static class RouteResultListener implements RouteSearch.OnRouteSearchListener {
        final NavigationActivity activity;
        final int routeType;

        RouteResultListener(NavigationActivity activity, int routeType) {
            this.activity = activity;
            this.routeType = routeType;
        }

        private void show(int rCode, List<? extends Path> paths) {
            // Applies to every mode: a non-success rCode or a null or empty list shows the toast.
            // Otherwise only the first path reaches showPath.
            if (rCode != AMapException.CODE_AMAP_SUCCESS || paths == null || paths.isEmpty()) {
                activity.showToast("未获取到路径信息");
                return;
            }
            activity.showPath(paths.get(0));
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int rCode) {
            // The field for this mode is overwritten even on failure, so it always holds the
            // latest result or null.
            activity.busPaths = result == null ? null : result.getPaths();
            show(rCode, activity.busPaths);
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            activity.drivePaths = result == null ? null : result.getPaths();
            show(rCode, activity.drivePaths);
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
            activity.walkPaths = result == null ? null : result.getPaths();
            show(rCode, activity.walkPaths);
        }
    }
}
