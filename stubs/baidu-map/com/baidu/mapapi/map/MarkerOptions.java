// Stand-in for the Baidu Map SDK: the settings of a marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1.0f;
    int zIndex;
    String title;
    boolean draggable;
    boolean flat;
    boolean perspective = true;
    boolean visible = true;
    Bundle extraInfo;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions anchor(float x, float y) { anchorX = x; anchorY = y; return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
    public MarkerOptions perspective(boolean perspective) { this.perspective = perspective; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorX() { return anchorX; }
    public float getAnchorY() { return anchorY; }
    public int getZIndex() { return zIndex; }
    public String getTitle() { return title; }
    public boolean isDraggable() { return draggable; }
    public boolean isFlat() { return flat; }
    public boolean isPerspective() { return perspective; }
    public boolean isVisible() { return visible; }
    public Bundle getExtraInfo() { return extraInfo; }

    @Override
    Overlay build() {
        // Only a null position is rejected in this stub. The Baidu SDK also throws
        // IllegalStateException when no icon is set, while here a marker without an icon is still
        // built.
        if (position == null) {
            throw new IllegalStateException("marker's position can not be null");
        }
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.anchorX = anchorX;
        m.anchorY = anchorY;
        m.zIndex = zIndex;
        m.title = title;
        m.draggable = draggable;
        m.flat = flat;
        m.perspective = perspective;
        m.visible = visible;
        m.extraInfo = extraInfo;
        return m;
    }
}
