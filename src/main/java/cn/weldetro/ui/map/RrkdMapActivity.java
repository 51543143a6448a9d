/*
 * Map screen that centres on a point passed in the intent, marks it, shows how many nearby
 * couriers wait there and tracks the device's own location. parseIntent reads the centre and the
 * courier list; initView sets up the map and registers onMapLoaded, which requests a location,
 * places courier markers and then shows the centre marker and info window. Location results and
 * compass readings both feed updateMyLocation, which moves the own-location marker and pans to it
 * once. pendingCameraUpdate and centerInfoShown decide when location results may move the camera,
 * and courier avatars are drawn through two reusable bitmaps freed in onDestroy.
 */
package cn.weldetro.ui.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.map.MapMarkerFactory;
import cn.weldetro.map.MapView;
import cn.weldetro.map.OrientationManager;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdCameraUpdateFactory.CameraUpdate;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.model.Address;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.utils.ImageConfigs;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 有接单的地址地图
 * 与其他的Activity不同的是 第一次跳该页要求在地图加载后
 * 展示一个地图中心点 添加一个地址图标marker
 * 展示最近的接单人
 */

public class RrkdMapActivity extends MapSimpleActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {
    private cn.weldetro.map.MapView mapView;
    private cn.weldetro.map.OrientationManager orientationSensor;
    //地址
    private Address currentAddress;
    //屏幕中心点坐标-用传过来的值
    private RrkdLatLng centerLatLng;
    //附近快递员
    private NearCourierResponse nearCourier;
    //当前定位图标样式
    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
    //是否首次定位
    private volatile boolean firstLocation = true;

    /**
     * Last compass heading, truncated to an int, sent with every own-location update.
     */
    private int direction;
    // When true, location results do not move the camera
    private boolean pendingCameraUpdate = true;
    /**
     * Becomes true the first time the centre info window is shown and never resets; onResume uses
     * it so the camera stays fixed until then. For example, a pause and resume before the map
     * loads keeps pendingCameraUpdate true.
     */
    private boolean centerInfoShown = false;

    /**
     * Reused drawing targets: each is created on first use at the size of the first avatar, drawn
     * into again for later avatars, then recycled in onDestroy.
     */
    private Bitmap borderBitmap = null;
    private Bitmap circleBitmap = null;



    /**
     * Each heading change pushes the current address again so the marker turns; until a location
     * arrives, currentAddress is null and updateMyLocation returns at once.
     */
    private void initOrientationSensor() {
        orientationSensor = new cn.weldetro.map.OrientationManager(getApplicationContext());
        orientationSensor.setListener(new cn.weldetro.map.OrientationManager.OrientationListener() {

            @Override
            public void onOrientationChanged(float newDirection) {
                direction = (int) newDirection;
                updateMyLocation(currentAddress);
            }
        });
    }

    @Override
    protected void parseIntent() {
        // The extras must carry centerLatLng, since showCenterInfo reads its coordinates;
        // nearCourier may be missing, which shows the no-service message.
        Bundle bundle = getIntent().getExtras();
        nearCourier = (NearCourierResponse) bundle.getSerializable("nearCourier");
        centerLatLng = (RrkdLatLng) bundle.getSerializable("centerLatLng");
    }

    @Override
    protected View createTitleView() {
        return buildTitle("地图");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_map);
        findViewById(R.id.btn_mylocation).setOnClickListener(this);
        this.mapView = (cn.weldetro.map.MapView) findViewById(R.id.mapview);
        setupMap();
    }

    /**
     * Runs from initView and creates orientationSensor, which onStart uses, so setup must come
     * before the activity starts. The touch listener returns false for every event.
     */
    private void setupMap() {

        mapView.getMapview().showZoomControls(false);
        mapView.getMapview().showScaleControl(false);
        mapView.getBaiduMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mapView.setCenterIcon(R.drawable.ic_guiji_fahuodi_1);
        mapView.hideCenterIcon();
        mapView.setOnMapTouchListener(new cn.weldetro.map.MapView.MapTouchListener() {
            @Override
            public boolean onTouch2(MotionEvent event) {
                return false;
            }
        });
        this.initOrientationSensor();
        // Everything that depends on map content waits for onMapLoaded, registered here.
        mapView.getBaiduMap().setOnMapLoadedCallback(this);

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_ditu_ziji);
        // The true flag lets the own-location marker show the direction set in updateMyLocation.
        MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, mCurrentMarker);
        mapView.getBaiduMap().setMyLocationConfigeration(config);

    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mylocation:
                relocate();
                break;
        }
    }

    /**
     * The reusable avatar bitmaps are freed once the map is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.destroy();
        if (circleBitmap != null){
            circleBitmap.recycle();
        }
        if (borderBitmap != null){
            borderBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.resume();
        // Camera moves from location results are allowed again only if the centre info has already
        // been shown.
        pendingCameraUpdate = !centerInfoShown;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
        // Location results no longer move the camera once paused
        pendingCameraUpdate = true;
    }

    @Override
    protected void onStart() {

        // The location layer and compass run only between onStart and onStop.
        mapView.getBaiduMap().setMyLocationEnabled(true);
        orientationSensor.start();
        super.onStart();
    }

    @Override
    protected void onStop() {

        mapView.getBaiduMap().setMyLocationEnabled(false);
        orientationSensor.stop();
        super.onStop();
    }

    @Override
    public void onMapLoaded() {
        // Couriers are drawn before the centre marker because showCouriers clears all overlays and
        // would remove that marker.
        requestLocation();
        if (nearCourier != null && nearCourier.list != null) {
            showCouriers(nearCourier.list);
        }
        showCenterInfo(centerLatLng, nearCourier);
    }

    private void showCenterInfo(RrkdLatLng point, NearCourierResponse nearCouriers) {
        // The camera is set to the passed point at zoom 16, and the centre marker is added there.
        CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLngZoom(new RrkdLatLng(point.latitude, point.longitude), 16f);
        mapView.applyCameraUpdate(cameraUpdate);
        RrkdMarker.RrkdMarkerOptions option = MapMarkerFactory.createMarkerOptions(
                this, centerLatLng, R.drawable.ic_guiji_fahuodi_1, null, 2);
        mapView.addMarker(option);


        SpannableString info;
        // With three couriers the text reads "3位自由快递人等待服务" and the span covers index 0 to
        // indexOf("位") = 1, colouring just the count; twelve couriers colour two characters. A
        // non-null empty list gives a count of 0, while a null response or list colours the whole
        // no-service message.
        if (nearCouriers != null && nearCouriers.list != null) {
            String s = nearCouriers.list.size() + "位自由快递人等待服务";
            info = new SpannableString(s);
            info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)),
                    0, s.indexOf("位"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            info = new SpannableString("很抱歉，该地址未开通服务!");
            info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)),
                    0, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        showInfoWindow2(point, info);
    }


    /**
     * searchCurrentAddress comes from the base activity; a found address centres the camera if
     * allowed, becomes currentAddress and moves the own-location marker, while null only shows a
     * toast.
     */
    private void requestLocation() {
        searchCurrentAddress(new RrkdLocationManager.SearchCallback() {

            @Override
            public void onSearchStart() {
                showToast("正在获取位置信息！");
            }

            @Override
            public void onSearchResult(Address address) {
                if (address != null) {
                    centerOnAddress(address);
                    currentAddress = address;
                    updateMyLocation(address);
                } else {
                    showToast("获取位置信息失败！");
                }
            }

            @Override
            public void onSearchEnd() {
            }

        });
    }

    private void centerOnAddress(Address address) {
        // Camera moves happen only while resumed and after the centre info is shown. If the
        // address lies in the city saved in settings, the camera goes there at zoom 16; otherwise
        // the city name is geocoded and the camera goes to that result.
        if (getState() == ActivityState.RESUME && !pendingCameraUpdate) {
            String city = RrkdApplication.getInstance().getSettingsManager().getCity();
            if (address != null && address.getCity().equals(city)) {
                CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLngZoom(
                        new RrkdLatLng(address.getLatitude(), address.getLongitude()), 16f);
                mapView.applyCameraUpdate(cameraUpdate);
            } else {
                PlaceSearch.geocode(this, city, "0", new PlaceSearch.LatLngCallback() {
                    @Override
                    public void onLocation(RrkdLatLng center) {
                        CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLngZoom(center, 16f);
                        mapView.applyCameraUpdate(cameraUpdate);
                    }
                });
            }
        }
    }

    /**
     * 显示地址文字信息
     */
    private void showInfoWindow2(RrkdLatLng point, CharSequence text) {
        // Empty text hides the centre window instead of showing one; either way both camera flags
        // switch, so location results may move the camera afterwards.
        if (TextUtils.isEmpty(text)) {
            mapView.animateHideCenterWindow();
        } else {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            // The window is placed with a y offset of -80 relative to the point, and its view gets
            // the text before it is shown.
            InfoWindow mInfoWindow = new InfoWindow(mapView.getSystemInfoTitleView2(), latLng, -80);

            mapView.setCenterInfoTitle(text);
            mapView.getBaiduMap().showInfoWindow(mInfoWindow);
        }
        // From here on, location results may move the camera while resumed.
        centerInfoShown = true;
        pendingCameraUpdate = false;
    }

    /**
     * 在地图中心点显示周围快递员
     */
    private void showCouriers(List<NearCourierResponse.Courier> couriers) {
        // An empty or null list returns before clearOverlays, so existing markers stay.
        if (couriers == null || couriers.size() == 0) {
            return;
        }
        mapView.clearOverlays();

        if (couriers != null && couriers.size() > 0) {
            int size = couriers.size();
            for (int i = 0; i < size; i++) {
                final NearCourierResponse.Courier courier = couriers.get(i);
                LatLng latLng = new LatLng(courier.lat, courier.lon);
                if (!TextUtils.isEmpty(courier.headImgUrl)) {
                    // Avatars load asynchronously; a courier's marker is added only when its image
                    // finishes loading while the activity is alive, so a failed or cancelled load
                    // leaves that courier unmarked.
                    ImageLoader.getInstance().loadImage(couriers.get(i).headImgUrl, ImageConfigs.roundCacheOptions(true), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View v) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Avatars become circles of 30dp with a white ring of 2dp; if dpToPx
                            // gives 90 and 6, the marker bitmap is 102 px square (90 + 2 * 6).
                            int size = DensityUtils.dpToPx(RrkdMapActivity.this, 30);
                            if (!isFinishing() && !isDestroyed() && !bitmap.isRecycled()) {
                                Bitmap temBitmap = toCircleBitmap(bitmap, size, size);
                                Bitmap borderBitmap = drawBorderedCircle(BitmapUtils.scaleBitmap(temBitmap, size, size), Color.WHITE,
                                        DensityUtils.dpToPx(RrkdMapActivity.this, 2));
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(borderBitmap);
                                OverlayOptions markerOptions = new MarkerOptions().icon(bitmapDescriptor).position(latLng).zIndex(2);
                                Marker locationMarker = (Marker) mapView.getBaiduMap().addOverlay(markerOptions);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    // Couriers without an image URL get the bundled default icon, marked at once.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_ziyouren_jiazai2);
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    OverlayOptions markerOptions = new MarkerOptions().icon(bitmapDescriptor).position(latLng).zIndex(2);
                    Marker locationMarker = (Marker) mapView.getBaiduMap().addOverlay(markerOptions);
                    bitmap.recycle();
                }


            }
        }

    }


    /**
     * reset runs before the new request; firstLocation is already false, so only centerOnAddress
     * can move the camera to the result.
     */
    private void relocate() {
        this.mapView.reset();
        this.requestLocation();
    }

    public void updateMyLocation(Address address) {
        // Returns for a null address or before the map view exists, which covers compass readings
        // arriving before any location.
        if (address == null || this.mapView == null) {
            return;
        }

        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(address.getRadius())
                // 方向信息
                .direction(this.direction)
                .latitude(address.getLatitude())
                .longitude(address.getLongitude())
                .build();
        this.mapView.getBaiduMap().setMyLocationData(locData);

        // Only the first update pans the map, without changing zoom; later updates and compass
        // ticks only move the marker.
        if (this.firstLocation) {
            this.firstLocation = false;
            // animate to my location
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(address.getLatitude(),
                    address.getLongitude()));
            this.mapView.getBaiduMap().animateMapStatus(u);
        }
    }

    /**
     * 设置图片边框
     */
    public Bitmap drawBorderedCircle(Bitmap bitmap, int color, int borderWidth) {
        // The border bitmap is sized from the first input only, and the input is recycled here, so
        // callers must not use it afterwards. With a 90 px square input and a 6 px border, the
        // result is 102 px square, with a ring of radius 45 centred at (51, 51) and the image
        // drawn at (6, 6).
        if (borderBitmap == null){
            borderBitmap = Bitmap.createBitmap(bitmap.getWidth() + 2 * borderWidth,
                    bitmap.getHeight() + 2 * borderWidth, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(borderBitmap);
        Paint paint = new Paint();
        // An offscreen layer covering 720 by 1080 isolates the drawing and is merged back by
        // restoreToCount.
        int layerId = canvas.saveLayer(0, 0, 720, 1080, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        // The radius is half the shorter side, so a non-square input gets a ring fitted to its
        // smaller dimension.
        int radius = (int) Math.floor((bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight())/ 2);

        canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius, paint);
        canvas.drawBitmap(bitmap, borderWidth, borderWidth, paint);
        bitmap.recycle();
        canvas.restoreToCount(layerId);
        return borderBitmap;
    }

    /**
     * 圆形图片处理
     */
    public Bitmap toCircleBitmap(Bitmap bitmap, int width, int height) {
        // The circle bitmap is created once at the first requested size and reused for later
        // avatars.
        if (circleBitmap == null){
            circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Bitmap sourceBitmap = BitmapUtils.scaleBitmap(bitmap, width, height);
        Canvas canvas = new Canvas(circleBitmap);
        int layerId = canvas.saveLayer(0, 0, 720, 1080, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        int diameter = width;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        int radius = (int) Math.floor(diameter / 2);
        // A filled circle with a radius 4 px less than half the width is drawn first; SRC_IN then
        // keeps the avatar only where that circle has pixels. For width 90 the circle has centre
        // (45, 45) and radius 41, leaving a transparent edge of 4 px.
        canvas.drawCircle(radius, radius, radius - 4, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        paint.setXfermode(null);
        //Recycle bimap
        if (sourceBitmap != bitmap) {
            // Only a scaled copy made here is recycled; the caller's bitmap is left alone.
            sourceBitmap.recycle();
        }
        canvas.restoreToCount(layerId);
        return circleBitmap;
    }
}
