// Stand-in for the AMap search SDK: the address of a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    String formatAddress;
    String province;
    String city;
    String cityCode;
    String district;

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    /**
     * Always empty here, unlike the AMap service, which can list nearby POIs.
     */
    public List<PoiItem> getPois() { return new ArrayList<>(); }
}
