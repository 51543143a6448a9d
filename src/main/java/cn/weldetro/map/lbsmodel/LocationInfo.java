/*
 * Wraps a Baidu BDLocation result and forwards each getter to it. isError sorts the result by its
 * loc type, so callers can reject a failed fix before they read coordinates or address fields.
 */
package cn.weldetro.map.lbsmodel;

import com.baidu.location.BDLocation;

public class LocationInfo {

	/**
	 * May be null. Only isError checks for that; every other getter dereferences it directly.
	 */
	BDLocation location;

	public LocationInfo(BDLocation location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getSpeed() {
		return location.getSpeed();
	}

	public float getRadius() {
		return location.getRadius();
	}

	public int getLocType() {
		return location.getLocType();
	}

	public String getAddrStr() {
		return location.getAddrStr();
	}

	public String getProvince() {
		return location.getProvince();
	}

	public String getCity() {
		return location.getCity();
	}

	public String getDistrict() {
		return location.getDistrict();
	}

	public String getStreet() {
		return location.getStreet();
	}

	public String getStreetNumber() {
		return location.getStreetNumber();
	}

	public String getLocationDescribe() {
		return location.getLocationDescribe();
	}

	/**
	 * Returns the loc type, the same value as getLocType, so callers can use it as a result code.
	 */
	public int getErrorCode() {
		return location.getLocType();
	}

	public BDLocation getBDLocation() {
		return location;
	}

	public boolean isError() {
		boolean result = false;
		// A missing location counts as a failure.
		if (location == null) {
			return true;
		}

		int locType = location.getLocType();
		// 定位失败的结果码
		switch (locType) {
		case 0:
		case 62:
		case 63:
		case 67:
		case 68:
		case 167:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public String toString() {
		return this.location.toString();
	}
}
