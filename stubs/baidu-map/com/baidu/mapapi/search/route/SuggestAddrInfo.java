// Stand-in for the Baidu Map SDK: places suggested when a route end is ambiguous (the stand-in has none to suggest).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class SuggestAddrInfo {
    public List<PoiInfo> getSuggestStartNode() { return null; }
    public List<PoiInfo> getSuggestEndNode() { return null; }
    public List<List<PoiInfo>> getSuggestWpNode() { return null; }
    public List<CityInfo> getSuggestStartCity() { return null; }
    public List<CityInfo> getSuggestEndCity() { return null; }
    public List<List<CityInfo>> getSuggestWpCity() { return null; }
}
