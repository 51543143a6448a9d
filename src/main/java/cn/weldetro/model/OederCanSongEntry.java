/*
 * Holds one record with merchant, address, region, voice, time, state and goods text, and builds a
 * list of such records from a JSON array. For each element, parseJson reads ten keys, turns a
 * missing or JSON-null key into an empty string, and copies the values into the fields. Any
 * exception replaces the whole result with an empty list, so partial results are not returned.
 * That includes a non-object element, a null array or a getString failure.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OederCanSongEntry {
	private String address;// 地址
	private String business;// 商家
	private String sendcity;
	private String sendcounty;
	private String sendgoodsid;
	private String sendprovince;
	private String sendstate;
	private String sendtime;
	private String sendvoicetime;
	private String sendvoiceurl;

	public static ArrayList<OederCanSongEntry> parseJson(JSONArray array) {
		// 12 is only the starting capacity; the list grows as needed.
		ArrayList<OederCanSongEntry> list = new ArrayList<OederCanSongEntry>(12);
		try {
			// Records keep the element order of the array.
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for an element that is not an object, and that exception
				// lands in the catch below.
				JSONObject jb = array.getJSONObject(i);
				OederCanSongEntry ba = new OederCanSongEntry();
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case stores an empty string.
				ba.setBusiness(jb.isNull("business") ? "" : jb
						.getString("business"));
				ba.setSendprovince((jb.isNull("sendprovince") ? "" : jb
						.getString("sendprovince")));
				ba.setSendcounty((jb.isNull("sendcounty") ? "" : jb
						.getString("sendcounty")));
				ba.setSendcity((jb.isNull("sendcity") ? "" : jb
						.getString("sendcity")));
				ba.setAddress((jb.isNull("address") ? "" : jb
						.getString("address")));
				// From here the JSON keys drop the send prefix: voiceurl, time, state, voicetime
				// and goodsid fill the send-named fields.
				ba.setSendvoiceurl((jb.isNull("voiceurl") ? "" : jb
						.getString("voiceurl")));
				ba.setSendtime((jb.isNull("time") ? "" : jb.getString("time")));
				ba.setSendstate((jb.isNull("state") ? "" : jb.getString("state")));
				ba.setSendvoicetime((jb.isNull("voicetime") ? "" : jb
						.getString("voicetime")));
				ba.setSendgoodsid((jb.isNull("goodsid") ? "" : jb
						.getString("goodsid")));
				list.add(ba);
			}

		} catch (Exception e) {
			// Entries parsed before the failure are discarded; for example [obj, obj, 7] yields an
			// empty list. A null array also ends here, through the NullPointerException thrown by
			// length().
			list = new ArrayList<OederCanSongEntry>(12);
		}
		return list;

	}

	public String getAddress() {
		return address;
	}

	public String getBusiness() {
		return business;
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

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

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
}
