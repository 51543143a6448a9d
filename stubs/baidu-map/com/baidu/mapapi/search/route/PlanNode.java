// Stand-in for the Baidu Map SDK: a route end given by a point or by a place name in a city.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    private final LatLng location;
    private final String city;
    private final int cityCode;
    private final String name;

    private PlanNode(LatLng location, String city, int cityCode, String name) {
        this.location = location;
        this.city = city;
        this.cityCode = cityCode;
        this.name = name;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location, null, 0, null);
    }

    public static PlanNode withCityNameAndPlaceName(String city, String name) {
        return new PlanNode(null, city, 0, name);
    }

    public static PlanNode withCityCodeAndPlaceName(int cityCode, String name) {
        return new PlanNode(null, null, cityCode, name);
    }

    public LatLng getLocation() { return location; }
    public String getCity() { return city; }
    public int getCityCode() { return cityCode; }
    public String getName() { return name; }
}
