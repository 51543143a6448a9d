/*
 * Wraps a Baidu Polyline in a new RrkdPolyline on every call.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.Polyline;

public class RrkdPolylineFactory {

	public static RrkdPolyline decodeRrkdPolyline(Polyline polyline) {
		return new RrkdPolyline(polyline);
	}

}
