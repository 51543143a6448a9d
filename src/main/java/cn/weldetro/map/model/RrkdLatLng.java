/*
 * Serializable latitude and longitude pair, the coordinate type used across these wrappers.
 */
package cn.weldetro.map.model;

import java.io.Serializable;

public class RrkdLatLng implements Serializable {

	public double longitude;

	public double latitude;

	/**
	 * Argument order is latitude, then longitude.
	 */
	public RrkdLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
