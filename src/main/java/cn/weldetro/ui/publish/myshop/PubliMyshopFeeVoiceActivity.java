/*
 * Confirms a purchase-on-behalf order: it shows the voice or text request passed in the intent,
 * lets the user set a reward on a seek bar and choose a receive address and delivery time, then
 * publishes the order. onCreate reads the passed entry and requests the reward config. It then
 * uses the entry's receive address or asks for a location. Once a county is known, it asks the
 * server for the fee between regions, and that reply resets the seek bar's range. Submitting goes
 * through the confirm dialog, the login check and the payment dialog, then submitOrder or
 * submitTextOrder by entryType. playState drives the voice icon through posts to voiceBtn, and the
 * MediaPlayer is created when playback starts and released on completion, pause and finish.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.dialog.LoginVerifyDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.sendorder.SendOrderSucessActivity;
import cn.weldetro.ui.widget.AddressAllShopDialog;
import cn.weldetro.ui.widget.MyFeeSeekBar;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.StringUtils;
import cn.weldetro.ui.widget.recorder.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代购悬赏费
 */
public class PubliMyshopFeeVoiceActivity extends MapSimpleActivity implements
		View.OnClickListener, LoginVerifyDialog.OnLoginVerifyListener, PaymentTypeDialog.PaymentSubmitListener {

	/**
	 * Play states shown by voiceBtn; the value 1, used without a constant, is set by
	 * AudioDownloadTask while a voice downloads, and updateVoiceIcon gives it its own icon.
	 */
	private static final int PLAYSTATE_DEFAULT = 0;
	private static final int PLAYSTATE_PLAYING = 2;
	private static final int PLAYSTATE_PLAYINGPAUSE = 3;

	/**
	 * Result code whose address replaces receiveAddress, redraws the labels and, when a county is
	 * present, asks for the delivery fee again.
	 */
	private static final int SELECT_RECEIVE_ADDRESS = 9528;

	private RelativeLayout voiceLayout;
	private RelativeLayout textLayout;
	private TextView textContent;
	private ImageView closeBtn;
	private FrameLayout recordFrame;
	private String remark;
	/**
	 * Comes from the intent's "index" extra, defaulting to 2; 0 is a voice order and 1 a text
	 * order, and onSubmit publishes nothing for any other value.
	 */
	int entryType;
	String pendingText;
	private RelativeLayout receiveAddressLayout;
	/**
	 * Integer part of the passed entry's freight; when positive it wins over the start value each
	 * time updateFreight runs for an entry.
	 */
	private int storedFee;
	/**
	 * Entry passed as "INTENT_EXTRAL_DATAS"; null for a fresh order, in which case the address
	 * comes from location or the pickers.
	 */
	BuyEntry buyEntry;
	private CitydbHelper cityDbHelper;
	TextView shopAddressText;
	private TextView feeTipText;
	private RelativeLayout applicationLayout;
	private TextView applicationText;
	TextView cityText;
	TextView addressText;
	LoginVerifyDialog loginDialog;
	private PaymentTypeDialog mPaymentTypeDialog;
	Dialog tipDialog;
	/**
	 * Download directory for voices, set by setAudioPath; AudioDownloadTask writes its file here,
	 * so it must be set before loadAudio starts a download.
	 */
	String expressDir;
	String audioPath;
	/**
	 * The file that playAudioSource reuses and that submitOrder uploads; loadAudio, the recorder
	 * result and a finished download replace it.
	 */
	File audioFile;
	LocalBroadcastManager localBroadcastManager;
	AudioDownloadTask audioDownloadTask;
	private ImageView backBtn;
	private AudioRecorder recorder;
	/**
	 * Either an http URL of an already uploaded voice or a local path from the intent or the
	 * recorder result; onClick and submitOrder branch on the "http:" prefix.
	 */
	String audioUrl;
	private MediaPlayer mediaPlayer;
	private TextView voiceTimeText;
	ImageView voiceBtn;
	Dialog loadingDialog;
	private Button submitBtn;
	Dialog confirmDialog;
	private MyFeeSeekBar myFeeSeekBar;
	/**
	 * Current playback state; loadAudio starts a download only while it is PLAYSTATE_DEFAULT.
	 */
	private int playState = PLAYSTATE_DEFAULT;
	/**
	 * Voice length in seconds, shown with the "秒" suffix and sent as voicetime.
	 */
	private long voiceTime = 0;
	Drawable playDrawable = null;
	/**
	 * Purchase region for the fee lookup; fetchDeliveryFee passes each of its fields through
	 * getNoEmptyText and trims it.
	 */
	Address buyAddress = new Address();
	/**
	 * Reward sent as freight; the default 10 is replaced by the config start value, the stored
	 * fee, the fee lookup and every seek bar move.
	 */
	int freight = 10;
	/**
	 * Receive address sent with the order; some results replace the whole object, so other code
	 * should read it through the field rather than keep a reference.
	 */
	Address receiveAddress = new Address();
	/**
	 * Delivery time in minutes as a string; only submitOrder sends it, as expectedtime.
	 */
	private String expectedTime = "";
	/**
	 * Registered in onCreate for the "mLocalAddressAction" broadcast and unregistered in
	 * onDestroy.
	 */
	LocalAddressReceiver localAddressReceiver = new LocalAddressReceiver(this);
	/**
	 * Mirrors the rules checkbox; when false the submit button stops with a message before the
	 * confirm dialog.
	 */
	boolean agree = true;

	/**
	 * 地址查询
	 */
	private LocationCallback locationCallBack = new ReceiveLocationCallback(this);

	/**
	 * 语音播放监听
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new VoiceCompletionListener(this);

	/**
	 * Built with the activity on the main thread, so a message with arg1 0 redraws the address
	 * labels on that thread whoever sends it.
	 */
	Handler handler = new AddressHandler(this);

	/**
	 * Whether the server marked this as a promotion order; sent as dgpromotion by both submit
	 * paths.
	 */
	boolean promotion = false;

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	private String formatTime(long time) {
		// Formats milliseconds as hours and minutes in the default time zone, e.g. a time at 14:05
		// local gives "14:05".
		Date date = new Date(time);
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		return f.format(date);
	}

	/**
	 * 语音播放，正在播放时暂停
	 * 
	 * @param file
	 */
	private void playAudio(File file) throws IOException {
		// Toggles playback: with no player or a stopped one it starts, and while playing it
		// pauses.
		MediaPlayer player = this.mediaPlayer;
		if ((player == null) || (!player.isPlaying())) {
			setPlayState(PLAYSTATE_PLAYING);
			// Only a new player gets a data source; an existing one is started as it is, so a
			// paused clip resumes where it stopped.
			if (this.mediaPlayer == null) {
				this.mediaPlayer = new MediaPlayer();
				// A failed setDataSource or prepare releases the player and is passed on to the
				// caller as an IOException.
				try {
					this.mediaPlayer.setDataSource(file.getPath());
					this.mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					this.mediaPlayer.release();
					this.mediaPlayer = null;
					setPlayState(PLAYSTATE_DEFAULT);
					throw e instanceof IOException ? (IOException) e
							: new IOException(e);
				}
			}
			// On completion stopPlayback releases the player, so the next tap builds a fresh one.
			this.mediaPlayer.setOnCompletionListener(onCompletionListener);
			this.mediaPlayer.start();

		} else {
			// The state is set before the pause so the icon changes back to the start image.
			setPlayState(PLAYSTATE_PLAYINGPAUSE);
			this.mediaPlayer.pause();
		}

	}

	/**
	 * Sets the reward and the seek bar range.
	 */
	private void updateFreight(boolean showTip, int fei, int MinFei,
			int MaxFei) {
		// Example: a config of start 12, min 12, max 50 makes the range 12 to 50 with progress 12;
		// with an entry whose stored fee is 15, freight and progress then become 15.
		this.freight = fei;

		// showTip is true for the night flag from the config and for every fee lookup result.
		if (showTip) {
			this.feeTipText.setVisibility(View.VISIBLE);
			this.feeTipText.setText(String.format(Locale.CHINA, getString(R.string.xwanque_fei), fei));
		} else {
			this.feeTipText.setVisibility(View.GONE);
		}

		this.myFeeSeekBar.setMinMaxStartValue(MinFei, MaxFei, fei);

		this.myFeeSeekBar.setMyProgress(fei);
		// A new listener on each call keeps freight equal to what the user drags to.
		this.myFeeSeekBar.setSeekListener(new FeeSeekListener(this));

		// With a passed entry the city and address labels are rewritten from it, and the stored
		// fee overrides fei.
		if (buyEntry != null) {
			cityText.setText(buyEntry.getCity());
			addressText.setText(buyEntry.getProvince() + buyEntry.getCity()
					+ buyEntry.getCounty() + buyEntry.getAddress());

			if (storedFee > 0)
				freight = storedFee;
			myFeeSeekBar.setMyProgress(freight);
		}

	}

	/**
	 * Stores the promotion flag that the submit paths send; blank or null text leaves the label
	 * empty.
	 */
	private void showPromotion(boolean shown, String text) {
		this.promotion = shown;
		if (shown) {
			this.applicationLayout.setVisibility(View.VISIBLE);
			this.applicationText.setText(text == null
					|| text.trim().length() == 0 ? "" : text);
		} else {
			this.applicationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交成功 跳转到提交成功页面
	 * 
	 * @param orderId
	 *            单号
	 * @param content
	 *            提示内容
	 */
	private void openOrderSuccess(String orderId, String content) {
		// The extras tell the success screen the order id, the buy booking type and the remark
		// text to show.
		Intent intent = new Intent(this, SendOrderSucessActivity.class);
		intent.putExtra("extral_id", orderId);
		intent.putExtra("extra_order_type", 2);
		intent.putExtra("extra_share_type", 1);
		intent.putExtra("usertype", "1");
		intent.putExtra("extral_book_type", SendOrderSucessActivity.BOOK_BUY);
		intent.putExtra("extra_content", content);
		startActivity(intent);
		// Finishing here removes this screen, so back from the success page does not return to a
		// submitted form.
		finish();
	}

	/**
	 * Sends empty parameters; GetConfigListener applies the reward range and the promotion flag
	 * from the reply.
	 */
	private void fetchConfig() {
		GetConfigListener listener = new GetConfigListener(this);
		try {
			JSONObject params = new JSONObject();
			// A failure to build or send the request is only printed, and the defaults stay.
			RequestUtils.getConfig(this, httpClient, params, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds views and listeners; it must run right after setContentView, since setPlayState,
	 * updateFreight and the dialogs all use these fields.
	 */
	private void findViews() {
		// Both dialogs are created once here and shown again on each submit.
		this.loginDialog = new LoginVerifyDialog(this);
		this.loginDialog.setOnLoginVerifyListener(this);

		// 付款方式Dialog
		mPaymentTypeDialog = new PaymentTypeDialog(this);
		mPaymentTypeDialog.setOnPaymentSubmitListener(this);

		this.receiveAddressLayout = ((RelativeLayout) findViewById(R.id.publi_fee_voice_receive_address));
		this.receiveAddressLayout.setOnClickListener(this);
		this.shopAddressText = ((TextView) findViewById(R.id.publi_fee_voice_shop_address));
		this.recordFrame = ((FrameLayout) findViewById(R.id.fl_record));
		this.voiceLayout = ((RelativeLayout) findViewById(R.id.voice_text));
		this.textLayout = ((RelativeLayout) findViewById(R.id.record_layout));
		this.myFeeSeekBar = ((MyFeeSeekBar) findViewById(R.id.myfeeseekbar));
		this.feeTipText = ((TextView) findViewById(R.id.totalfee));
		this.cityText = ((TextView) findViewById(R.id.citytextView));
		this.cityText.setOnClickListener(this);
		this.addressText = ((TextView) findViewById(R.id.addresstextview));
		this.applicationLayout = ((RelativeLayout) findViewById(R.id.applicationLayout));
		this.applicationText = ((TextView) findViewById(R.id.applicationtext));
		this.closeBtn = ((ImageView) findViewById(R.id.publi_fee_voice_close));
		this.closeBtn.setOnClickListener(this);
		this.submitBtn = ((Button) findViewById(R.id.btn_submit));
		this.submitBtn.setOnClickListener(this);
		this.textContent = ((TextView) findViewById(R.id.textContent));
		this.backBtn = ((ImageView) findViewById(R.id.publi_fee_voice_back));
		this.backBtn.setOnClickListener(this);
		findViewById(R.id.left_close).setOnClickListener(this);
		this.voiceBtn = ((ImageView) findViewById(R.id.ibvoice));
		this.voiceBtn.setOnClickListener(this);
		this.voiceTimeText = ((TextView) findViewById(R.id.tv_voice_time));
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_rules);

		// The checkbox only updates agree, which the submit button checks.
		checkBox.setOnCheckedChangeListener(new CheckListener(this));
		findViewById(R.id.rl_rules).setOnClickListener(this);

	}

	final void setAudioFile(String path) {
		audioFile = new File(path);
	}

	final void setExpectedTime(String time) {
		this.expectedTime = time;
	}

	/**
	 * Returns the response's "state", or -1 when the text is not JSON or has none; callers accept
	 * only 1. Example: {"state":0,"msg":"x"} shows a tip dialog with "x" and returns 0.
	 */
	final int checkResponseState(String response) {
		int state = -1;
		try {
			JSONObject json = new JSONObject(response);
			state = json.optInt("state", -1);
			String str = json.optString("msg", null);
			// The tip is skipped once the activity is finishing, since showing a dialog then has
			// no window to attach to.
			if ((state == 0) && (!TextUtils.isEmpty(str)) && (!isFinishing())) {
				createTipDialog(str);
				tipDialog.show();
			}
		} catch (Exception e) {
		}
		return state;
	}

	/**
	 * Builds a fresh dialog on each call and stores it in tipDialog; both buttons just dismiss it
	 * and clear the field.
	 */
	private void createTipDialog(String message) {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		this.tipDialog = dialog;
		this.tipDialog.setContentView(R.layout.dialog_more);
		this.tipDialog.setCanceledOnTouchOutside(false);

		TextView messageText = (TextView) this.tipDialog
				.findViewById(R.id.tips);
		((TextView) this.tipDialog.findViewById(R.id.dialog_title))
				.setText(R.string.common_comhint);
		messageText.setText(message);
		TextView confirmText = (TextView) this.tipDialog
				.findViewById(R.id.btn_queding);
		TextView cancelText = (TextView) this.tipDialog
				.findViewById(R.id.btn_quxiao);

		cancelText.setText(R.string.common_editor);

		confirmText.setText(R.string.common_continuing);
		
		confirmText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				tipDialog=null;

			}
		});
		
		cancelText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				tipDialog=null;

			}
		});

	}

	private AddressAllShopDialog createAddressDialog()
	{
		return new AddressAllShopDialog(this, R.style.addressCommondityShopDialogStyle, new ShopDialogListener(this));
	}

	/**
	 * Built lazily on the first submit tap and reused; confirm leads to the login and payment
	 * path, cancel only dismisses.
	 */
	private void createConfirmDialog() {
		Dialog dialog = new Dialog(this, R.style.customDialog);
		this.confirmDialog = dialog;
		this.confirmDialog.setContentView(R.layout.dialog_more);
		this.confirmDialog.setCanceledOnTouchOutside(false);

		TextView messageText = (TextView) this.confirmDialog
				.findViewById(R.id.tips);
		((TextView) this.confirmDialog
				.findViewById(R.id.dialog_title))
				.setText(R.string.common_comhint);
		messageText.setText(R.string.input_tip_rule);
		TextView confirmText = (TextView) this.confirmDialog
				.findViewById(R.id.btn_queding);
		TextView cancelText = (TextView) this.confirmDialog
				.findViewById(R.id.btn_quxiao);

		cancelText.setText(R.string.user_pay_cancel);

		confirmText.setText(R.string.user_pay_sure);

		confirmText.setOnClickListener(new SubmitConfirmListener(this));

		cancelText.setOnClickListener(new SubmitCancelListener(this));

	}

	/**
	 * Publishes a voice order; EntitiListener shows loading and opens the success page on state 1.
	 */
	final void submitOrder() {
		EntitiListener listener = new EntitiListener(this);
		try {
			JSONObject params = new JSONObject();
			params.put("freight", this.freight);
			// The voice order sends the literal string "null" as other, since it has no text
			// remark.
			params.put("other", "null");
			params.put("province", this.receiveAddress.getProvince());
			params.put("city", this.receiveAddress.getCity());
			params.put("county", this.receiveAddress.getCounty());
			params.put("address", this.receiveAddress.getAddress());

			if (getExpectedTime() != null) {
				params.put("expectedtime", getExpectedTime());
			} else {
				params.put("expectedtime", "");
			}

			params
					.put("receiveadditionaladdress", this.receiveAddress.getAdditionaladdress());
			params.put("receivelon", this.receiveAddress.getLng());
			params.put("receivelat", this.receiveAddress.getLat());
			params.put("voicetime", this.voiceTime);

			params.put("dgpromotion", this.promotion);

			// 已上传的网络语音只需提交代购单号
			if ((this.buyEntry != null) && (this.audioUrl != null)
					&& (this.audioUrl.startsWith("http:"))) {
				params.put("buyid", this.buyEntry.getBuyid());
				RequestUtils.publishBuyOrder(this, httpClient, params, listener);
			} else {
				RequestUtils.publishVoiceBuyOrder(this, httpClient, params, this.audioFile, listener);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Publishes a text order: the remark goes as other, and no voice, voice time, delivery time or
	 * buyid is sent.
	 */
	final void submitTextOrder() {
		RoundListener listener = new RoundListener(this);
		try {
			JSONObject params = new JSONObject();
			params.put("freight", this.freight);
			params.put("other", this.remark);
			params.put("province", this.receiveAddress.getProvince());
			params.put("city", this.receiveAddress.getCity());
			params.put("county", this.receiveAddress.getCounty());
			params.put("address", this.receiveAddress.getAddress());

			params.put("dgpromotion", this.promotion);
			params
					.put("receiveadditionaladdress", this.receiveAddress.getAdditionaladdress());
			params.put("receivelon", this.receiveAddress.getLng());
			params.put("receivelat", this.receiveAddress.getLat());
			RequestUtils.publishBuyOrder(this, httpClient, params, listener);
		} catch (Exception e) {
		}

	}

	/**
	 * Requires a non-null player; callers are the completion listener and onPause after its null
	 * check. Releasing and clearing the field makes playAudio create a new player next time.
	 */
	final void stopPlayback() {
		this.mediaPlayer.stop();
		this.mediaPlayer.release();
		this.mediaPlayer = null;
		// The icon reset is posted through voiceBtn so it runs on the UI thread whatever thread
		// called this.
		this.voiceBtn.post(new StopPlaybackRunnable(this));
	}

	final long now() {
		return System.currentTimeMillis();
	}

	final String getExpectedTime() {
		return this.expectedTime;
	}

	/**
	 * Fee lookup between the purchase region and the receive region. Receive fields default to ""
	 * when null, and so do the buy fields.
	 */
	final void fetchDeliveryFee()
	{
		// Example: receive county known and buy fields null, so buyprovince, buycity and buycounty
		// go as trimmed getNoEmptyText values; DeliveryFeeListener then resets the seek bar.
		DeliveryFeeListener listener = new DeliveryFeeListener(this);

		try {
			JSONObject params = new JSONObject();

			// Receive fields that are null go as "" so the JSON keys are always present.
			params.put(
					"province",
					this.receiveAddress.getProvince() == null ? "" : this.receiveAddress.getProvince());
			params.put("city", this.receiveAddress.getCity() == null ? "" : this.receiveAddress
					.getCity());
			params.put(
					"county",
					this.receiveAddress.getCounty() == null ? "" : this.receiveAddress.getCounty());
			params.put("buyprovince", StringUtils.getNoEmptyText(this.buyAddress.getProvince())
					.trim());
			params.put("buycity", StringUtils.getNoEmptyText(this.buyAddress.getCity()).trim());

			params.put("buycounty", StringUtils.getNoEmptyText(this.buyAddress.getCounty()).trim());

			RequestUtils.getDeliveryFee(this, httpClient, params, listener);
		} catch (Exception e) {

		}

	}

	final void resetPlayState() {
		setPlayState(PLAYSTATE_DEFAULT);
	}

	/**
	 * 获取播放状态
	 */
	public int getPlayState() {

		return playState;
	}

	/**
	 * Opens payment selection only when verified is true; flag is ignored.
	 */
	@Override
	public void onLoginVerify(int flag, boolean verified) {
		if (verified) {
			mPaymentTypeDialog.show();
		}
	}
	
	/**
	 * 付款方式 被选中
	 * 
	 * @param type
	 *            付款方式
	 */
	@Override
	public void onSubmit(PaymentTypeDialog.PaymentType type) {
		// Only WEIXIN and BALANCE lead to submission; any other type does nothing, and so does an
		// entryType other than 0 or 1.
		switch (type) {
		case WEIXIN:
		case BALANCE:
			if (entryType == 0) {
				submitOrder();
			} else if (entryType == 1) {
				submitTextOrder();
			}
			break;
		}
	}

	/**
	 * 设置语音缓存目录和播放路径
	 * 
	 * @param path
	 *            播放路径
	 * @param ignored
	 */
	public void setAudioPath(String path, String ignored) {
		// The cache directory is always external storage plus cn.weldetro/expresses. ignored is
		// not used.
		this.expressDir = new StringBuilder()
				.append(Environment.getExternalStorageDirectory()
						.getAbsolutePath().toString()).append(File.separator)
				.append("cn.weldetro").append(File.separator).append("expresses")
				.toString();
		// Kept for loadAudio, which falls back to it when called with a null path.
		this.audioPath = path;
		// Called directly, not posted, so setAudioPath must run on the UI thread.
		updateVoiceIcon();
	}

	/**
	 * 根据播放状态更新播放图标
	 */
	public void updateVoiceIcon() {
		// PLAYSTATE_PLAYINGPAUSE shows the same start icon as the default, so a paused clip looks
		// ready to play again.
		switch (getPlayState()) {
		case PLAYSTATE_DEFAULT:
			this.voiceBtn.setImageResource(R.drawable.voice_play_start);
			return;
		case 1:
			this.voiceBtn.setImageResource(R.drawable.fee_voice_volume_state1);
			return;
		case PLAYSTATE_PLAYING:
			this.voiceBtn.setImageResource(R.drawable.play);
			return;
		case PLAYSTATE_PLAYINGPAUSE:
			this.voiceBtn.setImageResource(R.drawable.voice_play_start);
		}

	}

	/**
	 * 播放本地语音文件
	 * 
	 * @param path
	 *            路径
	 */
	public void playAudioSource(String path) {
		// Reuses audioFile when it exists. Otherwise it points audioFile at path and tries
		// that path, ignoring any failure.
		try {
			// An existing audioFile wins over path, so once one is set, a new path is ignored
			// until the file is gone.
			if (audioFile != null && audioFile.exists()) {
				try {
					playAudio(audioFile);

				} catch (IOException e) {
					e.printStackTrace();

				}
			} else {
				Logger.d("tag", " path IS NULL");

				// Failures on this branch are dropped, and playAudio has already reset the state
				// to default.
				audioFile = new File(path);
				try {
					playAudio(audioFile);

				} catch (Exception e) {

				}
			}
		} catch (RuntimeException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 设置播放状态 并刷新播放图标
	 * 
	 * @param state
	 */
	public void setPlayState(int state) {
		// The state changes at once, but the icon update is posted to voiceBtn, so this may be
		// called from a background thread.
		this.playState = state;
		this.voiceBtn.post(new Runnable() {
			public void run() {
				PubliMyshopFeeVoiceActivity.this.updateVoiceIcon();
			}
		});
	}

	/**
	 * 播放已缓存的语音，否则下载语音
	 * 
	 * @param path
	 *            播放路径
	 */
	public void loadAudio(String path) {
		// Order of checks: an existing local path only sets audioFile; then the cached download is
		// played; if it fails to play it is deleted and fetched again; with no cache a connected,
		// idle screen downloads it.
		if (path == null)
			path = this.audioPath;
		// The recorder's own file goes with the order as it is; only a URL is fetched.
		if (new File(path).exists()) {
			setAudioFile(path);
			return;
		}
		File cachedFile = Tools.getLocalVoiceFile(path);
		if ((cachedFile != null) && (cachedFile.exists())) {
			try {
				playAudio(cachedFile);

			} catch (IOException e) {
				cachedFile.delete();

				// Downloads only start from the default state, so a second tap while state 1 or
				// playing does not start another task.
				if ((Tools.createVoiceDir(this.expressDir))
						&& (this.playState == PLAYSTATE_DEFAULT)) {
					this.audioDownloadTask = new AudioDownloadTask(this);
					if (this.audioDownloadTask.getStatus() != AsyncTask.Status.RUNNING) {
						String[] taskParams = new String[2];
						taskParams[0] = path;
						// Second task argument is the cache file name: the MD5 of the
						// URL plus ".amr".
						taskParams[1] = (cn.weldetro.common.util.MD5Util.MD5Encode(path) + ".amr");
						this.audioDownloadTask.execute(taskParams);
					}
				}
			}
		} else if ((NetworkUtils.isConnected(getBaseContext()))
				&& (Tools.createVoiceDir(this.expressDir))
				&& (this.playState == PLAYSTATE_DEFAULT)) {
			this.audioDownloadTask = new AudioDownloadTask(this);
			if (this.audioDownloadTask.getStatus() != AsyncTask.Status.RUNNING) {
				String[] taskParams = new String[2];
				taskParams[0] = path;
				taskParams[1] = (cn.weldetro.common.util.MD5Util.MD5Encode(path) + ".amr");
				this.audioDownloadTask
						.execute(taskParams);
			}
		}
	}

	@Override
	public void finish() {
		// The player is released here as well, since onPause only stops one that is actually
		// playing and a paused player would otherwise stay.
		super.finish();
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 998 copies the returned address into a new receiveAddress and redraws the
		// labels, without a fee lookup.
		if ((requestCode == 998)
				&& (resultCode == RESULT_OK) && (data != null)) {
			Address address = (Address) data.getSerializableExtra("address");
			
			this.receiveAddress = new Address(address);

			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			handler.sendMessage(msg);
		} else if ((requestCode == 120) && (resultCode == RESULT_OK)) {
			// Request code 120 brings a recorded voice: its path becomes audioUrl and audioFile,
			// and its length sets the label, e.g. len 8 shows "8秒".
			this.audioUrl = data.getStringExtra("path");

			this.voiceTime = data.getLongExtra("len", 0L);
			this.voiceTimeText.setText(this.voiceTime + "秒");
			this.audioFile = new File(this.audioUrl);
		} else if ((requestCode == CityListActivity.REQUEST_CODE)
				&& (resultCode == RESULT_OK) && (data != null)) {
			String CitySelectName = data
					.getStringExtra(CityListActivity.EXTRA_CITY);

			// Picking a different city clears county, address, detail and coordinates, so a street
			// from the old city cannot be sent; picking the same city keeps them.
			if (!CitySelectName.equals(this.receiveAddress.getCity())) {
				this.addressText.setText("");

				this.receiveAddress.setCity(CitySelectName);
				this.receiveAddress.setCounty("");
				this.receiveAddress.setAddress("");
				this.receiveAddress.setAdditionaladdress("");
				this.receiveAddress.setLat(0.0D);
				this.receiveAddress.setLng(0.0D);
			}

			this.cityText.setText(CitySelectName);

		} else if (requestCode == SELECT_RECEIVE_ADDRESS && resultCode == RESULT_OK && data != null) {
			// 收货地选择地址
			receiveAddress = (Address) data.getSerializableExtra("address");
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			handler.sendMessage(msg);

			// Without a county the fee lookup would have no receive region, so it is only asked
			// for when one is present.
			if (!TextUtils.isEmpty(this.receiveAddress.getCounty())) {
				fetchDeliveryFee();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_rules:
			openWebPage(R.string.usage_rules, AppConstants.AGREEMENT_PUB);
			break;
		case R.id.left_close:
			finish();
			break;
		case R.id.btn_submit:
			// Checks run in order: network, non-empty address label, accepted rules; only then is
			// the confirm dialog shown.
			this.cityDbHelper = CitydbHelper.getCitydbHelper(this);
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				showToast(R.string.no_network);
				return;

			}

			if (this.addressText.getText().toString().trim().equals(""))
			{
				Toast.makeText(PubliMyshopFeeVoiceActivity.this, "收货地不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!this.agree)
			{
				showMessage("请先同意并接受《平台服务使用规则》。");
				return;
			}

			if (this.confirmDialog == null)
				createConfirmDialog();

			this.confirmDialog.show();
			break;
		case R.id.ibvoice:

			if (TextUtils.isEmpty(audioUrl)) {
				return;
			}
			// 网络语音先读缓存，没有缓存时下载
			if (this.audioUrl.startsWith("http:")) {
				setAudioPath(this.audioUrl, this.expectedTime);
				loadAudio(this.audioUrl);

			} else {
				playAudioSource(this.audioUrl);
			}
			break;
		case R.id.publi_fee_voice_back:
			finish();
			break;
		case R.id.publi_fee_voice_close:
			finish();
			break;
		case R.id.publi_fee_voice_shop_address:
			createAddressDialog().show();
			break;
		case R.id.citytextView:
			Intent cityIntent = new Intent(this, CityListActivity.class);
			startActivityForResult(cityIntent, CityListActivity.REQUEST_CODE);
			break;
		case R.id.publi_fee_voice_receive_address: {
					// The picker is given the current receive address so it opens on it; its
					// province is looked up from the city label through the city database.
					Intent addressIntent = new Intent(this, ConfirmAddressActivity.class);
		
					addressIntent.putExtra("city", this.cityText.getText().toString());
					addressIntent.putExtra("lon", this.receiveAddress.getLng());
					addressIntent.putExtra("lat", this.receiveAddress.getLat());
					addressIntent.putExtra("country", this.receiveAddress.getCounty());
					addressIntent.putExtra("address", this.receiveAddress.getAddress());
					addressIntent.putExtra("detail", this.receiveAddress.getAdditionaladdress());
		
					addressIntent.putExtra("province", CitydbHelper.getCitydbHelper(this).getCityProvince(this.cityText.getText().toString()));
		
					addressIntent.putExtra("from", "daigoushouhuodi");
					addressIntent.putExtra("titleRes", R.string.receipt_location);
		
					addressIntent.putExtra("cancel_back", true);
		
					startActivity(addressIntent);

				}
				break;
			default:
				break;
			}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_myshop_feevoice);
		findViews();
		fetchConfig();
		// Read before entryType so the passed entry can set freight and the receive address first.
		this.buyEntry=(BuyEntry) getIntent().getSerializableExtra("INTENT_EXTRAL_DATAS");

		if (this.buyEntry != null) {
			if (!TextUtils.isEmpty(buyEntry.getFreight())) {
				// Strips the last three characters of the stored fee, e.g. "15.00" becomes "15".
				// The stripped value becomes freight, which sets the seek bar; a new order's entry
				// holds no fee ("0.00"), and then the default and the fee config's value stay.
				this.storedFee = Integer.parseInt(buyEntry.getFreight().substring(0,
						buyEntry.getFreight().toString().length() - 3));
				if (this.storedFee > 0)
					this.freight = this.storedFee;
				this.myFeeSeekBar.setMyProgress(this.freight);
			}
			// Without an address or receive latitude the entry's address cannot be used, so the
			// current location is asked for instead.
			if ((TextUtils.isEmpty(buyEntry.getAddress())) || (TextUtils.isEmpty(this.buyEntry.getReceivelat()))) {
				this.requestLocation(locationCallBack);
			}else{
				this.receiveAddress.setProvince(this.buyEntry.getProvince());
				this.receiveAddress.setCity(this.buyEntry.getCity());
				this.receiveAddress.setCounty(this.buyEntry.getCounty());
				this.receiveAddress.setAddress(this.buyEntry.getAddress());
				// Empty coordinates become 0.0; other text is parsed as a double.
				Double lat = TextUtils.isEmpty(this.buyEntry.getReceivelat()) ? 0.0D: Double.parseDouble(this.buyEntry.getReceivelat());
				this.receiveAddress.setLat(lat);
				Double lng = TextUtils.isEmpty(this.buyEntry.getReceivelon()) ? 0.0D: Double.parseDouble(this.buyEntry.getReceivelon());
				this.receiveAddress.setLng(lng);
				this.cityText.setText(buyEntry.getCity());
				this.addressText.setText(buyEntry.getProvince()
						+ this.buyEntry.getCity() + this.buyEntry.getCounty() + buyEntry.getAddress());
			}

		}

		// The entry type decides which layout shows and which submit path onSubmit takes.
		this.entryType = getIntent().getIntExtra("index", 2);
		if (this.entryType == 0) {
			this.audioUrl = getIntent().getStringExtra("path");
			this.voiceTime = getIntent().getLongExtra("len", 0L);
			this.voiceTimeText.setText(this.voiceTime + "秒");
			this.textLayout.setVisibility(View.INVISIBLE);
			this.voiceLayout.setVisibility(View.VISIBLE);

			// Runs RouteResultListener on a background thread, only for voice orders, with the cache
			// directory set as the voice tap sets it.
			setAudioPath(this.audioUrl, this.expectedTime);
			// loadAudio runs off the UI thread here; setPlayState and the icon reset post their
			// view work, so they can run from that thread.
			new Thread(new RouteResultListener(this)).start();
		} else if (this.entryType == 1) {
			this.remark = getIntent().getStringExtra("text");
			this.voiceLayout.setVisibility(View.INVISIBLE);
			this.textLayout.setVisibility(View.VISIBLE);
			this.textContent.setText(this.remark);
		}

		// The recorder is created after the layouts are chosen.
		this.recorder = new AudioRecorder();
		setTitleText(R.string.sub);
		this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
		this.localBroadcastManager.registerReceiver(
				this.localAddressReceiver, new IntentFilter(
						"mLocalAddressAction"));

		// A county known from the entry leads straight to the fee lookup; otherwise the location
		// callback fills the address and asks for the fee itself.
		if (!TextUtils.isEmpty(this.receiveAddress.getCounty())) {
			fetchDeliveryFee();
		} else {
			this.requestLocation(locationCallBack);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Id 10001 lists delivery times and id 10002 the transport types from the app settings;
		// any other id yields no dialog.
		switch (id) {
		default:
			return null;

		// 送达时间选择
		case 10001: {
			// The minute values run parallel to the labels below, so item i maps to minutes[i].
			String[] minutes = { "15", "30", "45", "60", "75", "90", "105",
					"120", "135", "150", "165", "180" };
			return new AlertDialog.Builder(this).setItems(new String[] {

					"15分钟内送达", "30分钟内送达", "45分钟内送达", "1小时内送达", "1小时15分钟内送达",
					"1小时30分钟内送达", "1小时45分钟内送达", "2小时内送达", "2小时15分钟内送达", "2小时30分钟内送达",
					"2小时45分钟内送达", "3小时内送达" }, new ExpectedTimeClickListener(this, minutes)).create();
		}
		case 10002:

			String[] arrayOfString = RrkdApplication.getInstance().getSettingDataConfig()
					.getTranstypeList();
			return new AlertDialog.Builder(this).setItems(arrayOfString,
					new TranstypeClickListener(this)).create();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; the null check covers a destroy before
		// registration.
		if (this.localBroadcastManager != null)
			this.localBroadcastManager
					.unregisterReceiver(this.localAddressReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the screen leaves the foreground; a paused player is kept until
		// finish.
		if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying()))
			stopPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** The located position becomes the receive address; its fee is then asked for. */
	static class ReceiveLocationCallback implements LocationCallback {
		private final PubliMyshopFeeVoiceActivity activity;

		ReceiveLocationCallback(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
				String errDetail, String address, String city) {
			// On failure the receive address and labels stay as they were.
			if (!success) {
				return;
			}
			// The callback carries no province or county; the location manager holds the address just resolved.
			Address located = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
			activity.receiveAddress.setLat(lat);
			activity.receiveAddress.setLng(lng);
			activity.receiveAddress.setProvince(located.getProvince());
			activity.receiveAddress.setCity(city);
			activity.receiveAddress.setCounty(located.getCounty());
			activity.receiveAddress.setAddress(address);
			// Labels are redrawn through the handler before the fee lookup uses the new county.
			Message msg = activity.handler.obtainMessage();
			msg.arg1 = 0;
			activity.handler.sendMessage(msg);
			activity.fetchDeliveryFee();
		}
	}

	static class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
		private final PubliMyshopFeeVoiceActivity activity;

		VoiceCompletionListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// stopPlayback releases the player and resets the icon.
			activity.stopPlayback();
		}
	}

	/** arg1 0 redraws the city and address labels from receiveAddress. */
	static class AddressHandler extends Handler {
		private final PubliMyshopFeeVoiceActivity activity;

		AddressHandler(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages other than arg1 0 are ignored.
			if (msg.arg1 != 0) {
				return;
			}
			Address address = activity.receiveAddress;
			// A null address clears the address label; otherwise it shows province, city, county
			// and street joined without separators.
			activity.cityText.setText(address.getCity() == null ? "" : address.getCity());
			activity.addressText.setText(address.getAddress() == null ? ""
					: address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
		}
	}

	static class FeeSeekListener implements MyFeeSeekBar.OnProgressChangeListener {
		private final PubliMyshopFeeVoiceActivity activity;

		FeeSeekListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(int progress) {
			// Keeps freight equal to the slider, so the submit always sends the last dragged
			// value.
			activity.freight = progress;
		}
	}

	/**
	 * The reward settings of the server (as the config's dgnightconfig: isnight, min, max, start)
	 * and whether this is a promotion order (dgpromotion, with its text dgpromotionmsg).
	 */
	static class GetConfigListener extends RequestCallback {
		private final PubliMyshopFeeVoiceActivity activity;

		GetConfigListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(int type, String response) {
			// Only a successful request with state 1 changes anything; a state-0 message has
			// already been shown by checkResponseState.
			if (type != RequestTask.RESULT_OK || activity.checkResponseState(response) != 1) {
				return;
			}
			try {
				JSONObject json = new JSONObject(response);
				// Example: {"state":1,"isnight":true,"start":12,"max":40} with no min gives the
				// range 12 to 40 at 12 and shows the tip; without start the current freight is
				// used, e.g. 10.
				int start = json.optInt("start", activity.freight);
				activity.updateFreight(json.optBoolean("isnight"), start, json.optInt("min", start),
						json.optInt("max", 50));
				activity.showPromotion(json.optBoolean("dgpromotion"), json.optString("dgpromotionmsg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static class CheckListener implements CompoundButton.OnCheckedChangeListener {
		private final PubliMyshopFeeVoiceActivity activity;

		CheckListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps agree in step with the box.
			activity.agree = isChecked;
		}
	}

	/** Confirmed: a logged-in user picks the payment; otherwise the login check comes first. */
	static class SubmitConfirmListener implements View.OnClickListener {
		private final PubliMyshopFeeVoiceActivity activity;

		SubmitConfirmListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The confirm dialog closes first so the next dialog appears on its own.
			activity.confirmDialog.dismiss();
			if (RrkdApplication.getInstance().isLoggedIn()) {
				// A logged-in user skips verification and goes straight to the payment choice.
				activity.onLoginVerify(0, true);
			} else {
				// The login dialog reports back through onLoginVerify, which opens payment only
				// when verified.
				activity.loginDialog.show(0);
			}
		}
	}

	static class SubmitCancelListener implements View.OnClickListener {
		private final PubliMyshopFeeVoiceActivity activity;

		SubmitCancelListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.confirmDialog.dismiss();
		}
	}

	/** State 1: the voice order is published, the success page opens with its id. */
	static class EntitiListener extends RequestCallback {
		final PubliMyshopFeeVoiceActivity activity;

		EntitiListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// The loading dialog covers the request from start to finish.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void callback(int type, String response) {
			if (type != RequestTask.RESULT_OK) {
				// A failed request shows the response text as the toast.
				activity.showToast(response);
			} else if (activity.checkResponseState(response) == 1) {
				try {
					// The remark is only set for text orders, so a voice order passes whatever the
					// field holds.
					activity.openOrderSuccess(new JSONObject(response).optString("id"), activity.remark);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The same for the text order. */
	static class RoundListener extends EntitiListener {
		/**
		 * It adds nothing, so text orders get the same loading, error and success handling as
		 * voice orders.
		 */
		RoundListener(PubliMyshopFeeVoiceActivity activity) {
			super(activity);
		}
	}

	static class StopPlaybackRunnable implements Runnable {
		private final PubliMyshopFeeVoiceActivity activity;

		StopPlaybackRunnable(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Posted by stopPlayback, so the default icon is set on the UI thread.
			activity.resetPlayState();
		}
	}

	/** The reward the server asks for between the two regions: the range runs from it to 100. */
	static class DeliveryFeeListener extends RequestCallback {
		private final PubliMyshopFeeVoiceActivity activity;

		DeliveryFeeListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(int type, String response) {
			// Nothing changes unless the request succeeded with state 1.
			if (type != RequestTask.RESULT_OK || activity.checkResponseState(response) != 1) {
				return;
			}
			try {
				// Example: a freight of 8 makes the range 8 to 100 at 8, or the stored fee when an
				// entry has one above 0; a reply without freight shows the failure toast.
				int fee = new JSONObject(response).getInt("freight");
				activity.updateFreight(true, fee, fee, 100);
			} catch (JSONException e) {
				activity.showToast(R.string.get_freight_fail);
			}
		}
	}

	/** Fetches a voice (params: its URL and the file name under expressDir) and plays it. */
	static class AudioDownloadTask extends AsyncTask<String, Integer, File> {
		private final PubliMyshopFeeVoiceActivity activity;

		AudioDownloadTask(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// State 1 shows the downloading icon and keeps loadAudio from starting another
			// download.
			activity.setPlayState(1);
		}

		@Override
		protected File doInBackground(String... params) {
			// The file goes under expressDir with the name passed as the second parameter.
			File file = new File(activity.expressDir, params[1]);
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = new URL(params[0]).openStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int n;
				// Copies in 1 KB chunks until read returns no bytes.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download deletes the partial file so no truncated clip stays under
				// expressDir, and null tells onPostExecute not to play.
				file.delete();
				return null;
			} finally {
				try {
					// Both streams are closed whether the copy succeeded or not.
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(File file) {
			// The state goes back to default before playAudio sets it to playing.
			activity.resetPlayState();
			// A finished download is not played once the screen is closing.
			if (file != null && !activity.isFinishing()) {
				// The downloaded file becomes audioFile, so playAudioSource and submitOrder use it
				// from now on.
				activity.audioFile = file;
				try {
					activity.playAudio(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The voice of the order is loaded (from the cache or the network) when the screen opens. */
	static class RouteResultListener implements Runnable {
		private final PubliMyshopFeeVoiceActivity activity;

		RouteResultListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Uses the voice address from the intent; loadAudio falls back to audioPath when it is
			// null.
			activity.loadAudio(activity.audioUrl);
		}
	}

	/** A picked delivery time: its minutes go with the order as expectedtime. */
	static class ExpectedTimeClickListener implements DialogInterface.OnClickListener {
		private final PubliMyshopFeeVoiceActivity activity;
		private final String[] minutes;

		ExpectedTimeClickListener(PubliMyshopFeeVoiceActivity activity, String[] minutes) {
			this.activity = activity;
			this.minutes = minutes;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Example: which 3 picks "60", so the order gets expectedtime "60" and the label reads
			// "60分钟内送达".
			activity.setExpectedTime(minutes[which]);
			activity.shopAddressText.setText(minutes[which] + "分钟内送达");
			dialog.dismiss();
		}
	}

	/** This screen sends no transport type, so a pick only closes the list. */
	static class TranstypeClickListener implements DialogInterface.OnClickListener {
		private final PubliMyshopFeeVoiceActivity activity;

		TranstypeClickListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The picked index is not stored.
			dialog.dismiss();
		}
	}

	/** A picked delivery time: its minutes (15-minute steps from index 0) go with the order as
	 * expectedtime. */
	static class ShopDialogListener implements AddressAllShopDialog.OnAddressListener {
		private final PubliMyshopFeeVoiceActivity activity;

		ShopDialogListener(PubliMyshopFeeVoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOkListener(int index) {
			// Example: index 0 gives "15" and index 7 gives "120"; the label shows the minutes
			// with "分钟内送达".
			String minutes = String.valueOf((index + 1) * 15);
			activity.setExpectedTime(minutes);
			activity.shopAddressText.setText(minutes + "分钟内送达");
		}

		@Override
		public void onScrollingListener(String province, String city, String country) {
		}

		@Override
		public void onCancelListener() {
		}
	}
}
