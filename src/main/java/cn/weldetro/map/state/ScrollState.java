/*
 * Read-only holder for an x and y scroll offset and an origin pixel point. A new instance reports
 * 0, 0 and a null origin.
 */
package cn.weldetro.map.state;

import cn.weldetro.map.model.PixelPoint;

public class ScrollState {
    private int scrollX;// 坐标x点
    private int scrollY;// 坐标y点
    private PixelPoint origin;

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public PixelPoint getOrigin() {
        return origin;
    }
}
