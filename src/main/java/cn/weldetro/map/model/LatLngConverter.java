/*
 * Converts coordinates between Baidu LatLng and RrkdLatLng by copying latitude and longitude.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.model.LatLng;

public class LatLngConverter {

	public static RrkdLatLng fromLatLng(LatLng from) {
		RrkdLatLng rl = null;
		// A null input throws inside the try, so the trace is printed and null is returned.
		try {
			rl = new RrkdLatLng(from.latitude, from.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rl;
	}

	public static LatLng toLatLng(RrkdLatLng from) {
		return new LatLng(from.latitude, from.longitude);
	}

}
