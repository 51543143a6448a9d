/*
 * Holds one order row as strings and builds it from server JSON. parseJson maps each object in an
 * array to an entry, turning JSON null or absent keys into empty strings. It picks fallbacks for
 * the deadline text and the goods name, and returns an empty list if any element fails.
 * parseOrderListEntryFromJSONObject builds a single entry from a smaller set of keys, with no null
 * handling and no fallbacks.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON格式：
 {
 "goodsid":"C1X10541877",
 "goodsnum":"",
 "sendaddress":"...",
 "receiveaddress":"...",
 "state":"0"
 "pickuptime":"2015-08-21 00:08:47"//抢单时间
 "piecestime":"2015-08-21 00:02:32"//发货时间
 "signtime":"2015-08-21 21:29:33"//签收时间
 }
 */
public class OrderListEntry implements Serializable{

	/**
	 * Fixed serial identity: changing it makes entries serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7298424490203549604L;
	private String goodsid;
	private String goodsnum;
	private String goodsname;
	/**
	 * parseJson does not read this field, nor business, the send location fields, sendtime,
	 * sendvoicetime or sendvoiceurl, so they stay null unless their setters are called.
	 */
	private String sendstate;// 发货确认状态
	private String abnormaltxt;
	private String fasttype;// 配送类型，0代表全城送，1代表全城取，2代表闪电送
	private String isnight;// 是否夜间，0代表否，1代表是
	private String isactivity;// 是否领过活动优惠券，0代表否，1代表是
	private String usertype;
	/**
	 * Read from the key pickupdate, while pickuptime comes from its own key, so the two can
	 * differ.
	 */
	private String pickupdate;// 抢单时间（抢单时间）
	private String piecestime;// 发货时间
	private String signtime;// 签收时间
	private String state;// 0待对方确认，1对方拒绝，2已发布，3已被抢，4用户取消，5已发货，6已送达
	private String receiveaddress;
	private String sendaddress;
	// 收，发件人补充地址
	private String sendadditionaladdress;
	private String receiveadditionaladdress;

	// 送达时限描述
	private String handletimetxt;
	// 送达最晚时限
	private String handletimevalue;

	/**
	 * Filled only by parseJson, from pickuptime; the single-object parser leaves it null.
	 */
	private String pickuptime;
	private String business;
	/**
	 * Only parseJson fills this field, from the csstate key.
	 */
	private String csstate;// csstate：客服状态是否处理0表示未处理 1已处理')

	private String orderType;//ordertype//采购0 取件 1 寄件2
	// 地址信息
	private String sendprovince;// '发货省'
	private String sendcity;// '发货市'
	private String sendcounty;// '发货区'
	private String sendgoodsid;// '广州到广州--0   广州到异地--1  广东外到广东内--2   广东外到广东外---3',

	private String sendtime;// '下单时间'
	private String sendvoicetime;// '语音时间'
	private String sendvoiceurl;// '语音路径'
	/**
	 * parseJson fills VoiceTime from voicetime and ID from id; parseOrderListEntryFromJSONObject
	 * sets neither.
	 */
	private String VoiceTime;// 语音长度
	private String ID;

	/**
	 * Builds a fresh list on each call. A null array throws inside the try, and the catch returns
	 * an empty list.
	 */
	public static ArrayList<OrderListEntry> parseJson(JSONArray jsonArray) {
		ArrayList<OrderListEntry> newList = new ArrayList<OrderListEntry>(12);
		JSONObject jsonObjItem;
		OrderListEntry newEntry;
		try {
			for (int i = 0; i < jsonArray.length(); i ++) {
				// getJSONObject throws for an element that is not an object, and that empties the
				// whole result rather than skipping the one element.
				jsonObjItem = jsonArray.getJSONObject(i);
				newEntry = new OrderListEntry();
				// isNull is true for an absent key and for JSON null, and both become an empty
				// string here.
				newEntry.setGoodsid(jsonObjItem.isNull("goodsid") ? "" : jsonObjItem.optString("goodsid"));
				newEntry.setGoodsnum(jsonObjItem.isNull("goodsnum") ? "" : jsonObjItem.optString("goodsnum"));
				newEntry.setSendaddress(jsonObjItem.isNull("sendaddress") ? "" : jsonObjItem.optString("sendaddress"));
				newEntry.setReceiveaddress(jsonObjItem.isNull("receiveaddress") ? "" : jsonObjItem.optString("receiveaddress"));
				// These two addresses, ordertype and id skip the isNull check and rely on
				// optString, which gives an empty string for an absent key.
				newEntry.setSendadditionaladdress(jsonObjItem.optString("sendadditionaladdress"));
				newEntry.setReceiveadditionaladdress(jsonObjItem.optString("receiveadditionaladdress"));
				newEntry.setAbnormaltxt(jsonObjItem.isNull("abnormaltxt") ? "" : jsonObjItem.optString("abnormaltxt"));
				newEntry.setFasttype(jsonObjItem.isNull("fasttype") ? "" : jsonObjItem.optString("fasttype"));
				newEntry.setIsnight(jsonObjItem.isNull("isnight") ? "" : jsonObjItem.optString("isnight"));
				newEntry.setIsactivity(jsonObjItem.isNull("isactivity") ? "" : jsonObjItem.optString("isactivity"));
				newEntry.setUsertype(jsonObjItem.isNull("usertype") ? "" : jsonObjItem.optString("usertype"));
				newEntry.setPickupdate( jsonObjItem.isNull("pickupdate") ? "" : jsonObjItem.optString("pickupdate"));
				newEntry.setState(jsonObjItem.isNull("state") ? "" : jsonObjItem.optString("state"));
				newEntry.setCsstate(jsonObjItem.isNull("csstate") ? "" : jsonObjItem.optString("csstate"));
				newEntry.setOrderType(jsonObjItem.optString("ordertype", ""));
				newEntry.setID(jsonObjItem.optString("id", ""));
				newEntry.setHandletimevalue(jsonObjItem.isNull("handletimevalue") ? "" : jsonObjItem.optString("handletimevalue"));
				newEntry.setVoiceTime(jsonObjItem.isNull("voicetime") ? "" : jsonObjItem.optString("voicetime"));
				newEntry.setHandletimetxt(jsonObjItem.isNull("handletimetxt") ? "" : jsonObjItem.optString("handletimetxt"));
				// This replaces the value just set. A non-empty handletimetxt is kept, otherwise
				// piecestime is used, so handletimetxt empty and piecestime X ends with
				// handletimetxt X.
				if (!jsonObjItem.optString("handletimetxt").equals("")) {
					newEntry.setHandletimetxt(jsonObjItem.isNull("handletimetxt") ? "" : jsonObjItem.optString("handletimetxt"));
				}else{
					newEntry.setHandletimetxt(jsonObjItem.isNull("piecestime") ? "" : jsonObjItem.optString("piecestime"));
				}
				// goodsname wins when it is non-empty and businessname is the fallback. When both
				// are empty or absent, goodsname is never set and stays null.
				if (!TextUtils.isEmpty(jsonObjItem.optString("goodsname", ""))) {
					newEntry.setGoodsname(jsonObjItem.optString("goodsname", ""));
				}else if (!TextUtils.isEmpty(jsonObjItem.optString("businessname", ""))) {
					newEntry.setGoodsname(jsonObjItem.optString("businessname", ""));
				}
				newEntry.setPickuptime(jsonObjItem.isNull("pickuptime") ? "" : jsonObjItem.optString("pickuptime"));
				newEntry.setPiecestime( jsonObjItem.isNull("piecestime") ? "" : jsonObjItem.optString("piecestime"));
				newEntry.setSigntime(jsonObjItem.isNull("signtime") ? "" : jsonObjItem.optString("signtime"));
				newList.add(newEntry);
			}
		} catch (Exception e) {
			// Discards any entries already added, so a failure at element 5 of 10 still yields a
			// list of size 0.
			newList = new ArrayList<OrderListEntry>(12);
		}
		return newList;
	}
	/**
	 * Maps one object using plain optString, with no isNull check and no goodsname or deadline
	 * fallback. csstate, orderType, ID, VoiceTime, pickuptime, piecestime and signtime stay null.
	 * A null argument throws NullPointerException, since nothing here catches it.
	 */
	public static OrderListEntry parseOrderListEntryFromJSONObject(JSONObject jsonObjItem) {

		OrderListEntry newEntry = new OrderListEntry();
		newEntry.setGoodsid(jsonObjItem.optString("goodsid"));
		newEntry.setGoodsnum(jsonObjItem.optString("goodsnum"));
		newEntry.setGoodsname(jsonObjItem.optString("goodsname"));
		newEntry.setSendaddress(jsonObjItem.optString("sendaddress"));
		newEntry.setReceiveaddress(jsonObjItem.optString("receiveaddress"));
		newEntry.setHandletimetxt(jsonObjItem.optString("handletimetxt"));
		newEntry.setHandletimevalue(jsonObjItem.optString("handletimevalue"));
		newEntry.setAbnormaltxt(jsonObjItem.optString("abnormaltxt"));
		newEntry.setFasttype(jsonObjItem.optString("fasttype"));
		newEntry.setIsnight(jsonObjItem.optString("isnight"));
		newEntry.setIsactivity(jsonObjItem.optString("isactivity"));
		newEntry.setUsertype(jsonObjItem.optString("usertype"));
		newEntry.setPickupdate(jsonObjItem.optString("pickupdate"));
		newEntry.setState(jsonObjItem.optString("state"));
		newEntry.setSendadditionaladdress(jsonObjItem.optString("sendadditionaladdress"));
		newEntry.setReceiveadditionaladdress(jsonObjItem.optString("receiveadditionaladdress"));

		return newEntry;
	}


	public String getAbnormaltxt() {
		return abnormaltxt;
	}

	public String getBusiness() {
		return business;
	}

	public String getCsstate() {
		return csstate;
	}

	public String getFasttype() {
		return fasttype;
	}

	public String getGoodsid() {
		return goodsid;
	}

	/**
	 * This may be null after parseJson when neither goodsname nor businessname had text.
	 */
	public String getGoodsname() {
		return goodsname;
	}

	public String getGoodsnum() {
		return goodsnum;
	}

	/**
	 * After parseJson this may hold the piecestime value when the deadline text was empty.
	 */
	public String getHandletimetxt() {
		return handletimetxt;
	}

	public String getHandletimevalue() {
		return handletimevalue;
	}

	public String getID() {
		return ID;
	}

	public String getIsactivity() {
		return isactivity;
	}

	public String getIsnight() {
		return isnight;
	}

	/**
	 * This is an empty string when parseJson saw no ordertype key, and null after
	 * parseOrderListEntryFromJSONObject.
	 */
	public String getOrderType() {
		return orderType;
	}

	public String getPickupdate() {
		return pickupdate;
	}

	public String getPickuptime() {
		return pickuptime;
	}

	public String getPiecestime() {
		return piecestime;
	}

	public String getReceiveadditionaladdress() {
		return receiveadditionaladdress;
	}

	public String getReceiveaddress() {
		return receiveaddress;
	}

	public String getSendadditionaladdress() {
		return sendadditionaladdress;
	}

	public String getSendaddress() {
		return sendaddress;
	}

	public String getSendcity() {
		return sendcity;
	}

	public String getSendcounty() {
		return sendcounty;
	}

	public String getSendgoodsid() {
		return sendgoodsid;
	}

	public String getSendprovince() {
		return sendprovince;
	}

	public String getSendstate() {
		return sendstate;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getSendvoicetime() {
		return sendvoicetime;
	}

	public String getSendvoiceurl() {
		return sendvoiceurl;
	}

	public String getSigntime() {
		return signtime;
	}

	public String getState() {
		return state;
	}

	public String getUsertype() {
		return usertype;
	}

	/**
	 * Holds the voicetime key, which is separate from sendvoicetime and its own field.
	 */
	public String getVoiceTime() {
		return VoiceTime;
	}

	public void setAbnormaltxt(String abnormaltxt) {
		this.abnormaltxt = abnormaltxt;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setCsstate(String csstate) {
		this.csstate = csstate;
	}

	public void setFasttype(String fasttype) {
		this.fasttype = fasttype;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public void setGoodsnum(String goodsnum) {
		this.goodsnum = goodsnum;
	}

	public void setHandletimetxt(String handletimetxt) {
		this.handletimetxt = handletimetxt;
	}
	public void setHandletimevalue(String handletimevalue) {
		this.handletimevalue = handletimevalue;
	}
	/**
	 * The parameter iD differs from the field ID only in case, so the assignment needs no this
	 * prefix.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public void setIsactivity(String isactivity) {
		this.isactivity = isactivity;
	}

	public void setIsnight(String isnight) {
		this.isnight = isnight;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setPickupdate(String pickupdate) {
		this.pickupdate = pickupdate;
	}
	public void setPickuptime(String pickuptime) {
		this.pickuptime = pickuptime;
	}

	public void setPiecestime(String piecestime) {
		this.piecestime = piecestime;
	}

	public void setReceiveadditionaladdress(String receiveadditionaladdress) {
		this.receiveadditionaladdress = receiveadditionaladdress;
	}
	public void setReceiveaddress(String receiveaddress) {
		this.receiveaddress = receiveaddress;
	}
	public void setSendadditionaladdress(String sendadditionaladdress) {
		this.sendadditionaladdress = sendadditionaladdress;
	}
	public void setSendaddress(String sendaddress) {
		this.sendaddress = sendaddress;
	}

	/**
	 * Neither parser reads sendcity or the other location keys, so this setter is what fills the
	 * field.
	 */
	public void setSendcity(String sendcity) {
		this.sendcity = sendcity;
	}

	public void setSendcounty(String sendcounty) {
		this.sendcounty = sendcounty;
	}

	public void setSendgoodsid(String sendgoodsid) {
		this.sendgoodsid = sendgoodsid;
	}

	public void setSendprovince(String sendprovince) {
		this.sendprovince = sendprovince;
	}

	public void setSendstate(String sendstate) {
		this.sendstate = sendstate;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setSendvoicetime(String sendvoicetime) {
		this.sendvoicetime = sendvoicetime;
	}

	public void setSendvoiceurl(String sendvoiceurl) {
		this.sendvoiceurl = sendvoiceurl;
	}

	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}
	public void setState(String state) {
		this.state = state;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	/**
	 * Same case-only naming as setID: voiceTime is the parameter and VoiceTime is the field.
	 */
	public void setVoiceTime(String voiceTime) {
		VoiceTime = voiceTime;
	}
}
