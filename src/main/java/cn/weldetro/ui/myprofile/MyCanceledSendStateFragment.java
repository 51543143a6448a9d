/*
 * Shows the refund progress of a cancelled order that arrives serialized in the fragment
 * arguments. onCreate takes the order only when the book type argument is "1". onCreateView binds
 * the views and then, if an order is present, readRefundStatus picks which refund sections to show
 * from the payment type and fills them. Each section is a series of steps whose icon and text
 * colour turn active once the step's recorded time is in the past, as judged by
 * shouldBeActiveShow. A total of both refund amounts is shown at the top.
 */
package cn.weldetro.ui.myprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.ui.base.SimpleFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyCanceledSendStateFragment extends SimpleFragment {

	private TextView tv_total_refund_amount, tv_balance_refund_amount,
			tv_balance_refund_submit_txt, tv_balance_refund_submit_date,
			tv_balance_refund_finish_txt, tv_balance_refund_finish_date,
			tv_wx_refund_amount, tv_wx_refund_submit_txt,
			tv_wx_refund_submit_date, tv_wx_refund_process_txt,
			tv_wx_refund_process_date, tv_wx_refund_finish_txt,
			tv_wx_refund_finish_date;
	private ImageView iv_balance_submit_icon, iv_balance_finish_icon,
			iv_wx_submit_icon, iv_wx_processing_icon, iv_wx_finish_icon;
	private RelativeLayout rl_rrkd_balance_refund_state_main,
			rl_wx_refund_state_main;
	private View line_devider;

	/**
	 * Null unless the arguments carry book type "1" and an order. When it is null, the layout is
	 * returned with no refund data filled in.
	 */
	private OrderEntryEx orderEntry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The order is read only when this argument equals "1"; any other value, or none,
			// leaves orderEntry null.
			String dataType = bundle
					.getString("extral_book_type");
			if ("1".equals(dataType)) {
				orderEntry = (OrderEntryEx) bundle
						.getSerializable("orderEntry");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view gets its layout parameters when the
		// container adds it.
		View canceledStateView = inflater.inflate(
				R.layout.activity_my_canceled_send_state, null);
		// initViews must run before readRefundStatus, which writes into the fields that initViews
		// assigns.
		initViews(canceledStateView);
		if (orderEntry != null) {
			readRefundStatus(orderEntry);
		}
		return canceledStateView;
	}

	/**
	 * 读取退款状态
	 */
	private void readRefundStatus(OrderEntryEx orderEntry) {
		// Payment type "0" shows only the wx section and "1" only the balance section. "2" shows
		// both, with the divider between them. Any other value shows a message and hides both
		// sections, but the total below is still computed.
		String onlinePayType = orderEntry.getPaymoneytype();
		if ("0".equals(onlinePayType)) {
			/** 微信支付 */
			rl_rrkd_balance_refund_state_main.setVisibility(View.GONE);
			rl_wx_refund_state_main.setVisibility(View.VISIBLE);
			line_devider.setVisibility(View.GONE);
			initWXRefundStatus(orderEntry);
		} else if ("1".equals(onlinePayType)) {
			/** 余额支付 */
			rl_rrkd_balance_refund_state_main.setVisibility(View.VISIBLE);
			rl_wx_refund_state_main.setVisibility(View.GONE);
			line_devider.setVisibility(View.GONE);
			initBalanceRefundStatus(orderEntry);
		} else if ("2".equals(onlinePayType)) {
			/** 混合支付 */
			rl_rrkd_balance_refund_state_main.setVisibility(View.VISIBLE);
			rl_wx_refund_state_main.setVisibility(View.VISIBLE);
			line_devider.setVisibility(View.VISIBLE);
			initWXRefundStatus(orderEntry);
			initBalanceRefundStatus(orderEntry);
		} else {
			displayMsg("未知的支付方式！");
			rl_rrkd_balance_refund_state_main.setVisibility(View.GONE);
			rl_wx_refund_state_main.setVisibility(View.GONE);
			line_devider.setVisibility(View.GONE);
		}

		// The wx part of the total is the online refund fee and the balance part is the
		// transaction details amount, the same values shown in each section's amount line.
		String wxRefundAmt = orderEntry.getOnlinepayrefundfee();
		String balanceRefundAmt = orderEntry.getTransactiondetailsamount();
		// Empty or null amounts count as zero, so parsing does not fail on them.
		wxRefundAmt = TextUtils.isEmpty(wxRefundAmt) ? "0" : wxRefundAmt;
		balanceRefundAmt = TextUtils.isEmpty(balanceRefundAmt) ? "0"
				: balanceRefundAmt;

		/** 计算总的退款金额 */
		double totalAmt = Double.parseDouble(wxRefundAmt)
				+ Double.parseDouble(balanceRefundAmt);
		// The pattern keeps two decimals and drops a zero integer part: 12.5 plus 3 gives "15.50",
		// while 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		String displayTotalAmt = df.format(totalAmt);

		tv_total_refund_amount.setText(String.format(
				getString(R.string.refund_total_amount), displayTotalAmt));
	}

	/**
	 * Fills the three wx steps: submitted, bank processing and finished. Each step shows its date
	 * and is drawn either active or with the _pre icon and light black text, depending on
	 * shouldBeActiveShow.
	 */
	private void initWXRefundStatus(OrderEntryEx orderEntry) {
		/** 微信退款时间条件 */
		String wxRefundSubmitDate = orderEntry.getOnlinepayinsertdate();
		String bankProcessDate = orderEntry.getOnlinepayrefunddate();
		String wxRefundFinishDate = orderEntry.getOnlinepaysuccessdate();
		// ----------微信退款状态------------------
		tv_wx_refund_amount.setText(String.format(
				getString(R.string.refund_wx_amount),
				orderEntry.getOnlinepayrefundfee()));

		tv_wx_refund_submit_txt
				.setText(getString(R.string.refund_application_submitted));
		// The date text is shown as received even when it cannot be parsed; only the colouring
		// depends on the parse.
		tv_wx_refund_submit_date
				.setText(orderEntry.getOnlinepayinsertdate());

		if (shouldBeActiveShow(wxRefundSubmitDate)) {
			/** 已经过了微信退款申请提交的时间 */
			iv_wx_submit_icon.setImageResource(R.drawable.tijiao);
			tv_wx_refund_submit_txt
					.setTextColor(getResources().getColor(
							R.color.text_common_yellow));
			tv_wx_refund_submit_date.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
		} else {
			iv_wx_submit_icon.setImageResource(R.drawable.tijiao_pre);
			tv_wx_refund_submit_txt.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
			tv_wx_refund_submit_date.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
		}

		tv_wx_refund_process_txt
				.setText(getString(R.string.refund_in_processing_by_bank));
		tv_wx_refund_process_date
				.setText(bankProcessDate);
		// Processing is judged only by its own date, so it can show active while the submit step
		// does not, if the dates disagree.
		if (shouldBeActiveShow(bankProcessDate)) {
			/** 已经过了微信退款处理的时间 */
			iv_wx_processing_icon.setImageResource(R.drawable.chuli);
			tv_wx_refund_process_txt.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
			tv_wx_refund_process_date.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
		} else {
			iv_wx_processing_icon.setImageResource(R.drawable.chuli_pre);
			tv_wx_refund_process_txt.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
			tv_wx_refund_process_date.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
		}

		tv_wx_refund_finish_txt.setText(getString(R.string.refund_success));
		tv_wx_refund_finish_date
				.setText(wxRefundFinishDate);
		if (shouldBeActiveShow(wxRefundFinishDate)) {
			/** 已经过了微信退款完成的时间 */
			iv_wx_finish_icon.setImageResource(R.drawable.wancheng);
			tv_wx_refund_finish_txt.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
			tv_wx_refund_finish_date.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
		} else {
			iv_wx_finish_icon.setImageResource(R.drawable.wancheng_pre);
			tv_wx_refund_finish_txt.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
			tv_wx_refund_finish_date.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
		}
		// ----------微信退款状态------------------
	}

	/**
	 * Same scheme as the wx section, but with two steps, submitted and finished, read from the
	 * transaction details fields.
	 */
	private void initBalanceRefundStatus(OrderEntryEx orderEntry) {
		/** 次数余额退款时间条件 */
		String balanceRefundSubmitDate = orderEntry
				.getTransactiondetailsinsertdate();
		String balanceRefundFinishDate = orderEntry
				.getTransactiondetailssuccessdate();
		// ----------次数和余额退款状态------------------
		tv_balance_refund_amount.setText(String.format(
				getString(R.string.refund_balance_amount),
				orderEntry.getTransactiondetailsamount()));

		tv_balance_refund_submit_txt
				.setText(getString(R.string.refund_application_submitted));
		tv_balance_refund_submit_date.setText(orderEntry
				.getTransactiondetailsinsertdate());
		if (shouldBeActiveShow(balanceRefundSubmitDate)) {
			/** 已经过了次数余额退款申请提交的时间 */
			iv_balance_submit_icon.setImageResource(R.drawable.tijiao);
			tv_balance_refund_submit_txt.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
			tv_balance_refund_submit_date.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
		} else {
			iv_balance_submit_icon.setImageResource(R.drawable.tijiao_pre);
			tv_balance_refund_submit_txt.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
			tv_balance_refund_submit_date.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
		}

		tv_balance_refund_finish_txt.setText(getString(R.string.refund_success));
		tv_balance_refund_finish_date.setText(orderEntry
				.getTransactiondetailssuccessdate());
		if (shouldBeActiveShow(balanceRefundFinishDate)) {
			/** 已经过了次数余额退款完成的时间 */
			iv_balance_finish_icon.setImageResource(R.drawable.wancheng);
			tv_balance_refund_finish_txt.setTextColor(getResources().getColor(
					R.color.text_common_yellow));
			tv_balance_refund_finish_date.setTextColor(getResources()
					.getColor(R.color.text_common_yellow));
		} else {
			iv_balance_finish_icon.setImageResource(R.drawable.wancheng_pre);
			tv_balance_refund_finish_txt.setTextColor(getResources().getColor(
					R.color.text_common_light_black));
			tv_balance_refund_finish_date.setTextColor(getResources()
					.getColor(R.color.text_common_light_black));
		}
		// ----------次数和余额退款状态------------------
	}

	/**
	 * 判断当前时间是否已经过了recordTime的时间
	 */
	private boolean shouldBeActiveShow(String recordTime) {
		// Returns true only when recordTime parses and the current time is later than it. A null
		// returns at once and a parse failure is logged, and both leave false, so the step stays
		// inactive.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm",
				Locale.CHINA);
		boolean should = false;
		// Null is the only input checked before parsing; an empty string reaches parse and fails
		// there.
		if (recordTime == null) {
			return should;
		}
		try {
			// Parsing reads only the leading text that matches the pattern, so any seconds after
			// the minutes are ignored.
			Date recordDate = sdf.parse(recordTime);
			Date now = new Date();
			/** 判断当前时间是否已经过了recordTime的时间 */
			should = now.after(recordDate) ? true : false;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return should;
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View canceledStateView) {
		// Assigns each view field from the given layout. readRefundStatus and both section methods
		// rely on these fields being set first.
		tv_total_refund_amount = (TextView) canceledStateView
				.findViewById(R.id.tv_total_refund_amount);// 退款总额

		rl_rrkd_balance_refund_state_main = (RelativeLayout) canceledStateView
				.findViewById(R.id.rl_rrkd_balance_refund_state_main);// 次数余额退款信息

		rl_wx_refund_state_main = (RelativeLayout) canceledStateView
				.findViewById(R.id.rl_wx_refund_state_main);// 微信退款信息

		// The divider is shown only when both sections are visible.
		line_devider = canceledStateView.findViewById(R.id.line_devider);

		tv_balance_refund_amount = (TextView) canceledStateView
				.findViewById(R.id.tv_balance_refund_amount);// 次数余额退款金额
		iv_balance_submit_icon = (ImageView) canceledStateView
				.findViewById(R.id.iv_balance_submit_icon);// 次数余额提交图标
		iv_balance_finish_icon = (ImageView) canceledStateView
				.findViewById(R.id.iv_balance_finish_icon);// 次数余额完成图标

		tv_balance_refund_submit_txt = (TextView) canceledStateView
				.findViewById(R.id.tv_balance_refund_submit_txt);
		tv_balance_refund_submit_date = (TextView) canceledStateView
				.findViewById(R.id.tv_balance_refund_submit_date);
		tv_balance_refund_finish_txt = (TextView) canceledStateView
				.findViewById(R.id.tv_balance_refund_finish_txt);
		tv_balance_refund_finish_date = (TextView) canceledStateView
				.findViewById(R.id.tv_balance_refund_finish_date);

		tv_wx_refund_amount = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_amount);
		iv_wx_submit_icon = (ImageView) canceledStateView
				.findViewById(R.id.iv_wx_submit_icon);
		iv_wx_processing_icon = (ImageView) canceledStateView
				.findViewById(R.id.iv_wx_processing_icon);
		iv_wx_finish_icon = (ImageView) canceledStateView
				.findViewById(R.id.iv_wx_finish_icon);

		tv_wx_refund_submit_txt = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_submit_txt);
		tv_wx_refund_submit_date = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_submit_date);
		tv_wx_refund_process_txt = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_process_txt);
		tv_wx_refund_process_date = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_process_date);
		tv_wx_refund_finish_txt = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_finish_txt);
		tv_wx_refund_finish_date = (TextView) canceledStateView
				.findViewById(R.id.tv_wx_refund_finish_date);
	}
}
