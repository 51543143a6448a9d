/*
 * Holds one price-quote result: totals and discount as doubles, fee-rule and time texts as
 * strings, minute-style integer times, distance, coupon count and a typed list of price lines.
 * Every member is a plain field behind a getter/setter pair, so the object carries data and
 * computes nothing. It extends BaseRedPacketActivity and is Serializable, so its fields and the
 * inherited state travel together whenever the object is serialized.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because of Serializable, a non-null priceLists can only be serialized if every PriceListsBean it
 * holds is serializable too; otherwise writing it fails at runtime.
 */
public class CountMoneyResponse extends BaseRedPacketActivity implements
		Serializable {

	/**
	 * The totals are doubles, while servicefee, first, additional and max are kept as strings, so
	 * a caller has to parse those before doing arithmetic with them.
	 */
	private double allmoney;
	private double prefermoney;
	private String timetext;
	// 服务费
	private String servicefee;

	private String first;
	private String additional;
	private String max;

	/**
	 * The boolean getter is named getIsnight rather than isIsnight, so JavaBeans-style
	 * introspection sees a property called "isnight"; renaming the accessor changes that property
	 * name.
	 */
	private boolean isnight;
	/**
	 * The underscore in coupon_counts also appears in its accessor names, so the bean property
	 * name stays "coupon_counts".
	 */
	private int coupon_counts;
	private String timevalue;
	private String estimatedeliverytime;
	private double distance;

	// 递增费用
	private String increasemoney;
	private String increasetext;

	// 递增费用
	private String increasemoneyLists;
	/**
	 * increasemoneyLists holds the step-fee list as one String, while priceLists below holds
	 * parsed entries, so the two can carry the same information in different forms.
	 */
	private String priceDetailUrl;

	private ArrayList<PriceListsBean> priceLists;

	// 取件时间
	private int pickUpTime;
	// 送达时间
	private int sendTime;
	// 调度时间
	private int dispatchTime;
	// 优惠券
	private String coupon_url;
	// 配送时间
	private String estimateTime;

	public double getAllmoney() {
		return allmoney;
	}

	public void setAllmoney(double allmoney) {
		this.allmoney = allmoney;
	}

	public double getPrefermoney() {
		return prefermoney;
	}

	public void setPrefermoney(double prefermoney) {
		this.prefermoney = prefermoney;
	}

	public String getTimetext() {
		return timetext;
	}

	public void setTimetext(String timetext) {
		this.timetext = timetext;
	}

	public String getServicefee() {
		return servicefee;
	}

	public void setServicefee(String servicefee) {
		this.servicefee = servicefee;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * Returns false until setIsnight is called, because a boolean field defaults to false.
	 */
	public boolean getIsnight() {
		return isnight;
	}

	public void setIsnight(boolean isnight) {
		this.isnight = isnight;
	}

	/**
	 * Returns 0 when no count was set, the default for an int field.
	 */
	public int getCoupon_counts() {
		return coupon_counts;
	}

	public void setCoupon_counts(int coupon_counts) {
		this.coupon_counts = coupon_counts;
	}

	public String getTimevalue() {
		return timevalue;
	}

	public void setTimevalue(String timevalue) {
		this.timevalue = timevalue;
	}

	public String getEstimatedeliverytime() {
		return estimatedeliverytime;
	}

	public void setEstimatedeliverytime(String estimatedeliverytime) {
		this.estimatedeliverytime = estimatedeliverytime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getIncreasemoney() {
		return increasemoney;
	}

	public void setIncreasemoney(String increasemoney) {
		this.increasemoney = increasemoney;
	}

	public String getIncreasetext() {
		return increasetext;
	}

	public void setIncreasetext(String increasetext) {
		this.increasetext = increasetext;
	}

	public String getIncreasemoneyLists() {
		return increasemoneyLists;
	}

	public void setIncreasemoneyLists(String increasemoneyLists) {
		this.increasemoneyLists = increasemoneyLists;
	}

	public String getPriceDetailUrl() {
		return priceDetailUrl;
	}

	public void setPriceDetailUrl(String priceDetailUrl) {
		this.priceDetailUrl = priceDetailUrl;
	}

	/**
	 * Returns the field's own list, not a copy, so a change made by the caller also changes this
	 * response; it is null until setPriceLists is called.
	 */
	public ArrayList<PriceListsBean> getPriceLists() {
		return priceLists;
	}

	/**
	 * Stores the reference as given, so the caller and this object share one list afterwards.
	 */
	public void setPriceLists(ArrayList<PriceListsBean> priceLists) {
		this.priceLists = priceLists;
	}

	/**
	 * pickUpTime, sendTime and dispatchTime are ints, whereas timevalue and estimateTime are
	 * strings; each returns its field's default until it is set.
	 */
	public int getPickUpTime() {
		return pickUpTime;
	}

	public void setPickUpTime(int pickUpTime) {
		this.pickUpTime = pickUpTime;
	}

	public int getSendTime() {
		return sendTime;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}

	public int getDispatchTime() {
		return dispatchTime;
	}

	public void setDispatchTime(int dispatchTime) {
		this.dispatchTime = dispatchTime;
	}

	public String getCoupon_url() {
		return coupon_url;
	}

	public void setCoupon_url(String coupon_url) {
		this.coupon_url = coupon_url;
	}

	public String getEstimateTime() {
		return estimateTime;
	}

	public void setEstimateTime(String estimateTime) {
		this.estimateTime = estimateTime;
	}

}
