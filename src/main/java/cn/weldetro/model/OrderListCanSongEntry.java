package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class OrderListCanSongEntry extends BaseBean {
	public String bid;
	public String business;
	public String address;
	public String province;
	public String city;
	public String country;
	public String nopick;
	public String nosine;
	public String over;
	public String over_count;
	public String goodstype;
}
