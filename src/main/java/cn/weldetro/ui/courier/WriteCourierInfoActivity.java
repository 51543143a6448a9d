/*
 * Shows the user's courier application as returned by requestCourierInfo. loadCourierInfo sends
 * the request, and CourierApplyResponseHandler stores the parsed entry in courierInfo.
 * bindCourierInfo then fills the views, starts a DownloadTask for the work photo and, for status
 * "3" or "4", sets a status text and a button label. The download hands its bitmap to
 * AvatarLoadCallback, which stores it in avatarBitmap and posts message 200 to handler, whose
 * handleMessage calls showAvatar. A receiver registered in onCreate and removed in onDestroy
 * reloads the application on each broadcast of its action.
 */
package cn.weldetro.ui.courier;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.DownloadTask;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;
import android.content.Context;
import android.os.Message;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.JsonParseUtil;

/**
 * 显示快递员注册申请的内容
 */
public class WriteCourierInfoActivity extends SimpleActivity implements
		View.OnClickListener {
	private TextView usernameText;
	private TextView idcardText;
	private TextView telText;
	private TextView emergencyPhoneText;
	private TextView emergencyContactText;
	private TextView companyNameText;
	private TextView addressText;
	private TextView statusText;

	private Button actionButton;

	private View noticeView;
	private ImageView avatarView;

	/**
	 * Starts as an empty entry and is replaced by the parsed reply; bindCourierInfo and onClick
	 * both read it.
	 */
	CourierInfoEntry courierInfo;
	/**
	 * Written by AvatarLoadCallback and read by handler when message 200 arrives.
	 */
	Bitmap avatarBitmap;

	private BitmapUtils imageProcessor = new BitmapUtils();

	private DeviceInfo deviceInfo;
	/**
	 * A quarter of the screen width in pixels, using integer division: a width of 720 gives 180.
	 */
	private int avatarSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, because Android does not allow it once
		// content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 此界面的布局和全局数据加载
		setContentView(R.layout.aodysm);
		setHeaderTitle("\u52a0\u5165\u81ea\u7531\u5feb\u9012\u4eba");

		findViewById(R.id.header_back_btn).setOnClickListener(this);

		courierInfo = new CourierInfoEntry();

		// 头像 信息 状态
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		avatarSize = (int) deviceInfo.getScreen_width() / 4;
		emergencyContactText = (TextView) findViewById(R.id.emergencyperson_text);
		avatarView = (ImageView) findViewById(R.id.header_icon);
		emergencyPhoneText = (TextView) findViewById(R.id.mobile_text);
		companyNameText = (TextView) findViewById(R.id.companey_edit);
		addressText = (TextView) findViewById(R.id.address_text);
		telText = (TextView) findViewById(R.id.tel_value_text);
		// The status text is shown in the view with id header_title_text.
		statusText = (TextView) findViewById(R.id.header_title_text);
		idcardText = (TextView) findViewById(R.id.idcard_text);
		actionButton = (Button) findViewById(R.id.action_btn);
		usernameText = (TextView) findViewById(R.id.username_text);
		actionButton.setOnClickListener(this);
		noticeView = findViewById(R.id.top_notice);

		// This registration is paired with unregisterReceiver in onDestroy. A receiver still
		// registered when the activity is destroyed is reported as leaked.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.rrkd.mmp.navstate");
		// navStateReceiver is declared further down, but as a field initializer it is already set
		// when onCreate runs.
		registerReceiver(navStateReceiver, intentFilter);
		
		// 拉取快递员信息
		loadCourierInfo();
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so no broadcast reaches the activity while it is torn
		// down.
		unregisterReceiver(navStateReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver navStateReceiver = new NavStateReceiver(this);

	/**
	 * 向服务器请求快递员注册信息
	 */
	private void loadCourierInfo() {
		CourierApplyResponseHandler handler = new CourierApplyResponseHandler(this);
		try {
			JSONObject json = new JSONObject();
			// An empty JSON object is sent; this screen adds no parameters of its own.
			RequestUtils.requestCourierInfo(this, httpClient, json, handler);
		} catch (Exception e) {
			// An exception while building or sending the request shows its message instead of
			// data.
			showMessage(e.getMessage());
		}
	}

	/**
	 * 显示用户头像
	 */
	private void showAvatar(Bitmap bitmap) {
		ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
		// The view is made square at avatarSize before an image is set.
		layoutParams.width = this.avatarSize;
		layoutParams.height = this.avatarSize;
		avatarView.setLayoutParams(layoutParams);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = avatarSize;
		opts.outHeight = avatarSize;
		// Null means no bitmap arrived, so the default drawable info_header_me is decoded instead.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.info_header_me, opts);
		}

		// The view shows the output of toRoundBitmap, not the input bitmap.
		Bitmap croped = imageProcessor.toRoundBitmap(bitmap);
		avatarView.setImageBitmap(croped);
		avatarView.setVisibility(View.VISIBLE);
	}

	/**
	 * Created with the activity, so messages run on the looper of the thread that built it,
	 * whatever thread calls the download callback.
	 */
	Handler handler = new WriteCourierInfoHandler(this);

	/**
	 * 将快递员数据更新到界面
	 */
	final void bindCourierInfo() {
		// 显示头像
		String avatarUrl = courierInfo.workicon;
		// The download starts only for a non-null, non-empty URL. Otherwise showAvatar is never
		// called and the avatar view keeps its layout state.
		if (avatarUrl != null && !"".equals(avatarUrl)) {
			new DownloadTask(this, PathConfigruationHelper.Module.CourierInfo, null,
					new AvatarLoadCallback(this))
					.execute(avatarUrl);
		}

		// Status "3" and status "4" each set a text and a button label and show the notice; any
		// other value leaves them as the layout set them.
		if (courierInfo.satus.equals("3")) {
			statusText.setText("\u60a8\u7684\u7533\u8bf7\u5df2\u6210\u529f\u63d0\u4ea4,\u8bf7\u8010\u5fc3\u7b49\u5f85!");
			actionButton.setText("\u64a4\u9500\u7533\u8bf7");
			statusText.setVisibility(View.VISIBLE);
			noticeView.setVisibility(View.VISIBLE);
		} else if (courierInfo.satus.equals("4")) {
			String msg = courierInfo.msg;
			// A non-null message from the server is shown as it is, even when empty; only null
			// falls back to the default text.
			statusText.setText(msg == null ? "\u60a8\u7684\u7533\u8bf7\u672a\u901a\u8fc7!" : msg);
			actionButton.setText("\u91cd\u65b0\u7533\u8bf7");
			statusText.setVisibility(View.VISIBLE);
			noticeView.setVisibility(View.VISIBLE);
		}

		// 显示信息
		usernameText.setText(courierInfo.username);
		idcardText.setText(courierInfo.idcard);
		emergencyContactText.setText(courierInfo.emergency_contact);
		emergencyPhoneText.setText(courierInfo.emergency_phone);
		companyNameText.setText(courierInfo.companyname);
		addressText.setText(courierInfo.address);
		telText.setText(courierInfo.tel);
	}

	/**
	 * 打开快递员注册撤销页面
	 */
	private void openLogoutPage() {
		Intent intent = new Intent(this, LogoutCourierActivity.class);
		// The "cancel" value makes LogoutCourierActivity send the cancel request and use the
		// cancel title.
		intent.putExtra("from", "cancel");
		startActivity(intent);
	}

	/**
	 * 打开申请页面
	 */
	private void goToApply() {
		openActivity(ApplyCourierActivity.class);
		// This screen closes so it does not remain under the new application form.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code together with RESULT_OK closes the screen.
		if (requestCode == 10001
				&& resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_btn:// 返回
			finish();
			break;
		case R.id.action_btn:// 按钮
			if (null != courierInfo) {
				// The same status values as in bindCourierInfo pick the action; for any other
				// status the button does nothing.
				if (courierInfo.satus.equals("3")) { // 撤销
					openLogoutPage();
				} else if (courierInfo.satus.equals("4")) { // 重新申请
					goToApply();
				}
			}
			break;
		default:
			break;
		}
	}

	/** Shows the application that the server holds for this user. */
	static class CourierApplyResponseHandler extends RrkdHttpStringResponse {
		private final WriteCourierInfoActivity activity;

		CourierApplyResponseHandler(WriteCourierInfoActivity activity) {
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
			CourierInfoEntry entry = JsonParseUtil.parseObject(responseString, CourierInfoEntry.class);
			// A reply that cannot be parsed leaves the screen unchanged.
			if (entry != null) {
				activity.courierInfo = entry;
				activity.bindCourierInfo();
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

	/** Keeps the downloaded work photo and asks the handler to show it. */
	static class AvatarLoadCallback implements DownloadTask.OnPostExecute {
		private final WriteCourierInfoActivity activity;

		AvatarLoadCallback(WriteCourierInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void execute(Bitmap bitmap) {
			// The bitmap is stored first because handleMessage reads the field, not the message. A
			// null bitmap ends in the default avatar.
			activity.avatarBitmap = bitmap;
			activity.handler.sendEmptyMessage(200);
		}
	}

	/** Message 200 shows the downloaded avatar. */
	static class WriteCourierInfoHandler extends Handler {
		private final WriteCourierInfoActivity activity;

		WriteCourierInfoHandler(WriteCourierInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 200) {
				activity.showAvatar(activity.avatarBitmap);
			}
		}
	}

	/** A change of the courier state loads the application again. */
	static class NavStateReceiver extends BroadcastReceiver {
		private final WriteCourierInfoActivity activity;

		NavStateReceiver(WriteCourierInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is not inspected, so every broadcast of the registered action reloads the
			// application.
			activity.loadCourierInfo();
		}
	}
}
