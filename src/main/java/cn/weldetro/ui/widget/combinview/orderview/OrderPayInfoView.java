/*
 * Shows an order's payment summary as three children added in order: a header inflated from a
 * layout that shows the paid or unpaid status, an OrderCommonListView of fee rows, and a footer
 * with the total label, payment method and amount. Either setData overload builds a list of
 * CommonItem rows through createModule and addModule, writes the header and footer TextViews, and
 * hands the rows to the list. The agent overload picks a binder by orderType. The static
 * formatters compute the shown total from amount strings parsed by MoneyUtils.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PlayStateModle;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.utils.MoneyUtils;

import java.util.ArrayList;

public class OrderPayInfoView extends LinearLayout {

	/**
	 * Kept from the constructor so that initViews can build the OrderCommonListView with it.
	 */
	private Context context;

	private RelativeLayout headerView;
	private LinearLayout footerView;
	private OrderCommonListView commonList;
	/**
	 * Holds the last object given to either setData overload; within this class it is only
	 * assigned.
	 */
	private Object orderData;




	public OrderPayInfoView(Context context) {
		this(context, null);
	}

	public OrderPayInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor chains here, so the child views exist before any setData call that looks
	 * up their TextViews.
	 */
	public OrderPayInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		init();
		initViews();
	}

	private void init() {

	}
	private void initViews() {

		// Inflating with a null parent means the root layout params in the XML are not applied;
		// addView gives the header default LinearLayout params.
		headerView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_payinfo_header, null);
		addView(headerView);

		commonList = new OrderCommonListView(context);
		addView(commonList);

		footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_payinfo_footer, null);
		addView(footerView);
	}


	/**
     * 支付信息  0 未支付 1支付
	 * @param data
	 */
	public void setData(OrderDetailResponse data){
		// Paid is decided only by ispay equal to "1"; any other value, null included, shows the
		// header as unpaid.
		orderData = data;
		//支付状态
		if("1".equals(data.ispay)){
			((TextView)headerView.findViewById(R.id.tv_paystatus)).setText("已支付");
		}else{
			((TextView)headerView.findViewById(R.id.tv_paystatus)).setText("未支付");
		}

		ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<>();
		//跑腿费用
		if (data.isnight) {// 是否晚间加价
			// isnight changes only the row title; both branches show the same frightFee, appended
			// raw after the currency sign.
			addModule(mList, createModule("￥" + data.frightFee, "夜间跑腿费 "));
		} else {
			addModule(mList, createModule("￥" + data.frightFee, "跑腿费用 "));
		}

		//优惠金额
		addModule(mList, createModule("￥"+
				data.prefermoney, "优惠金额 "));

		//打赏小费
		addModule(mList, createModule("￥"+
				data.addmoney, "打赏小费 "));

		//加价金额
		addModule(mList, createModule("￥"+ MoneyUtils.formatMoney(
				data.secondAddMoney), "加价金额 "));

		//红包金额
		if (!TextUtils.isEmpty(data.redBagMoney)) {
			// The red packet row is added only when redBagMoney is non-empty, and it is prefixed
			// with a minus sign.
			addModule(mList, createModule("-￥" + data.redBagMoney,
					getResources().getString(R.string.RedPacketReduce)));
		}

		// This label tests for "0", while the status header tests for "1". A value such as "2"
		// shows an unpaid header next to the actual-payment label.
		String totalPayTitle = "0".equals(data.ispay)?"需要支付 ":"实际支付 ";
		((TextView) footerView.findViewById(R.id.tv_pay_note)).setText(totalPayTitle);

		String payTypeTitle = null;
		if ("1".equals(data.ispay)){
			// Maps the numeric payment code to a display label. A code that is not listed leaves
			// payTypeTitle null.
			switch (data.paytypenum) {
				case 1://现付
					payTypeTitle = "现付";
					break;
				case 2://货到付款
					payTypeTitle = "到付";
					break;
				case 15://安卓支付
					payTypeTitle = "安卓支付";
					break;
				case 4://余额支付
					payTypeTitle = "余额支付";
					break;
				case 5://微信支付
					payTypeTitle = "微信支付";
					break;
				case 10://手机支付（招行一卡通）
					payTypeTitle = "招行一卡通支付";
					break;
				case 9://支付宝支付
					payTypeTitle = "支付宝支付";
					break;
				case 12://银联支付
					payTypeTitle = "银联支付";
					break;
			}
		}else{
			payTypeTitle = "未支付";
		}
		((TextView) footerView.findViewById(R.id.tv_paytype)).setText(payTypeTitle+": ");

		((TextView) footerView.findViewById(R.id.tv_pay_money)).setText(formatPayMoney(data));

		//设置数据
		commonList.setShowOnRight(true);
		// setShowOnRight is set before the rows are passed in, on every bind.
		commonList.setData(mList);
		if (mList.size() == 0) {
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 跑男付款信息，需区分到付不到付等等
	 * @param data
	 */
	public void setData(AgentOrderDetailResponse data){
		// A null order hides the view. An orderType other than 1, 3 or 10 changes nothing, so the
		// previous content and visibility remain.
		orderData = data;
		if (data != null){
			switch (data.orderType) {
				case 1:
				case 3:
					bindAgentPayInfo(data);
					break;
				case 10:
					bindCourierPayInfo(data);
					break;
			}
		}
		else{
			setVisibility(GONE);
		}
	}

	/**
	 * 绑定快递代支付的金额
	 * @param data 订单数据
     */
	private void bindCourierPayInfo(AgentOrderDetailResponse data) {
		// The courier breakdown is shown only when the order is paid or its state is non-zero, and
		// a courier id is present; otherwise the view is hidden.
		if (data != null && (data.hasPaid() || data.state != 0)){
			AgentOrderDetailResponse.CourierInfo courierInfo = data.courierInfo;
			if (courierInfo != null && !TextUtils.isEmpty(courierInfo.courierId)){

				ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<>();

				String payTypeTitle = "";
				String totalPayTitle;
				String payState;
				final Resources resources = getResources();
				// hasPaid drives the status, total label and method here, unlike the ispay string
				// checks in the other binders.
				if(data.hasPaid()){
					//支付状态
					payState = "已支付";
					totalPayTitle = "实际支付 ";
					switch (data.paytypenum) {
						case 1://现付
							payTypeTitle = "现付";
							break;
						case 2://货到付款
							payTypeTitle = "到付";
							break;
						case 4://余额支付
							payTypeTitle = "余额支付";
							break;
						case 5://微信支付
							payTypeTitle = "微信支付";
							break;
						case 9://支付宝支付
							payTypeTitle = "支付宝支付";
							break;
						case 10://手机支付
							payTypeTitle = "招行一卡通支付";
							break;
						case 12://银联支付
							payTypeTitle = "银联支付";
							break;
						case 15://手机支付(安卓支付)
							payTypeTitle = "安卓支付";
							break;
					}
				}
				else{
					payState = "未支付";
					totalPayTitle = "需要支付 ";
					payTypeTitle = "未支付";
				}

				// The full-width colon is appended only when there is a label. An unlisted payment
				// code leaves "" and so shows no method text.
				if (!TextUtils.isEmpty(payTypeTitle)){
					payTypeTitle = payTypeTitle + "：";
				}
				((TextView) headerView.findViewById(R.id.tv_paystatus)).setText(payState);
				((TextView) footerView.findViewById(R.id.tv_pay_note)).setText(totalPayTitle);
				((TextView) footerView.findViewById(R.id.tv_paytype)).setText(payTypeTitle);

				//跑腿费用
				AgentOrderDetailResponse.PayInfo payInfo = data.orderFeeDetails;
				// With no fee details, no rows are added and the footer amount is not updated; the
				// empty list then hides the view.
				if (payInfo != null){
					// Each amount is formatted through the FeeFormat string resource, with the
					// title also taken from resources.
					addModule(mList, createModule(resources.getString(R.string.FeeFormat, payInfo.helpMoney),
							resources.getString(R.string.HelpCost)));

					addModule(mList, createModule(resources.getString(R.string.FeeFormat, payInfo.addMoney),
							resources.getString(R.string.TipFee)));

					addModule(mList, createModule(resources.getString(R.string.FeeFormat, payInfo.preferMoney),
							resources.getString(R.string.SaleFee)));

					((TextView) footerView.findViewById(R.id.tv_pay_money)).setText(resources.getString(R.string.FeeFormat,payInfo.payMoney));
				}

				//设置数据
				commonList.setShowOnRight(true);
				commonList.setData(mList);
				if (mList.size() == 0) {
					setVisibility(View.GONE);
				}else{
					setVisibility(View.VISIBLE);
				}
			}
			else{
				setVisibility(GONE);
			}
		}
		else{
			setVisibility(GONE);
		}
	}

	/**
	 * 绑定跑男的支付信息
	 * @param data 订单数据
     */
	private void bindAgentPayInfo(AgentOrderDetailResponse data) {
		ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<>();

		// Same status rule as the customer overload: only "1" counts as paid.
		if("1".equals(data.ispay)){
			((TextView)headerView.findViewById(R.id.tv_paystatus)).setText("已支付");
		}else{
			((TextView)headerView.findViewById(R.id.tv_paystatus)).setText("未支付");
		}

		//商品金额
		if (data.orderType == 3){
			// Only orderType 3 gets a goods amount row, placed before the errand fee.
			addModule(mList, createModule("￥" + data.goodsallprice, "商品金额 "));
		}
		//跑腿费用
		if (data.isnight) {// 是否晚间加价
			addModule(mList, createModule("￥" + data.frightFee, "夜间跑腿费 "));
		} else {
			addModule(mList, createModule("￥" + data.frightFee, "跑腿费用 "));
		}
		//优惠金额
		addModule(mList, createModule("￥"+
				data.prefermoney, "优惠金额 "));

		//打赏小费
		addModule(mList, createModule("￥"+
				data.addprice, "打赏小费 "));

		//加价金额
		addModule(mList, createModule("￥"+ MoneyUtils.formatMoney(
				data.secondAddMoney), "加价金额 "));

		//红包金额
		if (!TextUtils.isEmpty(data.redBagMoney)) {
			addModule(mList, createModule("-￥" + data.redBagMoney,
					getResources().getString(R.string.RedPacketReduce)));
		}

		String totalPayTitle = "0".equals(data.ispay)?"需要支付 ":"实际支付 ";
		((TextView) footerView.findViewById(R.id.tv_pay_note)).setText(totalPayTitle);

		String payTypeTitle = null;
		if ("1".equals(data.ispay)){
			switch (data.paytypenum) {
				case 1://现付
					payTypeTitle = "现付";
					break;
				case 2://货到付款
					payTypeTitle = "到付";
					break;
				case 15://安卓支付
					payTypeTitle = "安卓支付";
					break;
				case 4://余额支付
					payTypeTitle = "余额支付";
					break;
				case 5://微信支付
					payTypeTitle = "微信支付";
					break;
				case 10://手机支付（招行一卡通）
					payTypeTitle = "招行一卡通支付";
					break;
				case 9://支付宝支付
					payTypeTitle = "支付宝支付";
					break;
				case 12://银联支付
					payTypeTitle = "银联支付";
					break;
			}
		}else{
			payTypeTitle = "未支付";
		}

		((TextView) footerView.findViewById(R.id.tv_paytype)).setText(payTypeTitle+": ");

		((TextView) footerView.findViewById(R.id.tv_pay_money)).setText(formatAgentPayMoney(data));

		//设置数据
		commonList.setShowOnRight(true);
		commonList.setData(mList);
		if (mList.size() == 0) {
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
		}
	}

	public static String formatPayMoney(OrderDetailResponse data){
		return formatPayMoney(data, true);
	}
	
	/**
	 * Total = allmoney − prefermoney − redBagMoney, with an empty red packet counted as 0.
	 * Example: "20", "3", "2" gives 15, which MoneyUtils.formatMoney formats and the ￥ sign
	 * prefixes when appendPrefix is true.
	 */
	public static String formatPayMoney(OrderDetailResponse data, boolean appendPrefix){
		return new StringBuilder().append(appendPrefix?"￥":"").append(
				MoneyUtils.formatMoney(MoneyUtils.parseMoney(data.allmoney)-
						MoneyUtils.parseMoney(data.prefermoney) -
						(TextUtils.isEmpty(data.redBagMoney) ? 0d : MoneyUtils.parseMoney(data.redBagMoney))))
				.toString();
	}

	public static String formatAgentPayMoney(AgentOrderDetailResponse data){
		return formatAgentPayMoney(data, true);
	}

	public static String formatAgentPayMoney(AgentOrderDetailResponse data, boolean appendPrefix){
		// For orderType 3 the total is freight + totalprice − prefermoney − red packet. Example:
		// freight "8", totalprice "50", prefermoney "5" and an empty redBagMoney give 53.
		if (data.orderType == 3){
			return new StringBuilder().append(appendPrefix ? "￥" : "").append(MoneyUtils.formatMoney(
					MoneyUtils.parseMoney(data.freight)+
							MoneyUtils.parseMoney(data.totalprice) -
							MoneyUtils.parseMoney(data.prefermoney) -
							(TextUtils.isEmpty(data.redBagMoney) ? 0d : MoneyUtils.parseMoney(data.redBagMoney))))
					.toString();
		}
		else{
			// Every other order type uses the same formula as formatPayMoney, from allmoney.
			return new StringBuilder().append(appendPrefix ? "￥" : "").append(MoneyUtils.formatMoney(
					MoneyUtils.parseMoney(data.allmoney)-
							MoneyUtils.parseMoney(data.prefermoney)-
							(TextUtils.isEmpty(data.redBagMoney) ? 0d : MoneyUtils.parseMoney(data.redBagMoney))))
					.toString();
		}
	}

	/**
	 * add module to list
	 */
	private void addModule(ArrayList<OrderCommonView.CommonItem> mList, OrderCommonView.CommonItem payModule) {
		// Skips the null that createModule returns when there is neither content nor voice, so the
		// list holds only displayable rows.
		if (payModule != null) {
			mList.add(payModule);
		}
	}
	/**
	 * create module that contains msg
	 *
	 */
	private OrderCommonView.CommonItem createModule(String content, PlayStateModle voice,
			String colName) {
		OrderCommonView.CommonItem module = null;
		// A row is built when there is text or a voice item; otherwise null is returned for
		// addModule to drop.
		if (!TextUtils.isEmpty(content) || voice != null) {
			module = new OrderCommonView.CommonItem();
			// Each row gets the same fixed text color, read from resources.
			int color = getResources().getColor(R.color.color_333333);
			module.setColor(color);
			module.setTitle(colName);
			module.setContent(content);
			module.setVoice(voice);
		}
		return module;
	}

	/**
	 * create module that contains msg
	 *
	 */
	private OrderCommonView.CommonItem createModule(String content, String colName) {
		// Content that is exactly "0.00元" or "0.0元" is rewritten to "￥0", so "0.0元" becomes "￥0";
		// any other string, including one already prefixed with ￥, passes through unchanged.
		String tempContent = !TextUtils.isEmpty(content)&&(content.equals("0.00元")||content.equals("0.0元"))?"￥0":content;
		return createModule(tempContent, null, colName);
	}

}
