/*
 * Stacks three layers in a RelativeLayout: an LbsMapView, a full-size container used as a tinted
 * foreground, and centered marker views (a circle, an icon and an info window above the icon). The
 * constructor builds these layers and then registers this object as every Baidu map listener. Each
 * Baidu callback is forwarded to the matching listener kept in MapOptions, with Baidu types
 * wrapped in the Rrkd model types. Every map status change can rescale the center circle, using
 * the pixel diagonal recorded in onSizeChanged against the metre diagonal of the visible bounds.
 * The host must forward pause, resume and destroy so that the map follows the screen lifecycle.
 */
package cn.weldetro.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.map.model.CameraPositionFactory;
import cn.weldetro.map.model.LatLngConverter;
import cn.weldetro.map.model.LocationData;
import cn.weldetro.map.model.LocationDataUtil;
import cn.weldetro.map.model.MarkerFactory;
import cn.weldetro.map.model.PolylineFactory;
import cn.weldetro.map.model.PolylineOptionsUtil;
import cn.weldetro.map.model.RrkdCameraPosition;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdInfoWindow;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.map.model.RrkdPolyline;
import cn.weldetro.map.model.RrkdPolylineOptions;
import cn.weldetro.map.model.MapUiSettings;
import cn.weldetro.map.rrmodel.RrkdCenterCircleOptions;
import cn.weldetro.ui.widget.SquareImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 描述：百度地图封装类，可显示中心标志、中心窗口和中心圆
 */
public class MapView extends RelativeLayout implements
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapTouchListener,
        BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener,
        InfoWindow.OnInfoWindowClickListener {

    private LbsMapView lbsMapView;//百度地图mapView
    private RelativeLayout container;//用来添加自定的覆盖物等的容器，在lbsMapView之上
    private ImageView centerImage;//中心标志
    private FrameLayout centerWindow;//中心窗口
    private TextView centerInfoTitle;//中心提示标题，显示在中心窗口
    private TextView centerInfoTitle2;//中心提示标题2，显示不在中心窗口
    private SquareImageView centerCircle;
    private boolean centerImageMoved;//是否已经校正中心图片
    private boolean centerWindowMoved;//是否已经校正中心窗口
    /**
     * Read by animateShowCenterWindow and animateHideCenterWindow to decide whether a scale
     * animation runs. It starts false, so the first hide animates and the first show does not.
     */
    private boolean centerWindowHidden;//是否调用hide隐藏了CenterWindow
    private BaiduMap baiduMap;//百度地图
    /**
     * Diagonal of this view in pixels, set by onSizeChanged. It stays 0 until the first size pass,
     * and a scale computed before then is 0.
     */
    private double maxDistance;
    private int minSide;


    /**
     * Created by the field initializer, which runs before the constructor body calls initView.
     * initBaiduMap therefore finds a non-null object, but every field in it is still null.
     */
    private MapOptions mapOptions = new MapOptions();//地图设置

    /**
     * 描述：用来保存传进来的参数
     */
    public static class MapOptions {


        /**
         * Read only by initBaiduMap. When non-null, the map is rotated through an animated status
         * update.
         */
        private Float rotate;

        //备份之前传进来的参数
        private Integer mapType;//地图类型
        private Boolean myLocationEnabled;//是否显示定位点
        /**
         * Package-private, so onInfoWindowClick reads it directly instead of through a getter.
         */
        RrkdInfoWindow.InfoWindowClickListener infoWindowClickListener;
        private MarkerDragListener markerDragListener;
        private MapLoadedListener mapLoadedListener;
        private CameraChangeListener cameraChangeListener;
        private MapTouchListener mapTouchListener;
        private MapClickListener mapClickListener;
        private MapLongClickListener mapLongClickListener;
        private MarkerClickListener markerClickListener;
        /**
         * Written by setMyLocationData and returned by getMyLocationData, so the last data pushed
         * to the map can be read back.
         */
        private LocationData myLocationData;
        private MyLocationChangeListener myLocationChangeListener;
        private InfoWindowAdapter infoWindowAdapter;

        private MapUiSettings uiSettings;
        private Boolean trafficEnabled;

        public MapOptions setOnMarkerDragListener(MarkerDragListener onRrkdMarkerDragListener) {
            this.markerDragListener = onRrkdMarkerDragListener;
            return this;
        }

        public MapOptions setInfoWindowAdapter2(InfoWindowAdapter rrkdInfoWindowAdapter) {
            this.infoWindowAdapter = rrkdInfoWindowAdapter;
            return this;
        }

        public MapOptions setMapType2(Integer type) {
            this.mapType = type;
            return this;
        }

        public MapOptions setMapLoadedListener(MapLoadedListener onRrkdMapLoadedListener) {
            this.mapLoadedListener = onRrkdMapLoadedListener;
            return this;
        }

        public MapOptions setCameraChangeListener(CameraChangeListener onRrkdCameraChangeListener) {
            this.cameraChangeListener = onRrkdCameraChangeListener;
            return this;
        }

        public MapOptions setMapTouchListener(MapTouchListener onRrkdMapTouchListener) {
            this.mapTouchListener = onRrkdMapTouchListener;
            return this;
        }

        public MapOptions setMarkerClickListener(MarkerClickListener onRrkdMarkerClickListener) {
            this.markerClickListener = onRrkdMarkerClickListener;
            return this;
        }

        public MapOptions setUiSettings2(MapUiSettings unSettings) {
            this.uiSettings = unSettings;
            return this;
        }

        public MapOptions setTrafficEnabled2(Boolean trafficEnabled) {
            this.trafficEnabled = trafficEnabled;
            return this;
        }

        public MapOptions setMapClickListener(MapClickListener onRrkdMapClickListener) {
            this.mapClickListener = onRrkdMapClickListener;
            return this;
        }

        public MapOptions setInfoWindowClickListener(RrkdInfoWindow.InfoWindowClickListener onInfoWindowClickListener) {
            this.infoWindowClickListener = onInfoWindowClickListener;
            return this;
        }

        public MapOptions setMapLongClickListener(MapLongClickListener onRrkdMapLongClickListener) {
            this.mapLongClickListener = onRrkdMapLongClickListener;
            return this;
        }

        public MapOptions setMyLocationChangeListener(MyLocationChangeListener onMyLocationChangeListener) {
            this.myLocationChangeListener = onMyLocationChangeListener;
            return this;
        }

        ///////////////////////////////////////get//////////////////////////////////////////////

        public InfoWindowAdapter getInfoWindowAdapter2() {
            return infoWindowAdapter;
        }

        public MapLoadedListener getMapLoadedListener() {
            return mapLoadedListener;
        }

        public CameraChangeListener getCameraChangeListener() {
            return cameraChangeListener;
        }

        public MapTouchListener getMapTouchListener() {
            return mapTouchListener;
        }

        public MarkerClickListener getMarkerClickListener() {
            return markerClickListener;
        }

        public MapUiSettings getUiSettings() {
            return uiSettings;
        }

        public Boolean getTrafficEnabled() {
            return trafficEnabled;
        }

        public MapClickListener getMapClickListener() {
            return mapClickListener;
        }

        public MapLongClickListener getMapLongClickListener() {
            return mapLongClickListener;
        }

        public MarkerDragListener getMarkerDragListener() {
            return markerDragListener;
        }

        public Integer getMapType() {
            return mapType;
        }

        public Boolean getMyLocationEnabled() {
            return myLocationEnabled;
        }

        public Float getRotate() {
            return rotate;
        }
    }

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs inside the constructor, so the child views and baiduMap exist before any
     * public method can be called.
     */
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 1080 x 1920 view this is sqrt(1166400 + 3686400), about 2203 px. onMapStatusChange
        // compares this value with the map's diagonal in metres.
        maxDistance = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
        minSide = (w <=h )? w : h;
    }

    /**
     * 描述：要在Activity的onDestroy中调用，destroy mapView
     */
    public void destroy() {
        // The null check covers the case where initView has not yet created the map.
        if (lbsMapView != null) {
            lbsMapView.destroy();
        }
    }

    /**
     * 描述：要在Activity的pause中调用
     */
    public void pause() {
        lbsMapView.pause();
    }

    /**
     * 描述：要在Activity的resume中调用
     */
    public void resume() {
        lbsMapView.resume();
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(android.os.Bundle outState) {
    }

    /**
     * The lifecycle-style names route to resume, pause and destroy, so either naming can be used
     * by the host.
     */
    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    public void onDestroy() {
        destroy();
    }

    public void clear() {
        clearOverlays();
    }

    public void showScaleControl(boolean show) {
        lbsMapView.showScaleControl(show);
    }

    public void showZoomControls(boolean show) {
        lbsMapView.showZoomControls(show);
    }

    public void showCenterInfoWindow() {
        // The flag is not changed here, so the window just becomes visible and scales up only if
        // it was hidden through animateHideCenterWindow.
        animateShowCenterWindow();
    }

    public void hideCenterInfoWindow() {
        animateHideCenterWindow();
    }

    public void showCenterCircleOverlay() {
        // Making the circle visible is only half of it. onMapStatusChange resizes the circle only
        // after setCenterCircleOptions has also set its tag.
        centerCircle.setVisibility(VISIBLE);
    }

    protected void initView() {
        // -1 is MATCH_PARENT. The same params object is used for both full-size layers.
        LayoutParams params = new LayoutParams(-1, -1);
        container = new RelativeLayout(getContext());
        container.setLayoutParams(params);
        lbsMapView = new LbsMapView(getContext());
        lbsMapView.setLayoutParams(params);
        // Adding the map first and the container second puts the container above the map. This is
        // why setLockForeground and setBackForeground can tint the map.
        addView(lbsMapView);
        addView(container);
        // The center views are added after both layers so they draw above the tinted container.
        // initBaiduMap comes last because it needs lbsMapView.
        addCenterViews();//中心图片等
        initBaiduMap();//初始化百度地图
    }

    /**
     * The info window is placed ABOVE the view with the id rrkd_center_image, so the icon must
     * keep that id for the rule to resolve. centerInfoTitle is created here, so
     * getSystemInfoTitleView1 skips its styling branch, and the title keeps default styling plus
     * fake bold.
     */
    private void addCenterViews() {
        centerImage = new ImageView(getContext());
        centerWindow = new FrameLayout(getContext());
        centerInfoTitle = new TextView(getContext());
        centerInfoTitle.getPaint().setFakeBoldText(true);
        centerCircle = new SquareImageView(getContext());

        centerImage.setId(R.id.rrkd_center_image);
        LayoutParams centerImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centerImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LayoutParams centerInfoTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centerInfoTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LayoutParams centerCircleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centerCircleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LayoutParams centerWindowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centerWindowParams.addRule(RelativeLayout.ABOVE, R.id.rrkd_center_image);
        centerWindowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        centerCircle.setLayoutParams(centerCircleParams);
        centerImage.setLayoutParams(centerImageParams);
        centerWindow.setLayoutParams(centerWindowParams);
        FrameLayout.LayoutParams centerTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        centerWindow.addView(getSystemInfoTitleView1(), centerTextParams);

        //add views
        addView(centerCircle);
        addView(centerImage);
        addView(centerWindow);

        //默认不可见
        centerCircle.setVisibility(View.GONE);
        centerImage.setVisibility(GONE);
        centerWindow.setVisibility(GONE);

    }

    /**
     * CENTER_IN_PARENT centers the icon's middle on the view. Moving it up by half its height puts
     * its bottom edge at the center instead; a 60 px icon at y 500 moves to y 470. The window is
     * placed from the icon's layout position, not from its shifted Y, so it needs the same shift.
     * The flags stop the shift from adding up on later layouts.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //中心图片和中心窗口上移半个中心图片高度，只校正一次
        if (centerImage.getVisibility() == VISIBLE && !centerImageMoved) {
            centerImage.setY(centerImage.getY() - centerImage.getMeasuredHeight() / 2);
            centerImageMoved = true;
        }
        if (centerWindow.getVisibility() == VISIBLE && !centerWindowMoved) {
            centerWindow.setY(centerWindow.getY() - centerImage.getMeasuredHeight() / 2);
            centerWindowMoved = true;
        }
    }

    /**
     * Wraps centerInfoTitle in a LinearLayout with the large background. The same TextView is
     * reused, and Android allows a view only one parent, so this must only be called while the
     * title has none.
     */
    public View getSystemInfoTitleView1() {
        LinearLayout mLinearlayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (centerInfoTitle == null) {
            centerInfoTitle = new TextView(getContext());
            centerInfoTitle.setLayoutParams(params);
            centerInfoTitle.setGravity(Gravity.CENTER);
            centerInfoTitle.setTextColor(0xff333333);
            centerInfoTitle.setTextSize(12);
        }

        mLinearlayout.addView(centerInfoTitle);
        mLinearlayout.setBackgroundResource(R.drawable.note_shangmenshijian1);

        mLinearlayout.setGravity(Gravity.CENTER);
        mLinearlayout.setOrientation(LinearLayout.VERTICAL);
        return mLinearlayout;
    }

    /**
     * Each call makes a new TextView and replaces centerInfoTitle2. setCenterInfoTitle2 therefore
     * updates only the view from the latest call, and does nothing before the first call.
     */
    public View getSystemInfoTitleView2() {
        LinearLayout mLinearlayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        centerInfoTitle2 = new TextView(getContext());
        centerInfoTitle2.getPaint().setFakeBoldText(true);
        centerInfoTitle2.setLayoutParams(params);
        centerInfoTitle2.setGravity(Gravity.CENTER);
        centerInfoTitle2.setTextColor(0xff333333);
        centerInfoTitle2.setTextSize(12);

        mLinearlayout.addView(centerInfoTitle2);
        mLinearlayout.setBackgroundResource(R.drawable.note_shangmenshijian_small);

        mLinearlayout.setGravity(Gravity.CENTER);
        mLinearlayout.setOrientation(LinearLayout.VERTICAL);
        return mLinearlayout;
    }

    public void setCenterIcon(int resId) {
        // The icon is shown before the image is set, so it appears as soon as it has content.
        showCenterIcon();
        centerImage.setImageResource(resId);
    }

    public void showCenterIcon() {
        centerImage.setVisibility(VISIBLE);
    }

    public void hideCenterIcon() {
        centerImage.setVisibility(GONE);
    }

    public void showCenterWindow() {
        showCenterIcon();
        // Setting the flag to true makes animateShowCenterWindow run its scale-up, and that method
        // then clears the flag again.
        centerWindowHidden = true;
        animateShowCenterWindow();
    }

    public void hideCenterWindow() {
        hideCenterIcon();
        // Clearing the flag makes animateHideCenterWindow run its scale-down and set the flag to
        // true. The window is scaled to 0 but stays VISIBLE, while the icon is set GONE.
        centerWindowHidden = false;
        animateHideCenterWindow();
    }

    public void setCenterInfoTitle(CharSequence title) {
        if (centerInfoTitle != null) {
            // LinkMovementMethod lets clickable spans in the title respond to taps.
            centerInfoTitle.setMovementMethod(LinkMovementMethod.getInstance());
            centerInfoTitle.setText(title);
        }
    }

    public void setCenterInfoTitle2(CharSequence title) {
        if (centerInfoTitle2 != null) {
            centerInfoTitle2.setText(title);
        }
    }

    public String getCenterInfoTitle() {

        // centerInfoTitle is created during construction, so the fixed fallback label is returned
        // only if that field is null.
        return (centerInfoTitle != null) ? centerInfoTitle.getText().toString() : "取件";

    }

    public void animateShowCenterWindow() {
        // Visibility is set first, so a window that starts GONE at scale 1 appears at once without
        // animation.
        if (centerWindow.getVisibility() != VISIBLE) {
            centerWindow.setVisibility(VISIBLE);
        }
        if (centerWindowHidden) {
            // The window scales back to full size over 250 ms, and the flag is cleared so the next
            // hide animates.
            centerWindow.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).start();
            centerWindowHidden = false;
        }
    }

    public void animateHideCenterWindow() {
        if (!centerWindowHidden) {
            // While the flag is true, repeated hide calls do nothing.
            centerWindow.animate().scaleX(0).scaleY(0).setDuration(250).start();
            centerWindowHidden = true;
        }
    }

    /**
     * The circle options are stored as the circle's tag. onMapStatusChange resizes the circle only
     * while this tag is set and the circle is not GONE.
     */
    public void setCenterCircleOptions(RrkdCenterCircleOptions scrollState) {
        GradientDrawable shape = new GradientDrawable();
        // The fill color is used as given. The stroke, when present, gives the stroke width
        // and color.
        shape.setColor(scrollState.getFillColor());
        if (scrollState.getStroke() != null) {
            shape.setStroke(scrollState.getStroke().strokeWidth, scrollState.getStroke().color);
        }

        // The oval is drawn into 200 x 200 bounds. The size actually shown is set later by
        // updateCircleSize through the image view's layout.
        shape.setShape(GradientDrawable.OVAL);
        shape.setUseLevel(false);
        shape.setBounds(0, 0, 200, 200);
        centerCircle.setImageDrawable(shape);
        // The tag is the options object that updateCircleSize reads the radius from.
        centerCircle.setTag(scrollState);

    }

    /**
     * moveCamera
     *
     * @param cameraUpdate
     */
    public void moveCamera(RrkdCameraUpdateFactory.CameraUpdate cameraUpdate) {
        // Same as applyCameraUpdate.
        applyCameraUpdate(cameraUpdate);
    }

    /**
     * applyCameraUpdate
     *
     * @param cameraUpdate
     */
    public void applyCameraUpdate(RrkdCameraUpdateFactory.CameraUpdate cameraUpdate) {
        // Both branches pass through animateMapStatus. The animated branch keeps the current map
        // status and changes only its target to the update's center.
        if (cameraUpdate.animated) {//动画
            MapStatus mapStatus = new MapStatus.Builder(baiduMap.getMapStatus()).
                    target(new LatLng(cameraUpdate.center.latitude, cameraUpdate.center.longitude)).build();
            animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        } else {
            // Without animation, the whole update is converted by RrkdCameraUpdateFactory.
            animateMapStatus(RrkdCameraUpdateFactory.toMapStatusUpdate(cameraUpdate));
        }
    }

    public void reset() {
    }

    private void animateMapStatus(MapStatusUpdate mapStatusUpdate) {
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 描述：锁定地图，不能手势操作
     *
     * @param locked true锁定，false解锁
     */
    private void setLocked(boolean locked) {
        // Unlike setSystemLocked, this only blocks gestures and leaves the foreground untouched.
        if (lbsMapView != null) {
            lbsMapView.setLocked(locked);
        }
    }

    public void setSystemLocked(boolean locked) {
        if (lbsMapView != null) {
            lbsMapView.setLocked(locked);
            // The lock and the tint are applied together, so a locked map is also visibly dimmed.
            setLockForeground(locked);
        }
    }

    /**
     * 描述：设置地图锁定前景色，是否叠加(半透明覆盖)
     *
     * @param locked true显示半透明前景，false透明
     */
    public void setLockForeground(boolean locked) {
        // Tints the container, which lies between the map and the center views, so the center
        // views stay undimmed.
        container.setBackgroundResource(locked ? R.color.transparent_background2 : R.color.transparent);
    }


    /**
     * 描述：设置百度地图前景色
     *
     * @param color resId
     */
    public void setForegroundColor(int color) {
        // Expects a resource id, not a color value, since it goes to setBackgroundResource.
        container.setBackgroundResource(color);
    }

    public float getZoom() {
        return baiduMap.getMapStatus().zoom;
    }

    public int getScaleControlViewHeight() {
        return lbsMapView.getScaleControlViewHeight();
    }

    public int getScaleControlViewWidth() {
        return lbsMapView.getScaleControlViewWidth();
    }

    public RrkdCameraPosition getCameraPosition() {
        return CameraPositionFactory.of(baiduMap.getMapStatus());
    }

    public void hideZoomControls(boolean hidden) {
        lbsMapView.hideZoomControls(hidden);
    }

    public void setBackForeground(Drawable drawable) {
        // setBackground exists from API 16 (JELLY_BEAN) on. Older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }


    /**
     * 描述：clear mapView Overlays
     */
    public void clearOverlays() {
        // Removes the overlays added through addMarker and addPolyline. clear() delegates here.
        baiduMap.clear();
    }


    public RrkdMarker addMarker(RrkdMarker.RrkdMarkerOptions markerOptions) {
        // The Rrkd options are converted to Baidu MarkerOptions, so the overlay that addOverlay
        // returns can be cast to Marker.
        com.baidu.mapapi.map.MarkerOptions options = MarkerFactory.toMarkerOptions(markerOptions);
        Marker marker = (Marker) baiduMap.addOverlay(options);
        RrkdMarker m = MarkerFactory.wrap(marker);
        // The tag from the options is copied onto the wrapper as its reserve value, and the
        // wrapper is then bound back to this view.
        m.setReserve(markerOptions.getTag());
        MarkerFactory.bindMapView(m, this);
        return m;
    }

    public RrkdPolyline addPolyline(RrkdPolylineOptions polylineOptions) {
        // Built like addMarker, but no tag is copied and the wrapper is not bound to this view.
        PolylineOptions options = PolylineOptionsUtil.getPolylineOptions(polylineOptions);
        Polyline polyline = (Polyline) baiduMap.addOverlay(options);
        RrkdPolyline p = PolylineFactory.wrap(polyline);
        return p;
    }

    /**
     * 描述：初始化百度地图，并设置参数
     */
    private void initBaiduMap() {
        // Registers this object once as every Baidu listener, so the later listener setters only
        // need to store their listener in mapOptions. At construction time the option fields are
        // still null, so the checks below skip until values exist.
        baiduMap = lbsMapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);//onMapLoaded
        baiduMap.setOnMapStatusChangeListener(this);//onMapCameraChange
        baiduMap.setOnMapClickListener(this);//onMapClick
        baiduMap.setOnMapLongClickListener(this);//onMapLongClick
        baiduMap.setOnMapTouchListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMarkerDragListener(this);
        if (mapOptions.getUiSettings() != null) {
            applyUiSettings(mapOptions.getUiSettings());
        }
        if (mapOptions.getTrafficEnabled() != null) {
            baiduMap.setTrafficEnabled(mapOptions.getTrafficEnabled());
        }
        if (mapOptions.getMyLocationEnabled() != null) {
            baiduMap.setMyLocationEnabled(mapOptions.getMyLocationEnabled());
        }
        if (mapOptions.getMapType() != null) {
            baiduMap.setMapType(mapOptions.getMapType());
        }
        // The rotation keeps the rest of the current status and is applied with animation.
        if (mapOptions.getRotate() != null) {
            MapStatus mapStatus = new MapStatus.Builder(baiduMap.getMapStatus()).rotate(mapOptions.getRotate()).build();
            animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
        //设置地图数据
        if (mapOptions.myLocationData != null) {
            setMyLocationData(mapOptions.myLocationData);
        }

    }

    public void setMyLocationData(LocationData locationData) {
        // The data is stored before it is converted and pushed, so getMyLocationData returns it
        // even if the map call fails.
        mapOptions.myLocationData = locationData;
        baiduMap.setMyLocationData(LocationDataUtil.getData(locationData));
    }

    public LocationData getMyLocationData() {
        return mapOptions.myLocationData;
    }


    /**
     * A null field leaves that setting unchanged.
     */
    public void applyUiSettings(MapUiSettings unSettings) {
        // Traffic is switched on the map itself, while the gesture and compass flags go to its
        // UiSettings.
        UiSettings settings = baiduMap.getUiSettings();
        if (unSettings.trafficEnabled != null) {
            baiduMap.setTrafficEnabled(unSettings.trafficEnabled);
        }
        if (unSettings.zoomEnabled != null) {
            settings.setZoomGesturesEnabled(unSettings.zoomEnabled);
        }
        if (unSettings.scrollEnabled != null) {
            settings.setScrollGesturesEnabled(unSettings.scrollEnabled);
        }
        if (unSettings.rotateEnabled != null) {
            settings.setRotateGesturesEnabled(unSettings.rotateEnabled);
        }
        if (unSettings.compassEnabled != null) {
            settings.setCompassEnabled(unSettings.compassEnabled);
        }
        if (unSettings.overlookEnabled != null) {
            settings.setOverlookingGesturesEnabled(unSettings.overlookEnabled);
        }
    }

    //////////////////////////BaiduMap.OnMapXXXListener////////////////////////////////
    @Override
    public void onMapClick(LatLng latLng) {
        // Clicks are dropped when no listener is set. Otherwise the Baidu LatLng is converted to
        // RrkdLatLng first.
        if (mapOptions.getMapClickListener() != null) {
            mapOptions.getMapClickListener().onMapClick2(LatLngConverter.fromLatLng(latLng));
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI clicks unconsumed.
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mapOptions.getMapLongClickListener() != null) {
            mapOptions.getMapLongClickListener().onMapLongClick2(LatLngConverter.fromLatLng(latLng));
        }

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // The boolean returned by onTouch2 is discarded, because the Baidu callback returns void.
        if (mapOptions.getMapTouchListener() != null) {
            mapOptions.getMapTouchListener().onTouch2(motionEvent);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // With no listener this returns false, so the click is reported to Baidu as not consumed.
        // Each callback wraps the Baidu marker anew with MarkerFactory.wrap.
        return mapOptions.getMarkerClickListener() != null ?
                mapOptions.getMarkerClickListener().onMarkerClick2(MarkerFactory.wrap(marker)) :
                false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Drag start, drag and drag end all go to the same MarkerDragListener, and each is skipped
        // when it is null.
        if (mapOptions.getMarkerDragListener() != null)
            mapOptions.getMarkerDragListener().onMarkerDragStart2(MarkerFactory.wrap(marker));
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if (mapOptions.getMarkerDragListener() != null) {
            mapOptions.getMarkerDragListener().onMarkerDrag2(MarkerFactory.wrap(marker));
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (mapOptions.getMarkerDragListener() != null)
            mapOptions.getMarkerDragListener().onMarkerDragEnd2(MarkerFactory.wrap(marker));
    }

    @Override
    public void onMapLoaded() {
        // Custom map styling is enabled on the Baidu MapView class each time the map finishes
        // loading, before the listener runs.
        com.baidu.mapapi.map.MapView.setMapCustomEnable(true);
        if (mapOptions.getMapLoadedListener() != null) {
            mapOptions.getMapLoadedListener().onMapLoaded2();
        }
    }

    /**
     * set get开始
     *
     * @param mapType
     */
    public void setMapType(Integer mapType) {
        // Stored as well as applied, so the current type can be read back from mapOptions.
        mapOptions.setMapType2(mapType);
        baiduMap.setMapType(mapType);
    }


    public void setMyLocationEnabled(Boolean locationEnabled) {
        // Applied only to the map. The myLocationEnabled field in mapOptions is not updated.
        baiduMap.setMyLocationEnabled(locationEnabled);
    }


    public void setOnMapLoadedListener(MapLoadedListener onRrkdMapLoadedListener) {
        mapOptions.setMapLoadedListener(onRrkdMapLoadedListener);
        // Registering this object again has no further effect, since initBaiduMap already did it.
        baiduMap.setOnMapLoadedCallback(this);
    }

    public void setOnCameraChangeListener(CameraChangeListener onRrkdCameraChangeListener) {
        mapOptions.setCameraChangeListener(onRrkdCameraChangeListener);
        baiduMap.setOnMapStatusChangeListener(this);
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mapOptions.getInfoWindowAdapter2();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        mapOptions.setInfoWindowAdapter2(infoWindowAdapter);
    }

    public void setOnMapTouchListener(MapTouchListener onRrkdMapTouchListener) {
        mapOptions.setMapTouchListener(onRrkdMapTouchListener);
        baiduMap.setOnMapTouchListener(this);
    }

    public void setOnMarkerClickListener(MarkerClickListener onRrkdMarkerClickListener) {
        mapOptions.setMarkerClickListener(onRrkdMarkerClickListener);
        baiduMap.setOnMarkerClickListener(this);
    }

    public void setUiSettings(MapUiSettings unSettings) {
        mapOptions.setUiSettings2(unSettings);
        // Stored and applied at once. Null fields in the settings leave those map settings
        // unchanged.
        applyUiSettings(unSettings);
    }

    public void setTrafficEnabled(Boolean trafficEnabled) {
        // Only stored in mapOptions. The map reads this field only in initBaiduMap.
        mapOptions.setTrafficEnabled2(trafficEnabled);
    }

    public void setOnMapClickListener(MapClickListener onRrkdMapClickListener) {
        baiduMap.setOnMapClickListener(this);
        mapOptions.setMapClickListener(onRrkdMapClickListener);
    }

    public void setOnInfoWindowClickListener(RrkdInfoWindow.InfoWindowClickListener listener) {
        // Only stored. onInfoWindowClick reads it when Baidu reports a click on an info window
        // that uses this view as its listener.
        mapOptions.setInfoWindowClickListener(listener);
    }

    public void setOnMapLongClickListener(MapLongClickListener onRrkdMapLongClickListener) {
        mapOptions.setMapLongClickListener(onRrkdMapLongClickListener);
    }

    public void setOnMyLocationChangeListener(MyLocationChangeListener onMyLocationChangeListener) {
        mapOptions.setMyLocationChangeListener(onMyLocationChangeListener);
    }


    public void setOnMarkerDragListener(MarkerDragListener onRrkdMarkerDragListener) {
        mapOptions.setOnMarkerDragListener(onRrkdMarkerDragListener);
    }


    //set get结束


    ///////////////////////////////////下面是设置回调监听接口///////////////////////////////////////////
    public interface InfoWindowAdapter {
        View getInfoWindow(RrkdMarker marker);

        View getInfoContents(RrkdMarker marker);
    }

    public interface MarkerDragListener {

        /**
         * 对应onMarkerDragStart
         *
         * @param marker
         */
        void onMarkerDragStart2(RrkdMarker marker);

        /**
         * 对应onMarkerDrag
         *
         * @param marker
         */
        void onMarkerDrag2(RrkdMarker marker);

        /**
         * 对应onMarkerDragEnd
         *
         * @param marker
         */
        void onMarkerDragEnd2(RrkdMarker marker);
    }


    public interface MapLoadedListener {
        void onMapLoaded2();
    }

    public interface CameraChangeListener {
        /**
         * onCameraChange fires on every status change and onCameraChangeFinish once the change
         * ends, each with a fresh RrkdCameraPosition.
         */
        void onCameraChange(RrkdCameraPosition cameraPosition);

        void onCameraChangeFinish(RrkdCameraPosition cameraPosition);
    }


    /**
     * The return value asked for here is ignored by onTouch.
     */
    public interface MapTouchListener {
        /**
         * @param motionEvent
         * @return 消耗了返回true；
         */
        boolean onTouch2(MotionEvent motionEvent);
    }


    public interface MapLongClickListener {
        void onMapLongClick2(RrkdLatLng latLng);
    }

    public interface MyLocationChangeListener {
    }



    public interface MarkerClickListener {
        /**
         * 对应onMarkerClick
         * 消耗了返回true；
         *
         * @param marker
         * @return
         */
        boolean onMarkerClick2(RrkdMarker marker);
    }

    public interface MapClickListener {
        /**
         * 对应onMapClick
         *
         * @param latLng
         */
        void onMapClick2(RrkdLatLng latLng);
    }

    /**
     * Changes made directly on this map bypass mapOptions, so the stored values can differ from
     * the map's state.
     */
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    public LbsMapView getMapview() {
        return lbsMapView;
    }


    /**
     * Both start callbacks are empty, so camera listeners hear only change and finish.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // A new RrkdCameraPosition is built for each change and only when a listener is set.
        if (mapOptions.getCameraChangeListener() != null) {
            RrkdCameraPosition p = new RrkdCameraPosition(mapStatus);
            mapOptions.getCameraChangeListener().onCameraChange(p);
        }
        // The circle is rescaled only when it is shown and carries the circle options tag set by
        // setCenterCircleOptions.
        if (centerCircle.getVisibility() != GONE && centerCircle.getTag() != null) {
            if (centerCircle.getTag() instanceof RrkdCenterCircleOptions) {//Circle

                // Example: a 2203 px diagonal over visible bounds whose corners are 4406 m apart
                // gives a scale of 0.5 px per metre.
                LatLngBounds bound = mapStatus.bound;
                double distance = DistanceUtil.getDistance(bound.northeast, bound.southwest);
                //屏幕对角线像素与地图对角线实际距离之比
                double scale = (maxDistance)/(distance);
                updateCircleSize(scale);
            }
        }


    }

    /**
     * The circle view is centered in the parent, and the icon's height is added to its height and
     * used as its bottom padding. The circle is therefore drawn in the top part of the view, and
     * its center sits half an icon height above the view center, where onLayout moved the icon's
     * bottom edge. Example: a 500 px diameter and a 60 px icon give a 560 px tall view with 60 px
     * bottom padding.
     */
    private void updateCircleSize(double scale) {
        RrkdCenterCircleOptions scrollState = (RrkdCenterCircleOptions) centerCircle.getTag();
        // getRadius is a radius in meters. For example, 500 m at 0.5 px/m gives 250 px, doubled
        // to a 500 px diameter. The cast truncates before doubling.
        int delta = (int) (scrollState.getRadius() * (scale)) * 2;
        ViewGroup.LayoutParams layoutParams = centerCircle.getLayoutParams();
        layoutParams.height = centerImage.getMeasuredHeight() + delta;
        layoutParams.width = delta;
        centerCircle.setLayoutParams(layoutParams);
        // The square image size matches the diameter, so the 200 px oval from
        // setCenterCircleOptions is scaled to fit.
        centerCircle.setImageSquareSize(delta);
        centerCircle.setBottomPadding(centerImage.getMeasuredHeight());
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapOptions.getCameraChangeListener() != null) {
            RrkdCameraPosition p = new RrkdCameraPosition(mapStatus);
            mapOptions.getCameraChangeListener().onCameraChangeFinish(p);
        }

    }

    @Override
    public void onInfoWindowClick() {
        if (mapOptions.infoWindowClickListener != null) {
            mapOptions.infoWindowClickListener.onInfoWindowClick();
        }
    }
}
