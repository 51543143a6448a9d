// Stand-in for the Baidu Map SDK: outline of a polygon or circle (width in px, ARGB colour).
package com.baidu.mapapi.map;

public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
