/*
 * Copies a MapStatus's center and zoom into final fields when constructed, so the snapshot does
 * not follow later map changes.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MapStatus;

/**
 * 
 * 用于存储地图状态.<br>
 * 
 */
public class RrkdCameraPosition {

    MapStatus mapStatus;
    /**
     * 
     * 地图中心点坐标
     */
    public final RrkdLatLng target;

    /**
     * <p>
     * 缩放级别
     * </p>
     */
    public final float zoom;

    public RrkdCameraPosition(MapStatus cameraPosition) {
        super();
        this.mapStatus = cameraPosition;
        // target ends up null if the conversion fails, because fromLatLng returns null on error.
        this.target = LatLngConverter.fromLatLng(cameraPosition.target);
        this.zoom = cameraPosition.zoom;
    }

}
