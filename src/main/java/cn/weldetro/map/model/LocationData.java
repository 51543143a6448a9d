/*
 * Holds a Baidu MyLocationData that LocationDataUtil reads out.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MyLocationData;

public class LocationData {
    MyLocationData data;
}
