/*
 * Turns one JSON object describing a grab-order package into a PacksEntry, along with the
 * GoodsInfo items nested under its goodsinfo key, and otherwise holds those values for getters and
 * setters. parserFromJSONObject is the only code here that fills an entry. It first reads each
 * top-level key with its own fallback, then parses the goods list and installs it last. Any
 * exception thrown while reading is caught, so callers always get a non-null entry, possibly only
 * partly filled. GoodsInfo keeps each goods item; its coordinates, cpdate and reached are public
 * fields the parser assigns directly.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢单实体
 * 
 */
public class PacksEntry implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored entry back, so changing it
	 * makes entries serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -5040199456430376670L;
	private String packsid;// 包裹ID
	private String status;// 状态
	private String statustxt;// 状态说明
	private String ordertotal;// 总金额
	private String paytype;// 付款方式
	private String paytypenum;// cod付款代码
	private String isnight;// 是否夜间
	private String cpdate;// 抢单时间
	private String residualtime;// 首单剩余时间（抢单到完成）
	private String transport;// 配送方式
	private String transportname;// 配送方式说明
	private String addmoney;// 小费总计
	private String allmoney;// 包裹总计
	private String sincerity_value_all;// 是否勾选--使用诚信值
	private String scoring_value_all;// 是否勾选--使用评分
	private boolean designated;// 是否指定师傅1
	private String hint;// 指定师傅理由
	/**
	 * The parser falls back to "0", which is neither of the two values in the field comment, so a
	 * missing key can be told apart from both.
	 */
	private String deliverytime;//是否即时  1-即时 2-预约
	private String goodscost;//成本
	private String sendmobile;// 拨打电话
	private String pregrantfee;// 公益
	private boolean iscreditfreeze;// 优惠购单是否冻结借款
	private String freezingamount;// 冻结借款金额
	private String iscp;// 是否正在抢单中
	private String tn;
	/**
	 * Filled by optInt with a fallback of 5, so a parsed entry holds 5 when the key is missing or
	 * not numeric; an entry built without the parser starts at 0.
	 */
	private int countdown;//抢单倒计时
	private String shopname; //商家名称
	/**
	 * Set from the JSON key Isgrab with a capital I; key lookup is case-sensitive, so a payload
	 * spelling it isgrab leaves this false.
	 */
	private boolean isgrab;
	/**
	 * Public and assigned directly by the parser rather than through a setter; it holds "-1" when
	 * the key is absent.
	 */
	public String packstype;
	/**
	 * Starts as an empty list, so an entry whose parse stopped before the goods list was installed
	 * still returns a non-null list.
	 */
	private List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();

	public static PacksEntry parserFromJSONObject(JSONObject object) {
		// Created outside the try so that whatever fields were set before an exception are still
		// returned to the caller.
		PacksEntry entry = new PacksEntry();
		// Everything below runs in one try: a null object throws NullPointerException at the first
		// optString, and the caller gets an entry with all strings null, countdown 0 and an empty
		// goods list.
		try {
			// json对象取值
			entry.setPacksid(object.optString("packsid", ""));
			// optString returns the fallback only when the key is absent and turns non-string
			// values into text; status, deliverytime, goodscost and pregrantfee fall back to "0",
			// while most other text fields fall back to an empty string.
			entry.setStatus(object.optString("status", "0"));
			entry.setStatustxt(object.optString("statustxt", ""));
			entry.setOrdertotal(object.optString("ordertotal", ""));
			entry.setPaytype(object.optString("paytype", ""));
			entry.setPaytypenum(object.optString("paytypenum", ""));
			entry.setIsnight(object.optString("isnight", ""));
			entry.setCpdate(object.optString("cpdate", ""));
			entry.setResidualtime(object.optString("residualtime", ""));
			entry.setTransport(object.optString("transport", ""));
			entry.setTransportname(object.optString("transportname", ""));
			entry.setAddmoney(object.optString("addmoney", ""));
			entry.setAllmoney(object.optString("allmoney", ""));
			entry.setSincerity_value_all(object.optString(
					"sincerity_value_all", ""));
			entry.setScoring_value_all(object.optString("scoring_value_all", ""));
			// optBoolean without a fallback yields false for a missing key.
			entry.setDesignated(object.optBoolean("designated"));
			entry.setHint(object.optString("hint", ""));
			entry.setDeliverytime(object.optString("deliverytime", "0"));
			entry.setGoodscost(object.optString("goodscost", "0"));
			entry.setSendmobile(object.optString("sendmobile", ""));
			entry.setPregrantfee(object.optString("pregrantfee", "0"));
			entry.setIscp(object.optString("iscp", ""));
			entry.setTn(object.optString("tn", ""));
			entry.setIscreditfreeze(object.optBoolean("iscreditfreeze", false));
			// Example: a payload without countdown yields 5; one with "countdown":"12" yields 12,
			// because optInt converts numeric strings.
			entry.setCountdown(object.optInt("countdown", 5));
			entry.setIsgrab(object.optBoolean("Isgrab",false));
			entry.packstype = object.optString("packstype","-1");
			entry.setFreezingamount(object.optString("freezingamount",""));
			entry.setShopname(object.optString("shopname", ""));
			// 解析包裹集合
			List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
			// Read as a string rather than as an array, so both an embedded JSON array, coerced to
			// its JSON text, and a string holding array text reach the JSONArray constructor
			// below.
			String goodsinfos = object.optString("goodsinfo", "");
			// A missing or empty goodsinfo skips parsing, so the entry ends with an empty list
			// rather than null.
			if (!TextUtils.isEmpty(goodsinfos)) {
				// Text that is not a JSON array throws JSONException here, which the outer catch
				// absorbs.
				JSONArray goodsinfosArray = new JSONArray(goodsinfos);
				for (int j = 0; j < goodsinfosArray.length(); j++) {
					GoodsInfo info = new GoodsInfo();
					// getJSONObject throws if an element is not an object, which ends the whole
					// loop. For example, with three elements where the second is a number, no
					// goods reach the entry at all.
					JSONObject jobj = goodsinfosArray.getJSONObject(j);
					info.setGoodsid(jobj.optString("goodsid", ""));
					info.setStatus(jobj.optString("status", ""));
					info.setStatustxt(jobj.optString("statustxt", ""));
					info.setSendaddress(jobj.optString("sendaddress", ""));
					info.setReceiveaddress(jobj.optString("receiveaddress", ""));
					info.setSenddistance(jobj.optString("senddistance", ""));
					info.setReceivedistance(jobj.optString("receivedistance",
							""));
					info.setOther(jobj.optString("other", ""));
					info.setHandletimetxt(jobj.optString("handletimetxt", ""));
					info.setHandletime(jobj.optString("handletime", ""));
					info.setDistance_show(jobj.optString("distance_show", ""));
					info.setGoodsmoney(jobj.optString("goodsmoney", ""));
					info.setResidualtime(jobj.optString("residualtime", ""));
					info.setIntegrity(jobj.optString("integrity", ""));
					info.setScoring(jobj.optString("scoring", ""));
					// Coordinates stay as text and go straight into public fields, since GoodsInfo
					// has no setters for them.
					info.sendlat = jobj.optString("sendlat", "");
					info.sendlon = jobj.optString("sendlon", "");
					info.receivelat = jobj.optString("receivelat", "");
					info.receivelon = jobj.optString("receivelon", "");
					info.cpdate = jobj.optString("cpdate", "");
					info.setReached(jobj.optBoolean("reached", false));
					info.setDeliverydistance(jobj.optString("deliverydistance",
							""));

					goodsInfoList.add(info);
				}
			}
			entry.setGoodsInfoList(goodsInfoList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	public String getAddmoney() {
		return addmoney;
	}

	public String getAllmoney() {
		return allmoney;
	}

	public int getCountdown() {
		return countdown;
	}

	public String getCpdate() {
		return cpdate;
	}

	public String getDeliverytime() {
		return deliverytime;
	}

	public String getFreezingamount() {
		return freezingamount;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this entry.
	 */
	public List<GoodsInfo> getGoodsInfoList() {
		return goodsInfoList;
	}

	public String getGoodscost() {
		return goodscost;
	}

	public String getHint() {
		return hint;
	}

	public String getIscp() {
		return iscp;
	}
	
	public String getIsnight() {
		return isnight;
	}

	public String getOrdertotal() {
		return ordertotal;
	}

	public String getPacksid() {
		return packsid;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getPaytypenum() {
		return paytypenum;
	}

	public String getPregrantfee() {
		return pregrantfee;
	}

	public String getResidualtime() {
		return residualtime;
	}

	public String getScoring_value_all() {
		return scoring_value_all;
	}

	public String getSendmobile() {
		return sendmobile;
	}

	public String getShopname() {
		return shopname;
	}

	public String getSincerity_value_all() {
		return sincerity_value_all;
	}

	public String getStatus() {
		return status;
	}

	public String getStatustxt() {
		return statustxt;
	}

	public String getTn() {
		return tn;
	}

	public String getTransport() {
		return transport;
	}
	public String getTransportname() {
		return transportname;
	}
	public boolean isDesignated() {
		return designated;
	}

	public boolean isIscreditfreeze() {
		return iscreditfreeze;
	}

	public boolean isIsgrab() {
		return isgrab;
	}

	public void setAddmoney(String addmoney) {
		this.addmoney = addmoney;
	}

	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	
	public void setCpdate(String cpdate) {
		this.cpdate = cpdate;
	}
	
	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}
	public void setDesignated(boolean designated) {
		this.designated = designated;
	}

	public void setFreezingamount(String freezingamount) {
		this.freezingamount = freezingamount;
	}

	/**
	 * Stores the given reference as is; passing null makes getGoodsInfoList return null.
	 */
	public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
		this.goodsInfoList = goodsInfoList;
	}

	public void setGoodscost(String goodscost) {
		this.goodscost = goodscost;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setIscp(String iscp) {
		this.iscp = iscp;
	}
	
	public void setIscreditfreeze(boolean iscreditfreeze) {
		this.iscreditfreeze = iscreditfreeze;
	}
	
	public void setIsgrab(boolean isgrab) {
		this.isgrab = isgrab;
	}

	public void setIsnight(String isnight) {
		this.isnight = isnight;
	}

	public void setOrdertotal(String ordertotal) {
		this.ordertotal = ordertotal;
	}

	public void setPacksid(String packsid) {
		this.packsid = packsid;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public void setPaytypenum(String paytypenum) {
		this.paytypenum = paytypenum;
	}

	public void setPregrantfee(String pregrantfee) {
		this.pregrantfee = pregrantfee;
	}

	public void setResidualtime(String residualtime) {
		this.residualtime = residualtime;
	}

	public void setScoring_value_all(String scoring_value_all) {
		this.scoring_value_all = scoring_value_all;
	}

	public void setSendmobile(String sendmobile) {
		this.sendmobile = sendmobile;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setSincerity_value_all(String sincerity_value_all) {
		this.sincerity_value_all = sincerity_value_all;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatustxt(String statustxt) {
		this.statustxt = statustxt;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}
	public void setTransportname(String transportname) {
		this.transportname = transportname;
	}

	/**
	 * 包裹实体
	 * 
	 */
	public static class GoodsInfo implements Serializable {

		/**
		 * GoodsInfo holds one goods item of a package and is filled only by
		 * PacksEntry.parserFromJSONObject in this code. Every value except reached is kept as a
		 * string, including distances, amounts and residual seconds, so callers convert them as
		 * needed.
		 */
		public boolean reached = false;
		public String sendlat;// 开始位置纬度
		public String sendlon;// 开始位置经度
		public String receivelat;// 结束位置纬度
		public String receivelon;// 结束位置经度
		public String cpdate;//抢单时间 抢单到完成的时间

		private String goodsid;// 包裹ID
		private String status;// 状态码
		private String statustxt;// 状态码说明
		private String sendaddress;// 开始地址
		private String receiveaddress;// 结束地址
		private String senddistance;// 开始位置距师傅距离
		private String receivedistance;// 结束位置距师傅距离
		private String other;// 描述说明
		private String residualtime;// 码单剩余秒数(0为超时 999时为待完成)
		private String handletimetxt;// 码单剩余文字说明(文字说明 比如 3分,待完成)
		private String datatype;// 0新单 1已完成 2配送中 3抢单即完成包裹
		private String handletime;// 完成时间
		private String integrity;// 包裹诚信状态值;0无，-3指定师傅已拒单  >0指定师傅进行中，
		private String scoring;// 包裹评分;1 无 1-5
		private String distance_show;// 距离展示
		private String goodsmoney;// 物品金额
		private String deliverydistance;// 配送距离
		
		public String getDatatype() {
			return datatype;
		}
		public String getDeliverydistance() {
			return deliverydistance;
		}
		public String getDistance_show() {
			return distance_show;
		}
		public String getGoodsid() {
			return goodsid;
		}
		public String getGoodsmoney() {
			return goodsmoney;
		}
		public String getHandletime() {
			return handletime;
		}
		public String getHandletimetxt() {
			return handletimetxt;
		}
		public String getIntegrity() {
			return integrity;
		}
		public String getOther() {
			return other;
		}
		public String getReceiveaddress() {
			return receiveaddress;
		}
		public String getReceivedistance() {
			return receivedistance;
		}
		public String getResidualtime() {
			return residualtime;
		}
		public String getScoring() {
			return scoring;
		}
		public String getSendaddress() {
			return sendaddress;
		}
		public String getSenddistance() {
			return senddistance;
		}
		public String getStatus() {
			return status;
		}
		public String getStatustxt() {
			return statustxt;
		}
		public boolean isReached() {
			return reached;
		}
		public void setDatatype(String datatype) {
			this.datatype = datatype;
		}
		public void setDeliverydistance(String deliverydistance) {
			this.deliverydistance = deliverydistance;
		}
		public void setDistance_show(String distance_show) {
			this.distance_show = distance_show;
		}
		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}
		public void setGoodsmoney(String goodsmoney) {
			this.goodsmoney = goodsmoney;
		}
		public void setHandletime(String handletime) {
			this.handletime = handletime;
		}
		public void setHandletimetxt(String handletimetxt) {
			this.handletimetxt = handletimetxt;
		}
		public void setIntegrity(String integrity) {
			this.integrity = integrity;
		}
		public void setOther(String other) {
			this.other = other;
		}
		public void setReached(boolean reached) {
			this.reached = reached;
		}
		public void setReceiveaddress(String receiveaddress) {
			this.receiveaddress = receiveaddress;
		}
		public void setReceivedistance(String receivedistance) {
			this.receivedistance = receivedistance;
		}
		public void setResidualtime(String residualtime) {
			this.residualtime = residualtime;
		}
		public void setScoring(String scoring) {
			this.scoring = scoring;
		}
		public void setSendaddress(String sendaddress) {
			this.sendaddress = sendaddress;
		}
		public void setSenddistance(String senddistance) {
			this.senddistance = senddistance;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setStatustxt(String statustxt) {
			this.statustxt = statustxt;
		}

	}

}
