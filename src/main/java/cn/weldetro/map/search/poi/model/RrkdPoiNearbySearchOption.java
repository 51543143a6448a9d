/*
 * Builds nearby POI search parameters by forwarding each chained setter to an SDK
 * PoiNearbySearchOption created along with the wrapper. Rrkd types are translated on the way:
 * coordinates become SDK LatLng values, and the int codes in PoiSortType become SDK sort
 * constants. RrkdPoiFactory hands the SDK object to RrkdPoiSearch.searchNearby.
 */
package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;

/**
 * Poi周边搜索参数类
 */
public class RrkdPoiNearbySearchOption {

    PoiNearbySearchOption mPoiNearbySearchOption;

    RrkdPoiNearbySearchOption() {
        this.mPoiNearbySearchOption = new PoiNearbySearchOption();
    }

    /**
     * 设置查询检索词
     *
     * @param key
     *            检索词
     * @return 更新的查询参数对象
     */
    public RrkdPoiNearbySearchOption keyword(String key) {
        mPoiNearbySearchOption.keyword(key);
        return this;
    }

    /**
     * 每页POI容量
     *
     * @param pageCapacity
     *            POI容量
     * @return 更新的查询参数对象
     */
    public RrkdPoiNearbySearchOption pageCapacity(int pageCapacity) {
        mPoiNearbySearchOption.pageCapacity(pageCapacity);
        return this;
    }

    /**
     * 指定中心点位置
     *
     * @param location
     *            中心点
     * @return 更新的查询参数对象
     */
    public RrkdPoiNearbySearchOption location(RrkdLatLng location) {
        // Copies the coordinate into a new SDK LatLng, so later edits to the RrkdLatLng do not
        // affect the search; a null location throws NullPointerException.
        mPoiNearbySearchOption.location(new LatLng(location.latitude, location.longitude));
        return this;
    }

    /**
     * 查询半径
     *
     * @param radius
     *            检索半径
     * @return 更新的查询参数对象
     */
    public RrkdPoiNearbySearchOption radius(int radius) {
        mPoiNearbySearchOption.radius(radius);
        return this;
    }

    /**
     * 查询结果排序类型，未知的类型被忽略
     *
     * @param sortType
     *            排序类型，见PoiSortType
     * @return 更新的查询参数对象
     */
    public RrkdPoiNearbySearchOption sortType(int sortType) {
        // Codes other than 1 and 2 match no case and leave any earlier sort setting in place. For
        // example, sortType(2) selects distance_from_near_to_far, while sortType(5) changes
        // nothing.
        switch (sortType){
            case PoiSortType.COMPREHENSIVE:
                mPoiNearbySearchOption.sortType(com.baidu.mapapi.search.poi.PoiSortType.comprehensive);
                break;
            case PoiSortType.DISTANCE_FROM_NEAR_TO_FAR:
                mPoiNearbySearchOption.sortType(com.baidu.mapapi.search.poi.PoiSortType.distance_from_near_to_far);
                break;
        }
        return this;
    }

    /**
     * 指定POI查询结果的页码
     *
     * @param pageNum
     *            请求POI查询结果的页码
     * @return 更新的查询参数对象
     */
    public RrkdPoiNearbySearchOption pageNum(int pageNum) {
        mPoiNearbySearchOption.pageNum(pageNum);
        return this;
    }

    /**
     * Holds the int codes that sortType accepts; only these two values change the sort order.
     */
    public interface PoiSortType
    {
        /**
         * 综合排序
         */
        int COMPREHENSIVE = 1;
        /**
         * 按距离排序
         */
        int DISTANCE_FROM_NEAR_TO_FAR = 2;
    }
}
