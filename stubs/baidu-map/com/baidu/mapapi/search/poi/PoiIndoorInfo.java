// Stand-in for the Baidu Map SDK: one indoor POI.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiIndoorInfo {
    public String uid;
    public String name;
    public String address;
    public String bid;
    public int cid;
    public String floor;
    public String phone;
    public double price;
    public int starLevel;
    public String tag;
    public int discount;
    public int groupNum;
    public boolean isGroup;
    public boolean isTakeOut;
    public boolean isWaited;
    public LatLng latLng;
}
