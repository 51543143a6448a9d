/*
 * Converts between Rrkd wrappers and Baidu route types: the option decoders return the Baidu
 * object already held in the wrapper, not a new one, and the result decoder wraps a Baidu walking
 * result.
 */
package cn.weldetro.map.search.route.model;

import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class RrkdRouteFactory {
	public static WalkingRoutePlanOption decodeWalkingRoutePlanOption(
			RrkdWalkingRoutePlanOption planOptionRrkd) {
		return planOptionRrkd.walkingRoutePlanOption;
	}

	public static BikingRoutePlanOption decodeBikingRoutePlanOption(
			RrkdBikingRoutePlanOption planOptionRrkd) {
		return planOptionRrkd.mBikingRoutePlanOption;
	}

	public static RrkdWalkingRouteResult decodeRrkdWalkingRouteResult(
			WalkingRouteResult walkingRouteResult) {
		return new RrkdWalkingRouteResult(walkingRouteResult);
	}
}
