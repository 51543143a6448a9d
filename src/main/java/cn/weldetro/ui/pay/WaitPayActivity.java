/*
 * Holds two tab titles, sign-off by code and by QR code; onCreate calls initData then initView,
 * both empty, and clicks do nothing.
 */
package cn.weldetro.ui.pay;

import android.os.Bundle;
import android.view.View;

import cn.weldetro.ui.base.SimpleActivity;

public class WaitPayActivity extends SimpleActivity implements View.OnClickListener {
	String[] tabTitles = new String[] { "签收验证码", "二维码签收", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	protected void initData() {

	}

	protected void initView() {
	}

	@Override
	public void onClick(View v) {

	}

}
