/*
 * Public entry point that turns a Baidu MapStatus into an RrkdCameraPosition snapshot of its
 * center and zoom.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MapStatus;

public class CameraPositionFactory {
    
    public static RrkdCameraPosition of(MapStatus status) {
        RrkdCameraPosition position = new RrkdCameraPosition(status);
        return position;
    }
}
