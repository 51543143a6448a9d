/*
 * Wraps the Baidu map SDK's PoiSearch so callers work only with the Rrkd option and result types.
 * Search calls unwrap their option through RrkdPoiFactory and pass it to the SDK. The SDK's
 * callbacks go through an inner adapter that wraps each result before handing it to the caller's
 * listener. Results reach callers only through that listener, so it is set with
 * setOnGetPoiSearchResultListener before a search starts, and destroy ends use of the wrapped
 * PoiSearch.
 */
package cn.weldetro.map.search.poi;

import cn.weldetro.map.search.poi.model.RrkdPoiCitySearchOption;
import cn.weldetro.map.search.poi.model.RrkdPoiFactory;
import cn.weldetro.map.search.poi.model.RrkdPoiNearbySearchOption;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class RrkdPoiSearch {
    PoiSearch mPoiSearch;

    /**
     * Package-private, so code outside this package gets instances from newInstance, which creates
     * the SDK object.
     */
    RrkdPoiSearch(PoiSearch poiSearch){
        this.mPoiSearch = poiSearch;
    }

    public static RrkdPoiSearch newInstance(){
        return (new RrkdPoiSearch(PoiSearch.newInstance()));
    }

    /**
     * Each call wraps the given listener in a new adapter and hands that adapter to the SDK.
     */
    public void setOnGetPoiSearchResultListener(OnRrkdGetPoiSearchResultListener listener){
        mPoiSearch.setOnGetPoiSearchResultListener(new CommonGetPoiSearchResultListener(listener));
    }

    /**
     * The SDK receives the very option object held inside the wrapper, not a copy, and its boolean
     * result is returned unchanged.
     */
    public boolean searchInCity(RrkdPoiCitySearchOption rrkdPoiCitySearchOption){
        return mPoiSearch.searchInCity(RrkdPoiFactory.decodePoiCitySearchOption(rrkdPoiCitySearchOption));
    }

    public boolean searchNearby(RrkdPoiNearbySearchOption rrkdPoiNearbySearchOption){
        return mPoiSearch.searchNearby(RrkdPoiFactory.decodePoiNearbySearchOption(rrkdPoiNearbySearchOption));
    }

    public void destroy(){
        mPoiSearch.destroy();
    }

    /**
     * Forwards each SDK callback to the stored listener after RrkdPoiFactory wraps the result;
     * with a null listener every callback throws NullPointerException.
     */
    private class CommonGetPoiSearchResultListener implements OnGetPoiSearchResultListener{
        private OnRrkdGetPoiSearchResultListener mOnRrkdGetPoiSearchResultListener;

        public CommonGetPoiSearchResultListener(OnRrkdGetPoiSearchResultListener listener){
            mOnRrkdGetPoiSearchResultListener = listener;
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            mOnRrkdGetPoiSearchResultListener.onGetPoiResult(RrkdPoiFactory.decodeRrkdPoiResult(poiResult));
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            mOnRrkdGetPoiSearchResultListener.onGetPoiDetailResult(RrkdPoiFactory.decodeRrkdPoiDetailResult(poiDetailResult));
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            mOnRrkdGetPoiSearchResultListener.onGetPoiIndoorResult(RrkdPoiFactory.decodeRrkdPoiIndoorResult(poiIndoorResult));
        }
    }
}
