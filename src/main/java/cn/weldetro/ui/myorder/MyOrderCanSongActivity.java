/*
 * Shows the detail of one order next to a map and lets the user call the contacts, locate the
 * sending address or move the order on. onCreate binds the views, reads the goods id and type from
 * the Intent and posts a detail request that carries the last known coordinates.
 * DetailResponseCallback parses the reply into entry, copies its bid into businessId and calls
 * bindEntry. bindEntry fills the fields, chooses the time line and action button by the order's
 * state, and sets up the voice note. entry stays null until that reply is parsed. Leaving by the
 * back control or the back key opens the list of these orders with the saved bid and goods type.
 */
package cn.weldetro.ui.myorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.map.LocationHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.CanSongEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.map.LbsMapUtil;
import cn.weldetro.ui.map.MapMarker;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 可送的订单
 * 
 * -- 状态 0：已被接收
 * 4：取消，
 * 1：已接单
 * 
 */
public class MyOrderCanSongActivity extends MapSimpleActivity implements View.OnClickListener {

	/**
	 * Set from the application in onCreate; its last fix, if any, supplies the coordinates sent
	 * with the detail request.
	 */
	private LocationHelper locationService;

	/**
	 * Set only in DetailResponseCallback.onSuccess200, before binding, because the binding methods
	 * read it directly; null until a reply has been parsed.
	 */
	CanSongEntry entry;
	private TextView timeText;
	private TextView priceText;
	private TextView actionButton;
	private TextView headerText;
	private PlayerButton voicePlayer;
	private TextView footerText;
	private TextView orderNumberText;

	private TextView businessText;
	private TextView addressText;
	private TextView phoneText;
	private TextView messageText;
	private ImageView receiverCallButton;
	private ImageView senderCallButton;
	private ImageView addressButton;
	private TextView timeLabelText;

	/**
	 * Read from the "extral_id" extra and passed on to the confirm screens started from the action
	 * button.
	 */
	private String goodsId;
	/**
	 * Both stay -1 when the launch Intent lacks the "jump" or "jun" extra; junType may be replaced
	 * from saved state, but only by the value 1.
	 */
	private int jumpType = -1, junType = -1;
	/**
	 * Defaults to "1" when the extra is missing or empty; passed to the list screen by goToList.
	 */
	private String goodsType = "";

	/**
	 * Geocodes the county and street text joined with no separator, limited to the given city;
	 * AddressMapCallback marks the first match on the map or shows a toast when the lookup fails.
	 */
	private void showAddress(Address address) {
		LbsMapUtil.getInstance().geocodeAddress(this, address.getCounty() + address.getAddress(), address.getCity(),
				new AddressMapCallback(this));
	}

	/**
	 * The voice binding is given an empty message, so only its voice branches can apply here; with
	 * no voice URL the voice and message views keep their layout state.
	 */
	private void bindEntry(CanSongEntry detail) {
		findViewById(R.id.cansong_detail_data).setVisibility(View.VISIBLE);
		this.bindDetails(detail.getSendtime(), detail.getPrice(), detail.getBusiness(), detail.getSendcity(), detail.getSendcounty(), detail.getSendaddress(),
				detail.getDistance(), detail.getCustomertelephone(), detail.getState(), detail.getOrderstime(), detail.getPickuptime(), detail.getSigntime());
		this.bindVoice(detail.getVoiceurl(), detail.getVoicetime(), "", detail.getState());
		this.updateButtonState();
	}

	/**
	 * State "3" hides the block that holds the button, and "0" shows a disabled button with a
	 * fixed label. "1" asks to confirm pickup, and "2" or any other value asks to confirm receipt;
	 * both of these use the wave animation.
	 */
	private void updateButtonState() {
		if (this.entry.getState().equals("3")) {
			findViewById(R.id.my_order_can_song_hidden_a).setVisibility(View.GONE);
		} else if (this.entry.getState().equals("0")) {
			this.actionButton.setEnabled(false);
			this.actionButton.setBackgroundResource(R.drawable.send_btn);
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.setText("该订单已被接收");
		} else if (this.entry.getState().equals("1")) {
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wave));
			this.actionButton.setText("确认取货");
		} else {
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wave));
			actionButton.setText("确认收货");
		}
	}

	// update view ...
	private void bindVoice(String voice, String iimes, String message, String state) {
		// Looked up again on each bind, so onPause and onResume only reach the player after the
		// first successful reply.
		voicePlayer = (PlayerButton) findViewById(R.id.cansong_detail_voice);

		if (this.voicePlayer != null) {
			this.voicePlayer.setOnClickListener(this);
		}

		messageText = (TextView) findViewById(R.id.cansong_detail_message);

		// With a voice URL and no message, the text line is hidden and the player is reset only
		// for state "0". With both, both are shown and the player is always reset. With only a
		// message, the player is hidden.
		if (!TextUtils.isEmpty(voice) && TextUtils.isEmpty(message)) {
			messageText.setVisibility(View.GONE);
			voicePlayer.setVoicUrl(voice, iimes);
			if (entry.getState().equals("0")) {
				this.resetPlayer();
			}
		} else if (!TextUtils.isEmpty(voice) && !TextUtils.isEmpty(message)) {
			messageText.setText(message);
			voicePlayer.setVoicUrl(voice, iimes);
			this.resetPlayer();
		} else if (TextUtils.isEmpty(voice) && !TextUtils.isEmpty(message)) {
			this.voicePlayer.setVisibility(View.GONE);
			messageText.setText(message);
		}

	}

	/**
	 * Fills the fixed fields, then picks the time to show from the numeric state. State 1 keeps
	 * the order time, 2 uses the pickup time and 3 the sign time. Every other state clears the
	 * value, so timeText keeps whatever the layout gave it.
	 */
	private void bindDetails(String time, String price, String business, String sendcity, String sendcounty, String sendaddress, String disctance, String phone,
			String state, String ordertime, String picktime, String singntime) {

		this.priceText.setText(price);
		this.businessText.setText(business);
		this.addressText.setText(sendcity + sendcounty + sendaddress);
		this.orderNumberText.setText(this.entry.getOrdernum());
		// Without a customer phone the whole phone row is hidden rather than shown empty.
		if (TextUtils.isEmpty(phone)) {
			findViewById(R.id.my_order_can_song_hidden_b).setVisibility(View.GONE);
		} else {
			this.phoneText.setText(phone);
		}

		// Of the three info panels only more_info is shown on this screen.
		findViewById(R.id.more_info).setVisibility(View.VISIBLE);
		findViewById(R.id.more_info_cansong).setVisibility(View.GONE);
		findViewById(R.id.more_info_cuanerqi).setVisibility(View.GONE);
		// A state that is not a number makes parseInt throw; the exception reaches the catch in
		// DetailResponseCallback, so updateButtonState is not reached.
		switch (Integer.parseInt(state)) {
		case 0:
			ordertime = "";
			break;
		case 1:
			timeLabelText.setText("接单时间");

			break;
		case 2:
			timeLabelText.setText("取货时间");
			ordertime = picktime;
			// Once the goods are picked up (states 2 and 3), the button that locates the sending
			// address is hidden.
			addressButton.setVisibility(View.GONE);
			break;
		case 3:
			timeLabelText.setText("实际完成时间 ");
			ordertime = singntime;
			addressButton.setVisibility(View.GONE);
			break;
		case 4:
			timeLabelText.setText("取消时间 ");
			ordertime = "";
			break;
		case 5:
			timeLabelText.setText("失效时间");
			ordertime = "";
			break;
		case 6:
			timeLabelText.setText("失效时间");
			ordertime = "";
			break;
		default:
			ordertime = "";
			break;
		}
		// A value that fails the strict yyyy-MM-dd HH:mm:ss check is shown as it stands; a valid
		// one is shown as MM-dd HH:mm. If parsing throws, the label is left unchanged.
		if (!TextUtils.isEmpty(ordertime)) {
			if (!isValidDate(ordertime)) {
				timeText.setText("" + ordertime);
			} else {
				Timestamp d;
				try {
					d = parseTimestamp(ordertime);
					long temp = d.getTime();
					SimpleDateFormat sdfMD = new SimpleDateFormat("MM-dd"); // 实例化模板对象
					SimpleDateFormat sdfHm = new SimpleDateFormat("HH:mm");
					Date dd = new Date(temp); // 初始化Date对象
					timeText.setText(sdfMD.format(dd) + " " + sdfHm.format(dd));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
	 * IllegalArgumentException otherwise.
	 */
	private Timestamp parseTimestamp(String time) {
		return Timestamp.valueOf(time);
	}

	/**
	 * Sends the detail request at once, so bindViews must already have run for the reply to have
	 * views to fill.
	 */
	private void loadIntentExtras() {
		Intent data = getIntent();
		goodsId = data.getStringExtra("extral_id");
		goodsType = data.getStringExtra("goodstype");
		if (TextUtils.isEmpty(goodsType)) {
			goodsType = "1";
		}
		jumpType = data.getIntExtra("jump", -1);
		junType = data.getIntExtra("jun", -1);
		requestDetail(goodsId);
	}

	/**
	 * Must run after setContentView. Each clickable view found here routes to onClick.
	 */
	private void bindViews() {
		setTitleText(R.string.my_order_detail_title);

		findViewById(R.id.link_to_back).setOnClickListener(this);

		this.timeText = (TextView) findViewById(R.id.cansong_detail_time);
		this.priceText = (TextView) findViewById(R.id.cansong_detail_money);
		this.headerText = (TextView) findViewById(R.id.cansong_detail_title);
		this.businessText = (TextView) findViewById(R.id.cansong_detail_order2);
		this.addressText = (TextView) findViewById(R.id.cansong_detail_address);
		this.phoneText = (TextView) findViewById(R.id.heime);
		this.footerText = (TextView) findViewById(R.id.cansong_detail_checkcode);
		this.actionButton = (Button) findViewById(R.id.cansong_btn_action);
		this.actionButton.setOnClickListener(this);

		// 联系收货人
		this.receiverCallButton = (ImageView) findViewById(R.id.call_to_receiver);
		this.receiverCallButton.setOnClickListener(this);

		// 联系发货人
		this.senderCallButton = (ImageView) findViewById(R.id.heimeimg);
		this.senderCallButton.setOnClickListener(this);

		this.orderNumberText = (TextView) findViewById(R.id.cansong_detail_order1);
		this.addressButton = (ImageView) findViewById(R.id.cansong_detail_address_up);
		this.addressButton.setOnClickListener(this);
		timeLabelText = (TextView) findViewById(R.id.cansong_detail_time_text);

	}

	/**
	 * The positive button opens the dialer with the number filled in, and the negative one only
	 * dismisses the dialog.
	 */
	private void showCallDialog(String number) {
		createMessageDialog(R.string.call_phone, new CallDialogClickListener(this, number), R.string.call_cancel,
				new CallDialogCancelListener(this), R.string.call_phone_message, 0).show();
	}

	/**
	 * Coordinates stay 0.0 when there is no location helper or no last fix. A failure while
	 * building the JSON is printed, and no request is sent.
	 */
	private void requestDetail(final String id) {

		double latitude = 0.0, longitude = 0.0;
		DetailResponseCallback callback = new DetailResponseCallback(this);

		try {
			AMapLocation loc = null;
			if (locationService != null) {
				loc = locationService.getLastLocation();
				if (loc != null) {
					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
				}
			}

			JSONObject paramJson = new JSONObject();
			paramJson.put("goodsid", id);
			paramJson.put("lon", longitude);// 经度
			paramJson.put("lat", latitude);// 纬度
			RequestUtils.requestCanSongDetail(this, httpClient, paramJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the list with businessId as "bid" and the goods type, then closes this screen with
	 * the zoom transition.
	 */
	private void goToList() {
		Intent i = new Intent(MyOrderCanSongActivity.this, MyOrderListCanSongActivity.class);
		i.putExtra("bid", this.businessId);
		i.putExtra("goodstype", goodsType);
		startActivity(i);
		finish();
	}

	/**
	 * Acts only when an entry with a non-empty voice URL and a player both exist; it stops the
	 * player, then calls playOrDownload with null.
	 */
	protected void resetPlayer() {
		if (this.entry != null) {
			if (!TextUtils.isEmpty(entry.getVoiceurl())) {
				if (this.voicePlayer != null) {
					this.voicePlayer.stop();
					this.voicePlayer.playOrDownload(null);
				}
			}
		}
	}

	/**
	 * Every close of this screen uses the zoomin/zoomout transition; overridePendingTransition has
	 * to follow super.finish() to apply to this exit.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * RESULT_OK from request 10001 just closes this screen. For request 10002, started by the
	 * action button, it is also passed back to this screen's caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (requestCode == 10002) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch except the back control reads entry, so they rely on the detail reply
		// having been parsed.
		switch (v.getId()) {
		case R.id.link_to_back:
			this.goToList();
			finish();
			break;
		case R.id.call_to_receiver: {
			// The call buttons do nothing when their number is empty.
			if (!TextUtils.isEmpty(entry.getReceivemobile())) {
				showCallDialog(entry.getReceivemobile());
			}
			break;
		}
		case R.id.heimeimg: {

			if (!TextUtils.isEmpty(entry.getCustomertelephone())) {
				showCallDialog(entry.getCustomertelephone());
			}
			break;
		}
		case R.id.cansong_detail_address_up:
			// Builds an Address from the order's sending city, county and street for geocoding.
			Address destination = new Address();
			destination.setAddress(entry.getSendaddress());
			destination.setCity(entry.getSendcity());
			destination.setCounty(entry.getSendcounty());
			showAddress(destination);
			break;
		case R.id.cansong_detail_voice:
			if (this.voicePlayer != null && !this.entry.getVoiceurl().equals("")) {
				this.voicePlayer.playOrDownload(this.entry.getVoiceurl());
			}
			break;
		// State "1" opens ReceiveOrderActivity with the id under "goodsid", and state "2" opens
		// CodeActivity with it under "extral_id"; other states do nothing.
		case R.id.cansong_btn_action:
			if (this.entry.getState().equals("1")) {
				Intent intent = new Intent(MyOrderCanSongActivity.this, ReceiveOrderActivity.class);
				intent.putExtra("goodsid", this.goodsId);
				intent.putExtra("jump", this.jumpType);
				startActivityForResult(intent, 10002);
			} else if (this.entry.getState().equals("2")) {
				Intent intent = new Intent(MyOrderCanSongActivity.this, CodeActivity.class);
				intent.putExtra("extral_id", this.goodsId);
				intent.putExtra("jump", this.jumpType);
				startActivityForResult(intent, 10002);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * requestFeature must come before setContentView, and bindViews before loadIntentExtras, which
	 * sends the request. Saved values are applied after the extras are read so that they win:
	 * junType only when 1 was saved, and businessId and goodsType only when a bid was saved.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		locationService = RrkdApplication.getInstance().getLocationHelper();

		this.setContentView(R.layout.activity_order_cansong_detail);
		this.bindViews();

		this.loadIntentExtras();
		if (savedInstanceState != null && savedInstanceState.getInt("jun") == 1) {
			junType = savedInstanceState.getInt("jun");
		}
		if (savedInstanceState != null && savedInstanceState.getString("bid") != null) {
			businessId = savedInstanceState.getString("bid");
			goodsType = savedInstanceState.getString("goodstype");
		}
		overridePendingTransition(R.anim.wave, R.anim.zoomin);
	}

	/**
	 * Opens the list before the default back handling closes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToList();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The voice player is paused and resumed together with the screen.
	 */
	@Override
	protected void onPause() {
		if (this.voicePlayer != null) {
			this.voicePlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (this.voicePlayer != null) {
			this.voicePlayer.resume();
		}
		super.onResume();
	}

	/**
	 * Mirrors the checks in onCreate: jun is saved only when it is 1, and bid and goodstype only
	 * once an entry exists.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (junType == 1)
			outState.putInt("jun", junType);
		if (entry != null) {
			outState.putString("bid", entry.getBid());
			outState.putString("goodstype", goodsType);
		}
		super.onSaveInstanceState(outState);
	}

	// 判断时间是否合法
	public static boolean isValidDate(String sDate) {
		boolean convertSuccess = true;
		// 指定日期格式为四位年/两位月份/两位日期，注意yyyy和MM区分大小写；
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// 设置lenient为false. 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
			format.setLenient(false);
			try {
				format.parse(sDate);
			} catch (ParseException e) {
				// 如果throw java.text.ParseException，就说明格式不对
				convertSuccess = false;
				e.printStackTrace();
			}
		} catch (android.net.ParseException e) {
			convertSuccess = false;
		}

		return convertSuccess;
	}

	/**
	 * The entry's bid, or the value restored from saved state; sent as "bid" when the list is
	 * opened.
	 */
	String businessId;

	private int countdownSeconds = 0;
	private Handler countdownHandler = new Handler();
	private Runnable countdownTask = new CountdownTask(this);

	/**
	 * While seconds remain, the button is made unclickable, shows the count and reposts itself one
	 * second later. At zero or below it becomes clickable with the receive label and no further
	 * tick is posted. The count drops after the check: starting at 3 the labels read 3, 2, 1, then
	 * the receive label.
	 */
	final void tickCountdown() {
		String.format("%1d mmp ", countdownSeconds);
		boolean flag = countdownSeconds > 0;
		if (flag) {
			actionButton.setClickable(false);
			actionButton.setBackgroundResource(R.drawable.cansong_nobackbtn);
			actionButton.setText(countdownSeconds + "秒后可接");
		} else {
			actionButton.setClickable(true);
			actionButton.setTextColor(getResources().getColorStateList(R.color.readcolor));
			actionButton.setBackgroundResource(R.drawable.cansong_back_btn);
			actionButton.setText("确认收货");
		}

		if (flag) {
			countdownHandler.postDelayed(countdownTask, 1000L);
		}

		countdownSeconds--;
	}


	/** The place found for the address text is shown on the map. */
	static class AddressMapCallback implements LbsMapUtil.GeocodeCallback {
		private final MyOrderCanSongActivity activity;

		AddressMapCallback(MyOrderCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGeocoded(List<Address> addresses) {
			// A null or empty result, or a screen that is closing, ends the lookup without a
			// message; only the first match is marked.
			if (addresses == null || addresses.isEmpty() || activity.isFinishing())
				return;
			MapMarkerList markers = new MapMarkerList();
			markers.markers = new ArrayList<MapMarker>();
			markers.markers.add(new MapMarker(addresses.get(0).getLat(), addresses.get(0).getLng(), R.drawable.icon_place));
			activity.showLocationsInBaiDuMap(markers);
		}

		@Override
		public void onGeocodeFailed(int rCode) {
			activity.showToast("没有找到该地址");
		}
	}

	/** Dials the number. */
	static class CallDialogClickListener implements DialogInterface.OnClickListener {
		private final MyOrderCanSongActivity activity;
		private final String number;

		CallDialogClickListener(MyOrderCanSongActivity activity, String number) {
			this.activity = activity;
			this.number = number;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// ACTION_DIAL only opens the dialer with the number filled in; the call itself is left
			// to the user.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
	}

	/**
	 * Negative button of the call dialog: it only closes the dialog.
	 */
	static class CallDialogCancelListener implements DialogInterface.OnClickListener {
		private final MyOrderCanSongActivity activity;

		CallDialogCancelListener(MyOrderCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The order's detail: kept with its shop id and countdown, then shown. */
	static class DetailResponseCallback extends RrkdHttpStringResponse {
		private final MyOrderCanSongActivity activity;

		DetailResponseCallback(MyOrderCanSongActivity activity) {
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

		/**
		 * A parse or binding failure is printed and may leave the screen partly filled; the
		 * loading view is still hidden in onFinish.
		 */
		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				CanSongEntry entry = CanSongEntry.parseJson(new JSONObject(responseString));
				activity.entry = entry;
				activity.businessId = entry.getBid();
				activity.bindEntry(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Failed responses go to the base activity's message display.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** One tick of the countdown of the action button. */
	static class CountdownTask implements Runnable {
		private final MyOrderCanSongActivity activity;

		CountdownTask(MyOrderCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Ticks that arrive after the screen starts closing are skipped, so the button is not
			// touched after finish.
			if (!activity.isFinishing())
				activity.tickCountdown();
		}
	}
}
