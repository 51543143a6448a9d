// Stand-in for the Baidu Map SDK: the ends of a transit route (type only: no transit search is made).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
}
