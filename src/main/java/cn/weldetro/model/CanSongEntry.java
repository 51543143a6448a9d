package cn.weldetro.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 陪看，陪送，可送中 状态返回实体类
 */
public class CanSongEntry implements Serializable {

	private String bid;

	private String business;

	private String buynum;

	private String countdown;

	private String courierhead;

	private String courierphone;

	private String customertelephone;

	private String distance;

	private String msg;

	private String ordernum;

	private String orderstime;

	private String pickuptime;

	private String piecestime;

	private String price;

	private String receivemobile;

	private String sendaddress;

	private String sendcity;

	private String sendcounty;

	private String sendtime;

	private String signtime;

	private String state;

	private String voicetime;

	private String voiceurl;

	/**
	 * Uses optString throughout, so parsing never throws on a missing key. Most fields default to
	 * "".
	 */
	public static CanSongEntry parseJson(JSONObject json) {
		CanSongEntry entry = new CanSongEntry();
		entry.setMsg(json.optString("msg", ""));
		entry.setCourierphone(json.optString("courierphone", ""));
		entry.setState(json.optString("state", ""));
		entry.setCourierhead(json.optString("courierhead", ""));
		entry.setBuynum(json.optString("buynum", ""));
		entry.setSendtime(json.optString("sendtime", ""));
		entry.setSigntime(json.optString("signtime", ""));
		// price is filled from the "freight" key, not from a "price" key.
		entry.setPrice(json.optString("freight", ""));
		entry.setVoiceurl(json.optString("voiceurl", ""));
		entry.setVoicetime(json.optString("voicetime", ""));
		entry.setBusiness(json.optString("business", ""));
		entry.setSendcity(json.optString("sendcity", ""));
		entry.setSendcounty(json.optString("sendcounty", ""));
		entry.setSendaddress(json.optString("sendaddress", ""));
		entry.setDistance(json.optString("distance", ""));
		entry.setCustomertelephone(json.optString("customertelephone", ""));
		// receivemobile comes from the "businessphone" key.
		entry.setReceivemobile(json.optString("businessphone", ""));
		// piecestime and bid use optString without a fallback, which yields "" for a missing key
		// but the text "null" for a JSON null.
		entry.setPiecestime(json.optString("piecestime"));
		entry.setBid(json.optString("bid"));
		entry.setOrderstime(json.optString("orderstime", ""));
		entry.setPickuptime(json.optString("pickuptime", ""));
		// signtime is set a second time with the same key and value, so this line has no effect.
		entry.setSigntime(json.optString("signtime", ""));
		entry.setOrdernum(json.optString("ordernum", ""));
		// countdown and customerhead-style fields not listed above keep their null default. In
		// particular countdown is never set by this parser.
		return entry;
	}

	/**
	 * @return the bid
	 */
	public String getBid() {
		return bid;
	}

	/**
	 * @return the business
	 */
	public String getBusiness() {
		return business;
	}

	/**
	 * @return the buynum
	 */
	public String getBuynum() {
		return buynum;
	}

	/**
	 * @return the countdown
	 */
	public String getCountdown() {
		return countdown;
	}

	/**
	 * @return the courierhead
	 */
	public String getCourierhead() {
		return courierhead;
	}

	/**
	 * @return the courierphone
	 */
	public String getCourierphone() {
		return courierphone;
	}

	/**
	 * @return the customertelephone
	 */
	public String getCustomertelephone() {
		return customertelephone;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the ordernum
	 */
	public String getOrdernum() {
		return ordernum;
	}

	/**
	 * @return the orderstime
	 */
	public String getOrderstime() {
		return orderstime;
	}

	/**
	 * @return the pickuptime
	 */
	public String getPickuptime() {
		return pickuptime;
	}

	/**
	 * @return the piecestime
	 */
	public String getPiecestime() {
		return piecestime;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * @return the receivemobile
	 */
	public String getReceivemobile() {
		return receivemobile;
	}

	/**
	 * @return the sendaddress
	 */
	public String getSendaddress() {
		return sendaddress;
	}

	/**
	 * @return the sendcity
	 */
	public String getSendcity() {
		return sendcity;
	}

	/**
	 * @return the sendcounty
	 */
	public String getSendcounty() {
		return sendcounty;
	}

	/**
	 * @return the sendtime
	 */
	public String getSendtime() {
		return sendtime;
	}

	/**
	 * @return the signtime
	 */
	public String getSigntime() {
		return signtime;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the voicetime
	 */
	public String getVoicetime() {
		return voicetime;
	}

	/**
	 * @return the voiceurl
	 */
	public String getVoiceurl() {
		return voiceurl;
	}

	/**
	 * @param bid
	 *            the bid to set
	 */
	public void setBid(String bid) {
		this.bid = bid;
	}

	/**
	 * @param business
	 *            the business to set
	 */
	public void setBusiness(String business) {
		this.business = business;
	}

	/**
	 * @param buynum
	 *            the buynum to set
	 */
	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	/**
	 * @param countdown
	 *            the countdown to set
	 */
	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	/**
	 * @param courierhead
	 *            the courierhead to set
	 */
	public void setCourierhead(String courierhead) {
		this.courierhead = courierhead;
	}

	/**
	 * @param courierphone
	 *            the courierphone to set
	 */
	public void setCourierphone(String courierphone) {
		this.courierphone = courierphone;
	}

	/**
	 * @param customertelephone
	 *            the customertelephone to set
	 */
	public void setCustomertelephone(String customertelephone) {
		this.customertelephone = customertelephone;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @param ordernum
	 *            the ordernum to set
	 */
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	/**
	 * @param orderstime
	 *            the orderstime to set
	 */
	public void setOrderstime(String orderstime) {
		this.orderstime = orderstime;
	}

	/**
	 * @param pickuptime
	 *            the pickuptime to set
	 */
	public void setPickuptime(String pickuptime) {
		this.pickuptime = pickuptime;
	}

	/**
	 * @param piecestime
	 *            the piecestime to set
	 */
	public void setPiecestime(String piecestime) {
		this.piecestime = piecestime;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param receivemobile
	 *            the receivemobile to set
	 */
	public void setReceivemobile(String receivemobile) {
		this.receivemobile = receivemobile;
	}

	/**
	 * @param sendaddress
	 *            the sendaddress to set
	 */
	public void setSendaddress(String sendaddress) {
		this.sendaddress = sendaddress;
	}

	/**
	 * @param sendcity
	 *            the sendcity to set
	 */
	public void setSendcity(String sendcity) {
		this.sendcity = sendcity;
	}

	/**
	 * @param sendcounty
	 *            the sendcounty to set
	 */
	public void setSendcounty(String sendcounty) {
		this.sendcounty = sendcounty;
	}

	/**
	 * @param sendtime
	 *            the sendtime to set
	 */
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * @param signtime
	 *            the signtime to set
	 */
	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @param voicetime
	 *            the voicetime to set
	 */
	public void setVoicetime(String voicetime) {
		this.voicetime = voicetime;
	}

	/**
	 * @param voiceurl
	 *            the voiceurl to set
	 */
	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

}
