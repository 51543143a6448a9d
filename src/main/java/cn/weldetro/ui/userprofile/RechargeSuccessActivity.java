/*
 * Confirms a completed recharge, showing the amount passed in the "data" extra, or "0.00" when the
 * extra is missing, in a message with the amount coloured blue. onCreate must set the layout
 * before initView looks up the views, and initData and initListener then use them. The confirm
 * button returns RESULT_OK with the launching intent, and the back button only closes the page.
 */
package cn.weldetro.ui.userprofile;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;

/**
 * 支付成功时的页面
 */

public class RechargeSuccessActivity extends SimpleActivity {

	TextView recharge_successInfo;// 充值成功信息显示
	Button report_submit;// 确定按钮
	ClickListener clickListener = new ClickListener();
	String recharge = "0.00";// 充值到账时的余额显示

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			recharge = data;
		}
		setContentView(R.layout.activity_recharge_success);
		setTitleInfo(R.string.pay_title);
		initView();
		initData();
		initListener();
	}

	// 赋值控件
	protected void initView() {
		recharge_successInfo = (TextView) findViewById(R.id.recharge_successInfo);// 充值成功信息显示
		report_submit = (Button) findViewById(R.id.report_submit);// 确定按钮
		findViewById(R.id.left_btn).setOnClickListener(clickListener);
	}

	/**
	 * 给充值成功页面所需的控件赋值
	 */
	protected void initData() {
		String desc = getResources().getString(R.string.recharge_succesdesc,
				recharge);
		SpannableString spannableString = new SpannableString(desc);
		// The span covers the last recharge.length() characters, so the amount must be at the end
		// of the formatted string. For example, a 20-character message ending in "12.50" gets blue
		// on characters 15 to 20.
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.blue)), desc.length() - recharge.length(),
				desc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		recharge_successInfo.setText(spannableString);
	}

	// 初始化监听器
	protected void initListener() {
		report_submit.setOnClickListener(clickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.report_submit:
				// The launching intent is returned unchanged as the result data.
				RechargeSuccessActivity.this.setResult(RESULT_OK,
						getIntent());
				finish();
				break;
			case R.id.left_btn:
				// Back closes the page without calling setResult, so the caller gets the default
				// result.
				finish();
				break;
			default:
				break;
			}
		}
	}
}
