/*
 * Shows the district company's name, address and phone, taken from the starting intent's extras
 * "company", "address" and "telnum". After a confirmation it opens the dialer with that phone. A
 * missing or empty extra leaves the layout's own text, and without a phone the call button is
 * hidden, so a call is offered only when a number was set.
 */
package cn.weldetro.ui.courier;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class CompanyActivity extends SimpleActivity implements View.OnClickListener {
	private TextView companyView;
	private TextView addressView;
	private TextView phoneView;
	private ImageView callButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company);
		setTitleText("所属区管公司");
		findViewById(R.id.iv_back).setOnClickListener(this);
		String company = getIntent().getStringExtra("company");
		String address = getIntent().getStringExtra("address");
		String phone = getIntent().getStringExtra("telnum");
		companyView = (TextView) findViewById(R.id.tv_company);
		addressView = (TextView) findViewById(R.id.tv_address);
		phoneView = (TextView) this.findViewById(R.id.tv_phone);
		callButton = (ImageView) this.findViewById(R.id.call_phone);
		callButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(company))
			companyView.setText(company);
		if (!TextUtils.isEmpty(address))
			addressView.setText(address);
		// Hiding the button here means onClick reads the phone view only when a number was set.
		if (!TextUtils.isEmpty(phone))
			phoneView.setText(phone);
		else
			callButton.setVisibility(View.GONE);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_in);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.call_phone:
			// Reads the number back from the view, which holds the extra because the button is
			// visible only when it was set.
			String phone = phoneView.getText().toString();
			confirmCall(phone);
			break;
		default:
			break;
		}
	}

 private void confirmCall(final String phone)
  {   
      // Confirm runs DialPhoneListener with this number; cancel only closes the dialog.
      AlertDialog.Builder builder = buildConfirmDialog(R.string.confirm,
			new DialPhoneListener(this, phone),
			R.string.cancel, new CancelCallListener(this),
			"是否立刻拨打该电话号码？", R.string.message);
	builder.show();
 }
 
 @Override
 public void finish() {
 	// Plays the exit animation after finishing, also when the title bar's back button is used.
 	super.finish();
 	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 }

	/** Opens the dialer with the company's number. */
	static class DialPhoneListener implements DialogInterface.OnClickListener {
		private final CompanyActivity activity;
		private final String phone;

		DialPhoneListener(CompanyActivity activity, String phone) {
			this.activity = activity;
			this.phone = phone;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// ACTION_DIAL only fills the number into the dialer; the user still places the call
			// there.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		}
	}

	/** Closes the confirmation without calling. */
	static class CancelCallListener implements DialogInterface.OnClickListener {
		private final CompanyActivity activity;

		CancelCallListener(CompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
