/*
 * One row of a sent or received order list, and Serializable. Its status is read through three
 * constant groups whose numeric ranges overlap, so what a status means depends on the kind of
 * order. getPlayModule turns the voice fields into a PlayStateModle on the first call and keeps
 * that instance, so play or pause state stored on it survives repeated calls. isTakeOrder and
 * isHelpOrder classify the row by order_type and datatype, and parseJson builds a list of rows
 * from a JSON array by field name.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.model.PlayStateModle;
import cn.weldetro.utils.JsonParseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MySendListEntry implements Serializable {
	/**
	 * The stream version is fixed, so adding or removing fields does not by itself make rows
	 * serialized earlier unreadable.
	 */
	public static final long serialVersionUID = -1906097754081065406L;
	public String goodsid;
	public String goodsname;
	public String goodsmoney;
	public String sendaddress;
	public String receiveaddress;
	public String goodsnum;
	public String canceltext;
	public String payfee;
	public String waitpayfee;
	public int usertype; // 发件人0收件人1
	public int status;
	public String insertdate;
	public String address;
	public String phone;
	public String courierName;
	public boolean wouldevaluate;
	public String statustxt;
	public boolean isevaluate;
	public String commenturl;
	public String scoring;
	public String handletime;
	public String handletimetxt;
	public String receivetime;
	public int ispay;
	public int fasttype;
	public int paytype;
	public boolean isrecomprod;
	public String distance_show;
	public String abnormaltxt;
	public boolean abnormalsign;
	public String claimpickupdate;
	public boolean isclaimpickup;
	public boolean isactivity;
	public boolean isnight;
	public String shopname;
	public String integrity;
	public boolean reached;
	public int collecttype;
	public PlayStateModle playStateModle;
	public String voiceurl;
	public int voicetime;
	public int dgtype;
	public String appointTime;
	public int datatype;
	public String courierHeadimg;
	public String courierIntegrity;
	public String courierId;
	public int waitPayTime; // 剩余支付时间 (秒)
	public String helpContent; // 帮助内容
	public String helpType; // 帮助类型

	public int order_type;

	// 以下值 只用于快递
	public static final int STATE_EXPRESS_WAIT_ORDER = 1; // 待接单(待支付)
	public static final int STATE_EXPRESS_REJECT_ORDER = 2; // 跑腿拒绝订单
	public static final int STATE_EXPRESS_WAIT_COMPETE_ORDER = 3; // 待抢单
	public static final int STATE_EXPRESS_WAIT_GET_GOODS = 4; // 跑腿捡货中(待揽件)
	public static final int STATE_EXPRESS_CANCLE = 5; // 已取消
	public static final int STATE_EXPRESS_GET_GOODS_SCANS = 6; // 跑腿已取货(揽件扫描)
	public static final int STATE_EXPRESS_DELIVERING = 7; // 跑腿正在配送
	public static final int STATE_EXPRESS_GOODS_PROBLEM = 8; // 物品出现问题
	public static final int STATE_EXPRESS_WAIT_SIGN = 9; // 待签收
	public static final int STATE_EXPRESS_FINISH = 10; // 订单结束
	public static final int STATE_EXPRESS_DELIVERING_PROBLEM = 11; // 物品丢失，查看问题
	public static final int STATE_EXPRESS_PREPARE_AUTHORIZATION = 12; // 跑腿已接单，等待授权

	// 以下值 只用于商品
	public static final int STATE_BUY_CANCLE = 0; // 已取消
	/**
	 * Buy states reuse the numbers 0 to 6. For example, 1 means STATE_EXPRESS_WAIT_ORDER for an
	 * express row but STATE_BUY_PUBLISH for a buy row, so check the order kind before comparing
	 * status.
	 */
	public static final int STATE_BUY_PUBLISH = 1; // 已发布
	public static final int STATE_BUY_RECEIVE = 2; // 已接单
	public static final int STATE_BUY_PAY = 3; // 已支付货款
	public static final int STATE_BUY_SIGN = 4; // 已签收
	public static final int STATE_BUY_FINISH = 5; // 已完成
	public static final int STATE_BUY_PREPARE_AUTHORIZATION = 6; // 跑腿已接单，等待授权

	// 以下值 只用于外卖
	public static final int STATE_EXPRESS_WAIT_PAY = 200; // 待支付

	// isrecomprod 是否从推荐清单来的定时货。 true 从推荐清单来的定时货

	// 用于自己相应的业务数据，比如暂停恢复，正在播放还是暂停
	public PlayStateModle getPlayModule() {
		// The model is built only once. When playStateModle is already set it is returned
		// unchanged even if voiceurl has changed. With a null or empty voiceurl nothing is built
		// and null is returned. Example: voiceurl set and voicetime 15 give a model with that path
		// and duration 15 on the first call, and the same instance after that.
		if (playStateModle == null && !TextUtils.isEmpty(voiceurl)) {
			playStateModle = new PlayStateModle();
			playStateModle.setPath(voiceurl);
			playStateModle.setDuration(voicetime);
		}

		return playStateModle;
	}

	/**
	 * Values for datatype; interface fields are implicitly public static final, and isHelpOrder
	 * tests against HELP_ORDER (10).
	 */
	public interface DataType {
		public int FAST_ORDER = 1; // 快递，外卖
		public int AGENT_ORDER = 2; // 帮买，帮卖
		public int HELP_ORDER = 10; // 寻求帮助
	}

	// dgtype 订单类型
	// 1 取送 2 帮买 3 帮卖
	public interface DGType {
		public int TYPE_DG_BUY = 1;// 帮我取送
		public int TYPE_DG_HELP = 2;// 帮我买点东西
		public int TYPE_DG_SHOPPING = 3;// 帮我卖东西
	}

	/**
	 * 是否为接单
	 */
	public boolean isTakeOrder() {
		// True only when order_type is 2; an order_type never assigned stays 0 and gives false.
		return order_type == OrderType.TAKE;
	}

	public boolean isHelpOrder() {
		// True only for datatype 10; fast rows (1) and agent rows (2) give false.
		return datatype == DataType.HELP_ORDER;
	}

	/** The rows of a list answer, bound by their field names; none when they don't parse. */
	public static ArrayList<MySendListEntry> parseJson(JSONArray jsonArray) {
		// A null jsonArray throws NullPointerException at toString. A null result from parseArray
		// becomes an empty list, and a non-null one is copied into a new ArrayList to match the
		// return type.
		List<MySendListEntry> rows = JsonParseUtil.parseArray(jsonArray.toString(), MySendListEntry.class);
		return rows == null ? new ArrayList<MySendListEntry>() : new ArrayList<MySendListEntry>(rows);
	}
}
