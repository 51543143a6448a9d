/*
 * Shows the app's invite text and the user's own invite code, and sends an invitation for a goods
 * item to a mobile number given by the caller. onCreate finds the views, reads the
 * InvitationObject extra, then fills the texts. This order matters because showInviteInfo writes
 * into views that findViews sets. The confirm button runs submitInvite, which refuses a missing
 * invitation or an empty code and otherwise posts goodsid, mobile and invitecode through
 * RequestUtils.sendInvitation.
 */
package cn.weldetro.ui.userprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteToDownloadActivity extends SimpleActivity implements
		View.OnClickListener {
	private ActionBarCommonLayout actionBar;
	private TextView inviteTextView, inviteCodeView;
	private InvitationObject invitation;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trustke_invitetodownload);
		findViews();
		loadInvitation();
		showInviteInfo();
		// Slides this page in with letf_in_animation while the page being covered uses
		// activity_anim_none.
		overridePendingTransition(R.anim.letf_in_animation,
				R.anim.activity_anim_none);

	}

	private void loadInvitation() {
		// Null when the caller passed no "invitationObject" extra; submitInvite checks for that
		// before sending anything.
		invitation = (InvitationObject) getIntent().getSerializableExtra(
				"invitationObject");
	}

	private void findViews() {
		actionBar = (ActionBarCommonLayout) findViewById(R.id.user_profile_page_actionbar_invitetodownload);
		inviteTextView = (TextView) findViewById(R.id.trustke_invite_text);
		inviteCodeView = (TextView) findViewById(R.id.trustke_invite_code);
		confirmButton = (Button) findViewById(R.id.trustke_invite_button);
		actionBar.setLeftBtClickListener(new LoginCallback(this));
		actionBar.setTitle("发送邀请");
		confirmButton.setOnClickListener(this);
	}

	private void showInviteInfo() {
		RrkdApplication rrkdApplication = RrkdApplication.getInstance();
		inviteTextView.setText(rrkdApplication.getSettingDataConfig().getInvitetext());
		inviteCodeView.setText(rrkdApplication.getAccountManager().getMyAccount().getInvitecode());
	}

	private void submitInvite() {
		if (invitation == null) {
			showToast("邀请信息为空！");
			return;
		}
		// The code is read back from the view, so it is whatever showInviteInfo copied from the
		// account; empty or null text stops the send.
		if (TextUtils.isEmpty(inviteCodeView.getText())) {
			showToast("没有邀请码！");
			return;
		}
		OnLoginSuccessListener callback = new OnLoginSuccessListener(this);

		JSONObject json = new JSONObject();
		try {
			json.put("goodsid", invitation.goodsId);
			json.put("mobile", invitation.mobile);
			json.put("invitecode", inviteCodeView.getText().toString());
			// If a put throws, this call is skipped, so no request is sent and only the stack
			// trace is printed.
			RequestUtils.sendInvitation(this, httpClient,
					json,callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trustke_invite_button:
			submitInvite();
			break;

		default:
			break;
		}
	}

	/** The action bar's back button closes the page. */
	static class LoginCallback implements View.OnClickListener {
		private final InviteToDownloadActivity activity;

		LoginCallback(InviteToDownloadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The invitation was sent: say so and close; a failure shows the server's message. */
	static class OnLoginSuccessListener extends RrkdHttpStringResponse {
		private final InviteToDownloadActivity activity;

		OnLoginSuccessListener(InviteToDownloadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// The base class's onStart runs first, then the loading state is shown.
			super.onStart();
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("邀请已发送");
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
