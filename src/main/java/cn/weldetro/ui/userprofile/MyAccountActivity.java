/*
 * Shows the account's balance and points and links to the points, balance, recharge and withdrawal
 * pages. The texts are filled from the account manager's MyAccount in onStart and again in
 * onResume. While the page exists it also observes the account manager; updates are passed to the
 * UI thread and applied only when they carry a User. Returning from the withdrawal page under
 * request code 123 with RESULT_OK calls setWithdrawVisible(false).
 */
package cn.weldetro.ui.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;

import java.util.Observable;
import java.util.Observer;

public class MyAccountActivity extends SimpleActivity implements
		View.OnClickListener, Observer {
	TextView balanceView, integrationView;
	private Button withdrawButton;
	MyAccount account;

	/**
	 * Plays the exit animation whenever the page closes, including through the back button in
	 * onClick.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_anim_none,
				R.anim.right_out_animation);
	}

	// the withdraw button is hidden whatever the flag says
	private void setWithdrawVisible(boolean visible) {
		withdrawButton.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 is the request code used when onClick starts the withdrawal page; the two values
		// must stay equal.
		if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
			setWithdrawVisible(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.ll_integration:
			startActivity(new Intent(this, MyMoneyActivity.class));
			break;
		case R.id.ll_balance:
			startActivity(new Intent(this, MyScoreActivity.class));
			break;
		case R.id.ll_recharge:
			startActivity(new Intent(this, RrkdPayActivity.class));
			break;
		case R.id.ll_withdraw:
			startActivityForResult(
					new Intent(this, RrkdGetMoneyActivity.class), 123);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trustke_profile_myaccount);
		setTitleText(R.string.title_balance);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.ll_integration).setOnClickListener(this);
		findViewById(R.id.ll_balance).setOnClickListener(this);
		findViewById(R.id.ll_recharge).setOnClickListener(this);
		withdrawButton = (Button) findViewById(R.id.ll_withdraw);
		integrationView = (TextView) findViewById(R.id.tv_balance);
		balanceView = (TextView) findViewById(R.id.tv_integration);
		overridePendingTransition(R.anim.letf_in_animation,
				R.anim.activity_anim_none);

		// The account manager holds a reference to this activity until onDestroy removes it, so
		// the add and delete calls must stay paired.
		RrkdApplication.getInstance().getAccountManager().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		RrkdApplication.getInstance().getAccountManager().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		account = RrkdApplication.getInstance().getAccountManager().getMyAccount();
		// The account's isIswithdrawal flag picks the argument passed to setWithdrawVisible.
		if (!account.isIswithdrawal()) {
			setWithdrawVisible(false);
		} else {
			setWithdrawVisible(true);
		}
		integrationView.setText(account.getIntegration());
		balanceView
				.setText(getResources().getString(R.string.tv_acount_balance)
						+ account.getBalance());
	}

	@Override
	protected void onStart() {
		// The texts are set before super.onStart; onResume sets them again when the user returns
		// from a linked page.
		account = RrkdApplication.getInstance().getAccountManager().getMyAccount();
		balanceView
				.setText(getResources().getString(R.string.tv_acount_balance)
						+ account.getBalance());
		integrationView.setText(account.getIntegration());
		super.onStart();
	}

	@Override
	public void update(Observable o, Object data) {
		// Observable calls update on whatever thread ran notifyObservers, which may not be the UI
		// thread, so the view change is posted with runOnUiThread.
		this.runOnUiThread(new TitleBackClickListener(this, data));
	}

	/**
	 * Shows the balance and points of the refreshed user that the account manager hands to its
	 * observers; other data leaves the texts as they are.
	 */
	private static class TitleBackClickListener implements Runnable {
		private final MyAccountActivity activity;
		private final Object data;

		TitleBackClickListener(MyAccountActivity activity, Object data) {
			this.activity = activity;
			this.data = data;
		}

		@Override
		public void run() {
			// Skips the update while the activity is finishing, so no view is touched during
			// teardown; data that is not a User is ignored.
			if (activity.isFinishing() || !(data instanceof User)) {
				return;
			}
			User user = (User) data;
			activity.integrationView.setText(user.getIntegration());
			activity.balanceView.setText(activity.getResources().getString(
					R.string.tv_acount_balance) + user.getBalance());
		}
	}
}
