/*
 * Builds a Baidu biking option inside a chainable wrapper; from and to write the plan node's
 * wrapped Baidu node into it and return this.
 */
package cn.weldetro.map.search.route.model;

import com.baidu.mapapi.search.route.BikingRoutePlanOption;

public class RrkdBikingRoutePlanOption {
	BikingRoutePlanOption mBikingRoutePlanOption;

	RrkdBikingRoutePlanOption() {
		mBikingRoutePlanOption = new BikingRoutePlanOption();
	}

	public RrkdBikingRoutePlanOption from(RrkdPlanNode node) {
		mBikingRoutePlanOption.from(node.mPlanNode);
		return this;
	}

	public RrkdBikingRoutePlanOption to(RrkdPlanNode node) {
		mBikingRoutePlanOption.to(node.mPlanNode);
		return this;
	}
}
