/*
 * Each factory method asks the Baidu MapStatusUpdateFactory for a MapStatusUpdate and hides it
 * inside a CameraUpdate; toMapStatusUpdate hands that SDK object back. On the way in, coordinates
 * are converted from RrkdLatLng and bounds are unwrapped from RrkdLatLngBounds.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

public class RrkdCameraUpdateFactory {

    public static class CameraUpdate {
        public boolean animated = false;

        public RrkdLatLng center;

        /**
         * Set only through the one-argument constructor. A CameraUpdate made with the no-arg
         * constructor carries null here, and toMapStatusUpdate returns that null.
         */
        private MapStatusUpdate update;

        CameraUpdate() {
            super();
        }

        CameraUpdate(MapStatusUpdate update) {
            this.update = update;
        }

    }

    /**
     * 按像素移动地图
     * 
     * @param x
     *            横向移动的像素
     * @param y
     *            纵向移动的像素
     */
    public static CameraUpdate scrollBy(int x, int y) {
        // Positive or negative x and y go to the SDK unchanged.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.scrollBy(x, y);
        CameraUpdate update = new CameraUpdate(statusUpdate);
        return update;
    }

    /**
     * 动态的调整中心点
     */
    public static CameraUpdate newLatLng(RrkdLatLng latlng) {
        // latlng must be non-null, since toLatLng reads its fields directly.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(LatLngConverter.toLatLng(latlng));
        CameraUpdate update = new CameraUpdate(statusUpdate);
        return update;
    }

    /**
     * 动态移动地图中心
     */
    public static CameraUpdate newLatLngZoom(RrkdLatLng latlng, float zoom) {
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(LatLngConverter.toLatLng(latlng), zoom);
        CameraUpdate update = new CameraUpdate(statusUpdate);
        return update;
    }

    /**
     * 根据经纬度范围和指定的宽高, 计算出目标比例尺和中心点
     */
    public static CameraUpdate newLatLngBounds(RrkdLatLngBounds bounds, int width, int height) {
        // width and height are the pixel area the bounds must fit, passed with the unwrapped
        // LatLngBounds.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds.bounds, width, height);
        CameraUpdate update = new CameraUpdate(statusUpdate);
        return update;
    }

    /**
     * 取出转换后的百度MapStatusUpdate对象, 然后设置到地图对象中
     */
    public static MapStatusUpdate toMapStatusUpdate(CameraUpdate update) {
        return update.update;
    }

}
