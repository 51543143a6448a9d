/*
 * Converts between the SDK's POI search types and the Rrkd wrappers in both directions. The result
 * methods wrap an SDK result in a new wrapper on each call. The option methods hand back the SDK
 * option object kept inside a wrapper.
 */
package cn.weldetro.map.search.poi.model;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;

public class RrkdPoiFactory {

    /**
     * Poi搜索结果创建对象
     * @param poiResult
     * @return
     */
    public static RrkdPoiResult decodeRrkdPoiResult(PoiResult poiResult){
        // There is no null check: a null SDK result yields a wrapper whose getters throw later.
        return new RrkdPoiResult(poiResult);
    }

    /**
     * Poi详情搜索结果创建对象
     * @param poiDetailResult
     * @return
     */
    public static RrkdPoiDetailResult decodeRrkdPoiDetailResult(PoiDetailResult poiDetailResult){
        return new RrkdPoiDetailResult(poiDetailResult);
    }

    /**
     * 室内Poi搜索结果创建对象
     * @param poiIndoorResult
     * @return
     */
    public static RrkdPoiIndoorResult decodeRrkdPoiIndoorResult(PoiIndoorResult poiIndoorResult){
        return new RrkdPoiIndoorResult(poiIndoorResult);
    }

    /**
     * PoiCitySearchOption
     * @param rrkdPoiCitySearchOption
     * @return
     */
    public static PoiCitySearchOption decodePoiCitySearchOption(RrkdPoiCitySearchOption rrkdPoiCitySearchOption){
        // Returns the same object the wrapper keeps changing, so setters called on the wrapper
        // afterwards still affect it; a null argument throws NullPointerException.
        return rrkdPoiCitySearchOption.mPoiCitySearchOption;
    }

    /**
     * PoiNearbySearchOption
     * @param rrkdPoiNearbySearchOption
     * @return
     */
    public static PoiNearbySearchOption decodePoiNearbySearchOption(RrkdPoiNearbySearchOption rrkdPoiNearbySearchOption){
        return rrkdPoiNearbySearchOption.mPoiNearbySearchOption;
    }
}
