/*
 * Unwraps RrkdLocationData into the MyLocationData it holds, returning the same object without
 * copying.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MyLocationData;

public class RrkdLocationDataFactory {
    public static MyLocationData decodeMyLocationData(RrkdLocationData rrkdLocationData) {
	return rrkdLocationData.myLocationData;
    }
}
