/*
 * Presents an SDK PoiResult with Rrkd types. The address, POI and suggested-city lists are each
 * converted once, on the first call to their getter, and then cached. The page and count getters
 * read the wrapped result every time. Instances come from RrkdPoiFactory when RrkdPoiSearch
 * receives a search result.
 */
package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class RrkdPoiResult extends RrkdSearchResult {

    PoiResult mPoiResult;
    /**
     * These three caches are null until their getter first runs. After that the same mutable list
     * is returned, so a caller's edits to it are seen by later callers.
     */
    private List<RrkdCityInfo> mRrkdCityInfos;
    private List<RrkdPoiAddrInfo> mRrkdPoiAddrInfos;
    private List<RrkdPoiInfo> mRrkdPoiInfos;

    RrkdPoiResult(PoiResult poiResult) {
        this.mPoiResult = poiResult;
    }

    public List<RrkdPoiAddrInfo> getAllAddr() {
        // The field is set before the loop, so if a conversion throws, for example on a null
        // location or a null SDK list, later calls return the empty or partly filled list.
        if (mRrkdPoiAddrInfos == null) {
            mRrkdPoiAddrInfos = new ArrayList<RrkdPoiAddrInfo>();
            List<PoiAddrInfo> poiAddrInfos = mPoiResult.getAllAddr();
            for (PoiAddrInfo poiAddrInfo : poiAddrInfos) {
                RrkdPoiAddrInfo rrkdPoiAddrInfo = new RrkdPoiAddrInfo(poiAddrInfo.address,
                        new RrkdLatLng(poiAddrInfo.location.latitude, poiAddrInfo.location.longitude), poiAddrInfo.name);
                mRrkdPoiAddrInfos.add(rrkdPoiAddrInfo);
            }
        }
        return mRrkdPoiAddrInfos;
    }

    public List<RrkdPoiInfo> getAllPoi() {
        if (mRrkdPoiInfos == null) {
            mRrkdPoiInfos = new ArrayList<RrkdPoiInfo>();
            List<PoiInfo> poiInfos = mPoiResult.getAllPoi();
            // Copies the same fields as RrkdPoiInfo.newRrkdPoiInfo and uses its getType mapping;
            // an SDK BUS_STATION type, for example, becomes 1.
            for (PoiInfo poiInfo : poiInfos) {
                RrkdPoiInfo rrkdPoiInfo = new RrkdPoiInfo();
                rrkdPoiInfo.address = poiInfo.address;
                rrkdPoiInfo.city = poiInfo.city;
                rrkdPoiInfo.hasCaterDetails = poiInfo.hasCaterDetails;
                rrkdPoiInfo.isPano = poiInfo.isPano;
                rrkdPoiInfo.location = new RrkdLatLng(poiInfo.location.latitude, poiInfo.location.longitude);
                rrkdPoiInfo.name = poiInfo.name;
                rrkdPoiInfo.phoneNum = poiInfo.phoneNum;
                rrkdPoiInfo.postCode = poiInfo.postCode;
                rrkdPoiInfo.type = RrkdPoiInfo.getType(poiInfo.type);
                rrkdPoiInfo.uid = poiInfo.uid;
                mRrkdPoiInfos.add(rrkdPoiInfo);
            }
        }
        return mRrkdPoiInfos;
    }

    public int getCurrentPageCapacity() {
        return mPoiResult.getCurrentPageCapacity();
    }

    public int getCurrentPageNum() {
        return mPoiResult.getCurrentPageNum();
    }

    public List<RrkdCityInfo> getSuggestCityList() {
        if (mRrkdCityInfos == null) {
            mRrkdCityInfos = new ArrayList<RrkdCityInfo>();
            List<CityInfo> cityInfos = mPoiResult.getSuggestCityList();
            for (CityInfo cityInfo : cityInfos) {
                // Only the city name and its POI count are copied.
                mRrkdCityInfos.add(new RrkdCityInfo(cityInfo.city, cityInfo.num));
            }
        }
        return mRrkdCityInfos;
    }

    public int getTotalPageNum() {
        return mPoiResult.getTotalPageNum();
    }

    public int getTotalPoiNum() {
        return mPoiResult.getTotalPoiNum();
    }

    public boolean isHasAddrInfo() {
        return mPoiResult.isHasAddrInfo();
    }
}
