/*
 * Lets the user request a sign code for one order and then submit it to confirm receipt. onCreate
 * reads the order id from the launching intent and wires four clickable views to onClick, which
 * routes to getcode for a text or voice code, to comfirm for submission, or closes the screen. A
 * successful getcode posts a message to the handler whose what value equals the request type. The
 * handler then reposts itself each second, counting down the shared retryTime until the retry
 * views come back. A successful comfirm broadcasts a result and closes the activity.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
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
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RrkdHttpTools;

import org.json.JSONObject;

/**
 * 填写签收码确认收货
 */
public class CodeActivity extends SimpleActivity implements View.OnClickListener {
	private EditText et_code;
	private Button btn_get_code;
	private TextView tv_voicecode, tv_word;
	/**
	 * Seconds left before another code can be requested; both countdown branches share it, and it
	 * is reset to 60 when either one ends.
	 */
	private int retryTime = 60;
	private String goodsid;
	/**
	 * Used both as the handler message code and as the type field sent to the server, so the two
	 * constants must stay distinct.
	 */
	private final int REQUEST_CODE_TYPE_MSG = 2;
	private final int REQUEST_CODE_TYPE_VOICE = 1;

	// 每秒刷新一次重新获取确认码的倒计时
	private Handler handler = new Handler() {
		// Each message decrements retryTime once and, while it stays positive, posts the same code
		// again after 1000 ms. Starting from 60, the first message shows 59, and the message that
		// brings it to 0 restores both views, so they stay disabled for about 59 seconds.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CODE_TYPE_MSG:
				retryTime--;
				if (retryTime <= 0) {
					retryTime = 60;
					btn_get_code.setEnabled(true);
					tv_voicecode.setEnabled(true);
					btn_get_code.setText(R.string.regist_check_code);
				} else {
					btn_get_code.setEnabled(false);
					tv_voicecode.setEnabled(false);
					btn_get_code.setText(R.string.regist_check_code);
					btn_get_code.setText(retryTime + getResources().getString(R.string.regist_retry_code));
					sendEmptyMessageDelayed(2, 1000);
				}
				break;
			// The voice branch shows its countdown on tv_voicecode and swaps the tv_word hint,
			// while the text branch uses btn_get_code; both disable the two views so no second
			// request starts mid-countdown.
			case REQUEST_CODE_TYPE_VOICE:
				retryTime--;
				if (retryTime <= 0) {
					retryTime = 60;
					btn_get_code.setEnabled(true);
					tv_voicecode.setEnabled(true);
					tv_word.setText(getResources().getString(R.string.dialy_text2));
					tv_voicecode.setText(getResources().getString(R.string.dialy_voice_code));
				} else {
					btn_get_code.setEnabled(false);
					tv_voicecode.setEnabled(false);
					tv_word.setText(getResources().getString(R.string.dialy_text1));
					tv_voicecode.setText(retryTime + getResources().getString(R.string.regist_retry_code));
					sendEmptyMessageDelayed(REQUEST_CODE_TYPE_VOICE, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before any content is set, so it comes before super.onCreate
		// and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_signcode);
		setTitleInfo(R.string.myorder_signcode);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		tv_word = (TextView) findViewById(R.id.tv_word);
		tv_voicecode = (TextView) findViewById(R.id.tv_voicecode);
		tv_voicecode.setOnClickListener(this);
		// goodsid is sent with both requests; it is null when the intent lacks this extra.
		goodsid = getIntent().getStringExtra("extral_id");
		if (TextUtils.isEmpty(goodsid)) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			comfirm();
			break;
		case R.id.btn_get_code:
			getcode(REQUEST_CODE_TYPE_MSG);
			break;
		case R.id.tv_voicecode:
			getcode(REQUEST_CODE_TYPE_VOICE);
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/*
	 * 发送确认码网络请求
	 */
	private void getcode(final int type) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				// The progress dialog is not shown once the activity is already closing.
				if (isFinishing()) {
					return;
				} else {
					if (null != progressDialog)
						progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				// Any exception from dismissing the dialog is ignored so the callback cannot
				// crash.
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				displayMsg("发送确认码成功！");
				// The message code is the request type, which selects the countdown branch in the
				// handler.
				handler.sendEmptyMessage(type);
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
			json.put("goodsid", goodsid);
			json.put("type", type);
			// Errors while building or sending the request are shown as a message instead of being
			// thrown.
			RrkdHttpTools.D20_requestCourierPushSignCode(this, bbHttpClient, json, responseHandler);
		} catch (Exception e) {
			displayMsg(e.getMessage());
		}
	}

	/*
	 * 确认收货网络请求
	 */
	private void comfirm() {
		// An empty code never reaches the server.
		if (TextUtils.isEmpty(et_code.getText())) {
			displayMsg("请输入确认码！");
			return;
		}
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (isFinishing()) {
					return;
				} else {
					if (null != progressDialog)
						progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				RrkdApplication.getInstance().getC9();
				displayMsg("收货成功！");
				// Receivers registered for this action get code 0, and then the screen closes.
				Intent mIntent = new Intent("cn.abel.action.broadcasts");// 这个Action会自动激活广播接收器里面的onReceiver方法
				mIntent.putExtra("code", 0);
				sendBroadcast(mIntent);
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
		try {
			JSONObject json = new JSONObject();
			json.put("goodsid", goodsid);
			json.put("signcode", et_code.getText().toString());
			RrkdHttpTools.D15_requestFillSignCode(this, bbHttpClient, json, null, responseHandler);
		} catch (Exception e) {
			displayMsg(e.getMessage());
		}
	}

}
