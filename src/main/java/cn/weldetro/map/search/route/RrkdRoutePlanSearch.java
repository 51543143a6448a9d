/*
 * Wraps one Baidu RoutePlanSearch so callers plan biking and walking routes with the Rrkd option
 * types instead of the Baidu ones. A static factory builds the instance, and its private
 * constructor creates the Baidu search object. Each search call unwraps the option through
 * RrkdRouteFactory, forwards it and returns Baidu's boolean. A nested adapter takes Baidu's result
 * callbacks and hands wrapped results to an OnRrkdGetRoutePlanResultListener. destroy releases the
 * shared Baidu object, so no search should run after it.
 */
package cn.weldetro.map.search.route;

import cn.weldetro.map.search.route.model.RrkdBikingRoutePlanOption;
import cn.weldetro.map.search.route.model.RrkdBikingRouteResult;
import cn.weldetro.map.search.route.model.RrkdDrivingRouteResult;
import cn.weldetro.map.search.route.model.RrkdRouteFactory;
import cn.weldetro.map.search.route.model.RrkdTransitRouteResult;
import cn.weldetro.map.search.route.model.RrkdWalkingRoutePlanOption;
import cn.weldetro.map.search.route.model.RrkdWalkingRouteResult;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class RrkdRoutePlanSearch {

	/**
	 * Created once in the constructor and used by every search method and by destroy.
	 */
	RoutePlanSearch mRoutePlanSearch;

	void setOnGetRoutePlanResultListener(
			OnGetRoutePlanResultListener onGetRoutePlanResultListener) {
	}

	boolean drivingSearch(DrivingRoutePlanOption option) {
		return false;
	}

	boolean transitSearch(TransitRoutePlanOption option) {
		return false;
	}

	/**
	 * The decoded Baidu option is the one already held inside the wrapper, so from and to must be
	 * set on the wrapper before this call.
	 */
	public boolean bikingSearch(RrkdBikingRoutePlanOption option) {
		return mRoutePlanSearch.bikingSearch(RrkdRouteFactory
				.decodeBikingRoutePlanOption(option));
	}

	public boolean walkingSearch(RrkdWalkingRoutePlanOption option) {
		return mRoutePlanSearch.walkingSearch(RrkdRouteFactory
				.decodeWalkingRoutePlanOption(option));
	}

	public void destroy() {
		mRoutePlanSearch.destroy();
	}

	private RrkdRoutePlanSearch() {
		mRoutePlanSearch = RoutePlanSearch.newInstance();
	}

	/**
	 * This is the only way to get an instance outside this class, since the constructor is
	 * private.
	 */
	public static RrkdRoutePlanSearch newInstance() {
		return new RrkdRoutePlanSearch();
	}

	public interface OnRrkdGetRoutePlanResultListener {
		public void onGetWalkingRouteResult(RrkdWalkingRouteResult result);

		public void onGetTransitRouteResult(RrkdTransitRouteResult result);

		public void onGetDrivingRouteResult(RrkdDrivingRouteResult result);

		public void onGetBikingRouteResult(RrkdBikingRouteResult result);
	}

	static class CommonGetRoutePlanResultListener implements
			OnGetRoutePlanResultListener {

		/**
		 * 构造函数
		 * 
		 * @param onRrkdGetRoutePlanResultListener
		 */
		public CommonGetRoutePlanResultListener(
				OnRrkdGetRoutePlanResultListener onRrkdGetRoutePlanResultListener) {
			mOnRrkdGetRoutePlanResultListener = onRrkdGetRoutePlanResultListener;
		}

		private OnRrkdGetRoutePlanResultListener mOnRrkdGetRoutePlanResultListener;

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			// Wraps the Baidu walking result without converting its contents; route lines and
			// suggestions are converted lazily when the listener reads them.
			mOnRrkdGetRoutePlanResultListener
					.onGetWalkingRouteResult(RrkdRouteFactory
							.decodeRrkdWalkingRouteResult(walkingRouteResult));

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
		}

	}

}
