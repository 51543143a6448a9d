/*
 * Shows a confirmation screen after an extra amount is added to an order, reusing the
 * payment-result layout. The amount comes from the "money" intent extra and is written into the
 * title; initData relies on initViews having found titleView first.
 */
package cn.weldetro.ui.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;

public class AddMoneySuccessActivity extends SimpleActivity implements
		View.OnClickListener {
	private TextView titleView;
	private TextView balanceView;
	private Button confirmButton;
	private String money;

	@Override
	protected View createTitleView() {
		return createTitleBar("加价");
	}

	@Override
	protected void readIntentExtras() {
		Intent intent = getIntent();
		// If the extra is absent, money stays null and the title concatenation prints "null".
		money = intent.getStringExtra("money");
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.activity_pay_result);
		titleView = (TextView) findViewById(R.id.tv_title);
		balanceView = (TextView) findViewById(R.id.tv_pay_result_balance);
		confirmButton = (Button) findViewById(R.id.btn_pay_result_confirm);
		confirmButton.setText("继续追踪订单");
		confirmButton.setOnClickListener(this);
		// The shared layout's history button has no use here.
		findViewById(R.id.btn_pay_result_history).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		titleView.setText("成功加价" + money + "元");
		balanceView.setText("订单金额已更新，您的订单将会优先被接走\n请您耐心等待");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_result_confirm:
			// Confirm only closes this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
