/*
 * An order's logistics steps and location track points. flowdata is a raw List whose elements
 * readers must cast, while trackdata is typed.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class OrderTrackModule extends BaseBean {
	public String buyid;
	public List flowdata; // 物流
	public List<TrackData> trackdata; // 轨迹跟踪

	public static class FlowData {
		public String handledate;
		public String person;
		public String content;
	}

	public static class TrackData {
		public String insertdate;
		public double Latitude;
		public double Longitude;
	}

}
