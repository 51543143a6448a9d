/*
 * Holds one entry of a nearby discount listing: merchant, address, distance, logo, offer and
 * related text fields. The string parser builds a JSONArray and passes it to the array parser,
 * which creates one object per element and fills seven fields from keys of the same name. Parse
 * errors are printed and turned into a list rather than thrown, so callers need no try block. The
 * two page fields are reached only through their accessors, and neither parser fills them.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearOrderEntry_Discount {
	private String address;// 地址
	private String bid;
	private String business;// 商家
	private String distance;// 距离
	private String isconsume;// 是否消费过
	private String logo;
	private String privilege;// 优惠
	/**
	 * parseJson does not read the page fields from the JSON, so they stay null unless a caller
	 * sets them.
	 */
	private String pagecount;// 总页数
	private String pageindex;// 页面索引

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	/**
	 * 解析约车优惠数据的附近约车对象（商家）列表，解析失败时返回空列表
	 */
	public static ArrayList<NearOrderEntry_Discount> parseJson(String json) {
		ArrayList<NearOrderEntry_Discount> list;
		try {
			// Malformed text throws here and is caught below, so the caller gets an empty list
			// instead of an exception.
			JSONArray jo = new JSONArray(json);
			list = parseJson(jo);
		} catch (JSONException e) {
			e.printStackTrace();
			list = new ArrayList<NearOrderEntry_Discount>();
		}
		return list;
	}

	/**
	 * 解析约车优惠数据的附近约车对象（商家）
	 */
	public static ArrayList<NearOrderEntry_Discount> parseJson(JSONArray jo) {
		ArrayList<NearOrderEntry_Discount> list = new ArrayList<NearOrderEntry_Discount>();
		try {
			if (jo.length() > 0) {
				for (int i = 0; i < jo.length(); i++) {
					// An element that is not an object throws JSONException, which ends the loop
					// but keeps the entries already built; for example [obj, 5, obj] yields one
					// entry.
					JSONObject nearDiscount = jo.getJSONObject(i);

					NearOrderEntry_Discount dis = new NearOrderEntry_Discount();
					// optString turns a missing key into an empty string rather than null.
					dis.setAddress(nearDiscount.optString("address"));
					dis.setBid(nearDiscount.optString("bid"));
					dis.setBusiness(nearDiscount.optString("business"));
					dis.setDistance(nearDiscount.optString("distance"));
					dis.setIsconsume(nearDiscount.optString("isconsume"));
					dis.setLogo(nearDiscount.optString("logo"));
					dis.setPrivilege(nearDiscount.optString("privilege"));
					list.add(dis);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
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

	public String getDistance() {
		return distance;
	}

	public String getIsconsume() {
		return isconsume;
	}

	public String getLogo() {
		return logo;
	}

	public String getPagecount() {
		return pagecount;
	}

	public String getPrivilege() {
		return privilege;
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

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setIsconsume(String isconsume) {
		this.isconsume = isconsume;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

}
