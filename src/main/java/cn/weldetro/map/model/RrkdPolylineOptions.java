/*
 * Configures a Baidu PolylineOptions through chained setters and reports whether it has enough
 * points to draw. The same object is stored both here and in the parent holder, so both see every
 * change.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 折线的配置, 该对象是OverlayOptionsHolder的子类
 * 
 */
public class RrkdPolylineOptions extends OverlayOptionsHolder {

    PolylineOptions polylineOptions;

    private boolean pointsSet = false;

    private List<RrkdLatLng> rrkdPoints = new ArrayList<>();

    RrkdPolylineOptions(PolylineOptions polylineOptions) {
        // Parent and subclass fields now reference one object.
        super(polylineOptions);
        this.polylineOptions = polylineOptions;
    }

    public RrkdPolylineOptions() {
        this(new PolylineOptions());
    }

    /**
     * polyline的端点只能为百度的经纬坐标点
     * 
     * @param points
     *            只能包含经纬度类型
     * @return
     */
    public RrkdPolylineOptions setPoints(List<LatLng> points) {
        // The points must already be SDK LatLng values.
        pointsSet = true;
        polylineOptions.points(points);
        return this;
    }

    public RrkdPolylineOptions setWidth(int width) {
        polylineOptions.width(width);
        return this;
    }

    public RrkdPolylineOptions setColor(int rgba) {
        polylineOptions.color(rgba);
        return this;
    }

    /**
     * A line needs at least two points. A null list or one point returns false; two or more
     * returns true.
     */
    public boolean isValid() {
        List<LatLng> points = polylineOptions.getPoints();
        if (points == null) {
            return false;
        }
        if (points.size() < 2) {
            return false;
        }
        return true;
    }

}
