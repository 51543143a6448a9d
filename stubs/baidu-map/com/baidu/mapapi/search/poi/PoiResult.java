// Stand-in for the Baidu Map SDK: one page of POI search results.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final int currentPageNum;
    private final int currentPageCapacity;

    PoiResult(ERRORNO error, int pageNum, int pageCapacity) {
        super(error);
        currentPageNum = pageNum;
        currentPageCapacity = pageCapacity;
    }

    /**
     * Always empty here, and the totals below are 0, while the SDK returns the page's POIs from
     * its server.
     */
    public List<PoiInfo> getAllPoi() { return new ArrayList<>(); }
    public List<PoiAddrInfo> getAllAddr() { return new ArrayList<>(); }
    public List<CityInfo> getSuggestCityList() { return new ArrayList<>(); }
    public int getCurrentPageNum() { return currentPageNum; }
    public int getCurrentPageCapacity() { return currentPageCapacity; }
    public int getTotalPageNum() { return 0; }
    public int getTotalPoiNum() { return 0; }
    public boolean isHasAddrInfo() { return false; }
}
