/*
 * Builds a Baidu LocationClientOption through wrapper setters, either on a fresh option or on one
 * passed in; LocationOptionAccessor then extracts the configured option. Each setter writes
 * straight into that one option, so a later call overwrites an earlier one.
 */
package cn.weldetro.map.lbsmodel;

import com.baidu.location.LocationClientOption;

public class RrkdLocationClientOption {

	/**
	 * Every setter mutates this single instance.
	 */
	LocationClientOption clientOption = new LocationClientOption();

	public RrkdLocationClientOption() {
	}

	/**
	 * Package-private, so only code in this package can wrap an existing option; the wrapper then
	 * edits that same object.
	 */
	RrkdLocationClientOption(LocationClientOption clientOption) {
		this.clientOption = clientOption;
	}

	/**
	 * 设置定位结果的坐标系类型.
	 * 
	 * @param coordinateType
	 *            坐标系类型名称
	 */
	public void setCoordinateType(String coordinateType) {
		clientOption.setCoorType(coordinateType);
	}

	/**
	 * 设置是否需要返回位置的描述信息.
	 * 
	 * @param needAddress
	 *            设置成 true 表示需要， false表示不需要。
	 */
	public void setNeedAddress(boolean needAddress) {
		clientOption.setIsNeedAddress(needAddress);
	}

	/**
	 * 设置是否支持GPS定位.
	 * 
	 * @param openGps
	 *            设置成true 表示开启GPS, false 表示不开启。
	 */
	public void setOpenGps(boolean openGps) {
		// Writes the SDK field directly instead of calling a setter.
		clientOption.openGps = openGps;
	}

	/**
	 * 设置定位的间隔.
	 * 
	 * @param span
	 *            定位的间隔，单位毫秒
	 */
	public void setScanSpan(int span) {
		// Also writes the SDK field directly; span is in milliseconds.
		clientOption.scanSpan = span;
	}

	/**
	 * 设置产品线名称.
	 * 
	 * @param name
	 *            产品线名称
	 */
	public void setProdName(String name) {
		clientOption.setProdName(name);
	}

	/**
	 * 定位模式
	 */
	public void setLocationMode(LocationMode mode) {
		// Starts at high accuracy, which is also what the Hight_Accuracy case picks. A null mode
		// throws NullPointerException at the switch before anything is set.
		LocationClientOption.LocationMode option = LocationClientOption.LocationMode.Hight_Accuracy;
		switch (mode) {
		case Hight_Accuracy:
			option = LocationClientOption.LocationMode.Hight_Accuracy;
			break;
		case Device_Sensors:
			option = LocationClientOption.LocationMode.Device_Sensors;
			break;
		case Battery_Saving:
			option = LocationClientOption.LocationMode.Battery_Saving;
			break;
		}
		clientOption.setLocationMode(option);
	}

	/**
	 * Mirrors the SDK LocationMode constants one to one, so callers need not import the SDK enum.
	 */
	public enum LocationMode {
		Hight_Accuracy, // 高精度
		Battery_Saving, // 低功耗
		Device_Sensors // 仅设备传感器
	}
}
