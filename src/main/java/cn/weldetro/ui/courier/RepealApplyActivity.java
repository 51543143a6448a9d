/*
 * Sends the trimmed remark as {"remark": remark} through requestRepealApply when the submit button
 * is tapped. On success, the reply's "msg" or a default text is shown and the screen closes. On
 * failure, dispFailMsg shows the error and the screen stays open.
 */
package cn.weldetro.ui.courier;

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
 * 申请撤销
 */
public class RepealApplyActivity extends SimpleActivity implements
		View.OnClickListener {
	private Button submitButton;
	private EditText remarkEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is added, as Android requires.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeal_apply);

		setHeaderTitleResource(R.string.repeal_title);
		findViewById(R.id.header_back_btn).setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		remarkEdit = (EditText) findViewById(R.id.remark_text);
	}

	/**
	 * 点击按钮触发此方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_btn:
			finish();
			break;
		case R.id.submit_btn:
			// No empty check is made here, so an empty remark is sent as an empty string.
			submitRepeal();
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器请求提交撤销注册申请
	 */
	private void submitRepeal() {
		RepealApplyResponseHandler handler = new RepealApplyResponseHandler(this);
		try {
			JSONObject json = new JSONObject();
			json.put("remark", remarkEdit.getText().toString().trim());
			RequestUtils.requestRepealApply(this, httpClient, json, handler);
		} catch (Exception e) {
			// An exception while building or sending the request shows its message instead.
			showMessage(e.getMessage());
		}
	}

	/**
	 * Shows the server's message for the repeal request; on success the screen closes.
	 */
	static class RepealApplyResponseHandler extends RrkdHttpStringResponse {
		private final RepealApplyActivity activity;

		RepealApplyResponseHandler(RepealApplyActivity activity) {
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
			// This default is kept when the reply lacks "msg" or is not JSON; a reply {"msg":"ok"}
			// shows ok instead.
			String msg = "申请已撤销";
			try {
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			// Closing happens only here, on a successful reply.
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
