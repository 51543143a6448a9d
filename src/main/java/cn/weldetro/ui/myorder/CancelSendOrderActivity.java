/*
 * Cancels a send order and then reports how its money is refunded. The user picks a reason, with a
 * free-text field shown only for "other", and a refund route; submit posts the reason label, the
 * text and the route code. On success CancelSendCallback sets a result intent carrying goodsid and
 * result=true and starts a second request for refund info by goods id and user type.
 * RefundInfoCallback parses the reply, and showRefundTip chooses a message template by PayMode and
 * shows a dialog whose OK button closes the screen. If there is no message, the refund is not
 * refundable, parsing fails or the request fails, the screen closes at once. Intent extras also
 * choose the pay-money label, and status 4 hides the first reason.
 */
package cn.weldetro.ui.myorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

public class CancelSendOrderActivity extends SimpleActivity implements OnClickListener
{
	private RadioGroup reasonGroup;
	private RadioGroup backWayGroup;
	private EditText reasonEdit;
	private String goodsId;
	String payType;
	private OrderEntryEx orderEntry;
	private String userType;
	private String payMoneyType;

	private void submit()
	{
		CancelSendCallback callback = new CancelSendCallback(this);
		try
		{
			// -1 is what RadioGroup returns when nothing is checked; testing it first keeps
			// findViewById from being called with that id.
			if (reasonGroup.getCheckedRadioButtonId() == -1)
			{
				showToast("请选择取消订单的原因！");
				return;
			}

			RadioButton radio = (RadioButton)findViewById(reasonGroup.getCheckedRadioButtonId());
			// Stays "1" when neither route radio is checked.
			String backWay = "1";
			switch (backWayGroup.getCheckedRadioButtonId())
			{
				case R.id.cancel_order_back_way1_radio:
					backWay = "1";
					break;
				case R.id.cancel_order_back_way2_radio:
					backWay = "2";
					break;
			}
			// The text is sent even while the edit is hidden, holding whatever was last typed.
			String reasonText = reasonEdit.getText().toString();
			JSONObject param = new JSONObject();
			param.put("goodsid", goodsId);
			param.put("reasontext", reasonText);
			param.put("backway", backWay);
			param.put("recalltype", radio.getText().toString());
			RequestUtils.cancelSendOrder(this, httpClient, param, callback);
		}
		catch (Exception e)
		{
			showToast(e.getMessage());
		}
	}

	private void loadRefundInfo(Intent intent)
	{
		// The result intent from the cancel step is passed along so it can be set again when
		// refund info arrives.
		RefundInfoCallback callback = new RefundInfoCallback(this, intent);
		try
		{
			JSONObject param = new JSONObject();
			param.put("goodsid", goodsId);
			param.put("usertype", userType);
			RequestUtils.queryRefundInfo(this, httpClient, param, callback);
		}
		catch (Exception e)
		{
			showToast(e.getMessage());
		}
	}

	private void updateReasonOptions(OrderEntryEx orderEntry)
	{
		// For status 4, reason 1 is hidden and unchecked and reason 2 is checked in its place, so
		// submit still has a selection.
		if (4 == orderEntry.getStatus())
		{
			if (null != findViewById(R.id.cancel_reason1_radio))
			{
				RadioButton view = (RadioButton)findViewById(R.id.cancel_reason1_radio);
				view.setChecked(false);
				view.setVisibility(View.GONE);
				view = (RadioButton)findViewById(R.id.cancel_reason2_radio);
				if (null != view)
				{
					view.setChecked(true);
				}
			}
		}
	}

	private void showRefundTip(RefundInfo refundInfo)
	{
		// The pattern gives two decimals and at least one integer digit; for example, 3.5 becomes
		// "3.50" and 0.456 becomes "0.46".
		DecimalFormat df = new DecimalFormat("######0.00");
		String account = df.format(refundInfo.balanceAmount);
		String wxAccount = df.format(refundInfo.wxAmount);
		String message = "";

		// A null payMode, meaning an unknown code, matches no branch and leaves message empty.
		if (refundInfo.payMode == PayMode.WX_ONLY)
		{
			String template = getString(R.string.dialog_msg_cancel_order_refund_wx_only);
			message = String.format(Locale.CHINA, template, wxAccount);
		}
		else if (refundInfo.payMode == PayMode.RRKD_BALANCE_ONLY)
		{
			String template = getString(R.string.dialog_msg_cancel_order_refund_account_only);
			message = String.format(Locale.CHINA, template, account);
		}
		else if (refundInfo.payMode == PayMode.WX_AND_BANLANCE)
		{
			String template = getString(R.string.dialog_msg_cancel_order_refund_mixed);
			// totalAmount goes in as a raw double rather than through df, so the template sets its
			// format.
			message = String.format(Locale.CHINA, template, refundInfo.totalAmount, account, wxAccount);
		}
		// The dialog appears only when both a message and the refundable flag are present;
		// otherwise the screen closes with the result already set.
		if (!TextUtils.isEmpty(message) && refundInfo.refundable)
		{
			// 可以退款
			createMessageDialog(R.string.btn_ok, new RefundTipClickListener(this), message).show();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.navigationbar_back_btn:
				finish();
				break;
			case R.id.cancel_reason1_radio:
				reasonEdit.setVisibility(View.GONE);
				break;
			case R.id.cancel_reason2_radio:
				reasonEdit.setVisibility(View.GONE);
				break;
			case R.id.cancel_reason3_radio:
				reasonEdit.setVisibility(View.GONE);
				break;
			case R.id.cancel_reason_other_radio:
				reasonEdit.setVisibility(View.VISIBLE);
				break;
			case R.id.cancel_express_submit_btn:
				submit();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_send_order);
		setNavigationTitle(R.string.title_cancel_send);

		findViewById(R.id.cancel_express_submit_btn).setOnClickListener(this);
		findViewById(R.id.cancel_reason1_radio).setOnClickListener(this);
		findViewById(R.id.cancel_reason2_radio).setOnClickListener(this);
		findViewById(R.id.cancel_reason3_radio).setOnClickListener(this);
		findViewById(R.id.cancel_reason_other_radio).setOnClickListener(this);
		findViewById(R.id.cancel_order_back_way1_radio).setOnClickListener(this);
		findViewById(R.id.cancel_order_back_way2_radio).setOnClickListener(this);

		reasonGroup = (RadioGroup)findViewById(R.id.radiogroup);
		backWayGroup = (RadioGroup)findViewById(R.id.back_way_group);
		reasonEdit = (EditText)findViewById(R.id.cancel_reason_edt);

		Intent intent = getIntent();
		if (intent != null)
		{
			orderEntry = (OrderEntryEx)intent.getSerializableExtra("orderEntry");
			goodsId = intent.getStringExtra("goodsid");
			payType = intent.getStringExtra("paytype");
			userType = intent.getStringExtra("usertype");
			payMoneyType = intent.getStringExtra("paymoneytype");
			updateReasonOptions(orderEntry);
			// The pay-money label is shown when paytype is missing or "4". Codes "0", "1" and "2"
			// choose the balance, WeChat and split texts; any other code leaves the layout's own
			// text.
			if(TextUtils.isEmpty(payType)||"4".equals(payType)) {
				TextView payMoneyView=(TextView)findViewById(R.id.pay_money_type_view);
				payMoneyView.setVisibility(View.VISIBLE);
				if("0".equals(payMoneyType))
					payMoneyView.setText(getString(R.string.pay_money_type_balance));
				else if("1".equals(payMoneyType))
					payMoneyView.setText(getString(R.string.pay_money_type_wx));
				else if("2".equals(payMoneyType))
					payMoneyView.setText(getString(R.string.pay_money_type_split));
			} else {
				findViewById(R.id.pay_money_type_view).setVisibility(View.GONE);
			}
		}
	}

	/** How the order was paid, so how its money goes back: codes 1, 0 and 2 of "paymode". */
	enum PayMode
	{
		WX_ONLY, RRKD_BALANCE_ONLY, WX_AND_BANLANCE;

		/**
		 * Unknown codes, including the -1 default used by parse, give null.
		 */
		static PayMode of(int code)
		{
			switch (code)
			{
				case 0:
					return RRKD_BALANCE_ONLY;
				case 1:
					return WX_ONLY;
				case 2:
					return WX_AND_BANLANCE;
			}
			return null;
		}
	}

	/** The refund of a cancelled order, as the server reports it. */
	static class RefundInfo
	{
		PayMode payMode;
		double totalAmount;
		double balanceAmount;
		double wxAmount;
		boolean refundable;

		/**
		 * Missing fields fall back to defaults: paymode -1 becomes null, amounts become 0 and
		 * refundable becomes false. Text that is not JSON throws to the caller.
		 */
		static RefundInfo parse(String json) throws Exception
		{
			JSONObject data = new JSONObject(json);
			RefundInfo info = new RefundInfo();
			info.payMode = PayMode.of(data.optInt("paymode", -1));
			info.totalAmount = data.optDouble("totalamount", 0);
			info.balanceAmount = data.optDouble("balanceamount", 0);
			info.wxAmount = data.optDouble("wxamount", 0);
			info.refundable = data.optBoolean("refundable");
			return info;
		}
	}

	/** The order is cancelled: report it to the caller and ask for the refund to tell. */
	static class CancelSendCallback extends RrkdHttpStringResponse
	{
		private final CancelSendOrderActivity activity;

		CancelSendCallback(CancelSendOrderActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onStart()
		{
			activity.showLoading();
		}

		@Override
		public void onFinish()
		{
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString)
		{
			// The screen stays open here; loadRefundInfo's reply decides when it closes.
			activity.showToast("订单已取消");
			Intent data = new Intent();
			data.putExtra("goodsid", activity.goodsId);
			data.putExtra("result", true); // the older order detail closes on it
			activity.setResult(RESULT_OK, data);
			activity.loadRefundInfo(data);
		}

		@Override
		public void onFailure(int statusCode, String responseString)
		{
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize)
		{
		}
	}

	/** Tells how the money goes back; without an answer the screen closes. */
	static class RefundInfoCallback extends RrkdHttpStringResponse
	{
		private final CancelSendOrderActivity activity;
		private final Intent intent;

		RefundInfoCallback(CancelSendOrderActivity activity, Intent intent)
		{
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString)
		{
			// The result is set again before parsing, so it holds on every path that closes the
			// screen.
			activity.setResult(RESULT_OK, intent);
			try
			{
				activity.showRefundTip(RefundInfo.parse(responseString));
			}
			catch (Exception e)
			{
				activity.finish();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString)
		{
			// A failed refund query only closes the screen; the cancel result was set earlier.
			activity.finish();
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize)
		{
		}
	}

	/** The refund notice is read: close the screen. */
	static class RefundTipClickListener implements DialogInterface.OnClickListener
	{
		private final CancelSendOrderActivity activity;

		RefundTipClickListener(CancelSendOrderActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Dismissing before finish lets the dialog close while its window is still attached.
			dialog.dismiss();
			activity.finish();
		}
	}
}
