/*
 * Wraps a Baidu PlanNode, the start or end of a route search, and exposes its location as an
 * RrkdLatLng. Static factories build the Baidu node and wrap it, and the location is copied once
 * at construction.
 */
package cn.weldetro.map.search.route.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;

public class RrkdPlanNode {
	
	PlanNode mPlanNode;

	RrkdPlanNode(PlanNode node) {
		this.mPlanNode = node;
		// When the Baidu node has no location, mRrkdLatlng stays null and getLocation returns
		// null.
		if (node.getLocation() != null) {
			mRrkdLatlng = new RrkdLatLng(node.getLocation().latitude,
					node.getLocation().longitude);
		}
	}

	public RrkdLatLng getLocation() {
		return mRrkdLatlng;
	}

	private RrkdLatLng mRrkdLatlng;

	public String getCity() {
		return mPlanNode.getCity();
	}

	public String getName() {
		return mPlanNode.getName();
	}

	public static RrkdPlanNode withLocation(RrkdLatLng latlng) {
		return new RrkdPlanNode(PlanNode.withLocation(new LatLng(
				latlng.latitude, latlng.longitude)));
	}

	public static RrkdPlanNode withCityNameAndPlaceName(String cityName,
			String placeName) {
		return new RrkdPlanNode(PlanNode.withCityNameAndPlaceName(cityName,
				placeName));
	}

	public static RrkdPlanNode withCityCodeAndPlaceName(int cityCode,
			String placeName) {
		return new RrkdPlanNode(PlanNode.withCityCodeAndPlaceName(cityCode,
				placeName));
	}

}
