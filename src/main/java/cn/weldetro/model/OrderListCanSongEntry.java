/*
 * One business's order counts row, all held as strings, with a parser that turns a JSON array into
 * a list of rows by field name.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OrderListCanSongEntry extends BaseBean {
	public String bid;
	public String business;
	public String address;
	public String province;
	public String city;
	public String country;
	public String nopick;
	public String nosine;
	public String over;
	public String over_count;
	public String goodstype;

	/** The rows of a list answer, bound by their field names; none when they don't parse. */
	public static ArrayList<OrderListCanSongEntry> parseJson(JSONArray jsonArray) {
		// Passing null throws at toString. A null parse result becomes an empty list, and a
		// non-null one is copied into a fresh ArrayList the caller may change.
		List<OrderListCanSongEntry> rows = JsonParseUtil.parseArray(jsonArray.toString(), OrderListCanSongEntry.class);
		return rows == null ? new ArrayList<OrderListCanSongEntry>() : new ArrayList<OrderListCanSongEntry>(rows);
	}
}
