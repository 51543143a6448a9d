// Stand-in for the AMap search SDK: an address with its point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    String formatAddress;
    String province;
    String city;
    String district;
    LatLonPoint latLonPoint;

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
}
