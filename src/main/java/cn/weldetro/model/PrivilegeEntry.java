/*
 * Holds one merchant privilege record and offers two parsers. parseJson turns a JSON array of
 * records into a list, filling every field. paseJson fills only eight fields of a single object
 * and leaves the rest null. PrivilegeEntities.parseJson delegates to parseJson, and its addList
 * then stores the result by page. Both parsers read each key with optString and an empty-string
 * fallback, so a missing key gives empty text; failures are logged through Logger under TAG, and
 * the parsers return whatever they had built.
 */
package cn.weldetro.model;

import cn.weldetro.common.modules.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家特权
 * 
 */
public class PrivilegeEntry implements Serializable {
	/**
	 * Java serialization checks this value when reading a stored entry back; changing it breaks
	 * reading entries serialized earlier.
	 */
	private static final long serialVersionUID = -1906097754081065406L;
	/**
	 * The simple class name, used as the log tag for parse errors.
	 */
	private static final String TAG = PrivilegeEntry.class.getSimpleName();

	private String flowid;// 商家号
	private String bid;// 单号
	private String business;// 商戶名称
	private String city;// 所属城市
	private String district;// 区县
	private String address;// 商家地址
	private String date;// 优惠酬劳日期
	private String businesstype;// 商戶类型
	/**
	 * Stored unsplit exactly as received; both parsers leave splitting to callers, as they do for
	 * shopphotos and shopphone.
	 */
	private String evaluationimgurl;// 评价上传图片地址url ;以豆号相分开
	private String evaluationcontent;// 评价内容
	private String privilege;// 商家特权内容
	private String businesstypes;// 商家分类
	/**
	 * Kept as text, not a boolean; the parser falls back to an empty string, so a missing key
	 * reads as neither "0" nor "1".
	 */
	private String isevaluat;// 是否有对应评价(0无1有)
	private String logo;// logo
	private String moreprivilege;// 更多特权
	private String shopphotos;// 店铺图片，以豆号相分开
	private String shopphone;// 电话 以，号相分开
	private String openinghours;// 营业时间
	private String introduce;// 店铺简介
	private String characteristic;// 店铺特色
	private String recommendation;// 店铺推荐

	/**
	 * 解析
	 * 
	 * @param array
	 * @return
	 * 
	 */
	public static ArrayList<PrivilegeEntry> parseJson(JSONArray array) {
		// Starts empty, so an empty array, or a failure on the first element, returns an empty
		// list rather than null.
		ArrayList<PrivilegeEntry> list = new ArrayList<PrivilegeEntry>();
		// Only JSONException is caught, so a null array throws NullPointerException from
		// array.length() straight to the caller.
		try {
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws JSONException when an element is not an object. Each
					// entry is added inside the loop, so the entries before that element are kept:
					// for an array of an object, the number 5 and another object, the result holds
					// only the first entry.
					JSONObject object = array.getJSONObject(i);
					PrivilegeEntry entry = new PrivilegeEntry();
					entry.setFlowid(object.optString("flowid", ""));// 商家号
					entry.setBid(object.optString("bid", ""));// 单号
					entry.setBusiness(object.optString("business", ""));// 商戶名称
					entry.setCity(object.optString("city", ""));// 所属城市
					entry.setDistrict(object.optString("district", ""));// 区县
					entry.setAddress(object.optString("address", ""));// 商家地址
					entry.setDate(object.optString("date", ""));// 优惠酬劳日期
					entry.setBusinesstype(object.optString("businesstype", ""));// 商戶类型
					entry.setEvaluationimgurl(object.optString(
							"evaluationimgurl", ""));// 评价上传图片地址url
														// ;以豆号相分开
					entry.setEvaluationcontent(object.optString(
							"evaluationcontent", ""));// 评价内容
					entry.setPrivilege(object.optString("privilege", ""));// 商家特权内容
					entry.setBusinesstypes(object.optString("businesstypes", ""));// 商家分类

					entry.setIsevaluat(object.optString("isevaluat", ""));// 是否有对应评价(0无1有)
					entry.setLogo(object.optString("logo", ""));// logo
					entry.setMoreprivilege(object.optString("moreprivilege", ""));// 更多特权
					entry.setShopphotos(object.optString("shopphotos", ""));// 店铺图片，以豆号相分开
					entry.setShopphone(object.optString("shopphone", ""));// 电话
																			// 以，号相分开
					entry.setOpeninghours(object.optString("openinghours", ""));// 营业时间
					entry.setIntroduce(object.optString("introduce", ""));// 店铺简介
					entry.setCharacteristic(object.optString("characteristic",
							""));// 店铺特色
					entry.setRecommendation(object.optString("recommendation",
							""));// 店铺推荐
					list.add(entry);
				}
			}
		} catch (JSONException e) {
			// The stack trace goes to standard error and the message to Logger; the loop does not
			// resume after the failing element.
			e.printStackTrace();
			Logger.error(TAG, e.getMessage());
		}
		return list;
	}

	/**
	 * 商家特权详情
	 * 
	 * @param object
	 * @return
	 * 
	 */
	public static PrivilegeEntry paseJson(JSONObject object) {
		// Only privilege and the seven shop detail fields are set; flowid, bid, business, city,
		// district, address, date, businesstype, both evaluation fields, businesstypes, isevaluat
		// and logo stay null.
		PrivilegeEntry entry = new PrivilegeEntry();
		// The catch covers a null object, which fails at the first optString; the caller then gets
		// an entry with every field null.
		try {

			entry.setPrivilege(object.optString("privilege", ""));// 商家特权内容
			entry.setMoreprivilege(object.optString("moreprivilege", ""));// 更多特权
			entry.setShopphotos(object.optString("shopphotos", ""));// 店铺图片，以豆号相分开
			entry.setShopphone(object.optString("shopphone", ""));// 电话 以，号相分开
			entry.setOpeninghours(object.optString("openinghours", ""));// 营业时间
			entry.setIntroduce(object.optString("introduce", ""));// 店铺简介
			entry.setCharacteristic(object.optString("characteristic", ""));// 店铺特色
			entry.setRecommendation(object.optString("recommendation", ""));// 店铺推荐
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, e.getMessage());
		}
		return entry;
	}

	public String getAddress() {
		return address;
	}

	public String getBid() {
		return bid;
	}

	public String getBusiness() {
		return business;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public String getBusinesstypes() {
		return businesstypes;
	}

	public String getCharacteristic() {
		return characteristic;
	}

	public String getCity() {
		return city;
	}

	public String getDate() {
		return date;
	}

	public String getDistrict() {
		return district;
	}

	public String getEvaluationcontent() {
		return evaluationcontent;
	}

	public String getEvaluationimgurl() {
		return evaluationimgurl;
	}

	public String getFlowid() {
		return flowid;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getIsevaluat() {
		return isevaluat;
	}

	public String getLogo() {
		return logo;
	}

	public String getMoreprivilege() {
		return moreprivilege;
	}

	public String getOpeninghours() {
		return openinghours;
	}

	public String getPrivilege() {
		return privilege;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public String getShopphone() {
		return shopphone;
	}

	public String getShopphotos() {
		return shopphotos;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public void setBusinesstypes(String businesstypes) {
		this.businesstypes = businesstypes;
	}

	public void setCharacteristic(String characteristic) {
		this.characteristic = characteristic;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setEvaluationcontent(String evaluationcontent) {
		this.evaluationcontent = evaluationcontent;
	}

	public void setEvaluationimgurl(String evaluationimgurl) {
		this.evaluationimgurl = evaluationimgurl;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setIsevaluat(String isevaluat) {
		this.isevaluat = isevaluat;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMoreprivilege(String moreprivilege) {
		this.moreprivilege = moreprivilege;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public void setShopphotos(String shopphotos) {
		this.shopphotos = shopphotos;
	}

}
