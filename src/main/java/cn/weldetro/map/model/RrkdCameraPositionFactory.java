/*
 * Converts between the app's RrkdCameraPosition and the map library's MapStatus by reading or
 * wrapping the stored map status.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MapStatus;

public class RrkdCameraPositionFactory {
    public static MapStatus decodeCameraPosition(RrkdCameraPosition rrkdCameraPosition) {
	return rrkdCameraPosition.mapStatus;
    }

    public static RrkdCameraPosition decodeRrkdCameraPosition(MapStatus cameraPosition) {
	return new RrkdCameraPosition(cameraPosition);
    }

}
