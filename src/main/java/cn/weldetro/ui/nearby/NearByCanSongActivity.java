/*
 * Shows one nearby delivery order and lets a logged-in courier grab it. onCreate reads the goods
 * id from the intent, requests the order detail with the last known location, marks the matching
 * message read and looks up the views. The detail callback stores the parsed order in the shared
 * entry field and binds its info, state and voice. A grab tap checks login and bank binding and
 * asks for confirmation before sending a grab request, whose callback marks the button accepted or
 * shows the server's message. A Handler re-posts a countdown tick each second while the countdown
 * is positive.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.dialog.BankAuthDialog;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.map.LocationHelper;
import cn.weldetro.model.CanSongEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.login.LoginNoteActivity;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NearByCanSongActivity extends SimpleActivity implements
View.OnClickListener {

	private TextView				timeView;
	private TextView				priceView;
	private TextView				businessView;
	/**
	 * Null until GrabOrderCallback parses the detail; bindVoice, prepareVoice and the voice click
	 * read it.
	 */
	CanSongEntry					entry;
	private LocationHelper			locationHelper;
	private TextView				grabButton;
	private View					layoutView;
	private TextView				punishTag;
	private PlayerButton			voicePlayer;
	private Dialog					orderDialog;
	private TextView				addressView;
	private TextView				detailView;
	private TextView				distanceView;
	private TextView				remarkView;
	/**
	 * Holds the intent's id so requestGrabOrder can send it later.
	 */
	String							goodsId	= "";
	int								negativeLabel	= R.string.str_cancel;

	// 抢单倒计时（秒），每秒刷新一次抢单按钮
	private int						countdown	= 0;
	/**
	 * Created while the activity is constructed, so the countdown ticks run on that thread's
	 * looper.
	 */
	private Handler					handler	= new Handler();
	/**
	 * One runnable is reused for every tick, so each second posts the same instance again.
	 */
	private Runnable				countdownRunnable	= new CountdownTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neerby_cansong);
		locationHelper = RrkdApplication.getInstance().getLocationHelper();
		// The detail request goes out before findViews runs, so the view fields must be assigned
		// before the response callback binds them.
		loadGoodsDetail();
		findViews();
	}

	@Override
	protected void onPause() {
		// voicePlayer stays null until bindVoice runs after the detail arrives.
		if (voicePlayer != null) {
			voicePlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (voicePlayer != null) {
			voicePlayer.resume();
		}
		super.onResume();
	}

	private void loadGoodsDetail() {
		String goodsId = getIntent().getStringExtra("extral_id");
		this.goodsId = goodsId;
		// 详情，获取被取数据
		requestGoodsDetail(goodsId);
		
		
		// goodsId must be a decimal number string, because Long.parseLong throws
		// NumberFormatException otherwise and onCreate catches nothing.
		markMessageRead(Long.parseLong(goodsId));
	}

	/**
	 *     标记已读
	 * @param id   订单号/物品号
	 */
	private void markMessageRead(long id) {
		// Sets isread to "1" on every message row whose gid equals the id. With no matching rows,
		// nothing changes.
		ContentValues cv = new ContentValues();
		cv.put("isread", "1");
		String[] args = { "" + id };
		getContentResolver().update(MessageColumn.MESSAGE_URI, cv,
				"gid=?", args);
	}

	private Timestamp parseTimestamp(String timeStr) {
		// Timestamp.valueOf throws IllegalArgumentException unless the text is "yyyy-mm-dd
		// hh:mm:ss" with optional fractional seconds. bindInfo validates first and catches any
		// exception.
		return Timestamp.valueOf(timeStr);
	}

	private void findViews() {
		setTitleText(R.string.str_nearby_info);
		findViewById(R.id.ab_btn_back).setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.time_view);
		priceView = (TextView) findViewById(R.id.price_view);
		businessView = (TextView) findViewById(R.id.business_view);
		layoutView = findViewById(R.id.layout);
		grabButton = (Button) findViewById(R.id.jiedan_btn);
		grabButton.setOnClickListener(this);
		punishTag = (TextView) findViewById(R.id.punish_tag);
		addressView = (TextView) findViewById(R.id.address_view);
		detailView = (TextView) findViewById(R.id.detail_view);
		distanceView = (TextView) findViewById(R.id.distance_view);
	}

	/**
	 * Three cases: voice only, voice plus text, text only. With both empty, no view is changed.
	 * bindEntry always passes "" as remark, so its calls reach only the voice-only case or none.
	 */
	private void bindVoice(String voiceUrl, String voiceTime, String remark) {
		voicePlayer = (PlayerButton) findViewById(R.id.btn_player);
		if (voicePlayer != null) {
			voicePlayer.setOnClickListener(this);
		}
		remarkView = (TextView) findViewById(R.id.item_info_text);
		voicePlayer = (PlayerButton) findViewById(R.id.btn_player);
		if (voicePlayer != null) {
			voicePlayer.setOnClickListener(this);
		}
		// 仅语音
		if (!TextUtils.isEmpty(voiceUrl) && TextUtils.isEmpty(remark)) {
			remarkView.setVisibility(View.GONE);
			voicePlayer.setVoicUrl(voiceUrl, voiceTime);
			// State "0" means the order is still open, so only an open order starts playback.
			// Otherwise the animation view is hidden.
			if (entry.getState().equals("0")) {
				prepareVoice();
			} else {
				// 不显示播放状态的图标
				findViewById(R.id.record_animate).setVisibility(View.GONE);
			}
		}
		// 语音+文字
		else if (!TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(remark)) {
			remarkView.setText(remark);
			voicePlayer.setVoicUrl(voiceUrl, voiceTime);
			prepareVoice();
		}
		// 仅文字
		else if (TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(remark)) {
			voicePlayer.setVisibility(View.GONE);
			remarkView.setText(remark);
		}
	}

	protected void prepareVoice() {
		// Does nothing until entry is set and has a non-empty voice URL.
		if (entry != null && !TextUtils.isEmpty(entry.getVoiceurl())) {
			if (voicePlayer != null) {
				voicePlayer.stop();
				voicePlayer.playOrDownload(null);
			}
		}
	}

	private void bindEntry(CanSongEntry entry) {
		// 显示详情内容区域
		findViewById(R.id.near_by_can_song_shown).setVisibility(View.VISIBLE);
		// detailView receives city, county and address joined with no separator.
		bindInfo(entry.getSendtime(), entry.getPrice(), entry.getBusiness(),
				entry.getSendcity(), entry.getSendcounty(),
				entry.getSendaddress(), entry.getDistance());
		// Passing countdown 0 with countdownUpdate false means, for state "0", one
		// updateGrabButton call that shows the clickable label immediately.
		bindState(entry.getState(), 0, false);
		bindVoice(entry.getVoiceurl(), entry.getVoicetime(), "");
	}

	private void bindInfo(String startTime, String price, String businessName,
			String city, String county, String address, String distance) {
		if (!TextUtils.isEmpty(startTime)) {
			if(isValidDateTime(startTime)){
				try {
					// For a valid text the time shows as "MM-dd HH:mm", dropping year and seconds.
					// Any exception leaves timeView unchanged.
					long time = parseTimestamp(startTime).getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
					Date date = new Date(time);
					timeView.setText(sdf.format(date) + " " + sdf2.format(date));					
				} catch (Exception e) {
					
				}
			}else{
				// Text that fails the strict pattern is shown exactly as received.
				timeView.setText("" + startTime);
			}
		}
		findViewById(R.id.item_state_1_tip).setVisibility(View.VISIBLE);
		findViewById(R.id.item_state_1_tip2).setVisibility(View.GONE);
		findViewById(R.id.item_state_2_tip).setVisibility(View.GONE);
		addressView.setText(businessName);
		detailView.setText(city + county + address);
		priceView.setText(price);
		// The "千米" suffix is added only to values that are not purely digits. For example, "1.5"
		// becomes "1.5千米", while "2" and "" leave distanceView unchanged, since isDigitsOnly is
		// true for them.
		if(!TextUtils.isDigitsOnly(distance)){
			distanceView.setText(distance + "千米");
		}
	}
	/**
	 * Non-lenient parsing rejects out-of-range fields such as month 13. DateFormat.parse(String)
	 * ignores trailing text, so a value with fractional seconds still passes, and
	 * Timestamp.valueOf can then read it.
	 */
	public static boolean isValidDateTime(String s){
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        try {
		            format.setLenient(false);
		            try {
						format.parse(s);
					} catch (ParseException e) {
						e.printStackTrace();
						return false;
					}
		        } catch (android.net.ParseException e) {
		            return false;
		        }
		        return true;
		}
	/**
	 * Any state other than "0" disables the button and shows the taken label. countdownUpdate true
	 * restarts only the pulse animation, keeping the current countdown and punish tag.
	 */
	private void bindState(String state, int countdown, boolean countdownUpdate) {
		if (state.equals("0")) {
			grabButton.setVisibility(View.VISIBLE);
			grabButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.pulse_scale));
			if (!countdownUpdate) {
				if (isPunished()) {
					// 被惩罚的时候显示提示
					punishTag.setVisibility(View.VISIBLE);
				}
				this.countdown = countdown;
				updateGrabButton();
			}
		} else {
			grabButton.setEnabled(false);
			grabButton.setBackgroundResource(R.drawable.gray_btn);
			grabButton.setVisibility(View.VISIBLE);
			grabButton.setText("该订单已被接收");
		}
	}

	/**
	 * Example with countdown 3: the button shows "3秒后可接" and posts a tick, and countdown drops to
	 * 2. Ticks show 2, then 1. The next tick finds 0, makes the button clickable with "抢单", posts
	 * nothing more, and leaves countdown at -1.
	 */
	final void updateGrabButton() {
		String.format("%1d mmp ", countdown);
		boolean counting = countdown > 0;
		if (counting) {
			grabButton.setClickable(false);
			grabButton.setBackgroundResource(R.drawable.grab_button_counting_bg);
			grabButton.setText(countdown + "秒后可接");
			handler.postDelayed(countdownRunnable, 1000L);
		} else {
			grabButton.setClickable(true);
			grabButton.setTextColor(getResources().getColorStateList(R.color.title_text_color));
			grabButton.setBackgroundResource(R.drawable.title_btn_bg_drawable);
			grabButton.setText("抢单");
		}
		// Decrements after the text is set, so the displayed number is the value before this tick.
		countdown--;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiedan_btn:
			onGrabClick();
			break;
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.btn_player://语音播放
			if (voicePlayer != null && !entry.getVoiceurl().equals("")) {
				voicePlayer.playOrDownload(entry.getVoiceurl());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Logged-out users get a toast and the login screen. Logged-in users without a bound bank get
	 * BankAuthDialog and no dialog to accept. Only the rest see the accept/ignore confirmation.
	 */
	private void onGrabClick() {
		if (RrkdApplication.getInstance().isLoggedIn()) {
			if (!RrkdApplication.getInstance().getAccountManager().getUser().isBankBound()) {
				showBankAuthDialog();
				return;
			}
			orderDialog = createMessageDialog(R.string.alert_title,new AcceptOrderListener(this),
					R.string.action_ignore, new CancelOrderListener(this), "是否接单", 0);
			orderDialog.show();
		}else{
			Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
			Intent it = new Intent(this,LoginNoteActivity.class);
			startActivity(it);
		}
	}

	protected void showBankAuthDialog() {
		BankAuthDialog bankAuthDialog = new BankAuthDialog(this);
		bankAuthDialog.show();
	}


	/**接单 成功/失败  显示UI对话框
	 * @param msg 提示内容
	 */
	protected void showErrorDialog(String msg) {
		// A null or empty message shows no dialog.
		if (!TextUtils.isEmpty(msg)) {
			Dialog errorDialog = createMessageDialog(R.string.str_cancel, new ErrorDialogListener(this), 0, null, msg, R.string.info);
			errorDialog.show();
		}
	}

	/**
	 *  发起抢单请求，附带当前位置
	 */
	final void requestGrabOrder() {
		// Without a helper or a last location, both coordinates are sent as 0.0.
		double lng = 0.0;
		AcceptOrderCallback callback = new AcceptOrderCallback(this);
		try {
			double lat;
			AMapLocation loc;
			if (locationHelper != null && (loc = locationHelper.getLastLocation()) != null) {
				lat = loc.getLatitude();
				lng = loc.getLongitude();
			} else {
				lat = 0.0;
			}
			JSONObject params = new JSONObject();
			params.put("lon", lng);
			params.put("lat", lat);
			params.put("goodsid", goodsId);
			// Any exception while building params is swallowed, so no request is sent and the user
			// sees nothing.
			RequestUtils.grabGoods(this, requestId, params, callback);
		} catch (Exception e) {
		}
	}
	
	/**
	 *  请求订单详情，用于更新UI显示
	 */
	private void requestGoodsDetail(String gId) {
		// Same location fallback as requestGrabOrder, but exceptions here are printed.
		GrabOrderCallback callback = new GrabOrderCallback(this);
		double lat = 0;
		double lng = 0;
		try {
			if (locationHelper != null) {
				AMapLocation loc = locationHelper.getLastLocation();
				if (loc != null) {
					lat = loc.getLatitude();
					lng = loc.getLongitude();
				}
			}
			JSONObject params = new JSONObject();
			params.put("goodsid", gId);
			params.put("lon", lng);
			params.put("lat", lat);
			RequestUtils.getGoodsDetail(this, requestId, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新UI显示接单成功
	 */
	private void updateAcceptState(int state) {
		// Only state 0 changes the button. Any other value leaves it as it was.
		if (state == 0) {
			grabButton.setEnabled(false);
			grabButton.setBackgroundResource(R.drawable.gray_btn);
			grabButton.setText("接单成功");
		}
	}

	private boolean isPunished() {
		// Any value other than "0", including null, counts as punished.
		return !"0".equals(RrkdApplication.getInstance().getAccountManager().getUser().getIscourierpunish());
	}
	

	/** One tick of the grab countdown. */
	static class CountdownTask implements Runnable {
		private final NearByCanSongActivity activity;

		CountdownTask(NearByCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Skipping finishing activities ends the chain, because no other shown code removes
			// the posted runnable.
			if (!activity.isFinishing())
				activity.updateGrabButton();
		}
	}

	/** Yes to "是否接单": the grab is sent. */
	static class AcceptOrderListener implements DialogInterface.OnClickListener {
		private final NearByCanSongActivity activity;

		AcceptOrderListener(NearByCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog closes before the request, so the loading indicator from onStart is not
			// covered by it.
			dialog.dismiss();
			activity.requestGrabOrder();
		}
	}

	static class CancelOrderListener implements DialogInterface.OnClickListener {
		private final NearByCanSongActivity activity;

		CancelOrderListener(NearByCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class ErrorDialogListener implements DialogInterface.OnClickListener {
		private final NearByCanSongActivity activity;

		ErrorDialogListener(NearByCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The grab: taken, or the server's reason in a dialog. */
	static class AcceptOrderCallback extends RrkdHttpStringResponse {
		private final NearByCanSongActivity activity;

		AcceptOrderCallback(NearByCanSongActivity activity) {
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
			// Marks the button accepted and tells the application that orders changed.
			activity.updateAcceptState(0);
			RrkdApplication.getInstance().notifyOrderChanged();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.showErrorDialog(responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The order's detail: kept and shown. */
	static class GrabOrderCallback extends RrkdHttpStringResponse {
		private final NearByCanSongActivity activity;

		GrabOrderCallback(NearByCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				// If parsing throws, entry keeps its previous value and bindEntry does not run.
				// The error is only printed.
				activity.entry = CanSongEntry.parseJson(new JSONObject(responseString));
				activity.bindEntry(activity.entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Failure display is handled by the inherited dispFailMsg with the status and body.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
