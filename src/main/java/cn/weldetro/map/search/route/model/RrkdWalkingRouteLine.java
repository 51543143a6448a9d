/*
 * Wraps one Baidu walking route line and exposes its steps as RrkdWalkingStep objects. The step
 * list is converted on the first call to getAllStep and cached. Each step wrapper delegates its
 * getters to the Baidu step and wraps nodes and points in Rrkd types on every call.
 */
package cn.weldetro.map.search.route.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 步行路线，包含一条步行路线数据
 * 
 */
public class RrkdWalkingRouteLine {

	private List<RrkdWalkingStep> mRrkdWalkingSteps;

	WalkingRouteLine mWalkingRouteLine;

	RrkdWalkingRouteLine(WalkingRouteLine walkingRouteLine) {
		mWalkingRouteLine = walkingRouteLine;
	}

	/**
	 * @return 步行路线的每一段路 WalkingStep列表
	 */
	public List<RrkdWalkingStep> getAllStep() {
		// Built once; later calls return the same list, including any changes a caller made to it.
		if (null == mRrkdWalkingSteps) {
			mRrkdWalkingSteps = new ArrayList<>();
			for (WalkingRouteLine.WalkingStep walkingStep : mWalkingRouteLine.getAllStep()) {
				mRrkdWalkingSteps.add(new RrkdWalkingStep(walkingStep));
			}
		}
		return mRrkdWalkingSteps;
	}

	public static class RrkdWalkingStep {
		WalkingRouteLine.WalkingStep mWalkingStep;

		RrkdWalkingStep(WalkingRouteLine.WalkingStep step) {
			mWalkingStep = step;
		}

		public int describeContents() {
			return mWalkingStep.describeContents();
		}

		/**
		 * @return the mDirection
		 */
		public int getDirection() {
			return mWalkingStep.getDirection();
		}

		/**
		 * @return the mEntrance
		 */
		public RrkdRouteNode getEntrance() {
			// A new RrkdRouteNode is made on each call and wraps the returned Baidu node directly,
			// so its setters act on that node.
			return new RrkdRouteNode(mWalkingStep.getEntrance());
		}

		/**
		 * @return the mEntranceInstructions 进入时路段描述
		 */
		public String getEntranceInstructions() {
			return mWalkingStep.getEntranceInstructions();
		}

		/**
		 * @return the mExit
		 */
		public RrkdRouteNode getExit() {
			return new RrkdRouteNode(mWalkingStep.getExit());
		}

		/**
		 * @return the mExitInstructions 退出时路段描述
		 */
		public String getExitInstructions() {
			return mWalkingStep.getExitInstructions();
		}

		/**
		 * @return the mInstructions 路段描述
		 */
		public String getInstructions() {
			return mWalkingStep.getInstructions();
		}

		/**
		 * @return the mWayPoints
		 */
		public List<RrkdLatLng> getWayPoints() {
			// Unlike getAllStep, nothing is cached here: each call builds a fresh list with one
			// RrkdLatLng per Baidu point, in the same order.
			List<RrkdLatLng> rrkdLatLngs = new ArrayList<>();
			for (LatLng latLng : mWalkingStep.getWayPoints()) {
				rrkdLatLngs
						.add(new RrkdLatLng(latLng.latitude, latLng.longitude));
			}
			return rrkdLatLngs;
		}

	}
}
