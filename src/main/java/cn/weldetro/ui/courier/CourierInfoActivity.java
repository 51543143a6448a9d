/*
 * Shows the signed-in courier's details as returned by the server. onCreate binds the views,
 * derives the avatar size from the screen width, reads the stored courier status and then calls
 * loadCourierInfo. CourierInfoResponseHandler parses the reply into courierInfo, fills the text
 * views through fillCourierInfo, and shows either the loaded work photo or a default drawable
 * through showAvatar. When the stored status is "6", the credit figures are also written as
 * coloured spans. A result for request code 10001 with RESULT_OK posts message 100 to
 * refreshHandler, which runs the same load again.
 */
package cn.weldetro.ui.courier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;
import android.os.Message;
import android.text.TextUtils;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.JsonParseUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 快递员详细信息
 */
public class CourierInfoActivity extends SimpleActivity implements
		View.OnClickListener {

	private TextView emergencyPhoneText;
	private TextView emergencyContactText;
	private TextView courierNumText;
	private TextView creditMoneyText;
	private TextView usernameText;
	private TextView addressText;
	private TextView idcardText;
	private TextView statusText;
	private TextView titleText;
	private TextView logoutText;
	private TextView telText;
	private ImageView avatarView;
	private Button actionButton;
	private Button repealButton;

	private TextView creditText;
	private TextView platformCreditText;
	private TextView balanceText;
	private TextView usedCreditText;

	private LinearLayout creditLayout;
	private RelativeLayout emergencyLayout;
	private LinearLayout contentLayout;
	private LinearLayout bottomLayout;
	private RelativeLayout headerLayout;

	private View bottomDivider;
	private View footerDivider;

	/**
	 * Starts as an empty entry so the field is set before any reply arrives.
	 * CourierInfoResponseHandler replaces it with the parsed reply before fillCourierInfo and
	 * fillCreditSpans read it.
	 */
	CourierInfoEntry courierInfo;
	/**
	 * Set by the image loader callback to the work photo it loaded.
	 */
	Bitmap avatarBitmap;

	private BitmapUtils imageProcessor = new BitmapUtils();

	private DeviceInfo deviceInfo;
	/**
	 * Side of the square avatar in pixels, a quarter of the screen width.
	 */
	private int avatarSize;

	/**
	 * Status of the signed-in user, read once in onCreate; the value "6" makes fillCourierInfo add
	 * the credit lines.
	 */
	private String courierStatus;

	private int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this call
		// has to stay ahead of setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.courierinfo);

		this.findViewById(R.id.header_back_btn).setOnClickListener(this);

		courierInfo = new CourierInfoEntry();

		// 初始化控件
		titleText = (TextView) findViewById(R.id.header_title_text);
		avatarView = (ImageView) findViewById(R.id.header_icon);
		logoutText = (TextView) findViewById(R.id.header_action_text);
		courierNumText = (TextView) findViewById(R.id.couriernum_text);
		usernameText = (TextView) findViewById(R.id.username_text);
		addressText = (TextView) findViewById(R.id.address_text);
		telText = (TextView) findViewById(R.id.tel_text);
		idcardText = (TextView) findViewById(R.id.idcard_text);
		creditMoneyText = (TextView) findViewById(R.id.creditmoney_text);
		statusText = (TextView) findViewById(R.id.status_text);

		actionButton = (Button) findViewById(R.id.action_btn);
		repealButton = (Button) findViewById(R.id.repeal_text);

		bottomDivider = findViewById(R.id.bottom_divider);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		headerLayout = (RelativeLayout) findViewById(R.id.id_layout);
		footerDivider = findViewById(R.id.footer_divider);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		emergencyLayout = (RelativeLayout) findViewById(R.id.emergency_layout);
		emergencyPhoneText = (TextView) findViewById(R.id.mobile_text);
		emergencyContactText = (TextView) findViewById(R.id.emergencyperson_text);
		logoutText.setOnClickListener(this);

		// 绑定事件
		actionButton.setOnClickListener(this);
		repealButton.setOnClickListener(this);

		// 客户端的设备信息
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		// The cast applies to the width before the division, so the division is integer: a width
		// of 1080 gives 270, and 1081 also gives 270.
		avatarSize = (int) deviceInfo.getScreen_width() / 4;
		// Read only once, so a status change made while the screen is open is not picked up until
		// the activity is created again.
		courierStatus = RrkdApplication.getInstance().getAccountManager().getUser().getCourierStatus();
		creditText = (TextView) findViewById(R.id.credit_text);
		platformCreditText = (TextView) findViewById(R.id.platformcredit_text);
		balanceText = (TextView) findViewById(R.id.balance_text);
		usedCreditText = (TextView) findViewById(R.id.usedcredit_text);
		creditLayout = (LinearLayout) findViewById(R.id.credit_layout);

		setHeaderTitle("\u6211\u662f\u81ea\u7531\u5feb\u9012\u4eba");
		// Plays the enter animation; finish plays the matching exit animation.
		overridePendingTransition(R.anim.next_enter, R.anim.activity_nochange);

		// 拉取快递员信息
		loadCourierInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 从网络获取快递员信息
	 */
	private void loadCourierInfo() {
		// The handler keeps the activity so it can show and hide loading and fill the views.
		CourierInfoResponseHandler handler = new CourierInfoResponseHandler(this);
		try {
			// An empty JSON object is sent; this screen adds no parameters of its own.
			JSONObject json = new JSONObject();
			RequestUtils.requestCourierInfo(this, httpClient, json, handler);
		} catch (Exception e) {
			// Any exception while building or sending the request is shown as its message, and the
			// screen gets no data.
			showMessage(e.getMessage());
		}
	}

	/**
	 * 显示用户头像
	 */
	private void showAvatar(Bitmap bitmap) {
		ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
		// The view is made square before an image is set, so both the photo and the default are
		// shown at avatarSize by avatarSize.
		layoutParams.width = this.avatarSize;
		layoutParams.height = this.avatarSize;
		avatarView.setLayoutParams(layoutParams);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = this.avatarSize;
		opts.outHeight = this.avatarSize;
		// A null bitmap stands for no work photo, so the default drawable info_header_me is
		// decoded instead.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.info_header_me, opts);
		}

		// The view shows the output of imageProcessor.toRoundBitmap, not the input bitmap.
		Bitmap croped = imageProcessor.toRoundBitmap(bitmap);

		avatarView.setImageBitmap(croped);
		avatarView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示从网络获取的快递员信息
	 */
	final void fillCourierInfo() {
		// The choice rests on the status stored for the user, not on a field of the server reply.
		if ("6".equals(this.courierStatus)) {
			fillCreditSpans();
		}
		emergencyPhoneText.setText(courierInfo.emergency_phone);
		emergencyContactText.setText(courierInfo.emergency_contact);
		courierNumText.setText(courierInfo.couriernum);
		usernameText.setText(courierInfo.username);
		addressText.setText(courierInfo.address);
		telText.setText(courierInfo.tel);
		idcardText.setText(courierInfo.idcard);
		creditMoneyText.setText(courierInfo.creditmoney);
	}

	/**
	 * 填充授信数据
	 */
	private void fillCreditSpans() {
		SpannableStringBuilder strBuilder = new SpannableStringBuilder("\u63a5\u5355\u6388\u4fe1\u989d\u5ea6");
		SpannableStringBuilder moneyStrBuilder = new SpannableStringBuilder(
				" \uffe5" + courierInfo.creditmoney);
		// Opaque colour with red 255, green 102 and blue 0 (an orange), used for the amount; the
		// label gets opaque black.
		ForegroundColorSpan orange = new ForegroundColorSpan(Color.argb(255,
				255, 102, 0));
		ForegroundColorSpan black = new ForegroundColorSpan(Color.argb(255, 0,
				0, 0));
		// SPAN_EXCLUSIVE_EXCLUSIVE covers the whole builder and does not stretch to text added at
		// either end, so each appended part keeps only its own colour.
		strBuilder.setSpan(black, 0, strBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		moneyStrBuilder.setSpan(orange, 0, moneyStrBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append keeps the spans, so the label and the amount show in different colours in the
		// same TextView.
		creditText.append(strBuilder);
		creditText.append(moneyStrBuilder);

		// The second line holds two label and amount pairs. Labels are gray (138, 138, 138) and
		// amounts black, and each part gets its own span object.
		SpannableStringBuilder strBuilder1 = new SpannableStringBuilder("\u5e73\u53f0\u6388\u4fe1\uff1a");
		SpannableStringBuilder strBuilder2 = new SpannableStringBuilder(
				"  \u8bda\u4fe1\u6388\u4fe1\uff1a");
		ForegroundColorSpan balck1 = new ForegroundColorSpan(Color.argb(255, 0,
				0, 0));
		ForegroundColorSpan black2 = new ForegroundColorSpan(Color.argb(255, 0,
				0, 0));
		ForegroundColorSpan gray = new ForegroundColorSpan(Color.argb(255, 138,
				138, 138));
		ForegroundColorSpan gray2 = new ForegroundColorSpan(Color.argb(255,
				138, 138, 138));
		SpannableStringBuilder moneyStrBuilder1 = new SpannableStringBuilder(
				"\uffe5" + courierInfo.platformceprice);
		SpannableStringBuilder moneyStrBuilder2 = new SpannableStringBuilder(
				"\uffe5" + courierInfo.aloneceprice);
		strBuilder1.setSpan(gray, 0, strBuilder1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		moneyStrBuilder1.setSpan(balck1, 0, moneyStrBuilder1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		strBuilder2.setSpan(gray2, 0, strBuilder2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		moneyStrBuilder2.setSpan(black2, 0, moneyStrBuilder2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		platformCreditText.append(strBuilder1);
		platformCreditText.append(moneyStrBuilder1);
		platformCreditText.append(strBuilder2);
		platformCreditText.append(moneyStrBuilder2);
		// These two values use setText, so they replace whatever the view held.
		balanceText.setText("\uffe5" + courierInfo.balanceprice);
		usedCreditText.setText("\uffe5" + courierInfo.usedceprice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code together with RESULT_OK leads to a reload, which goes through
		// refreshHandler as message 100.
		if (requestCode == 10001
				&& resultCode == RESULT_OK) {
			refreshHandler.sendEmptyMessage(100);
		}
	}

	/**
	 * Created together with the activity, so the Handler is tied to the looper of the thread that
	 * builds the activity.
	 */
	private Handler refreshHandler = new CourierInfoRefreshHandler(this);

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit animation applies to every way of closing,
		// including the back button case in onClick.
		overridePendingTransition(R.anim.activity_nochange, R.anim.previous_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_btn:
			finish();
			break;
		case R.id.header_action_text:
			// Started without the "from" extra, so LogoutCourierActivity takes its quit path and
			// shows its quit title.
			Intent intent = new Intent(this, LogoutCourierActivity.class);
			startActivity(intent);
			break;
		case R.id.repeal_text:
			// The page to open is given by a title resource and AppConstants.REPEAL_INFO_PAGE.
			openPage(R.string.repeal_info_title, AppConstants.REPEAL_INFO_PAGE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the screen with the courier info from the server, then loads the work photo as the
	 * avatar (the default head when there is none).
	 */
	static class CourierInfoResponseHandler extends RrkdHttpStringResponse {
		private final CourierInfoActivity activity;

		CourierInfoResponseHandler(CourierInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// Loading is shown at the start and hidden in onFinish, whatever the outcome.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// A null result means the reply could not be parsed into an entry; the screen then
			// stays as it was.
			CourierInfoEntry entry = JsonParseUtil.parseObject(responseString, CourierInfoEntry.class);
			if (entry == null) {
				return;
			}
			// The entry is stored first because fillCourierInfo reads activity.courierInfo rather
			// than taking a parameter.
			activity.courierInfo = entry;
			activity.fillCourierInfo();
			// TextUtils.isEmpty is true for both null and "", and either case leads straight to
			// the default avatar.
			if (TextUtils.isEmpty(entry.workicon)) {
				activity.showAvatar(null);
				return;
			}
			// The load is asynchronous and only onLoadingComplete is overridden, so a failed or
			// cancelled load leaves the avatar view as it was.
			RrkdApplication.getInstance().getImageLoader().loadImage(entry.workicon, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					activity.avatarBitmap = loadedImage;
					activity.showAvatar(loadedImage);
				}
			});
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// The status code and body go to dispFailMsg, which decides what the user sees.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** Message 100 (a changed application came back) loads the courier info again. */
	static class CourierInfoRefreshHandler extends Handler {
		private final CourierInfoActivity activity;

		CourierInfoRefreshHandler(CourierInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == 100) {
				// The reload runs the whole path again, including the loading indicator and the
				// avatar.
				activity.loadCourierInfo();
			}
		}
	}
}
