// Stand-in for the AMap search SDK: a bus route.
package com.amap.api.services.route;

public class BusPath extends Path {
}
