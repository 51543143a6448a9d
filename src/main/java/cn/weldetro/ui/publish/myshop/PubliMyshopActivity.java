/*
 * Entry screen for a help-me-buy order: the user types a request of up to 60 characters or records
 * voice, and either goes to a fee screen with the order's BuyEntry. onCreate reads the entry and a
 * receive address from the intent and builds the views, and findViews starts the location work:
 * the position is uploaded, or first located when no address is known, and loadConfig uploads
 * again once a location exists, retrying every 5 seconds. Each upload reply leads to
 * requestAccountInfo, whose nearby courier count animateCount counts up one per 100 ms through
 * PulseHandler. When the window gains focus while visible, five progress wheels sweep in a chain,
 * each wheel's finish listener posting the next.
 */
package cn.weldetro.ui.publish.myshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.widget.ProgressWheelStyle2;
import cn.weldetro.ui.widget.RecordVoiceView;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我买入口
 */
public class PubliMyshopActivity extends MapSimpleActivity implements View.OnClickListener {
	TextView nearbyCountText;
	PulseHandler pulseHandler;
	/** 获取的配置文件数据 */
	SettingDataConfig configData;
	/**
	 * Null when the intent carries no "extral_data"; every later use checks for null.
	 */
	BuyEntry buyEntry;
	DisplayImageOptions displayOptions;
	EditText contentInput;
	private ActionBarCommonLayout titleBar;

	private ImageButton textButton, voiceButton;
	private RecordVoiceView voiceView;
	private Button submitButton;
	private AMapLocation location;
	private RelativeLayout defaultLayout;
	private RelativeLayout jpdgLayout;
	ProgressWheelStyle2 wheelTop;
	ProgressWheelStyle2 wheelLeft;
	ProgressWheelStyle2 wheelRight;
	ProgressWheelStyle2 wheelBottom;
	ProgressWheelStyle2 wheelCenter;

	private void loadBuyEntry() {
		Intent intent = getIntent();
		buyEntry = (BuyEntry) intent.getSerializableExtra("extral_data");
		// the receive address the goods page hands on goes with the entry, where the forms read 收货地
		Address receive = (Address) intent.getSerializableExtra("address");
		if (buyEntry != null && receive != null) {
			buyEntry.setProvince(receive.getProvince());
			buyEntry.setCity(receive.getCity());
			buyEntry.setCounty(receive.getCounty());
			buyEntry.setAddress(receive.getAddress());
			// Coordinates are kept as strings, e.g. 30.5 becomes "30.5".
			buyEntry.setReceivelat(String.valueOf(receive.getLat()));
			buyEntry.setReceivelon(String.valueOf(receive.getLng()));
		}
	}

	private void setupTitleBar() {
		titleBar = (ActionBarCommonLayout) findViewById(R.id.circle_layout);
		titleBar.setTitleAndLeftAction(R.string.txt_activity_home, new TitleBackClickListener(this));
	}

	/**
	 * configData is replaced by whatever parserJsonString returns for json.
	 */
	private void parseConfig(String json) {
		configData = RrkdApplication.getInstance().getSettingDataConfig();
		configData = configData.parserJsonString(json);
	}

	private void findViews() {
		nearbyCountText = (TextView) findViewById(R.id.count_desc);
		defaultLayout = (RelativeLayout) findViewById(R.id.default_layout);
		jpdgLayout = (RelativeLayout) findViewById(R.id.jpdg_layout);
		SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
		// The "showjpdg" preference, false by default, picks which of the two layouts shows;
		// INVISIBLE keeps the hidden one's space.
		if (sharedPreferences.getBoolean("showjpdg", false)) {
			defaultLayout.setVisibility(View.INVISIBLE);
			jpdgLayout.setVisibility(View.VISIBLE);
		} else {
			defaultLayout.setVisibility(View.VISIBLE);
			jpdgLayout.setVisibility(View.INVISIBLE);
		}

		Address address = RrkdApplication.getInstance().getLocationManager().getAddress();
		LocationCallback callback = new LocationCallback(this);
		// Without a known address, a location request uploads on success through LocationCallback;
		// otherwise the position is uploaded now.
		if (address == null) {
			requestLocation(callback);
		} else {
			uploadLocation();
		}
		// 初始化动画
		pulseAnimation = new ScaleAnimation(1f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Scales from 1.0 to 1.2 about the view's center, over one second.
		pulseAnimation.setDuration(1000);
		vibrator = (Vibrator) (getSystemService(Context.VIBRATOR_SERVICE));
		imageView = (ImageView) findViewById(R.id.star);
		wheelLeft = (ProgressWheelStyle2) findViewById(R.id.progress_wheel_left);
		wheelRight = (ProgressWheelStyle2) findViewById(R.id.progress_wheel_right);
		wheelTop = (ProgressWheelStyle2) findViewById(R.id.progress_wheel_top);
		wheelCenter = (ProgressWheelStyle2) findViewById(R.id.progress_wheel_center);
		wheelBottom = (ProgressWheelStyle2) findViewById(R.id.progress_wheel_bottom);
		wheelTop.setOnClickListener(this);
		wheelRight.setOnClickListener(this);
		wheelLeft.setOnClickListener(this);
		wheelCenter.setOnClickListener(this);
		wheelBottom.setOnClickListener(this);
		// Chain of finish listeners: bottom starts center, center (stateRight) starts top, top
		// starts left, left starts right, and the right wheel has none, so the sweep stops there.
		wheelTop.setProgressAnimState(stateTop);
		wheelLeft.setProgressAnimState(stateLeft);
		wheelCenter.setProgressAnimState(stateRight);
		wheelBottom.setProgressAnimState(stateBottom);
		contentInput = (EditText) findViewById(R.id.my_order_num);
		submitButton = (Button) findViewById(R.id.send_comment);
		submitButton.setOnClickListener(this);
		textButton = (ImageButton) findViewById(R.id.voice_small);
		voiceButton = (ImageButton) findViewById(R.id.voice_big);
		voiceView = (RecordVoiceView) findViewById(R.id.record);
		voiceView.setText("想买啥点我");
		voiceView.setDialogText("例: 请帮我在xx路买xx东西,大概xx元 ,谢谢啊。");
		// A finished recording goes straight to the voice fee screen.
		voiceView.setRecordVoiceListener(new RecordVoiceListener(this));
		textButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		displayOptions = new Builder().resetViewBeforeLoading(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		// Any failure in loadConfig is swallowed here, so findViews still finishes.
		try {
			loadConfig();
		} catch (Exception e) {
		}
	}

	/**
	 * Request code shared by the text and voice fee screens; only it is handled in
	 * onActivityResult.
	 */
	private static final int INTENT_REQUEST_CODE_FEETEXT = 1000;
	/**
	 * True from the end of onCreate until onPause; the wheels start on focus only while it is
	 * true.
	 */
	private boolean visible = false;

	/**
	 * Shows value, then queues the next one: with totalCount 3 and step 1, animateCount(0) shows 0
	 * and queues 1 after 100 ms, and so on, until 3 is shown and currentCount is no longer below
	 * totalCount.
	 */
	final void animateCount(int value) {
		setCountText(value);
		Animation appearAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		nearbyCountText.setAnimation(appearAnimation);
		appearAnimation.start();
		if (currentCount < totalCount && pulseHandler != null) {
			Message message = new Message();
			currentCount += stepCount;
			message.what = currentCount;
			pulseHandler.sendMessageDelayed(message, intervalMillis);
		}
	}

	/**
	 * The number starts at index 4, after the four characters before %s, and is colored and
	 * enlarged 1.5x: "25" spans 4 to 6.
	 */
	final void setCountText(int value) {
		String valNumber = Integer.toString(value);
		String text = String.format("附近超过%s位自由快递人\n为您提供帮买服务", valNumber);
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tz_red)), 4, 4 + valNumber.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new RelativeSizeSpan(1.5f), 4, 4 + valNumber.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		nearbyCountText.setText(span);
	}

	private Vibrator vibrator;

	private ImageView imageView;
	/**
	 * Created with the activity itself, before findViews hands them to the wheels.
	 */
	private TopWheelState stateTop = new TopWheelState(this);
	private LeftWheelState stateLeft = new LeftWheelState(this);
	private BottomWheelState stateBottom = new BottomWheelState(this);
	private RightWheelState stateRight = new RightWheelState(this);
	int index = 0;

	private ScaleAnimation pulseAnimation = null;

	/**
	 * Stops every wheel, lets left, top and right run again, then starts the first visible wheel
	 * of bottom, center, top, left and right after 50 ms; the finish listeners carry the sweep on.
	 */
	private void startWheelAnimation() {
		stopWheels();
		wheelLeft.setForceStop(false);
		wheelTop.setForceStop(false);
		wheelRight.setForceStop(false);
		if (wheelBottom.getVisibility() == View.VISIBLE) {
			wheelBottom.postDelayed(new BottomWheelRunnable(this), 50);
		} else if (wheelCenter.getVisibility() == View.VISIBLE) {
			wheelCenter.postDelayed(new CenterWheelRunnable(this), 50);
		} else if (wheelTop.getVisibility() == View.VISIBLE) {
			wheelTop.postDelayed(new TopWheelRunnable(this), 50);
		} else if (wheelLeft.getVisibility() == View.VISIBLE) {
			wheelLeft.postDelayed(new LeftWheelRunnable(this), 50);
		} else if (wheelRight.getVisibility() == View.VISIBLE) {
			wheelRight.postDelayed(new RightWheelRunnable(this), 50);
		}
	}

	Handler locationHandler = new LocationHandler(this);

	/**
	 * With a location, the upload runs at once on this thread through LocationTask.run(); without
	 * one, message 100 calls back in 5000 ms and tries again.
	 */
	final void loadConfig() {
		Log.d("PubliMyshopActivity", "====runDownLoadConfig====\t");
		// 获取用户定位数据
		location = RrkdApplication.getInstance().getLocationManager().getLocation();
		if (location != null) {
			if (locationTask == null)
				locationTask = new LocationTask(this);
			locationTask.run();
		} else {
			Log.d("PubliMyshopActivity", "====\tmLocation == null\t====\t");
			locationHandler.sendEmptyMessageDelayed(100, 5000);
		}
	}

	private LocationTask locationTask;

	/**
	 * Sends currentAddress when set, else the location helper's last position; any exception is
	 * printed and nothing is sent, so the courier count is not asked for.
	 */
	final void uploadLocation() {
		UploadLocationCallback callback = new UploadLocationCallback(this);
		try {
			JSONObject obj = new JSONObject();
			Address address = new Address();
			if (currentAddress == null) {
				AMapLocation location = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
				address.setLat(location.getLatitude());
				address.setLng(location.getLongitude());
			} else {
				address.setLat(currentAddress.getLat());
				address.setLng(currentAddress.getLng());
			}
			obj.put("lat", address.getLat());
			obj.put("lon", address.getLng());
			RequestUtils.uploadLocation(this, requestUrl, obj, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the nearby courier count with the stored location, "0.0" for both coordinates when
	 * there is none, the username when an account exists and the current city code when known;
	 * failures are ignored.
	 */
	final void requestAccountInfo() {
		AccountInfoCallback callback = new AccountInfoCallback(this);
		try {
			JSONObject obj = new JSONObject();
			String longitude = "0.0";
			String latitude = "0.0";
			if (location != null) {
				longitude = location.getLongitude() + "";
				latitude = location.getLatitude() + "";
			}
			obj.put("lon", longitude);
			obj.put("lat", latitude);
			MyAccount account = RrkdApplication.getInstance().getAccountManager().getAccount();
			if (account != null) {
				obj.put("username", account.getUsername());
			}
			AMapLocation location = RrkdApplication.getInstance().getLocationManager().getLocation();
			if (location != null)
				obj.put("cityCode", location.getCityCode());
			RequestUtils.getNearbyInfo(this, requestUrl, obj, callback);
		} catch (Exception e) {
		}
	}

	protected void stopWheels() {
		wheelRight.stopProgressAnim();
		wheelLeft.stopProgressAnim();
		wheelTop.stopProgressAnim();
		wheelCenter.stopProgressAnim();
		wheelBottom.stopProgressAnim();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_zoom_exit, R.anim.activity_zoom_back_exit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted result from a fee screen with data is handled; its address goes through
		// messageHandler as arg1 10.
		if (requestCode == INTENT_REQUEST_CODE_FEETEXT && resultCode == RESULT_OK && data != null) {
			String address = data.getStringExtra("address");
			Message message = messageHandler.obtainMessage();
			message.arg1 = 10;
			message.obj = address;
			messageHandler.sendMessage(message);
		}
	}

	int totalCount = 0;
	int currentCount = 0;
	int intervalMillis = 100;
	int stepCount = 1;
	Handler messageHandler = new MessageHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_comment: {
			Intent it2 = new Intent();
			String text = contentInput.getText().toString().trim();
			// The trimmed text must be non-empty and at most 60 characters: 61 gives a toast and
			// nothing opens.
			if (TextUtils.isEmpty(text)) {
				showToast("请输入代购信息");
				return;
			} else if (text.length() > 60) {
				showToast("输入字数不能大于60");
				return;
			}
			it2.putExtra("text", text);
			it2.putExtra("index", index);
			if (buyEntry != null)
				it2.putExtra("extral_data", buyEntry);
			it2.setClass(this, PubliMyshopFeeTextActivity.class);
			it2.putExtra("extral_open_mode", "PubliMyshopFeeVoiceActivity");
			// The input is cleared before leaving; onResume refills it from buyEntry's other text
			// when an entry exists.
			contentInput.setText("");
			startActivityForResult(it2, INTENT_REQUEST_CODE_FEETEXT);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_top_out);

		}
			break;
		case R.id.voice_big: {
			Intent it = new Intent();
			it.setClass(this, PubliMyshopFeeTextActivity.class);
			it.putExtra("extral_open_mode", "PubliMyshopFeeVoiceActivity");
			// Opens the text fee screen with no text or index.
			startActivityForResult(it, INTENT_REQUEST_CODE_FEETEXT);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_top_out);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_myshop_activity_home);
		loadBuyEntry();
		setupTitleBar();
		findViews();
		// Set before the first focus change so the wheels start when the window first shows.
		visible = true;
		// pulseHandler is created after findViews, so count-up calls made before this point
		// schedule no follow-up ticks.
		pulseHandler = new PulseHandler(this, this);
		overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_zoom_exit);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so focus changes while paused do not start the wheels.
		visible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (buyEntry != null)
			contentInput.setText(buyEntry.getOther());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each focus gain restarts the sweep from the first visible wheel.
		if (hasFocus && visible) {
			startWheelAnimation();
		}
	}

	/** Counts the nearby couriers up: each message shows the value it carries. */
	static class PulseHandler extends Handler {
		private final PubliMyshopActivity activity;

		PulseHandler(Context context, PubliMyshopActivity activity) {
			// Tied to the main looper so the count text is changed on the UI thread.
			super(context.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The message's what carries the value to show.
			activity.animateCount(msg.what);
		}
	}

	/** The wheels sweep one after another: bottom, center, top, left, right. */
	static class BottomWheelState implements ProgressWheelStyle2.ProgressAnimStateListener {
		private final PubliMyshopActivity activity;

		BottomWheelState(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimFinished() {
			// Unlike the other listeners, this posts the center wheel without a force-stop check.
			activity.wheelCenter.postDelayed(new CenterWheelRunnable(activity), 50);
		}
	}

	/** Set on the center wheel: starts the top one. */
	static class RightWheelState implements ProgressWheelStyle2.ProgressAnimStateListener {
		private final PubliMyshopActivity activity;

		RightWheelState(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimFinished() {
			// Each step is skipped once the next wheel is force-stopped, which ends the chain.
			if (!activity.wheelTop.getForceStop())
				activity.wheelTop.postDelayed(new TopWheelRunnable(activity), 50);
		}
	}

	static class TopWheelState implements ProgressWheelStyle2.ProgressAnimStateListener {
		private final PubliMyshopActivity activity;

		TopWheelState(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimFinished() {
			if (!activity.wheelLeft.getForceStop())
				activity.wheelLeft.postDelayed(new LeftWheelRunnable(activity), 50);
		}
	}

	static class LeftWheelState implements ProgressWheelStyle2.ProgressAnimStateListener {
		private final PubliMyshopActivity activity;

		LeftWheelState(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimFinished() {
			if (!activity.wheelRight.getForceStop())
				activity.wheelRight.postDelayed(new RightWheelRunnable(activity), 50);
		}
	}

	static class BottomWheelRunnable implements Runnable {
		private final PubliMyshopActivity activity;

		BottomWheelRunnable(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Each runnable asks its wheel for progress 100, and the wheel's finish listener then
			// posts the next one.
			activity.wheelBottom.setAnimProgress(100);
		}
	}

	static class CenterWheelRunnable implements Runnable {
		private final PubliMyshopActivity activity;

		CenterWheelRunnable(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.wheelCenter.setAnimProgress(100);
		}
	}

	static class TopWheelRunnable implements Runnable {
		private final PubliMyshopActivity activity;

		TopWheelRunnable(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.wheelTop.setAnimProgress(100);
		}
	}

	static class LeftWheelRunnable implements Runnable {
		private final PubliMyshopActivity activity;

		LeftWheelRunnable(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.wheelLeft.setAnimProgress(100);
		}
	}

	static class RightWheelRunnable implements Runnable {
		private final PubliMyshopActivity activity;

		RightWheelRunnable(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.wheelRight.setAnimProgress(100);
		}
	}

	static class TitleBackClickListener implements View.OnClickListener {
		private final PubliMyshopActivity activity;

		TitleBackClickListener(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A located position is uploaded; a failed location is told to the user. */
	static class LocationCallback implements cn.weldetro.ui.base.LocationCallback {
		private final PubliMyshopActivity activity;

		LocationCallback(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
				String errDetail, String address, String city) {
			// A failed location with no error detail ends silently.
			if (success) {
				activity.uploadLocation();
			} else if (!TextUtils.isEmpty(errDetail)) {
				activity.showToast(errDetail);
			}
		}
	}

	/** With the location known, uploads it; the nearby couriers are asked for after the upload. */
	static class LocationTask implements Runnable {
		private final PubliMyshopActivity activity;

		LocationTask(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.uploadLocation();
		}
	}

	/** Message 100: the location was not there yet, try again. */
	static class LocationHandler extends Handler {
		private final PubliMyshopActivity activity;

		LocationHandler(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored, and so is a retry after the screen began closing.
			if (msg.what == 100 && !activity.isFinishing()) {
				activity.loadConfig();
			}
		}
	}

	static class UploadLocationCallback extends RequestCallback {
		private final PubliMyshopActivity activity;

		UploadLocationCallback(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(int type, String response) {
			// The count is requested after any upload reply, successful or not.
			activity.requestAccountInfo();
		}
	}

	/** The nearby courier count ("count") starts the count-up from zero. */
	static class AccountInfoCallback extends RequestCallback {
		private final PubliMyshopActivity activity;

		AccountInfoCallback(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(int type, String response) {
			if (type != RequestTask.RESULT_OK) {
				return;
			}
			try {
				// A reply without "count" gives 0, so 0 is shown and no further ticks are queued.
				activity.totalCount = new JSONObject(response).optInt("count");
				activity.currentCount = 0;
				activity.animateCount(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** A finished recording goes to the fee screen as a voice order (index 0). */
	static class RecordVoiceListener implements RecordVoiceView.RecordListener {
		private final PubliMyshopActivity activity;

		RecordVoiceListener(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgress(long progress) {
		}

		@Override
		public void onRecordFinished(String amrFile, long duration) {
			// Index 0, the file path and its duration are passed; the entry goes under
			// "INTENT_EXTRAL_DATAS", not the text path's "extral_data".
			Intent intent = new Intent(activity, PubliMyshopFeeVoiceActivity.class);
			intent.putExtra("index", 0);
			intent.putExtra("path", amrFile);
			intent.putExtra("len", duration);
			if (activity.buyEntry != null)
				intent.putExtra("INTENT_EXTRAL_DATAS", activity.buyEntry);
			activity.startActivityForResult(intent, INTENT_REQUEST_CODE_FEETEXT);
		}
	}

	/** arg1 10: the fee screen came back with its address, which goes into the order to buy. */
	static class MessageHandler extends Handler {
		private final PubliMyshopActivity activity;

		MessageHandler(PubliMyshopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Without an order entry the returned address is dropped.
			if (msg.arg1 == 10 && msg.obj != null && activity.buyEntry != null) {
				activity.buyEntry.setAddress(msg.obj.toString());
			}
		}
	}

}
