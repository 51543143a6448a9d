/*
 * Lets a user reset a forgotten password by phone number. Tapping the SMS or voice button sends
 * the number and the code type to the server. On success the handler runs a once-per-second
 * countdown that keeps both code buttons disabled. Submit validates every field, then sends the
 * number, the received code and the MD5 digest of the new password; on success it opens the login
 * screen and finishes. The countdown state retryTime is shared by both code types, and onDestroy
 * drops any pending countdown messages.
 */
package cn.weldetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import cn.weldetro.common.util.MD5Util;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码Activity
 */
public class FindPwdActivity extends SimpleActivity implements View.OnClickListener {

	protected static final String TAG = "FindPwdActivity";
	public static int OPNE_MODE_NEW = 0;
	public static int OPNE_MODE_COMPLETE = 1;
	/**
	 * Seconds left before another code can be requested. Both countdowns share it; each handler
	 * tick decrements it, and it is reset to 60 when it reaches zero.
	 */
	private int retryTime = 60;
	/**
	 * Starts at OPNE_MODE_NEW, and setOpenMode never changes it.
	 */
	private int currentOpenMode = OPNE_MODE_NEW;
	/**
	 * Used both as the type value sent to the server and as the handler message what, so the
	 * requested type decides which countdown runs.
	 */
	private final int REQUEST_CODE_TYPE_MSG = 2;
	private final int REQUEST_CODE_TYPE_VOICE = 1;

	private ClearableEditText inpunt_account;
	private ClearableEditText inpunt_pwd;
	private ClearableEditText inpunt_pwd_again;
	private ClearableEditText inpunt_smscode;

	private CheckBox reg_agree_tip;
	FindPWDHandler handler;
	private Button sms_code;
	private TextView tv_word;
	private TextView tv_voicecode;
	private Dialog progressDlg;
	private LoginActivity.ThirdLoginInfo threePartAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		// Only sets the title; the intent is not read.
		setOpenMode(getIntent());
		// Must exist before any request is sent, because the response callbacks post the countdown
		// start to it.
		handler = new FindPWDHandler(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.reg_submit).setOnClickListener(this);
		findViewById(R.id.regee_agree_info).setOnClickListener(this);
		inpunt_account = (ClearableEditText) findViewById(R.id.inpunt_account);
		inpunt_smscode = (ClearableEditText) findViewById(R.id.inpunt_smscode);
		inpunt_pwd = (ClearableEditText) findViewById(R.id.inpunt_pwd);
		inpunt_pwd_again = (ClearableEditText) findViewById(R.id.inpunt_pwd_again);
		tv_word = (TextView) findViewById(R.id.tv_word);
		tv_voicecode = (TextView) findViewById(R.id.tv_voicecode);
		tv_voicecode.setOnClickListener(this);
		reg_agree_tip = (CheckBox) findViewById(R.id.reg_agree_tip);
		sms_code = (Button) findViewById(R.id.sms_code);
		sms_code.setOnClickListener(this);
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void setOpenMode(Intent intent) {
		setTitleInfo(R.string.mmp38);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_voicecode:
			// A voice code needs a non-empty phone number; the SMS case below makes the same
			// check.
			if (Tools.checkInput(inpunt_account)) {
				requestCode(REQUEST_CODE_TYPE_VOICE);
			} else {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.sms_code:
			if (Tools.checkInput(inpunt_account)) {
				requestCode(REQUEST_CODE_TYPE_MSG);
			} else {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.regee_agree_info:
			dispAgreement();
			break;
		case R.id.reg_submit:
			submitReg();
			break;
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/***
	 * 发送获取验证码请求（短信或语音）
	 */
	private void requestCode(final int type) {
		// With no connection nothing is sent and the buttons stay enabled.
		if (NetworkUtils.checkConnection(FindPwdActivity.this)) {
			RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
				@Override
				public void onStart() {
					// Both code buttons are disabled as soon as the request starts, so another tap
					// cannot send a duplicate request while this one is pending.
					sms_code.setEnabled(false);
					tv_voicecode.setEnabled(false);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess200(int statusCode, String responseString) {
					// Starts the countdown. The first tick arrives at once and shows 59 seconds,
					// then the handler reposts itself every second.
					handler.sendEmptyMessage(type);
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					// A status of -200 carries a server message in responseString, which is shown
					// as is; any other failure shows the generic network error text.
					if (statusCode == -200) {
						displayMsg(responseString);
					} else {
						displayMsg(R.string.rrkd_net_bad);
					}
					if (FindPwdActivity.this == null) {
						return;
					}
					// Restores both buttons and their default labels so the user can retry at
					// once.
					sms_code.setEnabled(true);
					sms_code.setText(R.string.regist_check_code);
					tv_word.setText(getResources().getString(R.string.dialy_text2));
					tv_voicecode.setEnabled(true);
					tv_voicecode.setText(getResources().getString(R.string.dialy_voice_code));
				}

			};
			JSONObject json = new JSONObject();
			try {
				json.put("type", type);
				json.put("mobile", inpunt_account.getText().toString());
				// If a JSONException is thrown here, the request is never sent and the buttons
				// stay enabled.
				RrkdHttpTools.C6_requestGetpwdmobilecode(FindPwdActivity.this, bbHttpClient, json, responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示注册协议
	 */
	private void dispAgreement() {
		displayMsg("请提供注册服务协议的网页");
		return;
	}

	/**
	 * 提交新密码
	 */
	private void submitReg() {
		if (NetworkUtils.checkConnection(this)) {
			// checkInfo shows its own toast for the first invalid field, so nothing more is needed
			// when it returns false.
			if (checkInfo()) {
				RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

					@Override
					public void onStart() {
						// progressDialog comes from the base class and is only shown or dismissed
						// while the activity is not finishing.
						if (!isFinishing() && progressDialog != null) {
							progressDialog.show();
						}
					}

					@Override
					public void onFinish() {
						try {
							if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess200(int statusCode, String responseString) {
						// After a successful reset the user goes to the login screen and this
						// screen closes with the slide-down exit animation from finish.
						Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
						FindPwdActivity.this.startActivity(intent);
						FindPwdActivity.this.finish();
					}

					@Override
					public void onResponseProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, String responseString) {
						dispFailMsg(statusCode, responseString);
					}
				};

				try {
					JSONObject json = new JSONObject();
					json.put("mobile", inpunt_account.getText().toString());
					json.put("mobilecode", inpunt_smscode.getText().toString());
					// Only the MD5 digest of the password is sent. It is taken from the confirm
					// field, which checkInfo has already required to equal the first field.
					json.put("pwd", MD5Util.MD5Encode(inpunt_pwd_again.getText().toString()));
					RrkdHttpTools.C7_requestModifyuserpwd(FindPwdActivity.this, bbHttpClient, json, responseHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean checkInfo() {
		// Checks the fields in screen order and stops at the first failure, so each attempt shows
		// only one message. For example, a 5-character password fails the 6-15 length check and
		// moves focus back to the password field.
		boolean valid = false;
		if (!Tools.checkInput(inpunt_account)) {
			Toast.makeText(this, "请输入账号", 100).show();
		} else if (!Tools.checkInput(inpunt_smscode)) {
			Toast.makeText(this, "请输入验证码", 100).show();
		} else if (!Tools.checkInput(inpunt_pwd)) {
			Toast.makeText(this, "请输入密码", 100).show();
		} else if (!Tools.verifyContentLength(inpunt_pwd, 6, 15)) {
			Toast.makeText(this, "密码长度必须是6-15位", 100).show();
			inpunt_pwd.requestFocus();
		} else if (!Tools.checkInput(inpunt_pwd_again)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!Tools.verifyContentLength(inpunt_pwd_again, 6, 15)) {
			Toast.makeText(this, "确认密码长度必须是6-15位", 100).show();
			inpunt_pwd_again.requestFocus();
		} else if (!inpunt_pwd_again.getText().toString().equals(inpunt_pwd.getText().toString())) {
			Toast.makeText(this, "密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
		} else
			valid = true;
		return valid;
	}

	@Override
	protected void onDestroy() {
		// Removing pending countdown messages stops the handler from reposting itself after the
		// screen is gone.
		handler.removeMessages(REQUEST_CODE_TYPE_MSG);
		handler.removeMessages(REQUEST_CODE_TYPE_VOICE);
		handler.removeMessages(0);
		handler.removeMessages(0);
		sms_code.setEnabled(true);
		sms_code.setText(R.string.regist_check_code);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private class FindPWDHandler extends Handler {
		/**
		 * The activity is held weakly, so this field alone does not keep it alive while messages
		 * are queued.
		 */
		WeakReference<Activity> weakReference;

		private FindPWDHandler(Activity context) {
			super();
			if (context != null) {
				weakReference = new WeakReference<Activity>(context);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive after the activity has been collected are dropped.
			if (weakReference.get() == null)
				return;
			switch (msg.what) {
			case REQUEST_CODE_TYPE_MSG:
				// Starting at 60, the first tick shows 59 and reposts. The sixtieth tick brings
				// the value to 0, resets it to 60 and re-enables both buttons, about 59 seconds
				// after the code was sent.
				retryTime--;
				if (retryTime <= 0) {
					retryTime = 60;
					sms_code.setEnabled(true);
					tv_voicecode.setEnabled(true);
					sms_code.setText(R.string.regist_check_code);
				} else {
					sms_code.setEnabled(false);
					tv_voicecode.setEnabled(false);
					sms_code.setText(R.string.regist_check_code);
					sms_code.setText(retryTime + getResources().getString(R.string.regist_retry_code));
					this.sendEmptyMessageDelayed(REQUEST_CODE_TYPE_MSG, 1000);
				}
				break;
			case REQUEST_CODE_TYPE_VOICE:
				// The voice countdown uses the same counter, but it shows the remaining seconds on
				// the voice link and swaps the hint text; the SMS button is only disabled.
				retryTime--;
				if (retryTime <= 0) {
					retryTime = 60;
					sms_code.setEnabled(true);
					tv_voicecode.setEnabled(true);
					tv_word.setText(getResources().getString(R.string.dialy_text2));
					tv_voicecode.setText(getResources().getString(R.string.dialy_voice_code));
				} else {
					sms_code.setEnabled(false);
					tv_voicecode.setEnabled(false);
					tv_word.setText(getResources().getString(R.string.dialy_text1));
					tv_voicecode.setText(retryTime + getResources().getString(R.string.regist_retry_code));
					this.sendEmptyMessageDelayed(REQUEST_CODE_TYPE_VOICE, 1000);
				}
				break;
			default:
				break;
			}
		}
	}
}
