/*
 * Submits a complaint. The intent supplies the complaint id, the user type and the complaint type,
 * and the user types the content. submit rejects empty content and otherwise posts all four
 * values. ComplaintCallback shows the loading view during the request. On success it shows the
 * server's "msg" or a default text and closes without setting a result, so the caller gets the
 * default canceled result. Failures go to dispFailMsg.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;
import cn.weldetro.net.http.RrkdHttpStringResponse;

public class ComplaintsActivity extends SimpleActivity implements OnClickListener
{
	private String userType;
	private String complaintId;
	private String complaintType;
	private EditText contentEdit;

	private void submit()
	{
		// Only empty text is rejected; TextUtils.isEmpty checks length, so whitespace-only content
		// passes.
		if (TextUtils.isEmpty(contentEdit.getText()))
		{
			showToast("请输入投诉内容！");
		}
		else
		{
			ComplaintCallback callback = new ComplaintCallback(this);
			// If building the JSON throws, the exception is only printed; no request is sent and
			// no toast appears.
			JSONObject param = new JSONObject();
			try
			{
				param.put("complaintid", complaintId);
				param.put("usertype", userType);
				param.put("complainttype", complaintType);
				param.put("remark", contentEdit.getText().toString());

				RequestUtils.submitComplaint(ComplaintsActivity.this, httpClient, param, callback);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.navigationbar_back_btn:
				finish();
				break;
			case R.id.cancel_express_submit_btn:
				submit();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaints);
		setNavigationTitle(R.string.title_complaints);

		findViewById(R.id.navigationbar_back_btn).setOnClickListener(this);
		findViewById(R.id.cancel_express_submit_btn).setOnClickListener(this);

		contentEdit = (EditText)findViewById(R.id.complaints_content_edit);

		// The content field uses the same LineBreakFilter setup as the remark field in the
		// exception screen.
		InputFilter[] filterArray =
			{
				new LineBreakFilter(this, "\n"),
			};
		contentEdit.setFilters(filterArray);

		Intent intent = getIntent();
		// The three extras are read once here and reused on every submit.
		userType = intent.getStringExtra("usertype");
		complaintId = intent.getStringExtra("complaintid");
		complaintType = intent.getStringExtra("complainttype");
	}

	/**
	 * Shows the server's message for the complaint; on success the screen closes.
	 */
	static class ComplaintCallback extends RrkdHttpStringResponse {
		private final ComplaintsActivity activity;

		ComplaintCallback(ComplaintsActivity activity) {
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
			String msg = "投诉已提交";
			try {
				// optString keeps the default when "msg" is absent, and an unparsable body keeps
				// it through the catch.
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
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
