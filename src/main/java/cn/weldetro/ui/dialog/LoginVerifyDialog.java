/*
 * Lets the user log in with a phone number and SMS code inside a dialog. Tapping the code button
 * sends a CodeTask for the entered number. On success, mRetryHandler starts a 60-second countdown
 * that disables the button and updates its text once per second. Submit sends a CodeLoginTask. On
 * success it stores the returned user on the application, passes the flag given to show(int) to
 * the listener, and dismisses. dismiss clears pending countdown messages and resets the button, so
 * the next showing starts fresh.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.http.task.CodeLoginTask;
import cn.weldetro.http.task.CodeTask;
import cn.weldetro.model.User;
import cn.weldetro.ui.widget.ClearableEditText;

public class LoginVerifyDialog extends Dialog implements View.OnClickListener {

	/**
	 * Set by show(int) and handed back in onLoginVerify so the caller can tell which action asked
	 * for verification.
	 */
	private int mFlag;
	private Dialog progressDlg;
	private ClearableEditText inpunt_account;
	private ClearableEditText inpunt_smscode;
	private Button btn_sms_code;
	private Button btn_submit;
	/**
	 * Passed to CodeTask as its type argument, and reused as the what of the first countdown
	 * message.
	 */
	private final int REQUEST_CODE_TYPE_MSG = 2;
	private OnLoginVerifyListener mOnListener;

	public LoginVerifyDialog(Context context) {
		this(context, R.style.TransparentDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
	}

	public LoginVerifyDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_login_verify, null);

		inpunt_account = (ClearableEditText) view
				.findViewById(R.id.inpunt_account);
		inpunt_smscode = (ClearableEditText) view
				.findViewById(R.id.inpunt_smscode);

		btn_sms_code = (Button) view.findViewById(R.id.sms_code);
		btn_sms_code.setOnClickListener(this);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		settingDialog(this);
		setContentView(view);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		// Stops the countdown and restores the button, so reopening shows an enabled code button
		// with a full 60 seconds.
		mRetryHandler.removeMessages(0);
		mRetryHandler.removeMessages(REQUEST_CODE_TYPE_MSG);
		retryTime = 60;
		btn_sms_code.setEnabled(true);
		btn_sms_code.setText(R.string.regist_check_code);
		super.dismiss();
	}

	@Override
	public void cancel() {
		// Dialog.cancel ends by calling dismiss, so the overridden dismiss still performs the full
		// reset.
		mRetryHandler.removeMessages(0);
		super.cancel();
	}

	public void show(int flag) {
		super.show();
		// This flag is what a successful login later reports to the listener.
		mFlag = flag;
	}

	private void settingDialog(Dialog dialog) {
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
		} else {
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}

		Rect outRect = new Rect();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().getWindowVisibleDisplayFrame(outRect);
		int width = outRect.width();
		int height = displayMetrics.heightPixels;
		dialogWindow.setWindowAnimations(R.style.WindowBottomFade);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = height;
	}

	/**
	 * Seconds left on the countdown. It returns to 60 when the countdown ends or the dialog is
	 * dismissed.
	 */
	private int retryTime=60;
	/**
	 * Each message decrements retryTime by one. For example, the first message moves 60 to 59,
	 * shows 59 followed by the retry text, and schedules the next tick one second later. The 60th
	 * message brings retryTime to 0, resets it to 60 and re-enables the button.
	 */
	Handler mRetryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			retryTime--;
			if (retryTime <= 0) {
				retryTime = 60;
				btn_sms_code.setEnabled(true);
				btn_sms_code.setText(R.string.regist_check_code);
			} else {
				btn_sms_code.setEnabled(false);
				btn_sms_code.setText(retryTime+getContext().getResources().getString(R.string.regist_retry_code));
				// Only what = 0 is rescheduled here, which is what dismiss and cancel remove. The
				// first message, sent from onSuccess with what = 2, is removed separately in dismiss.
				sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_code:
			requestCode();
			break;
		case R.id.btn_submit:
			requestLogin();
			break;

		default:
			break;
		}
	}

	public void setOnLoginVerifyListener(OnLoginVerifyListener listener) {
		this.mOnListener = listener;
	}

	/**
	 * 请求验证码
	 */
	private void requestCode() {
		// Nothing happens when NetworkUtils reports no connection.
		if (NetworkUtils.checkConnection(getContext())) {
			String mobile = inpunt_account.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				CodeTask codeTask = new CodeTask(REQUEST_CODE_TYPE_MSG, mobile,
						1);
				codeTask.setCallback(new RrkdHttpResponseHandler<String>() {

					@Override
					public void onStart() {
						// Disabled while the request is pending, so repeated taps do not send
						// further requests.
						btn_sms_code.setEnabled(false);
					}

					@Override
					public void onSuccess(String t) {
						// Starts the countdown at once; the first tick shows 59.
						mRetryHandler.sendEmptyMessage(REQUEST_CODE_TYPE_MSG);
					}

					@Override
					public void onFailure(int statusCode, String error) {
						ToastUtil.showToast(LoginVerifyDialog.this.getContext(), error);
						// Restores the button so the user can retry immediately.
						btn_sms_code.setEnabled(true);
						btn_sms_code.setText(R.string.regist_check_code);
					}
				});
				codeTask.sendPost(this);
			}
		}
	}

	/**
	 * 登陆
	 */
	private void requestLogin() {
		String mobile = inpunt_account.getText().toString();
		String smscode = inpunt_smscode.getText().toString();

		// The phone number is checked before the code, so one tap shows at most one toast.
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(smscode)) {
			Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			CodeLoginTask task = new CodeLoginTask(mobile, smscode);
			task.setCallback(new RrkdHttpResponseHandler<User>() {

				@Override
				public void onSuccess(User myAccount) {
					// The account is stored on the application before the listener runs, so
					// listener code reading the application's user sees the new account.
					RrkdApplication.getInstance().setUser(myAccount);
					if (mOnListener != null) {
						mOnListener.onLoginVerify(mFlag, true);
					}
					// Dismissing here also resets the countdown state.
					LoginVerifyDialog.this.dismiss();
				}

				@Override
				public void onFailure(int statusCode, String error) {
					// On failure the dialog stays open with the entered values, so the user can
					// correct them and resubmit.
					ToastUtil.showToast(LoginVerifyDialog.this.getContext(), error);
				}
			});
			task.sendPost(this);
		}
	}

	/**
	 * Within this class, onLoginVerify is only called with isSuccess set to true.
	 */
	public static interface OnLoginVerifyListener {
		/**
		 * 
		 * @param flag
		 *            发起验证的flag
		 * @param isSuccess
		 */
		public void onLoginVerify(int flag, boolean isSuccess);
	}

}
