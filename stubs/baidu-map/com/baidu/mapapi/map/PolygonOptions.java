// Stand-in for the Baidu Map SDK: the settings of a polygon.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions extends OverlayOptions {
    List<LatLng> points;
    Stroke stroke = new Stroke(5, 0xff000000);
    int fillColor = 0xff000000;
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    public PolygonOptions points(List<LatLng> points) { this.points = points; return this; }
    public PolygonOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }
    public PolygonOptions fillColor(int fillColor) { this.fillColor = fillColor; return this; }
    public PolygonOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PolygonOptions visible(boolean visible) { this.visible = visible; return this; }
    public PolygonOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    public List<LatLng> getPoints() { return points; }
    public Stroke getStroke() { return stroke; }
    public int getFillColor() { return fillColor; }
    public int getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public Bundle getExtraInfo() { return extraInfo; }

    @Override
    Overlay build() {
        if (points == null || points.size() < 3) {
            throw new IllegalStateException("when you add polygon, you must at least supply 3 points");
        }
        Polygon p = new Polygon();
        p.points = new ArrayList<>(points);
        p.stroke = stroke;
        p.fillColor = fillColor;
        p.zIndex = zIndex;
        p.visible = visible;
        p.extraInfo = extraInfo;
        return p;
    }
}
