/*
 * Second step of changing the phone number: takes the new number, requests a code for it, then
 * submits both codes with the number. onCreate reads the first step's code from the "mobilecode"
 * extra into oldCode. The get-code button checks the number, starts the countdown and calls
 * RequestUtils.requestNewMobileCode; if that request fails, the countdown is reset. The commit
 * button checks the number and the code, then submitChange sends oldcode, newcode and mobile. On a
 * 200 reply, SubmitChangeCallback saves the new number in the stored user, sets RESULT_OK and
 * closes the page.
 */
package cn.weldetro.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.User;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

public class NewTelNumActivity extends SimpleActivity implements
		View.OnClickListener {
	private ClearableEditText newPhoneInput;
	private EditText codeInput;
	Button getCodeButton;
	private Button submitButton;
	int countdownSeconds = 60;
	/**
	 * Created when the activity object is constructed; the no-argument Handler binds to that
	 * thread's Looper, the main thread for an activity, so its ticks can update the button.
	 */
	Handler timerHandler = new CountdownHandler(this);
	/**
	 * Null when the extra is absent; it is sent unchanged as "oldcode".
	 */
	private String oldCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trustke_profile_enternewphone);
		setTitleText(R.string.pro_change_phone_num);
		findViewById(R.id.back_btn).setOnClickListener(this);

		newPhoneInput = (ClearableEditText) findViewById(R.id.new_phone_num);
		codeInput = (EditText) findViewById(R.id.phone_code);
		getCodeButton = (Button) findViewById(R.id.getcode_btn);
		submitButton = (Button) findViewById(R.id.commit_btn);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		oldCode = this.getIntent().getStringExtra("mobilecode");
		if (TextUtils.isEmpty(oldCode)) {
		}
	}

	private void requestCode() {
		// The number must be non-empty and exactly 11 characters long, counted on the untrimmed
		// text; no other format is checked.
		String newMobile = newPhoneInput.getText().toString();
		if ("".equals(newMobile)) {
			Toast.makeText(this, "请输入新的手机号码。", Toast.LENGTH_LONG).show();
			newPhoneInput.requestFocus();
		} else if (newMobile.length() != 11) {
			Toast.makeText(this, "输入的手机号码格式不正确，请重新输入。", Toast.LENGTH_LONG).show();
			newPhoneInput.requestFocus();
		} else {
			// starts the resend countdown
			timerHandler.sendEmptyMessage(0);
			// The countdown here starts only after the number passes the checks, so a rejected
			// number leaves the button usable.
			getCodeButton.setClickable(false);
			NewPhoneCallback callback = new NewPhoneCallback(this);
			try {
				JSONObject params = new JSONObject();
				params.put("mobile", newMobile);
				RequestUtils.requestNewMobileCode(this, httpClient, params, callback);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The number is checked again because it may have been edited after its code was requested;
	 * the code only has to be non-empty.
	 */
	private void checkInputs() {
		String code = codeInput.getText().toString();
		String newMobile = newPhoneInput.getText().toString();
		if ("".equals(newMobile)) {
			Toast.makeText(this, "请输入新的手机号码。", Toast.LENGTH_LONG).show();
			newPhoneInput.requestFocus();
		} else if (newMobile.length() != 11) {
			Toast.makeText(this, "输入的手机号码格式不正确，请重新输入。", Toast.LENGTH_LONG).show();
			newPhoneInput.requestFocus();
		} else if ("".equals(code)) {
			Toast.makeText(this, "请输入验证码。", Toast.LENGTH_LONG).show();
			codeInput.requestFocus();
		} else {
			submitChange();
		}
	}

	private void submitChange() {
		SubmitChangeCallback callback = new SubmitChangeCallback(this);
		try {
			JSONObject params = new JSONObject();
			// oldcode carries the code verified on the previous page and newcode the one sent to
			// the new number; both go in a single request.
			params.put("oldcode", oldCode);
			params.put("newcode", codeInput.getText().toString().trim());
			params.put("mobile", newPhoneInput.getText().toString().trim());
			RequestUtils.changeMobile(this, httpClient, params, callback);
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
			requestCode();
			break;

		case R.id.commit_btn:
			checkInputs();
			break;

		default:
			break;
		}
	}

	/** 停止倒计时，按钮恢复为可获取验证码 */
	void resetCodeButton() {
		// Cancels the pending tick with id 0; without this, a failed code request would leave the
		// countdown running after the text is reset.
		timerHandler.removeMessages(0);
		countdownSeconds = 60;
		getCodeButton.setText("获取验证码");
		getCodeButton.setEnabled(true);
		getCodeButton.setClickable(true);
	}

	/**
	 * 获取验证码的倒计时：每秒显示剩余秒数，到 0 时按钮恢复可点
	 */
	static class CountdownHandler extends Handler {
		private final NewTelNumActivity activity;

		CountdownHandler(NewTelNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Same timing as the first step: 59 is shown first, one tick follows every 1000 ms,
			// and the button resets when the count reaches 0.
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
	static class NewPhoneCallback extends RrkdHttpStringResponse {
		private final NewTelNumActivity activity;

		NewPhoneCallback(NewTelNumActivity activity) {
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

	/** 更换成功后保存新号码并关闭页面 */
	static class SubmitChangeCallback extends RrkdHttpStringResponse {
		private final NewTelNumActivity activity;

		SubmitChangeCallback(NewTelNumActivity activity) {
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
			User user = RrkdApplication.getInstance().getAccountManager().getUser();
			// The number is read from the field when the reply arrives, not when the request was
			// sent, so an edit made while waiting is what gets saved.
			user.setMobile(activity.newPhoneInput.getText().toString().trim());
			RrkdApplication.getInstance().getAccountManager().updateAndSaveUser(user);
			activity.showToast("手机号码修改成功");
			// Only a caller that started this page for a result receives RESULT_OK;
			// ModifyTelNumActivity starts it with startActivity.
			activity.setResult(RESULT_OK);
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
