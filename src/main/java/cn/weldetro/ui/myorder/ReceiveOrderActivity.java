/*
 * Builds a one-button screen in code and, on a tap, posts the pickup confirmation for the order id
 * taken from the "goodsid" extra. onClick puts the id and the current position (through
 * fillLocation) into a JSON body and hands it to RequestUtils.requestGoodsAccept with a
 * ReceiveCallback. While the request runs, the callback disables the button and shows loading. On
 * a 200 reply it notifies the application of the order change before closing.
 */
package cn.weldetro.ui.myorder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

/**
 * The courier confirms that the goods of order "goodsid" are picked up (确认取货), sent with his
 * position as the pack screen does for each of its orders; RESULT_OK when the server took it.
 */
public class ReceiveOrderActivity extends MapSimpleActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate; null if the extra is missing.
	 */
	private String goodsId;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsId = getIntent().getStringExtra("goodsid");

		// 16dp in pixels, so density 3.0 gives 48px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setPadding(padding, padding, padding, padding);
		TextView message = new TextView(this);
		message.setText("请核对物品后确认取货");
		message.setPadding(0, padding, 0, padding);
		content.addView(message);
		confirmButton = new Button(this);
		confirmButton.setText("确认取货");
		confirmButton.setOnClickListener(this);
		content.addView(confirmButton);
		setContentView(content);
		setTitle("确认取货");
	}

	@Override
	public void onClick(View v) {
		// Each tap gets a new callback that holds this activity so it can update its views.
		ReceiveCallback callback = new ReceiveCallback(this);
		try {
			JSONObject json = new JSONObject();
			json.put("goodsid", goodsId);
			// Adds the position fields to the body. If this or a put throws, the exception's
			// message is shown as a toast and nothing is sent.
			fillLocation(json);
			RequestUtils.requestGoodsAccept(this, httpClient, json, callback);
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	/** The pickup is taken: the lists are told and the screen closes with RESULT_OK. */
	static class ReceiveCallback extends RrkdHttpStringResponse {
		private final ReceiveOrderActivity activity;

		ReceiveCallback(ReceiveOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// Keeps the button disabled while the request runs, so a second tap cannot send it
			// again.
			activity.confirmButton.setEnabled(false);
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			// Re-enables the button after success or failure alike; on success the activity is
			// already finishing.
			activity.confirmButton.setEnabled(true);
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("取货成功");
			// Tells the application that orders changed before this screen closes.
			RrkdApplication.getInstance().notifyOrderChanged();
			// The caller gets RESULT_OK only for an accepted pickup.
			activity.setResult(RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// The failure code and body go to the base activity's error display.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
