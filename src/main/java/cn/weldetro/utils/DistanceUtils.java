/*
 * Formats a distance in meters as text. Below 1000 it stays in meters (800f gives "800.0米");
 * otherwise it is divided into kilometers (1500f gives "1.5公里").
 */
package cn.weldetro.utils;

public class DistanceUtils {
	public static String getDistanceText(float distance) {
		String distancetxt;
		if (distance < 1000) {
			distancetxt = distance + "米";
		} else {
			distancetxt = distance / 1000 + "公里";
		}
		return distancetxt;
	}
}
