// Stand-in for the Baidu Map SDK: a marker on the map, drawn as its icon or as a plain pin shape.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX;
    float anchorY;
    String title;
    boolean draggable;
    /**
     * Flat and perspective are only reported back and drawing ignores them, whereas the SDK lays a
     * flat marker onto the map plane and draws a perspective one nearer-larger when the map is
     * tilted.
     */
    boolean flat;
    boolean perspective;
    private final RectF bounds = new RectF();

    Marker() {
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isFlat() { return flat; }
    public boolean isPerspective() { return perspective; }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        changed();
    }

    /** Screen rectangle of the last drawing, used to find the marker under a tap. */
    boolean hit(float x, float y) {
        return visible && bounds.contains(x, y);
    }

    @Override
    void draw(Canvas canvas, MapProjection projection) {
        PointF p = projection.toScreen(position);
        Bitmap bitmap = icon != null ? icon.resolve(projection.context) : null;
        float w = bitmap != null ? bitmap.getWidth() : 2 * MapProjection.PIN;
        float h = bitmap != null ? bitmap.getHeight() : 2 * MapProjection.PIN;
        float left = p.x - w * anchorX;
        float top = p.y - h * anchorY;
        bounds.set(left, top, left + w, top + h);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffe8453c);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), w / 2, paint);
            paint.setColor(0xffffffff);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), w / 6, paint);
        }
    }
}
