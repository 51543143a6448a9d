/*
 * Lets the user change the withdrawal password by entering the old one and a new one twice, then
 * sends the passwords encoded. A click on the commit button runs validateInput, which stops at the
 * first empty field or at a mismatch and otherwise calls submitPassword. submitPassword builds the
 * JSON body and hands it, with a LoginCallback, to RequestUtils.modifyCashPassword. LoginCallback
 * shows and hides the loading state around the request; on a 200 reply it opens a dialog whose
 * confirm button closes the page through OnLoginSuccessListener.
 */
package cn.weldetro.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

public class ModifyCashPwdActivity extends SimpleActivity implements
		View.OnClickListener {
	private ClearableEditText oldPwdInput, newPwdInput, confirmPwdInput;
	private Button submitButton;

	String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting the no-title feature must happen before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trustke_profile_changecashpwd);
		setTitleText(R.string.pre_change_cash_pwd);
		findViewById(R.id.back_btn).setOnClickListener(this);

		oldPwdInput = (ClearableEditText) findViewById(R.id.old_pwd);
		newPwdInput = (ClearableEditText) findViewById(R.id.new_pwd);
		confirmPwdInput = (ClearableEditText) findViewById(R.id.confirm_pwd);
		submitButton = (Button) findViewById(R.id.commit_btn);
		submitButton.setOnClickListener(this);

		findViews();
	}

	private void findViews() {
	}

	/**
	 * Fields are checked in order old, new, confirm, and each empty one ends the method with its
	 * own message. The two new entries are compared after trimming, so "123456 " and "123456"
	 * count as equal.
	 */
	private void validateInput() {
		String oldPwd = oldPwdInput.getText().toString().trim();
		String newPwd = newPwdInput.getText().toString().trim();
		String confirmPwd = confirmPwdInput.getText().toString().trim();

		if (TextUtils.isEmpty(oldPwd)) {
			showToast("请输入旧提现密码！");
			return;
		}

		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入6位数字密码！");
			return;
		}

		if (TextUtils.isEmpty(confirmPwd)) {
			showToast("请输入6位重复数字密码！");
			return;
		}

		if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(this, "两次输入的新密码不相同，请重新输入！", Toast.LENGTH_LONG).show();
			return;
		}
		submitPassword();
	}

	private void submitPassword() {

		LoginCallback callback = new LoginCallback(this);
		try {
			JSONObject params = new JSONObject();
			// passwords are encoded before they are sent
			params.put("oldpwd", cn.weldetro.common.util.MD5Util.MD5Encode(oldPwdInput.getText()
					.toString()));
			params.put("newpwd", cn.weldetro.common.util.MD5Util.MD5Encode(newPwdInput.getText()
					.toString().trim()));
			// Keeps the trimmed new password on the activity after its encoded form has been
			// added to the request.
			newPwd = newPwdInput.getText().toString().trim();
			// The callback is created before the try block; if building the body throws, the
			// exception is swallowed and no request is sent.
			RequestUtils.modifyCashPassword(this, httpClient, params, callback);
		} catch (Exception e) {
		}
	}

	/**
	 * Reached only from LoginCallback.onSuccess200; the listener passed here finishes the page
	 * when the dialog's confirm button is pressed.
	 */
	protected void showConfirmDialog() {
		createSimpleOkDialog(R.string.trustke_master,
				new OnLoginSuccessListener(this),
				R.string.pass_change_cash_pwd,
				R.string.cancel_rrkd).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.commit_btn:
			validateInput();
			break;

		default:
			break;
		}
	}

	/** 修改提现密码的结果：成功后弹出确认框，失败时提示原因 */
	static class LoginCallback extends RrkdHttpStringResponse {
		/**
		 * Kept for the life of the request so the callback can reach the activity's loading,
		 * dialog and error helpers.
		 */
		private final ModifyCashPwdActivity activity;

		LoginCallback(ModifyCashPwdActivity activity) {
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
			activity.showConfirmDialog();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** 确认框的确定：关闭页面 */
	static class OnLoginSuccessListener implements View.OnClickListener {
		private final ModifyCashPwdActivity activity;

		OnLoginSuccessListener(ModifyCashPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
