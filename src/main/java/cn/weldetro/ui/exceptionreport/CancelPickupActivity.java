/*
 * Screen for cancelling a pickup: it reads the goods id and freeze type from the launching intent
 * and shows a tip only when the freeze type is "1". On submit it sends the goods id with the label
 * of the checked cancellation reason through RequestUtils.recallPickup. RecallCallback shows the
 * loading indicator around the request and closes the screen with RESULT_OK on success.
 */
package cn.weldetro.ui.exceptionreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import org.json.JSONException;
import android.app.Activity;

public class CancelPickupActivity extends SimpleActivity implements View.OnClickListener {

	
	private RadioGroup recallTypeGroup;
	private TextView tipView;
	
	private String goodsId;
	private String freezeType;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_cancel);
		setTitleRes(R.string.title_activity_cancel_pickup);

		this.findViewById(R.id.backBtn).setOnClickListener(this);
		this.findViewById(R.id.submitBtn).setOnClickListener(this);

		this.recallTypeGroup = (RadioGroup) this.findViewById(R.id.recallType);
		this.tipView = (TextView) this.findViewById(R.id.tipView);
		
		Intent intent = this.getIntent();
		if(intent != null) {
			this.goodsId = intent.getStringExtra("goodsid");
			this.freezeType = intent.getStringExtra("freezetype");
			
			// The match ignores case, and a null or empty extra hides the tip.
			if(!TextUtils.isEmpty(this.freezeType) && "1".equalsIgnoreCase(this.freezeType)) {
				this.tipView.setVisibility(View.VISIBLE);
			} else {
				this.tipView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
			
		case R.id.submitBtn:
			this.submitRecall();
			break;
		}
	}
	
	private void submitRecall() {
		RecallCallback callback = new RecallCallback(this);
		try {
			// With no option checked the id is -1 and no view is found, so the text lookup throws,
			// the exception is printed and nothing is sent.
			int selectedId = this.recallTypeGroup.getCheckedRadioButtonId();
			RadioButton selectedRadio = (RadioButton) this.findViewById(selectedId);
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("goodsid", this.goodsId);
			// The server receives the radio button's visible text, not its id.
			jsonObject.put("recalltype", selectedRadio.getText().toString());
			
			RequestUtils.recallPickup(this, requestUrl, jsonObject, callback);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the server's message for the pickup cancellation; on success the screen closes with RESULT_OK.
	 */
	static class RecallCallback extends RrkdHttpStringResponse {
		private final CancelPickupActivity activity;

		RecallCallback(CancelPickupActivity activity) {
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
			String msg = "取消成功";
			try {
				// optString falls back to the default text when the body has no msg field, and an
				// unparsable body keeps the default too.
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			activity.setResult(Activity.RESULT_OK);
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
