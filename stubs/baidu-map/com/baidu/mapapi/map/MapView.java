// Stand-in for the Baidu Map SDK: the map view; draws overlays as plain shapes and turns touches into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends ViewGroup {
    private static String customMapStylePath;
    private static boolean mapCustomEnable;

    private final BaiduMap map;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;
    private boolean scrolling;
    private Marker dragging;
    private final RectF infoBitmapBounds = new RectF();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new BaiduMap(this);
        gestures = new GestureDetector(context, new Gestures());
        // Pinch zoom and one-finger scroll are the only camera gestures here; the SDK also turns
        // and tilts the map with two fingers and zooms in on a double tap, and this stub handles
        // none of these.
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) {
                    return false;
                }
                MapStatus s = map.getMapStatus();
                float zoom = (float) (s.zoom + Math.log(detector.getScaleFactor()) / Math.log(2));
                map.moveByGesture(new MapStatus.Builder(s).zoom(zoom).build(), !scrolling);
                scrolling = true;
                return true;
            }
        });
    }

    /**
     * The path and the enable flag below are only stored and nothing reads them, so no custom
     * style is ever drawn, whereas the SDK draws the map with the style file once custom maps are
     * enabled.
     */
    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * These bodies are empty here, while the SDK's map view needs these lifecycle calls to resume
     * and pause its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * Both flags are only stored and no scale or zoom control is ever drawn, unlike the SDK, which
     * shows or hides these controls on the map.
     */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** No scale control is drawn, so it has no size. */
    public int getScaleControlViewHeight() {
        return 0;
    }

    public int getScaleControlViewWidth() {
        return 0;
    }

    void showInfoView(View infoView) {
        if (infoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    /** The info window's view stands centred above its point, raised by its y offset. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.getInfoWindow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (window != null && child == window.view && window.position != null) {
                PointF p = map.projection().toScreen(window.position);
                int left = Math.round(p.x - w / 2f);
                int top = Math.round(p.y - h + window.yOffset);
                child.layout(left, top, left + w, top + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!map.loaded && w > 0 && h > 0) {
            map.loaded = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (map.mapLoadedCallback() != null) {
                        map.mapLoadedCallback().onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour stands in for the map: unlike the SDK, no tiles, roads or labels are
        // drawn, only overlays, the location dot and a bitmap info window.
        canvas.drawColor(0xfff3f1ec);
        MapProjection projection = map.projection();
        for (Overlay o : map.drawOrder()) {
            if (o.visible) {
                o.draw(canvas, projection);
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            LatLng at = new LatLng(me.latitude, me.longitude);
            PointF p = projection.toScreen(at);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x332b7de9);
            canvas.drawCircle(p.x, p.y, (float) (me.accuracy / projection.metresPerPixel(at.latitude)), paint);
            paint.setColor(0xff2b7de9);
            canvas.drawCircle(p.x, p.y, MapProjection.PIN / 2, paint);
        }
        InfoWindow window = map.getInfoWindow();
        infoBitmapBounds.setEmpty();
        if (window != null && window.view == null && window.bitmapDescriptor != null && window.position != null) {
            Bitmap bitmap = window.bitmapDescriptor.resolve(getContext());
            if (bitmap != null) {
                PointF p = projection.toScreen(window.position);
                float left = p.x - bitmap.getWidth() / 2f, top = p.y - bitmap.getHeight() + window.yOffset;
                infoBitmapBounds.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
                canvas.drawBitmap(bitmap, left, top, null);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        List<Overlay> order = map.drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay o = order.get(i);
            if (o instanceof Marker && ((Marker) o).hit(x, y)) {
                return (Marker) o;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener() != null) {
            map.mapTouchListener().onTouch(event);
        }
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging != null) {
            Marker m = dragging;
            m.position = map.projection().fromScreen(event.getX(), event.getY());
            m.changed();
            if (action == MotionEvent.ACTION_MOVE && map.markerDragListener() != null) {
                map.markerDragListener().onMarkerDrag(m);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging != null) {
                Marker m = dragging;
                dragging = null;
                if (map.markerDragListener() != null) {
                    map.markerDragListener().onMarkerDragEnd(m);
                }
            }
            if (scrolling) {
                scrolling = false;
                map.gestureFinished();
            }
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            InfoWindow window = map.getInfoWindow();
            if (window != null && window.listener != null && infoBitmapBounds.contains(e.getX(), e.getY())) {
                window.listener.onInfoWindowClick();
                return true;
            }
            Marker marker = markerAt(e.getX(), e.getY());
            if (marker != null && map.markerClickListener() != null && map.markerClickListener().onMarkerClick(marker)) {
                return true;
            }
            if (marker == null && map.mapClickListener() != null) {
                map.mapClickListener().onMapClick(map.projection().fromScreen(e.getX(), e.getY()));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Marker marker = markerAt(e.getX(), e.getY());
            if (marker != null && marker.draggable) {
                dragging = marker;
                if (map.markerDragListener() != null) {
                    map.markerDragListener().onMarkerDragStart(marker);
                }
            } else if (map.mapLongClickListener() != null) {
                map.mapLongClickListener().onMapLongClick(map.projection().fromScreen(e.getX(), e.getY()));
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (dragging != null || scaleGestures.isInProgress() || !map.getUiSettings().isScrollGesturesEnabled()) {
                return false;
            }
            MapProjection p = map.projection();
            LatLng target = p.fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy);
            map.moveByGesture(new MapStatus.Builder(map.getMapStatus()).target(target).build(), !scrolling);
            scrolling = true;
            return true;
        }
    }
}
