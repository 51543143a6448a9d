// Stand-in for the Baidu Map SDK: an address found by a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiAddrInfo {
    public String name;
    public String address;
    public LatLng location;
}
