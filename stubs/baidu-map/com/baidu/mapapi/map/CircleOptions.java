// Stand-in for the Baidu Map SDK: the settings of a circle (radius in metres).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    LatLng center;
    int radius;
    int fillColor = 0xff000000;
    Stroke stroke = new Stroke(5, 0xff000000);
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public CircleOptions radius(int radius) { this.radius = radius; return this; }
    public CircleOptions fillColor(int fillColor) { this.fillColor = fillColor; return this; }
    public CircleOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }
    public CircleOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public CircleOptions visible(boolean visible) { this.visible = visible; return this; }
    public CircleOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    public LatLng getCenter() { return center; }
    public int getRadius() { return radius; }
    public int getFillColor() { return fillColor; }
    public Stroke getStroke() { return stroke; }
    public int getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public Bundle getExtraInfo() { return extraInfo; }

    @Override
    Overlay build() {
        if (center == null) {
            throw new IllegalStateException("circle center can not be null");
        }
        Circle c = new Circle();
        c.center = center;
        c.radius = radius;
        c.fillColor = fillColor;
        c.stroke = stroke;
        c.zIndex = zIndex;
        c.visible = visible;
        c.extraInfo = extraInfo;
        return c;
    }
}
