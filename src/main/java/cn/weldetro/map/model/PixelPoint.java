/*
 * Plain holder for an integer screen pixel position, used as ScrollState's origin.
 */
package cn.weldetro.map.model;

public class PixelPoint {

    // 屏幕像素X
    public int pixelX;

    // 屏幕像素Y
    public int pixelY;

}
