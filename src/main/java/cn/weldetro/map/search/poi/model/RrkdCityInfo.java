/*
 * Holds one suggested city name and its POI count, copied from the SDK's CityInfo by
 * RrkdPoiResult.getSuggestCityList.
 */
package cn.weldetro.map.search.poi.model;

/**
 * Poi搜索建议城市信息
 */
public class RrkdCityInfo {

    /**
     * 城市名称
     */
    public String city;

    /**
     * 城市包含Poi数量
     */
    public int num;

    public RrkdCityInfo(String city, int num){
        this.city = city;
        this.num = num;
    }
}
