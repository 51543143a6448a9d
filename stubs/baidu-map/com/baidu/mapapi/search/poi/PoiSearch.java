// Stand-in for the Baidu Map SDK: POI search; the stand-in has no POI data, so every search reports RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        // City, location, radius and sort are ignored here; the SDK searches with them.
        post(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.keyword == null || option.location == null) {
            return false;
        }
        post(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.pageNum, option.pageCapacity));
        return true;
    }

    private void post(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
