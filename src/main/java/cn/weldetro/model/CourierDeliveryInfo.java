/*
 * Carries one courier's delivery statistics, built from a JSON string by fastjson. fastjson
 * creates the object with its no-argument constructor and fills properties through the public
 * setters by matching key names. Apart from parseFromJson, the class has only plain field
 * accessors.
 */
package cn.weldetro.model;

import com.alibaba.fastjson.JSON;

public class CourierDeliveryInfo {
	/**
	 * Kept as text, like deliverypercent and evaluationscale, so the bean holds whatever form the
	 * JSON sends and does no arithmetic on it.
	 */
	private String abnormalpercent;
	private int courierdays;
	private String couriernum;
	private String deliverypercent;
	private String evaluationscale;
	private String name;
	private String sincerityimg;
	/**
	 * Counts and distance are plain ints; no ratio or total is derived between them here.
	 */
	private int totalabnormalcounts;
	private int totalcounts;
	private int totaldistances;
	private String workicon;

	/**
	 * Does not catch fastjson's parse errors, so malformed text reaches the caller. Keys absent
	 * from data leave the int fields at 0 and the strings at null, with no fallback to empty
	 * strings.
	 */
	public static CourierDeliveryInfo parseFromJson(String data) {
		CourierDeliveryInfo entry = JSON.parseObject(data, CourierDeliveryInfo.class);
		return entry;
	}

	public String getAbnormalpercent() {
		return abnormalpercent;
	}

	public int getCourierdays() {
		return courierdays;
	}

	public String getCouriernum() {
		return couriernum;
	}

	public String getDeliverypercent() {
		return deliverypercent;
	}

	public String getEvaluationscale() {
		return evaluationscale;
	}

	public String getName() {
		return name;
	}

	public String getSincerityimg() {
		return sincerityimg;
	}

	public int getTotalabnormalcounts() {
		return totalabnormalcounts;
	}

	public int getTotalcounts() {
		return totalcounts;
	}

	public int getTotaldistances() {
		return totaldistances;
	}

	public String getWorkicon() {
		return workicon;
	}

	public void setAbnormalpercent(String abnormalpercent) {
		this.abnormalpercent = abnormalpercent;
	}

	public void setCourierdays(int courierdays) {
		this.courierdays = courierdays;
	}

	public void setCouriernum(String couriernum) {
		this.couriernum = couriernum;
	}

	public void setDeliverypercent(String deliverypercent) {
		this.deliverypercent = deliverypercent;
	}

	public void setEvaluationscale(String evaluationscale) {
		this.evaluationscale = evaluationscale;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSincerityimg(String sincerityimg) {
		this.sincerityimg = sincerityimg;
	}

	public void setTotalabnormalcounts(int totalabnormalcounts) {
		this.totalabnormalcounts = totalabnormalcounts;
	}

	public void setTotalcounts(int totalcounts) {
		this.totalcounts = totalcounts;
	}

	public void setTotaldistances(int totaldistances) {
		this.totaldistances = totaldistances;
	}

	public void setWorkicon(String workicon) {
		this.workicon = workicon;
	}
}
