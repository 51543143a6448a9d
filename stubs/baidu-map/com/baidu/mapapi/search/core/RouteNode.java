// Stand-in for the Baidu Map SDK: a start, end or turn point of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    private LatLng location;
    private String title;
    private String uid;

    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

}
