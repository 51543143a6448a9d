/*
 * Builds city POI search parameters by forwarding each chained setter to an SDK
 * PoiCitySearchOption created along with the wrapper. RrkdPoiFactory reads that package-visible
 * object, and RrkdPoiSearch.searchInCity passes it to the SDK. No value is checked here.
 */
package cn.weldetro.map.search.poi.model;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;

public class RrkdPoiCitySearchOption {

    PoiCitySearchOption mPoiCitySearchOption;

    public RrkdPoiCitySearchOption() {
        mPoiCitySearchOption = new PoiCitySearchOption();
    }

    public RrkdPoiCitySearchOption city(String city) {
        mPoiCitySearchOption.city(city);
        return this;
    }

    public RrkdPoiCitySearchOption keyword(String key) {
        mPoiCitySearchOption.keyword(key);
        return this;
    }

    public RrkdPoiCitySearchOption pageCapacity(int pageCapacity) {
        mPoiCitySearchOption.pageCapacity(pageCapacity);
        return this;
    }

    public RrkdPoiCitySearchOption pageNum(int pageNum) {
        mPoiCitySearchOption.pageNum(pageNum);
        return this;
    }
}
