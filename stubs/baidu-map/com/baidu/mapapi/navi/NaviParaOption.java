// Stand-in for the Baidu Map SDK: start and end of a navigation hand-off.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    LatLng startPoint;
    LatLng endPoint;
    String startName;
    String endName;

    public NaviParaOption startPoint(LatLng p) { startPoint = p; return this; }
    public NaviParaOption endPoint(LatLng p) { endPoint = p; return this; }
    public NaviParaOption startName(String s) { startName = s; return this; }
    public NaviParaOption endName(String s) { endName = s; return this; }
    public LatLng getStartPoint() { return startPoint; }
    public LatLng getEndPoint() { return endPoint; }
    public String getStartName() { return startName; }
    public String getEndName() { return endName; }
}
