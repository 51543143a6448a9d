package cn.weldetro.map.rrmodel;

import cn.weldetro.map.model.RrkdStroke;

/**
 * Plain builder for a centre circle; each setter returns this so calls can be chained. Unset
 * fields keep Java defaults: colour 0, radius 0 and no stroke.
 */
public class RrkdCenterCircleOptions {

    private int mFillColor;
    private int mRadius;
    private RrkdStroke mRrkdStroke;

    /**
     * 获取填充颜色
     * @return int
     */
    public int getFillColor() {
        return this.mFillColor;
    }

    /**
     * 获取半径
     * @return int
     */
    public int getRadius() {
        return this.mRadius;
    }

    /**
     * 获取边线
     * @return RrkdStroke
     */
    public RrkdStroke getStroke() {
        return this.mRrkdStroke;
    }

    /**
     * 填充颜色
     * @param color 颜色
     * @return RrkdCenterCircleOptions
     */
    public RrkdCenterCircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    /**
     * 半径
     * @param radius 半径
     * @return RrkdCenterCircleOptions
     */
    public RrkdCenterCircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    /**
     * 边线
     * @param width 边线宽度
     * @param color 边线颜色
     * @return RrkdCenterCircleOptions
     */
    public RrkdCenterCircleOptions stroke(int width, int color) {
        // Every call replaces the stroke with a new object, so the last width and colour given
        // win.
        mRrkdStroke = new RrkdStroke(width, color);
        return this;
    }
}
