/*
 * Turns the app's location display settings into the map library's MyLocationConfiguration, stored
 * in a field for package code to read.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MyLocationConfiguration;

public class RrkdLocationConfiguration {
    
    MyLocationConfiguration myLocationConfiguration;
    
    public enum RrkdLocationMode {
        /**
         * 普通态
         */
        NORMAL,
        /**
         * 跟随态
         */
        FOLLOWING,
        /**
         * 罗盘态
         */
        COMPASS
    }
    
    /**
     * A null mode falls back to NORMAL. The default branch also covers NORMAL, so each enum value
     * maps to the library mode with the same name. The marker is unwrapped through
     * decodeBitmapDescriptor, which reads its field, so a null customMarker throws
     * NullPointerException.
     */
    public RrkdLocationConfiguration(RrkdLocationMode locationMode, boolean enableDirection, RrkdBitmapDescriptor customMarker) {
	MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
	if (locationMode == null) {
	    locationMode = RrkdLocationMode.NORMAL;
	}
	switch (locationMode) {
	case COMPASS:
	    mode = MyLocationConfiguration.LocationMode.COMPASS;
	    break;
	case FOLLOWING:
	    mode = MyLocationConfiguration.LocationMode.FOLLOWING;
	    break;
	default:
	    mode = MyLocationConfiguration.LocationMode.NORMAL;
	    break;
	}
	myLocationConfiguration = new MyLocationConfiguration(mode, enableDirection, RrkdBitmapDescriptorFactory.decodeBitmapDescriptor(customMarker));
    }
}
