/*
 * Sets the cash password. The user asks for an SMS code for the account's mobile number, then
 * submits the code, the login password and the new password twice. The "type" intent extra is
 * required; it is sent with both the code request and the change request. CountdownHandler, driven
 * by the code request's success, keeps the send button disabled while it counts down. A successful
 * change returns RESULT_OK with the starting intent and closes the screen.
 */
package cn.weldetro.ui.userprofile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCashPwdActivity extends SimpleActivity implements View.OnClickListener {
	// 发送验证码按钮，验证码、登录密码、新提现密码、重复提现密码编辑框，提交按钮
	Button sendCodeButton;
	private EditText codeInput, loginPwdInput, newPwdInput, repeatPwdInput;
	private Button confirmButton;
	private  TextView mobileText;
	
	/**
	 * Created with the activity, so its messages run on the thread that built the activity; it
	 * keeps the activity to update its button.
	 */
	CountdownHandler handler = new CountdownHandler(this);
	/**
	 * Seconds left before another code may be requested; reset to 60 when the countdown ends.
	 */
	int countdownSeconds = 60;
	
	private String  mobile="";
	/**
	 * Replaced in onCreate by the "type" extra; onCreate throws if that extra is missing or empty.
	 */
	private String type="1";
	@Override 
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.settings_reset_pwd_send_sms:
			requestCode();
			break;
		case R.id.settings_reset_pwd_submit:
			if(validateInput()){
				submitChange();
			}
			break;
		}
	}
	/**
	 * Checks in order: code, login password, new password, repeat, then that the two new passwords
	 * match ignoring case, then that the new one is exactly 6 characters. Each empty field gets
	 * focus along with its toast.
	 */
	protected boolean validateInput(){
		if(TextUtils.isEmpty(codeInput.getText())){
			showToast("验证码不能为空！");
			codeInput.requestFocus();
			return false;
		}else if(TextUtils.isEmpty(loginPwdInput.getText())){
			showToast("登录密码不能为空！");
			loginPwdInput.requestFocus();
			return false;
		}else if(TextUtils.isEmpty(newPwdInput.getText())){
			showToast("提现密码不能为空！");
			newPwdInput.requestFocus();
			return false;
		}else if(TextUtils.isEmpty(repeatPwdInput.getText())){
			showToast("重复提现密码不能为空！");
			repeatPwdInput.requestFocus();
			return false;
		}else if(!repeatPwdInput.getText().toString().equalsIgnoreCase(newPwdInput.getText().toString())){
			showToast("新密码和旧密码不同！");
			repeatPwdInput.requestFocus();
			return false;
		}else if(newPwdInput.getText().toString().length()!=6){
			showToast(R.string.message_password_length);
			return false;
		} 
		return true;
	}
	/**
	 * <发送验证码
	 */
	protected void requestCode(){	
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestCodeCallback callback = new RequestCodeCallback(this);
			JSONObject params = new JSONObject();
			try {
				params.put("mobile", mobile);
				params.put("type", type);
				RequestUtils.sendSmsCode(this, httpClient, params, callback);
			} catch (Exception e) {
				 e.printStackTrace();
			}
			
		}
	}
	/**
	 * <提交密码修改
	 */
	protected  void submitChange()
	{
		if(NetworkUtils.isNetworkAvailable(this)){
			SubmitChangeCallback callback=new SubmitChangeCallback(this);
			JSONObject params = new JSONObject();
			try {				
				params.put("code", codeInput.getText().toString());
				params.put("loginpwd",cn.weldetro.common.util.MD5Util.MD5Encode(loginPwdInput.getText().toString().trim()));
				// The repeated password is sent, which validateInput has already matched against
				// the new one. Both passwords are trimmed before being transformed by
				// MD5Util.MD5Encode.
				params.put("newpwd",cn.weldetro.common.util.MD5Util.MD5Encode(repeatPwdInput.getText().toString().trim()));
				params.put("type", type);
			
			   RequestUtils.modifyPassword(this, httpClient, params, callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which runs after super.onCreate below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_reset_pwd_layout);
		type=getIntent().getStringExtra("type");
		MyAccount account = RrkdApplication.getInstance().getAccountManager().getMyAccount();
		if(account != null){
			mobile = account.getMobile();
		}
		
		// Thrown before any view is bound, so the screen never shows without a type.
		if (TextUtils.isEmpty(type)) {
			throw new  NullPointerException();
		}
		setTitle(R.string.text_dialog_more_change_cash_psw);
		findViewById(R.id.leftimage).setOnClickListener(this);
		sendCodeButton = (Button) findViewById(R.id.settings_reset_pwd_send_sms);
		codeInput = (EditText) findViewById(R.id.settings_reset_pwd_sms_code);
		loginPwdInput = (EditText) findViewById(R.id.settings_reset_pwd_now_pwd);
		newPwdInput = (EditText) findViewById(R.id.settings_reset_pwd_new_pwd1);
		repeatPwdInput = (EditText) findViewById(R.id.settings_reset_pwd_new_pwd2);
		confirmButton = (Button) findViewById(R.id.settings_reset_pwd_submit);
		
		sendCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		mobileText = (TextView) findViewById(R.id.settings_reset_pwd_mobile_value);
		mobileText.setText("手机号"+"            "+ mobile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * <获取验证码的倒计时：每秒刷新按钮上的剩余秒数，到 0 时恢复按钮
	 */
	static class CountdownHandler extends Handler {
		private final SettingsCashPwdActivity activity;

		CountdownHandler(SettingsCashPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The first message comes right after a code is sent, so the button first shows 59.
			// Each message reschedules itself one second later until the count reaches 0, when the
			// button is re-enabled and the count is reset to 60.
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0) {
				activity.sendCodeButton.setEnabled(true);
				activity.sendCodeButton.setText("获取验证码");
				activity.countdownSeconds = 60;
			} else {
				activity.sendCodeButton.setText(activity.countdownSeconds + "秒后可重发");
				activity.sendCodeButton.setEnabled(false);
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	}

	/**
	 * <验证码发送成功后开始倒计时；失败时提示原因并恢复按钮
	 */
	static class RequestCodeCallback extends RrkdHttpStringResponse {
		private final SettingsCashPwdActivity activity;

		RequestCodeCallback(SettingsCashPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.sendCodeButton.setEnabled(false);
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// Starts the countdown; each send-code success starts one chain of messages.
			activity.handler.sendEmptyMessage(0);
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
			// Re-enabled at once, since no countdown was started.
			activity.sendCodeButton.setEnabled(true);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/**
	 * <提现密码提交成功后以 RESULT_OK 返回
	 */
	static class SubmitChangeCallback extends RrkdHttpStringResponse {
		private final SettingsCashPwdActivity activity;

		SubmitChangeCallback(SettingsCashPwdActivity activity) {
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
			activity.showToast("设置提现密码成功！");
			// Hands back the starting intent as the result data; callers that check for RESULT_OK
			// treat this as the password being set.
			activity.setResult(RESULT_OK, activity.getIntent());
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
