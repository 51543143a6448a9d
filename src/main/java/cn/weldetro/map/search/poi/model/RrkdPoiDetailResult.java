/*
 * Presents an SDK PoiDetailResult through getters that read the wrapped object on every call.
 * Nothing is cached, and nothing is copied except the location. Instances come from
 * RrkdPoiFactory, which RrkdPoiSearch uses when the SDK reports a detail result.
 */
package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.search.poi.PoiDetailResult;

public class RrkdPoiDetailResult {

    PoiDetailResult mPoiDetailResult;

    /**
     * The wrapped result is stored as given; a null here shows up as a NullPointerException on the
     * first getter call.
     */
    RrkdPoiDetailResult(PoiDetailResult poiDetailResult){
        mPoiDetailResult = poiDetailResult;
    }

    public String getAddress() {
        return mPoiDetailResult.getAddress();
    }

    public int getCheckinNum() {
        return mPoiDetailResult.getCheckinNum();
    }

    public int getCommentNum() {
        return mPoiDetailResult.getCommentNum();
    }

    public String getDetailUrl() {
        return mPoiDetailResult.getDetailUrl();
    }

    public double getEnvironmentRating() {
        return mPoiDetailResult.getEnvironmentRating();
    }

    public double getFacilityRating() {
        return mPoiDetailResult.getFacilityRating();
    }

    public int getFavoriteNum() {
        return mPoiDetailResult.getFavoriteNum();
    }

    public int getGrouponNum() {
        return mPoiDetailResult.getGrouponNum();
    }

    public double getHygieneRating() {
        return mPoiDetailResult.getHygieneRating();
    }

    public int getImageNum() {
        return mPoiDetailResult.getImageNum();
    }

    /**
     * Builds a new RrkdLatLng from the SDK coordinate on every call, so edits to a returned
     * location do not reach the wrapped result. A null SDK location throws NullPointerException.
     */
    public RrkdLatLng getLocation() {
        return new RrkdLatLng(mPoiDetailResult.getLocation().latitude, mPoiDetailResult.getLocation().longitude);
    }

    public String getName() {
        return mPoiDetailResult.getName();
    }

    public double getOverallRating() {
        return mPoiDetailResult.getOverallRating();
    }

    public double getPrice() {
        return mPoiDetailResult.getPrice();
    }

    public double getServiceRating() {
        return mPoiDetailResult.getServiceRating();
    }

    public String getShopHours() {
        return mPoiDetailResult.getShopHours();
    }

    public String getTag() {
        return mPoiDetailResult.getTag();
    }

    public double getTasteRating() {
        return mPoiDetailResult.getTasteRating();
    }

    public double getTechnologyRating() {
        return mPoiDetailResult.getTechnologyRating();
    }

    public String getTelephone() {
        return mPoiDetailResult.getTelephone();
    }

    public String getType() {
        return mPoiDetailResult.getType();
    }

    public String getUid() {
        return mPoiDetailResult.getUid();
    }
}
