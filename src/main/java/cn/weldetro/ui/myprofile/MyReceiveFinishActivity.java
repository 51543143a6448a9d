/*
 * Shows a completed order's number, price, extra fee, address, bonus, customer name and remark,
 * with a button to write or view an evaluation. onCreate reads the order id and "extral_book_type"
 * from the intent. "1" requests goods detail, "2" requests buy-order detail, and any other value
 * leaves the screen unfilled. Each request's callback parses the reply and feeds fillDetail, which
 * formats the values and picks the evaluation button's label. That label then decides which
 * evaluation request the button starts, and a successful evaluation switches it to viewing.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveFinishActivity extends SimpleActivity implements
		View.OnClickListener {

	private TextView orderNumberView, priceView, extraFeeView, addressView,
			bonusView, nameView, remarkView;
	private String orderId, bookType, packsType;
	private Button evaluateButton;
	int flag;

	/**
	 * Puts '+' in front of a positive integer, so "5" becomes "+5". "0", "-3", an empty or null
	 * value, and any text that does not parse as an integer come back unchanged.
	 */
	private String withPlusSign(String bonus) {
		String bonuss = bonus;
		try {
			if (!TextUtils.isEmpty(bonus)) {
				if (Integer.parseInt(bonus) > 0)
					bonuss = '+' + bonus;
			}
		} catch (Exception e) {

		}
		return bonuss;
	}

	/**
	 * The order id is read from the intent again and gives the same value that onCreate stored. If
	 * building or sending the request fails, a toast shows the exception message.
	 */
	private void loadReceiveDetail() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("extral_id");
		}
		ReceiveDetailCallback callback = new ReceiveDetailCallback(this);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("goodsid", orderId);
			jsonObj.put("usertype", "3");
			RequestUtils
					.requestGoodsDetail(this, httpClient, jsonObj, callback);
		} catch (Exception e) {
			showToast(e.getMessage());
		}

	}

	final void fillDetail(String extraFee, String price, String address,
			String bonus, String name, String remark, String ordernumber,
			String canEvaluate, String canviewevaluate) {
		orderNumberView.setText("订单编号：" + ordernumber);

		// The price and extra fee are shown only when packsType is missing or "2". Every other
		// packs type shows "-" for both.
		if (packsType == null || "2".equals(packsType)) {
			double fprice = 0;
			try {
				// A numeric price is shown as a double, so "12" becomes "12.0元". Text that does
				// not parse is shown as received, at the smaller text size 14.
				fprice = Double.parseDouble(price);
				priceView.setText(fprice + "元");
			} catch (NumberFormatException e) {
				priceView.setText(price);
				priceView.setTextSize(14);
			}
			// An empty extra fee leaves whatever the view already shows.
			if (!TextUtils.isEmpty(extraFee)) {
				extraFeeView.setText(extraFee);
			}
		} else {
			priceView.setText("-");
			extraFeeView.setText("-");
		}

		addressView.setText(address);
		bonusView.setText(bonus);
		int bonu = 0;
		// The colour test takes the digits after the last '+', so "+5" gives 5 and a yellow bonus.
		// An empty, null or non-numeric value leaves bonu at 0 and keeps the default text colour.
		try {
			if (bonus.contains("+")) {
				String bpus = bonus.substring(bonus.lastIndexOf("+") + 1);
				 bonu = Integer.parseInt(bpus);
			

			}else {
				 bonu = Integer.parseInt(bonus);
			}
			
		} catch (Exception e) {
				e.printStackTrace();
		}

		if (bonu > 0) {
			bonusView.setTextColor(getResources().getColor(R.color.yellow));
		} else {
			bonusView.setTextColor(getResources().getColor(R.color.appwidget_text));
		}
		nameView.setText(name);
		remarkView.setText(remark);
		// Viewing an existing evaluation takes precedence. When both flags are "true" the button
		// reads "查看评价" (view evaluation), when only canEvaluate is "true" it reads "去评价" (go
		// evaluate), and otherwise it is hidden.
		if ("true".equals(canviewevaluate)) {
			evaluateButton.setVisibility(View.VISIBLE);
			evaluateButton.setText("查看评价");
		} else if ("true".equals(canEvaluate)) {
			evaluateButton.setVisibility(View.VISIBLE);
			evaluateButton.setText("去评价");
		} else {
			evaluateButton.setVisibility(View.GONE);
		}
	}

	private void loadBuyDetail() {

		BuyDetailCallback2 callback = new BuyDetailCallback2(
				this);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("buyid", orderId);
			RequestUtils
					.requestBuyOrderDetail(this, httpClient, jsonObj, callback);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both evaluation starters send the same extras and differ only in request code.
	 * onActivityResult acts only on 10001, the write path.
	 */
	private void openEvaluate() {
		Intent intent = new Intent(this, ServiceEvaluationWebViewActivity.class);
		intent.putExtra("extral_id", orderId);
		intent.putExtra("extral_type", 1);
		startActivityForResult(intent, 10001);
	}

	private void openViewEvaluate() {
		Intent intent = new Intent(this, ServiceEvaluationWebViewActivity.class);
		intent.putExtra("extral_id", orderId);
		intent.putExtra("extral_type", 1);
		startActivityForResult(intent, 10002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful evaluation the button switches to viewing without reloading the
		// order.
		if (requestCode == 10001
				&& resultCode == RESULT_OK) {
			evaluateButton.setVisibility(View.VISIBLE);
			evaluateButton.setText("查看评价");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_evaluate:
			// The button's current label, set by fillDetail or onActivityResult, chooses the
			// action, and any other text does nothing.
			String type = evaluateButton.getText().toString();
			if ("去评价".equals(type)) {
				openEvaluate();
			} else if ("查看评价".equals(type)) {
				openViewEvaluate();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before super.onCreate and setContentView, because the
		// window must get it before content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_receive_finish);
		setTitleText("订单完成");
		findViewById(R.id.btn_back).setOnClickListener(this);
		priceView = (TextView) findViewById(R.id.tv_price);
		extraFeeView = (TextView) findViewById(R.id.tv_extra_fee);
		addressView = (TextView) findViewById(R.id.tv_target_address);
		bonusView = (TextView) findViewById(R.id.tv_bonus);
		nameView = (TextView) findViewById(R.id.tv_user_name);
		remarkView = (TextView) findViewById(R.id.tv_remark);
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
		evaluateButton = (Button) findViewById(R.id.btn_evaluate);
		evaluateButton.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("extral_id");
			bookType = intent.getStringExtra("extral_book_type");
			packsType = intent.getStringExtra("packstype");
			if ("1".equals(bookType)) {
				loadReceiveDetail();
			} else if ("2".equals(bookType)) {
				loadBuyDetail();
			}

		}
		overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_enter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.alpha_enter, R.anim.slide_right_out);
	}


	/** The finished goods order: its fees, address, bonus and evaluation state fill the screen. */
	static class ReceiveDetailCallback extends RrkdHttpStringResponse {
		private final MyReceiveFinishActivity activity;

		ReceiveDetailCallback(MyReceiveFinishActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				// A JSON error is only logged, and the screen stays unfilled.
				OrderEntryEx entry = OrderEntryEx.parserFromJSONObject(new JSONObject(responseString));
				activity.fillDetail(entry.getAddmoney(), entry.getAllmoney(), entry.getReceiveaddress(),
						activity.withPlusSign(entry.getScoring_value()), entry.getSendname(), entry.getHint(),
						entry.getGoodsnum(), entry.getWouldevaluate(), entry.getIsevaluate());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The finished buy order: the same fields from the buy order's detail. */
	static class BuyDetailCallback2 extends RrkdHttpStringResponse {
		private final MyReceiveFinishActivity activity;

		BuyDetailCallback2(MyReceiveFinishActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				BuyEntry entry = BuyEntry.parseBuyDetailsFromJSONObject(new JSONObject(responseString));
				// A buy order carries no bonus here, so an empty string is passed and the bonus
				// keeps the default colour.
				activity.fillDetail(entry.getHandlingfee(), entry.getAllmoney(), entry.getAddress(), "",
						entry.getContactname(), entry.getGoodsdescription(), entry.getBuynum(),
						entry.getWouldevaluate(), entry.getIsevaluate());
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
