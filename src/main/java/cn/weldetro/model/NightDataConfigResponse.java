/*
 * Night pricing settings: minimum and maximum price steps, start time, and whether it is night.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class NightDataConfigResponse extends BaseBean {
	public int min; // 最小加价单位
	public int max; // 最大加价单位
	public int start; // 开始时间
	public boolean isnight;// 是否是夜间
}
