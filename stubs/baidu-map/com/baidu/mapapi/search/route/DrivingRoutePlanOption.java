// Stand-in for the Baidu Map SDK: the ends of a driving route (type only: no driving search is made).
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
}
