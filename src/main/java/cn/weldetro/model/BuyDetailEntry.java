/*
 * Holds one buy order's details as sent in a JSON object, and builds itself through the static
 * parseJSONObject, which fills each field from its JSON key. Most keys are optional: a missing or
 * JSON-null key gives an empty string, 0, false, or -1 for state. shopname and shopphone are read
 * with no such guard, so if either is absent, or any value cannot be converted, the parse throws.
 * The exception is then logged and null is returned in place of a partly filled entry. The rest
 * are plain accessors, plus a toString that puts most fields on one bracketed line.
 */
package cn.weldetro.model;

import cn.weldetro.common.modules.logger.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class BuyDetailEntry implements Serializable {
	/**
	 * Pinned so that a serialized entry stays readable after compatible edits to the class; change
	 * it only when older serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 7574672950174732607L;
	/**
	 * Log tag used only on the failure path of parseJSONObject; the simple class name gives
	 * BuyDetailEntry.
	 */
	private static final String TAG = BuyDetailEntry.class.getSimpleName();
	/**
	 * parseJSONObject sets this to an empty string when the key is missing or JSON null, as it
	 * does for the other optional string fields below.
	 */
	private String address;// "address": "地址",
	/**
	 * Kept as text even though it holds a count; parseJSONObject does no conversion, and toString
	 * leaves this field out.
	 */
	private String agentcount;// "agentcount": 帮手数量
	private String agreedate;// "agreedate": "接受订单日期",
	private String buyaddress;// "buyaddress": "买货详细地址",
	private String buycity;// "buycity": "买货城市",
	private String buycounty;// "buycounty": "买货县区",
	private String buydate;// "buydate": "付款日期(或取货日期)",
	/**
	 * 0 after parsing when the key is missing or null, so a zero id cannot be told apart from an
	 * absent one; a non-numeric value makes getLong throw and the whole parse return null.
	 */
	private long buyid;// "buyid": 买货订单号,
	private String buynum;// "buynum": 当前订单状态，
	private String buyprovince;// "buyprovince": "买货省份",
	private String canceldate;// "canceldate": "取消订单日期",
	private String city;// "city": "城市",
	/**
	 * 0 when the key is missing, null or an empty string, as is courierid below.
	 */
	private int contactid;// "contactid": 客服id(ischat=1时返回),
	private String contactname;// "contactname": "联系人",
	private String contactphone;// "contactphone": "联系手机",
	/**
	 * Starts as an empty string, so even a freshly constructed entry returns non-null here before
	 * any parse; parseJSONObject then sets it again from the key, or to an empty string.
	 */
	private String commodityid = "";// 商品ID
	/**
	 * Stored as the number received; nothing in this class counts it down or converts its unit,
	 * and it is 0 when the key is absent.
	 */
	private int countdown;// "countdown": 倒计时,
	private String county;// "county": "县区",
	private int courierid;// "courierid": 骑手id(ischat=1则返回),
	private String couriernum;// "couriernum": 骑手编号(0则没有骑手),
	private String courierphone;// "courierphone": 骑手手机号码(有骑手包者返回),
	/**
	 * 0 after parsing when the key is missing or null, which is outside the two values the comment
	 * lists.
	 */
	private int datatype;// "datatype": 1下单 2抢单,
	private String expectdate;// "expectdate": "期望送达的时间",
	private String freight;// "freight": "费用",
	/**
	 * Read from the capitalized key HandlingFee, not handlingfee; JSON keys are case-sensitive, so
	 * a lowercase key in the response would leave this empty.
	 */
	private String handlingfee;// HandlingFee: 费用,
	private String insertdate;// "insertdate": "下单日期",
	/**
	 * Each of the three chat flags is parsed as 0 when its key is missing, null or an empty
	 * string, so the default is the no-chat value.
	 */
	private int isbuychat;/**0表示与客服不能聊天，1表示客户可以与客服聊天 */
	private int ischat;/**0表示订单过了待支付不能聊天，1表示客户可以与骑手聊天 */
	private int iscourierchat;/**0表示订单过了已付款不能聊天，1表示客户可以与客服聊天 */
	/**
	 * false when the key is missing or null, as is isgrab.
	 */
	private boolean isevaluate;// "isevaluate": true/false 是否已经评价,
	private boolean isgrab;// "isgrab": true/false 是否可抢单
	private String other;// "other": "其它",
	private String paytype;// "paytype": "支付描述",
	/**
	 * 0.0 when the key is missing or null; a value that getDouble cannot read aborts the parse.
	 */
	private double price;// "price": 实际支付金额(状态显示待支付显示此值),
	private String province;// "province": "省份",
	private String requestdate;// "requestdate": "请求开始服务日期",
	/**
	 * parseJSONObject reads no shopid key, so this stays null unless setShopid is called.
	 */
	private String shopid;// "shopid": 商店id,
	private String shopname;// "shopname": "店铺名称",
	private String shopphone;// "shopphone": "店铺电话",
	private String signdate;// "signdate": "确认签收日期",
	/**
	 * -1 after parsing when the key is missing, null or an empty string, so an absent state can be
	 * told apart from 0.
	 */
	private int state;// "state": 买货单状态：0待付款 1已付款
	private String title;// "title": "商品名称",
	private String voiceurl;// 语音下载地址
	/**
	 * 0 when the key is absent, while voiceurl above becomes an empty string.
	 */
	private int voicetime;// 语音时长

	/**
	 * Maps one JSON object onto a new entry, key by key. Apart from shopname and shopphone, each
	 * key is guarded with isNull, which is true both for a missing key and for JSON null, and
	 * falls back to a default. Any exception thrown while reading ends the parse: a required key
	 * missing or a value that cannot be converted. The method then returns null instead of the
	 * half-filled entry, so callers must check for null.
	 */
	public static BuyDetailEntry parseJSONObject(JSONObject json) {
		// Filled in place, and leaves the method only through the return inside the try.
		BuyDetailEntry entry = new BuyDetailEntry();
		try {
			// No isNull guard here: if shopname is missing, getString throws and the method
			// returns null, so this key and shopphone on the next line are in effect required.
			entry.setShopname(json.getString("shopname"));// "shopname": "店铺名称",
			entry.setShopphone(json.getString("shopphone"));// "shopphone":
															// "店铺电话",
			entry.setCommodityid((!json.isNull("commodityid")) ? json.getString("commodityid") : "");// 每个商品的ID
			// Numeric keys go through the typed getters, so a value such as abc throws here and
			// the entry is dropped, not defaulted to 0.
			entry.setBuyid((!json.isNull("buyid")) ? json.getLong("buyid") : 0);// "buyid":
																				// 买货订单号
			entry.setBuynum((!json.isNull("buynum") ? json.getString("buynum") : ""));// "buynum":
																						// 当前订单状态，
			entry.setTitle((!json.isNull("title") ? json.getString("title") : ""));// "title":
																					// "商品名称",
			entry.setPrice((!json.isNull("price") ? json.getDouble("price") : 0));// "price":
																					// 实际支付金额(状态显示待支付显示此值)
			entry.setAgentcount((!json.isNull("agentcount") ? json.getString("agentcount") : ""));// "agentcount":
																									// 帮手数量
			entry.setExpectdate((!json.isNull("expectdate") ? json.getString("expectdate") : ""));// "expectdate":
																									// "期望送达的时间",
			entry.setFreight((!json.isNull("freight") ? json.getString("freight") : ""));// "freight":
																							// "费用",
			entry.setHandlingfee((!json.isNull("HandlingFee") ? json.getString("HandlingFee") : ""));// HandlingFee:
																										// 费用
			entry.setBuyprovince((!json.isNull("buyprovince") ? json.getString("buyprovince") : ""));// "buyprovince":
																										// "买货省份",
			entry.setBuycity((!json.isNull("buycity") ? json.getString("buycity") : ""));// "buycity":
																							// "买货城市",
			entry.setBuycounty((!json.isNull("buycounty") ? json.getString("buycounty") : ""));// "buycounty":
																								// "买货县区",
			entry.setBuyaddress((!json.isNull("buyaddress") ? json.getString("buyaddress") : ""));// "buyaddress":
																									// "买货详细地址",
			entry.setOther((!json.isNull("other") ? json.getString("other") : ""));// "other":
																					// "其它",
			entry.setPaytype((!json.isNull("paytype") ? json.getString("paytype") : ""));// "paytype":
																							// "支付描述",
			entry.setContactname((!json.isNull("contactname") ? json.getString("contactname") : ""));// "contactname":
																										// "联系人",
			entry.setContactphone((!json.isNull("contactphone") ? json.getString("contactphone") : ""));// "contactphone":
																												// "联系手机"
			entry.setProvince((!json.isNull("province") ? json.getString("province") : ""));// "province":
																							// "省份",
			entry.setCity((!json.isNull("city") ? json.getString("city") : ""));// "city":
																				// "城市",
			entry.setCounty((!json.isNull("county") ? json.getString("county") : ""));// "county":
																						// "县区",
			entry.setAddress((!json.isNull("address") ? json.getString("address") : ""));// "address":
																							// "地址",
			entry.setState((!json.isNull("state") && !"".equals(json.getString("state"))) ? json.getInt("state") : -1);// "state":
																														// 当前订单状态
			entry.setIschat((!json.isNull("ischat") && !"".equals(json.getString("ischat"))) ? json.getInt("ischat")
					: 0);// "ischat": 是否可以与骑手聊天(1：可以，0：不可以)
			// Like state and ischat above, this flag treats an empty string as absent and gives 0,
			// because getInt on an empty string would throw and abort the whole parse.
			entry.setIscourierchat((!json.isNull("iscourierchat") && !"".equals(json.getString("iscourierchat"))) ? json
					.getInt("iscourierchat") : 0);// "iscourierchat": 是否可以聊天(1：可以，0：不可以)
			entry.setIsbuychat((!json.isNull("isbuychat") && !"".equals(json.getString("isbuychat"))) ? json
					.getInt("isbuychat") : 0);// "isbuychat": 0表示与客服不能聊天，1表示客户可以与客服聊天
			// contactid and courierid fall back to 0, so a parsed 0 can mean either a sent 0 or no
			// key at all.
			entry.setContactid((!json.isNull("contactid") && !"".equals(json.getString("contactid"))) ? json
					.getInt("contactid") : 0);// "contactid": 客服id(ischat=1时返回)
			entry.setCourierid((!json.isNull("courierid") && !"".equals(json.getString("courierid"))) ? json
					.getInt("courierid") : 0);// "courierid": 骑手id(ischat=1则返回)
			// Kept as the raw string, so the 0 value the comment mentions has to be checked by the
			// caller as text, not as a number.
			entry.setCouriernum((!json.isNull("couriernum") ? json.getString("couriernum") : ""));// "couriernum":
																									// 骑手编号(0则没有骑手)
			entry.setCourierphone((!json.isNull("courierphone") ? json.getString("courierphone") : ""));// "courierphone":
																											// 骑手手机号码(有骑手包者返回)
			entry.setInsertdate((!json.isNull("insertdate") ? json.getString("insertdate") : ""));// "insertdate":
																									// "下单日期",
			entry.setCanceldate((!json.isNull("canceldate") ? json.getString("canceldate") : ""));// "canceldate":
																									// "取消订单日期",
			entry.setAgreedate((!json.isNull("agreedate") ? json.getString("agreedate") : ""));// "agreedate":
																								// "接受订单日期",
			entry.setBuydate((!json.isNull("buydate") ? json.getString("buydate") : ""));// "buydate":
																						// "付款日期(或取货日期)",
			entry.setRequestdate((!json.isNull("requestdate") ? json.getString("requestdate") : ""));// "requestdate":
																										// "请求开始服务日期",
			entry.setSigndate((!json.isNull("signdate") ? json.getString("signdate") : ""));// "signdate":
																							// "确认签收日期",
			entry.setVoiceurl((!json.isNull("voiceurl") ? json.getString("voiceurl") : ""));// 语音下载地址
			// getBoolean accepts a JSON boolean or the strings true and false in any letter case;
			// any other value throws and the method returns null.
			entry.setIsevaluate((!json.isNull("isevaluate") ? json.getBoolean("isevaluate") : false));// "isevaluate":
																										// true/false
																										// 是否已经评价
			entry.setCountdown((!json.isNull("countdown") ? json.getInt("countdown") : 0));// "countdown":
																							// 倒计时
			entry.setVoicetime((!json.isNull("voicetime") ? json.getInt("voicetime") : 0));// 语音时长
			// Only isNull guards datatype, countdown and voicetime, so an empty string here
			// reaches getInt, which throws, and the method returns null.
			entry.setDatatype((!json.isNull("datatype") ? json.getInt("datatype") : 0));// "datatype":
			// 1下单 2抢单
			entry.setIsgrab((!json.isNull("isgrab") ? json.getBoolean("isgrab") : false));// "isgrab":
			// true/false
			// 是否可抢单
			return entry;
		} catch (Exception e) {
			// Prints the full stack trace, while the Logger line below records only the message
			// under TAG.
			e.printStackTrace();
			Logger.error(TAG, e.getMessage());
		}
		// Reached only after the try block threw; a successful parse returns from inside it.
		return null;
	}

	/**
	 * Getters return fields as stored, with no formatting or defaults applied when read.
	 */
	public String getAddress() {
		return address;
	}

	public String getAgentcount() {
		return agentcount;
	}

	public String getAgreedate() {
		return agreedate;
	}

	public String getBuyaddress() {
		return buyaddress;
	}

	public String getBuycity() {
		return buycity;
	}

	public String getBuycounty() {
		return buycounty;
	}

	public String getBuydate() {
		return buydate;
	}

	public long getBuyid() {
		return buyid;
	}

	public String getBuynum() {
		return buynum;
	}

	public String getBuyprovince() {
		return buyprovince;
	}

	public String getCanceldate() {
		return canceldate;
	}

	public String getCity() {
		return city;
	}

	public String getCommodityid() {
		return commodityid;
	}

	public int getContactid() {
		return contactid;
	}

	public String getContactname() {
		return contactname;
	}

	public String getContactphone() {
		return contactphone;
	}

	public int getCountdown() {
		return countdown;
	}

	public String getCounty() {
		return county;
	}

	public int getCourierid() {
		return courierid;
	}

	public String getCouriernum() {
		return couriernum;
	}

	public String getCourierphone() {
		return courierphone;
	}

	public int getDatatype() {
		return datatype;
	}

	public String getExpectdate() {
		return expectdate;
	}

	public String getFreight() {
		return freight;
	}

	public String getHandlingfee() {
		return handlingfee;
	}

	public String getInsertdate() {
		return insertdate;
	}

	public int getIsbuychat() {
		return isbuychat;
	}

	public int getIschat() {
		return ischat;
	}

	public int getIscourierchat() {
		return iscourierchat;
	}

	public String getOther() {
		return other;
	}

	public String getPaytype() {
		return paytype;
	}

	public double getPrice() {
		return price;
	}

	public String getProvince() {
		return province;
	}

	public String getRequestdate() {
		return requestdate;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getShopphone() {
		return shopphone;
	}

	public String getSigndate() {
		return signdate;
	}

	/**
	 * Besides the values the field comment lists, this can be -1 after parsing, or any int passed
	 * to setState.
	 */
	public int getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public int getVoicetime() {
		return voicetime;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public boolean isIsevaluate() {
		return isevaluate;
	}

	public boolean isIsgrab() {
		return isgrab;
	}

	/**
	 * Setters store their argument with no checks; parseJSONObject fills every field it reads
	 * through them, so a check added to a setter also applies to parsing.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setAgentcount(String agentcount) {
		this.agentcount = agentcount;
	}

	public void setAgreedate(String agreedate) {
		this.agreedate = agreedate;
	}

	public void setBuyaddress(String buyaddress) {
		this.buyaddress = buyaddress;
	}

	public void setBuycity(String buycity) {
		this.buycity = buycity;
	}

	public void setBuycounty(String buycounty) {
		this.buycounty = buycounty;
	}

	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}

	public void setBuyid(long buyid) {
		this.buyid = buyid;
	}

	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	public void setBuyprovince(String buyprovince) {
		this.buyprovince = buyprovince;
	}

	public void setCanceldate(String canceldate) {
		this.canceldate = canceldate;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Stores the argument as given, including null, which replaces the empty-string default this
	 * field starts with.
	 */
	public void setCommodityid(String commodityid) {
		this.commodityid = commodityid;
	}

	public void setContactid(int contactid) {
		this.contactid = contactid;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCourierid(int courierid) {
		this.courierid = courierid;
	}

	public void setCouriernum(String couriernum) {
		this.couriernum = couriernum;
	}

	public void setCourierphone(String courierphone) {
		this.courierphone = courierphone;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public void setExpectdate(String expectdate) {
		this.expectdate = expectdate;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setHandlingfee(String handlingfee) {
		this.handlingfee = handlingfee;
	}

	public void setInsertdate(String insertdate) {
		this.insertdate = insertdate;
	}

	public void setIsbuychat(int isbuychat) {
		this.isbuychat = isbuychat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public void setIscourierchat(int iscourierchat) {
		this.iscourierchat = iscourierchat;
	}

	public void setIsevaluate(boolean isevaluate) {
		this.isevaluate = isevaluate;
	}

	public void setIsgrab(boolean isgrab) {
		this.isgrab = isgrab;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRequestdate(String requestdate) {
		this.requestdate = requestdate;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}

	/**
	 * No range check: any int is stored, including values other than -1, 0 and 1.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVoicetime(int voicetime) {
		this.voicetime = voicetime;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	@Override
	public String toString() {
		// Chains every value into one bracketed line; numbers and booleans appear in their Java
		// text form, such as price 12.5 as 12.5 and isgrab as false, and a null string appears as
		// the text null. agentcount is not included.
		return new StringBuilder().append("BuyDetailEntry [buyid : ").append(buyid).append("],[").append("shopid")
				.append(shopid).append("],[").append("shopname").append(shopname).append("],[").append("shopphone")
				.append(shopphone).append("],[").append("commodityid").append(commodityid).append("],[")
				.append("shopid").append(shopid).append("],[").append("buynum").append(buynum).append("],[")
				.append("title : ").append(title).append("],[").append("price").append(price).append("],[")
				.append("expectdate : ").append(expectdate).append("],[").append("freight : ").append(freight)
				.append("],[").append("handlingfee : ").append(handlingfee).append("],[").append("buyprovince : ")
				.append(buyprovince).append("],[").append("buycity : ").append(buycity).append("],[")
				.append("buycounty : ").append(buycounty).append("],[").append("buyaddress : ").append(buyaddress)
				.append("],[").append("other : ").append(other).append("],[").append("paytype : ").append(paytype)
				.append("],[").append("contactname : ").append(contactname).append("],[").append("contactphone : ")
				.append(contactphone).append("],[").append("province : ").append(province).append("],[").append("city : ")
				.append(city).append("],[").append("county : ").append(county).append("],[").append("address : ")
				.append(address).append("],[").append("state : ").append(state).append("],[").append("ischat : ")
				.append(ischat).append("],[").append("iscourierchat : ").append(iscourierchat).append("],[")
				.append("isbuychat : ").append(isbuychat).append("],[").append("contactid : ").append(contactid)
				.append("],[").append("courierid : ").append(courierid).append("],[").append("couriernum : ")
				.append(couriernum).append("],[").append("courierphone : ").append(courierphone).append("],[")
				.append("insertdate : ").append(insertdate).append("],[").append("canceldate : ").append(canceldate)
				.append("],[").append("agreedate : ").append(agreedate).append("],[").append("buydate : ")
				.append(buydate).append("],[").append("requestdate : ").append(requestdate).append("],[")
				.append("signdate : ").append(signdate).append("],[").append("isevaluate : ").append(isevaluate)
				.append("],[").append("isgrab : ").append(isgrab).append("],[").append("countdown : ").append(countdown)
				.append("],[").append("voiceurl : ").append(voiceurl).append("],[").append("voicetime : ")
				.append(voicetime).append("],[").append("datatype : ").append(datatype).append("]").toString();
	}

}
