package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

/**
 * One indoor POI of an indoor search result, copied field by field from the Baidu PoiIndoorInfo.
 */
public class RrkdPoiIndoorInfo {
    /**
     * Until copied, fields keep Java defaults: null, 0 or false.
     */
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
    /**
     * null unless a location was copied in.
     */
    public RrkdLatLng latLng;
}
