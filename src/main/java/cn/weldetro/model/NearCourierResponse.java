/*
 * Summary of nearby couriers: average time, courier count, a usable flag and a list of courier
 * positions that starts empty rather than null.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearCourierResponse extends BaseBean {
	public int minute; // 平均送达时间
	public int clickable; // 1 可用(选择加急订单 --〉 可以全联系人) 0 不可用 只有被指定的用户可以用)
	public int count; // 附近4公里内跑腿数量(大于50,显示50+)
	public List<Courier> list = new ArrayList<>();

	/**
	 * Any nonzero clickable counts as usable, not only 1.
	 */
	public boolean isClickable() {
		return clickable != 0;
	}

	public static class Courier implements Serializable {
		public double lat;
		public double lon;
		public String headImgUrl;
		public String UserName;
	}
}
