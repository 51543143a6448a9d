/*
 * A serializable record of one shop as it appears in a list: name, logo, location, distance,
 * opening hours, a count and up to three tags. It also keeps copies of the reply's page fields.
 * parseJson turns a JSON array into these entries by passing each object to parserFromK2Json,
 * which fills every field through its setter.
 */
package cn.weldetro.ui.order.business;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDianpuEntry implements Serializable {

	private static final long serialVersionUID = -3701962790346464476L;
	private String logo;
	/**
	 * Page index and count are kept on each entry exactly as the server sent them, as text.
	 */
	private String pageindex;
	private String pagecount;
	private String spcount;
	private String distance;
	private String city;
	private String county;
	private String address;
	/**
	 * The three tag fields start empty, so tags the reply does not supply read as empty strings,
	 * not null.
	 */
	private String tg1 = "";
	private String tg2 = "";
	private String tg3 = "";
	private String openinghours;
	public String getOpeninghours() {
		return openinghours;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
	}

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	public String getPagecount() {
		return pagecount;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}

	public String getSpcount() {
		return spcount;
	}

	public void setSpcount(String spcount) {
		this.spcount = spcount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	private String shopid;
	private String shopname;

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

	public static ArrayList<GoodsDianpuEntry> parseJson(JSONArray array) {
		// Elements that are not JSON objects make getJSONObject throw. They are logged and
		// skipped, so the result can be shorter than the input.
		int len = array.length();
		ArrayList<GoodsDianpuEntry> result = new ArrayList<GoodsDianpuEntry>();
		for (int i = 0; i < len; i++) {
			try {
				GoodsDianpuEntry ge = GoodsDianpuEntry
						.parserFromK2Json(array.getJSONObject(i));
				// parserFromK2Json never returns null, so every parsed object is added.
				if (ge != null) {
					result.add(ge);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		return result;
	}

	public static GoodsDianpuEntry parserFromK2Json(JSONObject json) {
		GoodsDianpuEntry goodsEntry = new GoodsDianpuEntry();
		// optString never throws on missing keys, so a partial object still gives an entry, with
		// default values where keys are absent.
		goodsEntry.setAddress(json.optString("address"));
		goodsEntry.setCity(json.optString("city"));
		goodsEntry.setCounty(json.optString("county"));
		goodsEntry.setDistance(json.optString("distance"));
		goodsEntry.setLogo(json.optString("logo"));
		goodsEntry.setPagecount(json.optString("pagecount"));
		goodsEntry.setPageindex(json.optString("pageindex"));
		goodsEntry.setShopid(json.optString("shopid"));
		goodsEntry.setShopname(json.optString("shopname"));
		goodsEntry.setSpcount(json.optString("spcount"));
		// Opening hours pass an explicit empty default.
		goodsEntry.setOpeninghours(json.optString("openinghours", ""));
		try {
			// A missing or non-array "tag" throws here. The catch leaves all three tags empty and
			// still returns the entry.
			JSONArray array = json.getJSONArray("tag");

			// Fills the tags in order from the first up to three array items. An array longer than
			// three falls to default and sets none of them.
			switch (array.length()) {
			case 3:
				goodsEntry.setTg1(array.get(0).toString());
				goodsEntry.setTg2(array.get(1).toString());
				goodsEntry.setTg3(array.get(2).toString());
				break;
			case 2:
				goodsEntry.setTg1(array.get(0).toString());
				goodsEntry.setTg2(array.get(1).toString());
				break;
			case 1:
				goodsEntry.setTg1(array.get(0).toString());
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return goodsEntry;
	}



	public String getTg1() {
		return tg1;
	}

	public void setTg1(String tg1) {
		this.tg1 = tg1;
	}

	public String getTg2() {
		return tg2;
	}

	public void setTg2(String tg2) {
		this.tg2 = tg2;
	}

	public String getTg3() {
		return tg3;
	}

	public void setTg3(String tg3) {
		this.tg3 = tg3;
	}

}
