/*
 * Holds the name, address and coordinate of one address entry from a POI search, filled by
 * RrkdPoiResult.getAllAddr.
 */
package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

public class RrkdPoiAddrInfo {
    /**
     * 目标名称
     */
    public String name;

    /**
     * 目标地址
     */
    public String address;

    /**
     * 目标地址坐标
     */
    public RrkdLatLng location;

    RrkdPoiAddrInfo(){

    }
    /**
     * The arguments come in the order address, location, name, which differs from the order of the
     * fields above.
     */
    RrkdPoiAddrInfo(String address, RrkdLatLng location, String name){
        this.address = address;
        this.location = location;
        this.name = name;
    }
}
