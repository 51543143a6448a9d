package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps2d.MapView;

/**
 * The AMap 2D map view of the older map screens; while locked it keeps the touches from the map,
 * so the map does not move.
 */
public class LbsMapView extends MapView {

    private boolean locked;

    public LbsMapView(Context context) {
        super(context);
    }

    public LbsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LbsMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting while locked takes the whole gesture away from the map's children, and
        // onTouchEvent then consumes it instead of passing it on to the map.
        return locked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event here, so it does not reach the parents either.
        return locked || super.onTouchEvent(event);
    }
}
