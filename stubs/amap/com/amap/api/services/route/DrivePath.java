// Stand-in for the AMap search SDK: a drive route.
package com.amap.api.services.route;

public class DrivePath extends Path {
}
