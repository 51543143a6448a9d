/*
 * Wraps a Baidu walking result and converts its route lines and suggestion info into Rrkd types
 * lazily, caching each on first access so repeated calls return the same objects.
 */
package cn.weldetro.map.search.route.model;

import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线规划结果类，包装百度步行路线规划结果
 */
public class RrkdWalkingRouteResult {

	private RrkdSuggestAddrInfo mRrkdSuggestAddrInfo;

	private List<RrkdWalkingRouteLine> mRrkdWalkingRouteLines;

	WalkingRouteResult mWalkingRouteResult;

	RrkdWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		mWalkingRouteResult = walkingRouteResult;
	}

	/**
	 * 提供路线方案列表
	 * 
	 * @return 步行路线列表
	 */
	public List<RrkdWalkingRouteLine> getRouteLines() {
		// Each Baidu line becomes one RrkdWalkingRouteLine, in the same order; the lines' steps
		// are converted only when getAllStep is called.
		if (null == mRrkdWalkingRouteLines) {
			mRrkdWalkingRouteLines = new ArrayList<>();
			for (WalkingRouteLine walkingRouteLine : mWalkingRouteResult
					.getRouteLines()) {
				mRrkdWalkingRouteLines.add(new RrkdWalkingRouteLine(
						walkingRouteLine));
			}
		}
		return mRrkdWalkingRouteLines;
	}

	/**
	 * 返回建议查询信息的包装对象
	 * 
	 * @return 建议信息
	 */
	public RrkdSuggestAddrInfo getSuggestAddrInfo() {
		// The wrapper is created only when Baidu returns suggestion info; otherwise null is
		// returned.
		if (null == mRrkdSuggestAddrInfo
				&& null != mWalkingRouteResult.getSuggestAddrInfo()) {
			// Cached so that later calls share the same wrapper and its own list caches.
			mRrkdSuggestAddrInfo = new RrkdSuggestAddrInfo(
					mWalkingRouteResult.getSuggestAddrInfo());
		}
		return mRrkdSuggestAddrInfo;
	}
}
