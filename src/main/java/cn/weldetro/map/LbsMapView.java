/*
 * Wraps a Baidu map view in a FrameLayout and adds a touch lock on top of it. The map view is
 * built and attached in the constructor, and lifecycle and control calls are passed straight to
 * it. Each touch passes through onInterceptTouchEvent, which first reports the event to the
 * optional listener. While locked, it then claims the gesture for this layout, so the map never
 * sees it and onTouchEvent swallows it.
 */
package cn.weldetro.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 描述：基于百度地图的MapView封装类
 */
public class LbsMapView extends FrameLayout {

    private com.baidu.mapapi.map.MapView mapView;//百度地图MapView
    /**
     * Read by both touch methods on every event, so a change applies from the next event on.
     */
    private boolean locked;//锁定时拦截所有touch事件
    private TouchInterceptListener touchListener;//每次拦截touch事件前通知的监听

    public interface TouchInterceptListener {
        /**
         * 在onInterceptTouchEvent中回调，返回值不影响事件分发
         *
         * @param view
         * @param event
         * @return
         */
        public boolean dispatchTouch(View view, MotionEvent event);
    }

    public LbsMapView(Context context) {
        this(context, null);
    }

    public LbsMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LbsMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from the three-argument constructor, which the other two chain to, so mapView is set
     * before any other method can use it.
     */
    private void initView() {
        mapView = new com.baidu.mapapi.map.MapView(getContext());//创建MapView
        // -1 is MATCH_PARENT, so the map fills this layout.
        mapView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mapView.setClickable(true);//可点击
        View v = mapView.getChildAt(1);//默认隐藏logo
        // Only the child at index 1 is checked, and it is hidden only when it is an ImageView or
        // ZoomControls. INVISIBLE keeps its layout space.
        if (v != null && (v instanceof ImageView || v instanceof ZoomControls)) {
            v.setVisibility(INVISIBLE);
        }
        addView(mapView);
    }

    /**
     * 描述：onPause
     */
    protected void pause() {
        mapView.onPause();
    }

    /**
     * 描述：onResume
     */
    protected void resume() {
        mapView.onResume();
    }

    /**
     * 描述：onDestroy
     */
    protected void destroy() {
        mapView.onDestroy();
    }

    /**
     * Protected, so code in this package, such as MapView, can reach the BaiduMap behind the view.
     */
    protected BaiduMap getMap() {
        return mapView.getMap();
    }

    public void hideScaleControl(boolean hidden) {
        mapView.showScaleControl(false);
    }

    public void showScaleControl(boolean show) {
        mapView.showScaleControl(show);
    }

    public void showZoomControls(boolean show) {
        mapView.showZoomControls(show);
    }

    /**
     * 描述：隐藏缩放控件
     *
     * @param hidden
     */
    public void hideZoomControls(boolean hidden) {
        mapView.showZoomControls(false);
    }

    /**
     * 描述：获取比例尺高度
     *
     * @return
     */
    public int getScaleControlViewHeight() {
        return mapView.getScaleControlViewHeight();
    }

    public int getScaleControlViewWidth() {
        return mapView.getScaleControlViewWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener != null) {//如果有设置监听，则每次touch事件都通知监听
            // The listener runs before the lock check, so locked touches are still reported. Its
            // return value is dropped.
            touchListener.dispatchTouch(this, ev);
        }
        if (locked) {//锁定地图
            // Returning true takes the gesture away from the Baidu map child, and the rest of it
            // is delivered to onTouchEvent below.
            return true;
        }
        return super.onInterceptTouchEvent(ev);//不做拦截，继续分发事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {//锁定事件，不执行
            // Consuming the event here keeps a locked touch from reaching parent views.
            return true;
        }
        return super.onTouchEvent(event);//响应事件
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnMapTouchListener(TouchInterceptListener onMapTouchListener) {
        this.touchListener = onMapTouchListener;
    }

    public com.baidu.mapapi.map.MapView getMapView() {
        return mapView;
    }
}
