// Stand-in for the Baidu Map SDK: details of one POI (never found: the stand-in has no POI data).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Every getter gives null or 0 in this stub, while the SDK's detail search fills them from its
 * server.
 */
public class PoiDetailResult extends SearchResult {
    PoiDetailResult(ERRORNO error) {
        super(error);
    }

    public String getName() { return null; }
    public String getAddress() { return null; }
    public LatLng getLocation() { return null; }
    public String getTelephone() { return null; }
    public String getUid() { return null; }
    public String getTag() { return null; }
    public String getDetailUrl() { return null; }
    public String getType() { return null; }
    public double getPrice() { return 0; }
    public double getOverallRating() { return 0; }
    public double getTasteRating() { return 0; }
    public double getEnvironmentRating() { return 0; }
    public double getServiceRating() { return 0; }
    public double getFacilityRating() { return 0; }
    public double getHygieneRating() { return 0; }
    public double getTechnologyRating() { return 0; }
    public int getImageNum() { return 0; }
    public int getGrouponNum() { return 0; }
    public int getCommentNum() { return 0; }
    public int getFavoriteNum() { return 0; }
    public int getCheckinNum() { return 0; }
    public String getShopHours() { return null; }
}
