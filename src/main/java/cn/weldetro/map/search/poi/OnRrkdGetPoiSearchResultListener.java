/*
 * Defines the callbacks through which RrkdPoiSearch delivers converted results: plain, detail and
 * indoor POI results each arrive through their own method.
 */
package cn.weldetro.map.search.poi;

import cn.weldetro.map.search.poi.model.RrkdPoiDetailResult;
import cn.weldetro.map.search.poi.model.RrkdPoiIndoorResult;
import cn.weldetro.map.search.poi.model.RrkdPoiResult;

public interface OnRrkdGetPoiSearchResultListener {
	public void onGetPoiResult(RrkdPoiResult poiResult);

	public void onGetPoiDetailResult(RrkdPoiDetailResult detailResult);

	public void onGetPoiIndoorResult(RrkdPoiIndoorResult indoorResult);
}
