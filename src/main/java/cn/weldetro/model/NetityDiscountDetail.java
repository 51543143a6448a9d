/*
 * Detail of a shop's discount page: text fields, a list of shop photos, a list of discount images,
 * and the first three discounts as separate strings. parserFromJSONObject fills all of these from
 * one JSONObject. It parses two embedded JSON array strings into ImageEntity lists numbered from
 * 0. It never throws; when a step fails it returns a partly filled object. Getters hand out the
 * stored lists themselves, so a caller's changes to them show up in this object.
 */
package cn.weldetro.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetityDiscountDetail {

	/**
	 * Shop photos from shopphotos. The list starts empty, so a failed parse still leaves a
	 * non-null list.
	 */
	private List<ImageEntity> goodsList = new ArrayList<ImageEntity>();
	/**
	 * Images from listdata, in the same order as discount_one to discount_three.
	 */
	private List<ImageEntity> goodsList_data = new ArrayList<ImageEntity>();
	/**
	 * Filled from the district key, not from a key of its own name.
	 */
	private String country;
	private String address;
	private String openinghours;
	private String characteristic;
	private String recommendation;
	private String introduce;
	private String couriergimg;
	private String privilegetext;
	/**
	 * The parser never sets this. The listdata JSON goes into goodsList_data and the three
	 * discount strings instead.
	 */
	private String listdata;
	private String shopphone;
	private String privilege;
	private String nextscore;
	private String nextimg;
	private String nextdiscount;
	private String moreprivilege;
	private String city;
	private String province;
	private String business;
	private String discount_one;
	private String discount_two;
	private String discount_three;
	private String u1;
	private String u2;
	private String u3;

	public String getDiscount_one() {
		return discount_one;
	}

	public void setDiscount_one(String discount_one) {
		this.discount_one = discount_one;
	}

	public String getDiscount_two() {
		return discount_two;
	}

	public void setDiscount_two(String discount_two) {
		this.discount_two = discount_two;
	}

	public String getDiscount_three() {
		return discount_three;
	}

	public void setDiscount_three(String discount_three) {
		this.discount_three = discount_three;
	}

	public String getU1() {
		return u1;
	}

	public void setU1(String u1) {
		this.u1 = u1;
	}

	public String getU2() {
		return u2;
	}

	public void setU2(String u2) {
		this.u2 = u2;
	}

	public String getU3() {
		return u3;
	}

	public void setU3(String u3) {
		this.u3 = u3;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getNextimg() {
		return nextimg;
	}

	public void setNextimg(String nextimg) {
		this.nextimg = nextimg;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMoreprivilege() {
		return moreprivilege;
	}

	public void setMoreprivilege(String moreprivilege) {
		this.moreprivilege = moreprivilege;
	}

	public String getShopphone() {
		return shopphone;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public String getOpeninghours() {
		return openinghours;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(String characteristic) {
		this.characteristic = characteristic;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	public String getCouriergimg() {
		return couriergimg;
	}

	public void setCouriergimg(String couriergimg) {
		this.couriergimg = couriergimg;
	}

	public String getNextscore() {
		return nextscore;
	}

	public void setNextscore(String nextscore) {
		this.nextscore = nextscore;
	}

	public String getNextdiscount() {
		return nextdiscount;
	}

	public void setNextdiscount(String nextdiscount) {
		this.nextdiscount = nextdiscount;
	}

	public String getListdata() {
		return listdata;
	}

	public void setListdata(String listdata) {
		this.listdata = listdata;
	}

	public List<ImageEntity> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ImageEntity> goodsList) {
		this.goodsList = goodsList;
	}

	public List<ImageEntity> getGoodsList_data() {
		return goodsList_data;
	}

	public void setGoodsList_data(List<ImageEntity> goodsList_data) {
		this.goodsList_data = goodsList_data;
	}

	public String getPrivilegetext() {
		return privilegetext;
	}

	public void setPrivilegetext(String privilegetext) {
		this.privilegetext = privilegetext;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	/**
	 * 解析商家 折扣信息
	 */
	public static NetityDiscountDetail parserFromJSONObject(JSONObject json) {
		NetityDiscountDetail order = new NetityDiscountDetail();
		// A null json throws on the first optString and goes to the outer catch. The result then
		// has all strings null and both lists empty.
		try {
			order.setAddress(json.optString("address"));
			order.setCharacteristic(json.optString("characteristic"));
			order.setCouriergimg(json.optString("couriergimg"));
			order.setIntroduce(json.optString("introduce"));
			order.setOpeninghours(json.optString("openinghours"));
			order.setNextscore(json.optString("nextscore"));
			order.setNextimg(json.optString("nextimg"));
			order.setPrivilege(json.optString("privilege"));
			order.setRecommendation(json.optString("recommendation"));
			// Unlike optString, getString throws when the key is missing. The outer catch then
			// skips every later step, so province, city, country, business, privilegetext and both
			// image lists keep their initial values.
			order.setShopphone(json.getString("shopphone"));
			order.setProvince(json.optString("province"));
			order.setCity(json.optString("city"));
			order.setCountry(json.getString("district"));
			order.setBusiness(json.optString("business"));
			order.setPrivilegetext(json.optString("privilegetext"));

			{// 解析商家图片列表
				List<ImageEntity> list = new ArrayList<ImageEntity>();
				try {
					// The array arrives as a JSON string. A missing key gives an empty string,
					// which new JSONArray rejects, so the list ends empty.
					String goodsimg = json.optString("shopphotos");

					JSONArray arr = new JSONArray(goodsimg);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						// Ids are the positions as strings, "0", "1" and so on; a missing imgurl
						// gives an empty URL.
						ImageEntity entry = new ImageEntity("" + i,
								obj.optString("imgurl"), null);
						list.add(entry);
					}
				} catch (Exception e) {
				}
				// This runs even after the inner catch, so entries parsed before a failing element
				// are kept and the rest are dropped.
				order.setGoodsList(list);
			}

			{// 解析折扣列表
				List<ImageEntity> listdata = new ArrayList<ImageEntity>();
				try {
					String goodsimg = json.optString("listdata");
					JSONArray arr = new JSONArray(goodsimg);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						ImageEntity entry = new ImageEntity("" + i,
								obj.optString("listimg"), null);
						listdata.add(entry);
						// Only positions 0, 1 and 2 fill discount_one, discount_two and
						// discount_three, and later entries add images only. Example: two entries
						// set discount_one and discount_two and leave discount_three null.
						if (i == 0) {
							order.setDiscount_one(obj
									.optString("listdiscount"));
						}
						if (i == 1) {
							order.setDiscount_two(obj
									.optString("listdiscount"));
						}
						if (i == 2) {
							order.setDiscount_three(obj
									.optString("listdiscount"));
						}
					}
				} catch (Exception e) {
				}
				// Stored whether or not the loop finished.
				order.setGoodsList_data(listdata);
			}

		} catch (Exception e) {
			// Only failures outside the two inner blocks reach here, such as a missing shopphone
			// or district.
			e.printStackTrace();
		}
		return order;
	}
}
