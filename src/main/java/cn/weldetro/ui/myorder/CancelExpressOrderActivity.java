/*
 * Cancels an express order. The user picks a recall type from a radio group, and submit sends that
 * choice with the goods id taken from the intent. onCreate shows a fee tip only when the
 * "servicefee" extra parses to a value above zero; the wording depends on whether "ispresale" is
 * "true". CancelExpressCallback shows the loading view during the request and, on success, shows
 * the server's "msg" or a default text and closes with RESULT_OK. Failures go to dispFailMsg.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CancelExpressOrderActivity extends SimpleActivity implements OnClickListener
{
	private String goodsId;
	private String presale;
	private String serviceFee;
	private RadioGroup recallTypeGroup;
	private TextView feeTipView;

	private void submit()
	{
		CancelExpressCallback callback = new CancelExpressCallback(this);
		try
		{
			// The label text of the checked button is what is sent. With nothing checked the id is
			// -1, findViewById returns null, and the exception thrown below is caught and its
			// message toasted.
			RadioButton radio = (RadioButton)findViewById(recallTypeGroup.getCheckedRadioButtonId());
			JSONObject param = new JSONObject();
			param.put("goodsid", goodsId);
			param.put("recalltype", radio.getText().toString());
			RequestUtils.cancelExpressOrder(this, httpClient, param, callback);
		}
		catch (Exception e)
		{
			showToast(e.getMessage());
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
		setContentView(R.layout.activity_cancel_express_order);
		setNavigationTitle(R.string.title_cancel_express);

		findViewById(R.id.navigationbar_back_btn).setOnClickListener(this);
		findViewById(R.id.cancel_express_submit_btn).setOnClickListener(this);

		this.recallTypeGroup = (RadioGroup)findViewById(R.id.radiogroup);
		this.feeTipView = (TextView) findViewById(R.id.cancel_service_fee_tip_view);

		Intent intent = getIntent();
		if (intent != null)
		{
			goodsId = intent.getStringExtra("goodsid");
			presale = intent.getStringExtra("ispresale");
			serviceFee = intent.getStringExtra("servicefee");

			// For example, "0.00" parses to 0 and hides the tip, while "5" shows it.
			if (!TextUtils.isEmpty(serviceFee) && (Float.parseFloat(serviceFee) > 0))
			{
				feeTipView.setVisibility(View.VISIBLE);
				// Only the exact string "true" selects the presale wording.
				if (!TextUtils.isEmpty(presale) && "true".equals(presale))
				{
					feeTipView.setText("取消收货后，接单时扣除的费用将不返还到您的账户！已冻结的信用卡金额立即解冻。");
				}
				else
				{
					feeTipView.setText("取消收货后，接单时扣除的费用将不返还到您的账户！");
				}
			}
			else
			{
				feeTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the server's message for the express cancellation; on success the screen closes with RESULT_OK.
	 */
	static class CancelExpressCallback extends RrkdHttpStringResponse {
		private final CancelExpressOrderActivity activity;

		CancelExpressCallback(CancelExpressOrderActivity activity) {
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
				// optString keeps the default when "msg" is absent, and an unparsable body keeps
				// it through the catch.
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			// The result is set before finish so the caller learns that the cancellation
			// succeeded.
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
