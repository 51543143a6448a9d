/*
 * Lets a courier confirm delivery of a goods order: it shows whether the order is paid, with a
 * payment QR code when it is not, and checks a confirmation code before the order can be finished.
 * onCreate reads the goods id, registers a receiver for "actionScanQRCodeSuccess", builds the
 * views and asks VerifyCodeManager for the order's payment state. A code arrives either by typing
 * six characters or in that broadcast; onSignCodeReceived sends it to checkSignCode, and a success
 * sets verified. The submit tap needs paidState, a non-empty input and verified before
 * completeOrder runs, while SMS code requests start a 60-second countdown remembered per goods id
 * in the static codeRecords map.
 */
package cn.weldetro.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.manager.VerifyCodeManager;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.myorder.ServiceEvaluationActivity;
import cn.weldetro.ui.widget.PayInfo;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.common.math.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ReachPayActivity extends SimpleActivity implements
		View.OnClickListener {
	/**
	 * Static, so the last send time of a goods id outlives this activity and a reopened screen
	 * resumes its wait; the entry is removed in completeOrder.
	 */
	private static HashMap<String, CodeRecord> codeRecords = new HashMap<String, CodeRecord>();

	/**
	 * Request types sent as "type" in the SMS request and used as the countdown message's what: 2
	 * counts down on the confirm button, 1 on the resend text.
	 */
	private final int codeTypeVerify = 2;
	private final int codeTypeResend = 1;
	String goodsId;
	private TextView submitText;
	private LinearLayout pendingLayout;
	private View paidPanel, unpaidPanel;
	private ImageView qrImage;
	private Button sendCodeButton;
	private TextView titleText, completedText;
	private ImageView backButton;
	EditText codeInput;
	Button confirmButton;
	private SmsReceiver smsReceiver;
	boolean paidState;
	boolean codeSent;
	PayInfo payInfo;
	private String signCode;
	boolean completed;
	boolean verified;
	TextView hintText, resendText;
	/**
	 * Seconds left in the resend wait; one counter serves both request types.
	 */
	int countdown = 60;

	private Handler timerHandler = new CountdownHandler(this);

	private void requestSignCode() {
		VerifyCodeManager manager = VerifyCodeManager.getInstance();
		RequestSignCodeCallback callback = new RequestSignCodeCallback(this);
		// The reply goes to RequestSignCodeCallback, which sets paidState and payInfo and redraws.
		manager.requestCode(this, goodsId, "1", callback, true);
	}

	private void sendVerifyCode(Context context, String phoneNumber,
			String tag) {
		// On success codeSent is set and a toast is shown; no countdown starts from here.
		VerifyCodeManager.getInstance().requestCode(context, phoneNumber, tag,
				new SendVerifyCodeCallback(this), true);
	}

	private void onSignCodeReceived(String code) {
		// Null codes, such as a broadcast without "code", are ignored, and once verified no
		// further check is sent, e.g. retyping six characters after a success.
		if (code != null && !verified) {
			signCode = code;
			verifySignCode(signCode);
		}
	}

	private void findViews() {
		// The layout is set here, so this must run before any view lookup; onCreate calls it after
		// initOrder.
		setContentView(R.layout.simple_activity_reach);
		setupTitleBar();
		pendingLayout = (LinearLayout) findViewById(R.id.layout_hint);
		paidPanel = findViewById(R.id.temp_scan);
		unpaidPanel = findViewById(R.id.temp_input);
		qrImage = (ImageView) findViewById(R.id.image_qr_code);
		sendCodeButton = (Button) findViewById(R.id.get_checkcode);
		codeInput = (EditText) findViewById(R.id.input_check_code);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		completedText = (TextView) findViewById(R.id.text_checked);
		hintText = (TextView) findViewById(R.id.text_hint);
		resendText = (TextView) findViewById(R.id.text_resend);
		submitText = (TextView) findViewById(R.id.sender_submit);
		
		submitText.setOnClickListener(this);
		resendText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
	}

	private void setupTitleBar() {
		titleText = (TextView) findViewById(R.id.acbar_title);
		titleText.setText("确认订单");
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Starts or resumes the wait for key: no record, or one older than 60000 ms, stores a fresh
	 * record under goodsId (the key the only caller passes) and counts from 60 with requestType; a
	 * newer record resumes with its own type.
	 */
	final void sendWithCooldown(int requestType, String key) {
		// 60 秒内再次请求时沿用上次的倒计时
		if (codeRecords.containsKey(key)) {
			CodeRecord record = codeRecords.get(key);
			long now = System.currentTimeMillis();
			long duration = now - record.time;
			if (duration > 1000 * 60) {
				codeRecords.put(goodsId,
						new CodeRecord(this, requestType, System
								.currentTimeMillis()));
				countdown = 60;
				timerHandler.sendEmptyMessage(requestType);
			} else {
				// Resumes with what is left: 20500 ms since the send gives 20500 / 1000 = 20, so
				// the countdown shows 40.
				countdown = 60 - (int) (duration / 1000);
				timerHandler.sendEmptyMessage(record.type);
			}
		} else {
			codeRecords.put(goodsId,
					new CodeRecord(this, requestType, System
							.currentTimeMillis()));
			countdown = 60;
			timerHandler.sendEmptyMessage(requestType);
		}
	}

	private void initOrder() {
		// The receiver is registered before the id is checked, so onDestroy always has a
		// registered receiver to unregister.
		registerSmsReceiver();
		final Intent intent = getIntent();
		goodsId = intent.getStringExtra("extra_goodid");
		if (TextUtils.isEmpty(goodsId)) {
			ToastUtil.show(this, "参数错误");
			// finish() does not end onCreate; findViews and requestSignCode still run afterwards.
			finish();
		}
	}

	private void registerSmsReceiver() {
		smsReceiver = new SmsReceiver(this);
		IntentFilter filter = new IntentFilter("actionScanQRCodeSuccess");
		registerReceiver(smsReceiver, filter);
	}

	private void verifySignCode(final String signcode) {
		VerifySignCallback callback = new VerifySignCallback(this);
		try {
			JSONObject data = new JSONObject();
			data.put("goodsid", goodsId);
			data.put("signcode", signcode);
			RequestUtils.checkSignCode(this, requestUrl, data, callback);
		} catch (Exception e) {
			// Only a failure while building or sending the request ends here; server errors go to
			// the callback's onFailure.
			showToast(e.getMessage());
		}
	}

	private void unregisterSmsReceiver() {
		unregisterReceiver(smsReceiver);
	}

	private void requestSmsCode(int requestType) {
		// On success SmsCodeCallback starts the resend wait for this same request type.
		SmsCodeCallback callback = new SmsCodeCallback(this, requestType);
		try {
			JSONObject data = new JSONObject();
			data.put("goodsid", goodsId);
			data.put("type", requestType);
			RequestUtils.requestSignSms(this, requestUrl, data, callback);
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	/**
	 * Redraws from paidState, completed and verified; it is called after each reply or broadcast
	 * that changes them.
	 */
	final void refreshView() {
		if (paidState) {
			paidPanel.setVisibility(View.VISIBLE);
			unpaidPanel.setVisibility(View.GONE);
		} else {
			paidPanel.setVisibility(View.GONE);
			unpaidPanel.setVisibility(View.VISIBLE);
			// The QR code is loaded only while the image is empty, so repeated redraws do not load
			// it again.
			if (payInfo != null && !TextUtils.isEmpty(payInfo.qrCodeUrl)
					&& qrImage.getDrawable() == null) {
				RrkdApplication.getInstance().getImageLoader()
						.displayImage(payInfo.qrCodeUrl, qrImage);
			}
		}
		if (completed) {
			completedText.setVisibility(View.VISIBLE);
			pendingLayout.setVisibility(View.GONE);
		} else {
			completedText.setVisibility(View.GONE);
			pendingLayout.setVisibility(View.VISIBLE);
			// In this branch completed is false, so this runs when verified: confirm and resend
			// are disabled and the success texts are shown.
			if (verified || completed) {
				confirmButton.setEnabled(false);
				resendText.setEnabled(false);
				hintText.setText(getResources().getString(
						R.string.goods_verify_success_tips));
				resendText.setText(getResources().getString(
						R.string.goods_verify_success_tips_two));
				confirmButton.setText(R.string.btn_verify_success);
				confirmButton.setTextColor(Color.parseColor("#ffffff"));
				confirmButton.setBackgroundResource(R.drawable.btn_grey_bg);
			}
		}
		// A verified code adds a tag drawable to the right of the input; otherwise only the left
		// icon stays.
		if (verified) {
			codeInput.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_goods_pwd),
					null,
					getResources().getDrawable(
							R.drawable.item_tag_invalidation), null);

		} else {
			codeInput
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_goods_pwd), null, null, null);
		}
	}

	private void requestPayCode() {
		VerifyCodeManager manager = VerifyCodeManager.getInstance();
		RequestPayCodeCallback callback = new RequestPayCodeCallback(this);
		// Nothing is sent before payment info has arrived, since payInfo is null until the first
		// payment reply.
		if (payInfo == null)
			return;
		manager.requestCode(this, payInfo.id, "2", callback, true);
	}

	/**
	 * Removes the wait record for this goods id, broadcasts code 0, tells the application the
	 * order changed, returns RESULT_OK, opens the evaluation screen in receive mode with role "3"
	 * and closes.
	 */
	final void completeOrder() {
		if (codeRecords.containsKey(goodsId)) {
			codeRecords.remove(goodsId);
		}
		Intent broadcast = new Intent("cn.sample.action.broadcasts");
		broadcast.putExtra("code", 0);
		sendBroadcast(broadcast);
		RrkdApplication.getInstance().notifyOrderChanged();
		showToast("收货成功！");
		setResult(RESULT_OK);
		Intent intent = new Intent(this, ServiceEvaluationActivity.class);
		intent.putExtra("extral_id", goodsId);
		intent.putExtra("extral_open_mode", AppConstants.OPEN_MODE_RECEIVE);
		intent.putExtra("extral_role", "3");
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_checkcode:
			requestPayCode();
			break;
		
		case R.id.text_resend:
			requestSmsCode(codeTypeResend);
			break;
		case R.id.button_confirm:
			requestSmsCode(codeTypeVerify);
			break;
			case R.id.sender_submit:
				// Checked in order: unpaid first, then an empty input, and only then whether the
				// code was accepted.
				if (!paidState) {
					ToastUtil.show(this, "请扫码支付订单");
					return;
				}
				if (TextUtils.isEmpty(codeInput.getText().toString())) {
					ToastUtil.show(this, "请输入您向收货人索要的短信确认码");
					return;
				}
				if(completed || verified){
					completeOrder();
				}else{
					ToastUtil.show(this, "确认码错误或已过期");
				}
				break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initOrder reads the goods id that findViews and requestSignCode depend on, so it must
		// run first.
		initOrder();
		findViews();
		requestSignCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initOrder.
		unregisterSmsReceiver();
	}

	/** When a code of some type was last sent, for the 60-second resend wait. */
	static class CodeRecord {
		final int type;
		final long time;

		CodeRecord(ReachPayActivity activity, int type, long time) {
			this.type = type;
			this.time = time;
		}
	}

	/**
	 * One second of the resend wait of request type msg.what: the resend text (type 1) or the
	 * confirm button (type 2) counts down, and works again at 0.
	 */
	static class CountdownHandler extends Handler {
		private final ReachPayActivity activity;

		CountdownHandler(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Ticks still queued after the screen closes or once the code is verified are dropped,
			// which ends the countdown.
			if (activity.isFinishing() || activity.verified)
				return;
			// confirmButton is a Button, which is a TextView, so one label serves both types.
			TextView label = msg.what == activity.codeTypeResend ? activity.resendText : activity.confirmButton;
			if (activity.countdown > 0) {
				label.setEnabled(false);
				label.setText(activity.countdown + "秒后重发");
				activity.countdown--;
				// Each tick reschedules itself a second later: from 3 it shows 3, 2 and 1, and the
				// fourth tick, at 0, restores the label.
				sendEmptyMessageDelayed(msg.what, 1000);
			} else {
				// Reset so the next send counts from 60 unless sendWithCooldown sets a shorter
				// rest.
				activity.countdown = 60;
				label.setEnabled(true);
				label.setText(msg.what == activity.codeTypeResend ? "重新发送" : "获取确认码");
			}
		}
	}

	/** The order's payment: whether it is paid ("ispay" 1), its id ("payid") and QR code ("qrcode"). */
	static class RequestSignCodeCallback extends RrkdHttpStringResponse {
		final ReachPayActivity activity;

		RequestSignCodeCallback(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				// Only "1" counts as paid; a missing "ispay" gives false.
				activity.paidState = "1".equals(json.optString("ispay"));
				// payInfo is kept between replies, and id and QR code are overwritten only when
				// the reply carries them.
				if (activity.payInfo == null)
					activity.payInfo = new PayInfo();
				if (json.has("payid"))
					activity.payInfo.id = json.optString("payid");
				if (json.has("qrcode"))
					activity.payInfo.qrCodeUrl = json.optString("qrcode");
				activity.refreshView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The pay code asked for: the payment is shown again. */
	static class RequestPayCodeCallback extends RequestSignCodeCallback {
		RequestPayCodeCallback(ReachPayActivity activity) {
			super(activity);
		}

		@Override
		public void onStart() {
			// Same parsing as the payment reply, with a loading indicator shown while the request
			// runs.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}
	}

	/** A verification code went to the phone. */
	static class SendVerifyCodeCallback extends RrkdHttpStringResponse {
		private final ReachPayActivity activity;

		SendVerifyCodeCallback(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.codeSent = true;
			activity.showToast("验证码已发送");
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** A typed confirmation code of six characters is checked at once. */
	static class CodeTextWatcher implements TextWatcher {
		private final ReachPayActivity activity;

		CodeTextWatcher(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly six characters trigger a check, e.g. typing the sixth; pasting seven does
			// not.
			if (s.length() == 6)
				activity.onSignCodeReceived(s.toString());
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final ReachPayActivity activity;

		BackClickListener(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The receiver scanned and paid ("actionScanQRCodeSuccess"); a code it carries ("code") is checked. */
	static class SmsReceiver extends BroadcastReceiver {
		private final ReachPayActivity activity;

		SmsReceiver(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast alone marks the order paid, whether or not it carries a code.
			activity.paidState = true;
			activity.refreshView();
			activity.onSignCodeReceived(intent.getStringExtra("code"));
		}
	}

	/** The confirmation code is right: the order can be completed. */
	static class VerifySignCallback extends RrkdHttpStringResponse {
		private final ReachPayActivity activity;

		VerifySignCallback(ReachPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// The submit tap can now complete the order.
			activity.verified = true;
			activity.refreshView();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The confirmation code went to the receiver by SMS: the resend wait starts. */
	static class SmsCodeCallback extends RrkdHttpStringResponse {
		private final ReachPayActivity activity;
		private final int requestType;

		SmsCodeCallback(ReachPayActivity activity, int requestType) {
			this.activity = activity;
			this.requestType = requestType;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.codeSent = true;
			activity.showToast("确认码已发送");
			// The wait starts only after the server accepted the send, so a failed send leaves the
			// button usable.
			activity.sendWithCooldown(requestType, activity.goodsId);
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
