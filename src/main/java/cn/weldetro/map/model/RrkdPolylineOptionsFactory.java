/*
 * Unwraps RrkdPolylineOptions by returning the PolylineOptions instance it holds, ready to pass to
 * the SDK.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.PolylineOptions;

public class RrkdPolylineOptionsFactory {

	
	public static PolylineOptions decodePolylineOptions(
			RrkdPolylineOptions rrkdPolylineOptions) {
		return rrkdPolylineOptions.polylineOptions;
	}
	

}
