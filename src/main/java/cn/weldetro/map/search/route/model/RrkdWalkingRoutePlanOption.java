/*
 * Chainable wrapper around a Baidu walking option: from and to store the plan node's Baidu node in
 * the wrapped option and return this, so RrkdRouteFactory can hand that same option to the search.
 */
package cn.weldetro.map.search.route.model;

import com.baidu.mapapi.search.route.WalkingRoutePlanOption;

public class RrkdWalkingRoutePlanOption {

	WalkingRoutePlanOption walkingRoutePlanOption;

	RrkdWalkingRoutePlanOption(WalkingRoutePlanOption option) {
		this.walkingRoutePlanOption = option;
	}

	/**
	 * 起点信息
	 * 
	 * @param from
	 *            起点信息
	 * @return 更新起点信息路线规划检索参数对象,支持链式调用
	 */
	public RrkdWalkingRoutePlanOption from(RrkdPlanNode from) {
		walkingRoutePlanOption.from(from.mPlanNode);

		return this;
	}

	/**
	 * 终点信息
	 * 
	 * @param to
	 *            终点信息
	 * @return 更新终点信息后的路线规划检索参数对象,支持链式调用
	 */
	public RrkdWalkingRoutePlanOption to(RrkdPlanNode to) {
		walkingRoutePlanOption.to(to.mPlanNode);
		return this;
	}
}
