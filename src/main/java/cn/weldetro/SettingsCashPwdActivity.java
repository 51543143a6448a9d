/*
 * Sets or changes the withdrawal password. The screen collects a verification code, the login
 * password and a six-character withdrawal password entered twice. The intent's "type" extra ("1"
 * for set and "2" for modify, as listed in Type) is required and is sent with both the code
 * request and the submit request. Tapping the code button sends a code request for the stored
 * account's mobile number; on success, the DelayVcode handler turns the button into a 60-second
 * countdown. Submit first runs preSubmit, then sends the code together with MD5 hashes of the
 * login password and the new password.
 */
package cn.weldetro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;

import cn.weldetro.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置提现密码
 * <ul>
 * <li>extra中包含一个type标记是第一次设置还是修改密码。详见内部类Type
 * </ul>
 * 
 */
public class SettingsCashPwdActivity extends SimpleActivity implements View.OnClickListener {

	private TextView phoneNumber;// 手机号码
	private EditText input_v_code;// 验证码
	private EditText InputloginPwd;// 登录密码
	private EditText settingpwd_agin;// 重复提现密码
	private Button btn_submit, mBtnConfirmCode;// 提交按钮
	private EditText inputSettingPwd;// 设置提现密码

	private DelayVcode mHandler = new DelayVcode();
	/**
	 * Seconds left before another code can be requested. It is reset to 60 when it reaches 0, so
	 * the next request starts a full countdown.
	 */
	private int time = 60;

	private String mobile = "";// 电话号码
	/**
	 * This default is always replaced by the intent extra in onCreate.
	 */
	private String type = "1";// 修改密码 还是设置密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去标题

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_cashpwd);

		type = getIntent().getStringExtra("type");

		// If no account is stored, the mobile number stays an empty string, and the code request
		// is sent with it.
		MyAccount acc = RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount();
		if (acc != null) {
			mobile = acc.getMobile();
		}

		// A missing or empty type ends onCreate with an exception, because both requests depend on
		// it.
		if (TextUtils.isEmpty(type)) {
			throw new NullPointerException();
		}
		setTitleInfo(R.string.settings_cash_pwd);
		findViewById(R.id.left_btn).setOnClickListener(this);

		mBtnConfirmCode = (Button) findViewById(R.id.btn_confirm_code);

		input_v_code = (EditText) findViewById(R.id.input_v_code);// 验证码
		InputloginPwd = (EditText) findViewById(R.id.InputloginPwd);// 登录密码
		inputSettingPwd = (EditText) findViewById(R.id.inputSettingPwd);// 提现密码
		settingpwd_agin = (EditText) findViewById(R.id.settingpwd_agin);// 重复提现密码
		btn_submit = (Button) findViewById(R.id.btn_submit);// 提交按钮

		mBtnConfirmCode.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		phoneNumber.setText("手机号            "+mobile);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: // 提交
			if (preSubmit()) {
				addwdpassword();
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_confirm_code: // 发送验证码

			/**
			 * 验证码
			 */
			getverificationcode();

			break;
		}
	}

	/**
	 * 修改/设置 密码前，的信息填写情况的判断。
	 * 
	 * @return 信息是否都填写正确。
	 */
	protected boolean preSubmit() {
		// The checks run in order, and only the first failure shows a message. The repeat
		// comparison ignores case. The length check requires exactly 6 characters, so "12345"
		// fails and "123456" passes.
		boolean isOk = false;
		if (TextUtils.isEmpty(input_v_code.getText())) {
			displayMsg("验证码不能为空！");
			input_v_code.requestFocus();
		} else if (TextUtils.isEmpty(InputloginPwd.getText())) {
			displayMsg("登录密码不能为空！");
			InputloginPwd.requestFocus();

		} else if (TextUtils.isEmpty(inputSettingPwd.getText())) {
			displayMsg("提现密码不能为空！");
			inputSettingPwd.requestFocus();
		} else if (TextUtils.isEmpty(settingpwd_agin.getText())) {
			displayMsg("重复提现密码不能为空！");
			settingpwd_agin.requestFocus();
		} else if (!settingpwd_agin.getText().toString().equalsIgnoreCase(inputSettingPwd.getText().toString())) {
			displayMsg("新密码和旧密码不同！");
			settingpwd_agin.requestFocus();
		} 
		else if(inputSettingPwd.getText().toString().length()!=6){
			displayMsg(R.string.new_cash_pwd_hint);
		}
		else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	protected void getverificationcode() {
		// Without a connection, nothing is sent and no message is shown.
		if (NetworkUtils.checkConnection(SettingsCashPwdActivity.this)) {
			final RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

				@Override
				public void onStart() {
					// The button is disabled while the request runs, so it cannot send a second
					// request. It is enabled again on failure or when the countdown ends.
					mBtnConfirmCode.setEnabled(false);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess200(int statusCode, String responseString) {
					// The first message starts the countdown. handleMessage lowers 60 to 59, shows
					// "59秒后可重发", and schedules the next tick.
					mHandler.sendEmptyMessage(0);
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {

				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					// A status of -200 carries a server message that is shown as is; any other
					// failure shows the generic network text. Either way, the button is restored
					// so the user can try again.
					if (statusCode == -200) {
						displayMsg(responseString);
					} else {
						displayMsg(R.string.rrkd_net_bad);
					}
					mBtnConfirmCode.setEnabled(true);
					mBtnConfirmCode.setText(R.string.regist_check_code);
				}
			};
			JSONObject json = new JSONObject();
			try {
				json.put("mobile", mobile);
				json.put("type", type);
				RrkdHttpTools.M4_getverificationcode(this, bbHttpClient, json, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 验证码的专有类型 设置提现密码(1)和 修改提现密码(2)
	 * 
	 * 
	 */
	public class Type {
		/** 设置密码 */
		public static final String settingCashpwd = "1";
		/** 修改密码 */
		public static final String modifyCashpwd = "2";
	}

	/**
	 * 设置提现密码请求，提交
	 */
	protected void addwdpassword() {
		if (NetworkUtils.checkConnection(SettingsCashPwdActivity.this)) {
			final RrkdHttpStringResponse responseSubmit = new RrkdHttpStringResponse() {

				@Override
				public void onStart() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}

				@Override
				public void onFinish() {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onSuccess200(int statusCode, String responseString) {
					RrkdApplication.getInstance().getC9();

					// RESULT_OK is returned with the original intent, so the caller gets back the
					// same extras, including type.
					setResult(RESULT_OK, getIntent());
					displayMsg("设置提现密码成功！");
					finish();
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {

				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					dispFailMsg(statusCode, responseString);
				}
			};

			JSONObject json = new JSONObject();
			try {
				json.put("code", input_v_code.getText().toString());
				// The login password is trimmed before hashing. The new password is taken from the
				// repeat field, which preSubmit has already matched against the first field,
				// ignoring case.
				json.put("loginpwd", MD5Util.MD5Encode(InputloginPwd.getText().toString().trim()));
				json.put("newpwd", MD5Util.MD5Encode(settingpwd_agin.getText().toString().trim()));
				json.put("type", type);
				RrkdHttpTools.M3_addwdpassword(this, bbHttpClient, json, responseSubmit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 获取验证码的延时器
	 * 
	 */
	@SuppressLint("HandlerLeak")
	protected class DelayVcode extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each message takes one second off the count. When the count reaches zero, the button
			// is restored and the chain stops, because no further message is scheduled.
			time--;
			if (time <= 0) {
				mBtnConfirmCode.setEnabled(true);
				mBtnConfirmCode.setText("获取验证码");
				mBtnConfirmCode.setClickable(true);
				mBtnConfirmCode.setBackgroundResource(R.drawable.common_btn_selector);
				mBtnConfirmCode.setTextColor(getResources().getColor(R.color.white));
				time = 60;
			} else {
				mBtnConfirmCode.setText(time + "秒后可重发");
				mBtnConfirmCode.setBackgroundResource(R.drawable.bg_invited);
				mBtnConfirmCode.setTextColor(getResources().getColor(R.color.text_999));
				mBtnConfirmCode.setEnabled(false);
				// 每秒刷新一次重发倒计时
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, 1000);
			}
		}
	}

}
