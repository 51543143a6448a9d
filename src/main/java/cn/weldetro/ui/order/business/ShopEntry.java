/*
 * Holds one shop's details as plain strings. They are filled by the static parser from a JSON
 * object and read back through getters; the setters are how the parser fills each field. Being
 * Serializable, an entry can be written with Java serialization, for example into an Intent extra.
 */
package cn.weldetro.ui.order.business;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One shop of the shop detail reply (K4): logo, opening hours, phone, address and description.
 */
public class ShopEntry implements Serializable {

	/**
	 * A fixed id keeps the stream version stable instead of one computed from the class shape, so
	 * changing members does not by itself make older serialized copies unreadable.
	 */
	private static final long serialVersionUID = -2893436185570331126L;
	private String shopid;
	private String shopname;
	private String shoplogo;
	private String phone;
	private String openinghours;
	private String describes;
	private String province;
	private String city;
	private String county;
	private String address;

	/**
	 * Absent fields become empty strings through optString.
	 */
	public static ShopEntry parserFormK4Json(JSONObject json) {
		// Each JSON key fills the field of the same name. A value stored as a number comes back in
		// its string form, and no key makes the parse fail. The json argument itself must not be
		// null.
		ShopEntry shopEntry = new ShopEntry();
		shopEntry.setShopid(json.optString("shopid"));
		shopEntry.setShopname(json.optString("shopname"));
		shopEntry.setShoplogo(json.optString("shoplogo"));
		shopEntry.setPhone(json.optString("phone"));
		shopEntry.setOpeninghours(json.optString("openinghours"));
		shopEntry.setDescribes(json.optString("describes"));
		shopEntry.setProvince(json.optString("province"));
		shopEntry.setCity(json.optString("city"));
		shopEntry.setCounty(json.optString("county"));
		shopEntry.setAddress(json.optString("address"));
		return shopEntry;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOpeninghours() {
		return openinghours;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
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

	public void setAddress(String address) {
		this.address = address;
	}
}
