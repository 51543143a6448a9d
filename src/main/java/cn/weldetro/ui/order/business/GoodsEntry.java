/*
 * Holds one shop commodity as plain strings parsed from a JSON reply, and passes between screens
 * as a Serializable. parseJson walks a JSONArray and builds each entry with parserFromK2Json,
 * which copies twenty named fields through optString. conver2BuyEntry then maps the title and the
 * shop's province, city, county and address into a BuyEntry. Prices, distance and the in-hours
 * flag stay as text, so any arithmetic or comparison is left to the caller.
 */
package cn.weldetro.ui.order.business;

import cn.weldetro.model.BuyEntry;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One commodity of a shop from the goods list and goods detail replies, serializable so it can
 * travel in an Intent; conver2BuyEntry turns it into the buy order that the publish screen fills.
 */
public class GoodsEntry implements Serializable {

	/**
	 * Fixed explicitly so Java serialization does not compute an id from the class shape; changing
	 * it makes entries serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4626385113470928307L;
	private String commodityid;
	private String title;
	/**
	 * Kept as the reply's text, e.g. "12.50"; empty when the reply has no price.
	 */
	private String price;
	private String originalprice;
	private String imgurl;
	private String dgtypeinfo;
	private String describes;
	/**
	 * Stored as the server's text, with no unit applied here.
	 */
	private String distance;
	private String shopid;
	private String shopname;
	private String brand;
	private String logo;
	private String company;
	private String shopphone;
	/**
	 * The reply's in-hours flag, stored as raw text; nothing here turns it into a boolean.
	 */
	private String isinshophours;
	private String openinghours;
	private String province;
	private String city;
	private String county;
	private String address;

	/**
	 * An empty array gives an empty list. An element that is not a JSON object makes getJSONObject
	 * throw; that element is skipped and the loop goes on, so the result can be shorter than the
	 * array.
	 */
	public static ArrayList<GoodsEntry> parseJson(JSONArray array) {
		int len = array.length();
		ArrayList<GoodsEntry> result = new ArrayList<GoodsEntry>();
		for (int i = 0; i < len; i++) {
			try {
				// parserFromK2Json itself does not throw on absent fields.
				GoodsEntry ge = GoodsEntry.parserFromK2Json(array.getJSONObject(i));
				if (ge != null) {
					result.add(ge);
				}
			} catch (JSONException e) {
				// The failure is only logged; the caller gets no sign that an element was dropped.
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Absent fields become empty strings through optString.
	 */
	public static GoodsEntry parserFromK2Json(JSONObject json) {
		GoodsEntry goodsEntry = new GoodsEntry();
		goodsEntry.setCommodityid(json.optString("commodityid"));
		goodsEntry.setTitle(json.optString("title"));
		goodsEntry.setPrice(json.optString("price"));
		goodsEntry.setOriginalprice(json.optString("originalprice"));
		goodsEntry.setImgurl(json.optString("imgurl"));
		goodsEntry.setDgtypeinfo(json.optString("dgtypeinfo"));
		goodsEntry.setDescribes(json.optString("describes"));
		goodsEntry.setDistance(json.optString("distance"));
		goodsEntry.setShopid(json.optString("shopid"));
		goodsEntry.setShopname(json.optString("shopname"));
		goodsEntry.setBrand(json.optString("brand"));
		goodsEntry.setLogo(json.optString("logo"));
		goodsEntry.setCompany(json.optString("company"));
		goodsEntry.setShopphone(json.optString("shopphone"));
		goodsEntry.setIsinshophours(json.optString("isinshophours"));
		goodsEntry.setOpeninghours(json.optString("openinghours"));
		goodsEntry.setProvince(json.optString("province"));
		goodsEntry.setCity(json.optString("city"));
		goodsEntry.setCounty(json.optString("county"));
		goodsEntry.setAddress(json.optString("address"));
		// The entry is returned whatever the input object holds.
		return goodsEntry;
	}

	/**
	 * The buy order for this commodity: its title, and the shop's address as the place to buy.
	 */
	public static BuyEntry conver2BuyEntry(GoodsEntry goods) {
		// Only the title and the four address parts carry over; price, shop name and phone stay
		// out of the BuyEntry.
		BuyEntry buyEntry = new BuyEntry();
		// The title is set as a field directly, and the address parts go through setters.
		buyEntry.title = goods.getTitle();
		// For example, a commodity in province P, city C, county X at street A becomes a buy order
		// whose place to buy is P, C, X, A.
		buyEntry.setBuyprovince(goods.getProvince());
		buyEntry.setBuycity(goods.getCity());
		buyEntry.setBuycounty(goods.getCounty());
		buyEntry.setBuyaddress(goods.getAddress());
		return buyEntry;
	}

	/**
	 * Empty string after parsing when the reply had no commodityid.
	 */
	public String getCommodityid() {
		return commodityid;
	}

	public void setCommodityid(String commodityid) {
		this.commodityid = commodityid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDgtypeinfo() {
		return dgtypeinfo;
	}

	public void setDgtypeinfo(String dgtypeinfo) {
		this.dgtypeinfo = dgtypeinfo;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopid() {
		return shopid;
	}

	/**
	 * The owning shop's id; shopname, shopphone and the other shop fields describe the same shop.
	 */
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getShopphone() {
		return shopphone;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public String getIsinshophours() {
		return isinshophours;
	}

	public void setIsinshophours(String isinshophours) {
		this.isinshophours = isinshophours;
	}

	public String getOpeninghours() {
		return openinghours;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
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

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Street part only; province, city and county are kept in their own fields.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
}
