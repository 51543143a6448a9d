/*
 * Collects a reason and sends it as {"remark": reason}, either as a cancel request or as a quit
 * request. The "from" extra read in onCreate decides both the title and, on submit, which request
 * is sent. The value "cancel" chooses the cancel request; any other value, or none, chooses quit.
 * Both replies are handled alike: the server's "msg" or a default text is shown and the screen
 * closes.
 */
package cn.weldetro.ui.courier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import org.json.JSONException;

/**
 * 请求注销快递员信息
 */
public class LogoutCourierActivity extends SimpleActivity implements
		View.OnClickListener {

	private Button submitButton;
	private EditText remarkEdit;

	/**
	 * Null when the starting intent has no "from" extra. Since "cancel".equals(null) is false,
	 * that case counts as the quit path.
	 */
	private String fromSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, which is why this call comes
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoutcourier);

		Intent intent = getIntent();
		fromSource = intent.getStringExtra("from"); // 从哪个页面调到此页面
		if ("cancel".equals(fromSource)) { // 如果是从注册审核页面进的
			setHeaderTitleResource(R.string.title_cancelcourier);
		} else { // 如果是从我的信息页面进的
			setHeaderTitleResource(R.string.title_logoutcourier);
		}

		findViewById(R.id.header_back_btn).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.action_btn);
		submitButton.setOnClickListener(this);
		remarkEdit = (EditText) findViewById(R.id.reason_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_btn:
			finish();
			break;
		case R.id.action_btn:
			// The text is trimmed first, so a reason made only of spaces counts as empty.
			String remark = remarkEdit.getText().toString().trim();
			if ("".equals(remark)) {
				showMessage("\u60a8\u8fd8\u672a\u586b\u5199\u539f\u56e0");
				// With no reason, no request is sent and focus returns to the field.
				remarkEdit.requestFocus();
			} else {
				if ("cancel".equals(fromSource)) { // 如果是从注册审核页面过来的
					cancelCourier(remark);
				} else {
					quitCourier(remark);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 申请快递员退出（注销）
	 */
	private void quitCourier(String remark) {
		QuitCourierResponseHandler handler = new QuitCourierResponseHandler(this);
		try {
			JSONObject json = new JSONObject();
			// put can throw JSONException, which the catch below turns into a message.
			json.put("remark", remark);
			RequestUtils.requestQuitCourier(this, httpClient, json, handler);
		} catch (Exception e) {
			showMessage(e.getMessage());
		}
	}

	/**
	 * 申请快递员注册审核撤销
	 */
	private void cancelCourier(String remark) {
		CancelCourierResponseHandler handler = new CancelCourierResponseHandler(this);
		try {
			JSONObject json = new JSONObject();
			json.put("remark", remark);
			RequestUtils.requestCancelCourier(this, httpClient, json, handler);
		} catch (Exception e) {
			showMessage(e.getMessage());
		}
	}

	/**
	 * Shows the server's message for the quit request; on success the screen closes.
	 */
	static class QuitCourierResponseHandler extends RrkdHttpStringResponse {
		private final LogoutCourierActivity activity;

		QuitCourierResponseHandler(LogoutCourierActivity activity) {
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
			// This default is kept when the reply has no "msg" key or is not valid JSON.
			String msg = "申请已提交";
			try {
				// For a reply {"msg":"done"}, the text done is shown. For {}, the default stays. A
				// non-JSON reply throws, the exception is logged, and the default stays.
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			// The screen closes only on a successful reply; a failure leaves it open with the
			// reason still filled in.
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

	/** The cancel request is answered in the same way as the quit request. */
	static class CancelCourierResponseHandler extends QuitCourierResponseHandler {
		CancelCourierResponseHandler(LogoutCourierActivity activity) {
			super(activity);
		}
	}
}
