/*
 * First step of changing the account's phone number: shows the stored number, requests a code and
 * has the server check the entered code. The get-code button starts a countdown on timerHandler
 * and calls RequestUtils.requestMobileCode; if that request fails, resetCodeButton stops the
 * countdown. The commit button sends the entered code. On a 200 reply, VerifyCodeCallback opens
 * NewTelNumActivity with that code as the "mobilecode" extra and closes this page.
 * countdownSeconds and getCodeButton are shared between the activity and its static handler class.
 */
package cn.weldetro.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

public class ModifyTelNumActivity extends SimpleActivity implements
		View.OnClickListener {
	private TextView phoneText;
	private EditText codeInput;
	Button getCodeButton;
	private Button submitButton;
	/**
	 * Seconds left before another code can be requested. The handler decrements it before showing
	 * it, so 59 appears first; resetCodeButton sets it back to 60.
	 */
	int countdownSeconds = 60;
	Handler timerHandler;
	/**
	 * The code as it was sent for checking; the success callback forwards this value instead of
	 * reading the field again.
	 */
	String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trustke_profile_changetelnum);
		setTitleText(R.string.pro_change_phone_num);
		findViewById(R.id.back_btn).setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.old_phone_num);
		codeInput = (EditText) findViewById(R.id.phone_code);
		getCodeButton = (Button) findViewById(R.id.getcode_btn);
		submitButton = (Button) findViewById(R.id.commit_btn);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// The handler is created on the thread running onCreate, so its delayed ticks run there
		// and may update the button.
		timerHandler = new DelayQueryCallback(this);

		showPhone();

	}

	private void showPhone() {
		RrkdApplication rrkdApplication = RrkdApplication.getInstance();
		String phone = rrkdApplication.getAccountManager().getMobile();
		phoneText.setText(phone);
	}

	private void requestMobileCode() {
		MobileCodeCallback callback = new MobileCodeCallback(this);
		try {
			JSONObject params = new JSONObject();
			RequestUtils.requestMobileCode(this, httpClient, params, callback);
		} catch (Exception e) {
		}
	}

	private void validateCode() {
		// Only an exactly empty field is refused here; a field holding only whitespace passes and
		// is trimmed to empty in submitCode.
		if ("".equals(codeInput.getText().toString())) {
			Toast.makeText(this, "请输入验证码。", Toast.LENGTH_LONG).show();
			codeInput.requestFocus();
		} else {
			submitCode();
		}
	}

	private void submitCode() {
		VerifyCodeCallback callback = new VerifyCodeCallback(this);
		try {
			JSONObject params = new JSONObject();
			params.put("mobilecode", codeInput.getText().toString().trim());
			verifyCode = codeInput.getText().toString().trim();
			RequestUtils.verifyMobileCode(this, httpClient, params, callback);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.getcode_btn:
			// starts the resend countdown
			timerHandler.sendEmptyMessage(0);
			// Blocking clicks at once stops a second request before the first tick disables the
			// button.
			getCodeButton.setClickable(false);
			requestMobileCode();
			break;

		case R.id.commit_btn:
			validateCode();
			break;

		default:
			break;
		}
	}

	/** 停止倒计时，按钮恢复为可获取验证码 */
	void resetCodeButton() {
		// Message id 0 is the one every tick posts, so removing it cancels the next tick and stops
		// a running countdown.
		timerHandler.removeMessages(0);
		countdownSeconds = 60;
		getCodeButton.setText("获取验证码");
		getCodeButton.setEnabled(true);
		getCodeButton.setClickable(true);
	}

	/**
	 * 获取验证码的倒计时：每秒显示剩余秒数，到 0 时按钮恢复可点
	 */
	static class DelayQueryCallback extends Handler {
		private final ModifyTelNumActivity activity;

		DelayQueryCallback(ModifyTelNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Worked trace from a click: 60 becomes 59 on the first message, the text shows 59 and
			// the next tick is posted 1000 ms later. This repeats until the message that brings
			// the count to 0, about 59 seconds after the click, which resets the button.
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0) {
				activity.resetCodeButton();
			} else {
				activity.getCodeButton.setText(activity.countdownSeconds + "秒后可重发");
				activity.getCodeButton.setEnabled(false);
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	}

	/** 验证码请求的结果：失败时提示原因并停止倒计时 */
	static class MobileCodeCallback extends RrkdHttpStringResponse {
		private final ModifyTelNumActivity activity;

		MobileCodeCallback(ModifyTelNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("验证码已发送");
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
			activity.resetCodeButton();
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** 原手机验证码核对通过后进入填写新号码页面，带上这次的验证码 */
	static class VerifyCodeCallback extends RrkdHttpStringResponse {
		private final ModifyTelNumActivity activity;

		VerifyCodeCallback(ModifyTelNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			Intent intent = new Intent(activity, NewTelNumActivity.class);
			intent.putExtra("mobilecode", activity.verifyCode);
			activity.startActivity(intent);
			activity.finish();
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
