// Stand-in for the Baidu Map SDK: one page of indoor POI results.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiIndoorResult extends SearchResult {
    private int poiNum;
    private int pageNum;
    private List<PoiIndoorInfo> poiInfos = new ArrayList<>();

    public PoiIndoorResult() {
    }

    public int getPoiNum() { return poiNum; }
    public void setPoiNum(int poiNum) { this.poiNum = poiNum; }
    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public List<PoiIndoorInfo> getmArrayPoiInfo() { return poiInfos; }
    public void setmArrayPoiInfo(List<PoiIndoorInfo> poiInfos) { this.poiInfos = poiInfos; }
}
