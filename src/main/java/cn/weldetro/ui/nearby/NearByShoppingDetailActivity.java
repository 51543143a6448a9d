/*
 * Shows one nearby-shopping buy order and lets the signed-in courier accept it. onCreate reads the
 * last known location and the intent extras. If is_preference is "1" and a BuyEntry came with the
 * intent, showDetail renders it at once. Otherwise requestDetail fetches the order, and
 * RequestDetailCallback stores it, with its three distances, before calling showDetail. showDetail
 * ends by starting a countdown that countdownRunnable ticks once a second until the accept button
 * unlocks. acceptOrder then checks login, bank authorization and the agreement checkbox before
 * sending an AcceptOrderRequest, whose callback marks the button as accepted and notifies the
 * order lists.
 */
package cn.weldetro.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.dialog.AcceptOrderRequest;
import cn.weldetro.dialog.BankAuthDialog;
import cn.weldetro.helper.OrderFormatter;
import cn.weldetro.map.LocationHelper;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.PlayStateModle;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.login.LoginNoteActivity;
import cn.weldetro.ui.map.MapMarker;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.ui.widget.OrderTitleView;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.StepDistanceView;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近购物-抢单界面。
 */
public class NearByShoppingDetailActivity extends MapSimpleActivity implements
		View.OnClickListener {
	/**
	 * Replaced in parseExtras by the "extral_id" extra. It is sent as "buyid" in the detail
	 * request and as buyNum when accepting.
	 */
	private String orderId = "0";
	/**
	 * These stay 0 when no last location is available, and those zeros are still sent as "lat" and
	 * "lon" with the detail request.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * The three segment distances are copied from the entry before showDetail runs, because
	 * showDistance reads these fields and not the entry.
	 */
	String sendDistance;
	String receiveDistance;
	String deliveryDistance;
	private TextView acceptButton;
	/**
	 * This entry is shared with the nested callbacks and listeners. updateAcceptButton,
	 * showMapMarkers and showGoodsInfo all read it after it is set.
	 */
	BuyEntry buyEntry;
	private BounceScrollView scrollView;
	private TextView orderNumberText;
	private TextView tipText;
	private CheckBox agreeCheckBox;
	private TextView agreementText;
	private TextView punishText;
	private TextView distanceText;
	private StepDistanceView stepDistanceView;
	private OrderTitleView titleView;
	private TextView limitText;
	private RelativeLayout limitLayout;
	private LayoutInflater inflater;
	/** 商品信息 */
	private View goodsLayout;
	private LinearLayout goodsContainer;
	private TextView goodsPriceText;
	private TextView goodsDescText;
	/** 要求 */
	private View requirementLayout;
	private TextView requirementText;
	private View contentView;
	private View voiceLayout;
    private View expandLayout;
	private View statusLayout;
	//接单倒计时。
	private int countdown = 0;
	/**
	 * A single Runnable instance that is posted again on every tick while the countdown is
	 * positive.
	 */
	private Runnable countdownRunnable = new TitleBarBackListener(this);
	/**
	 * "1" means the intent's BuyEntry is shown without a request. The value is also forwarded to
	 * the accept request.
	 */
	private String isPreference;
	private LocationHelper locationService;
	private RelativeLayout titleLayout;
    private TextView titleText;
	private RelativeLayout otherLayout;
	private TextView otherText;
	private TextView expectedTimeText;
	private PlayerButton playerButton;
    private RelativeLayout voiceContainer;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// On Android, requestFeature has to be called before any content is set, so it comes
		// before super.onCreate and setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The location is read before parseExtras and requestDetail so that the coordinates are
		// already filled in when the request parameters are built.
		locationService = RrkdApplication.getInstance().getLocationHelper();
		if (locationService != null) {
			AMapLocation loction = locationService.getLastLocation();
			if (loction != null) {
				latitude = loction.getLatitude();
				longitude = loction.getLongitude();
			}
		}
		setContentView(R.layout.activity_preferential_place_detail);
		parseExtras();
		setupTitleBar();
		// findViews has to run before showDetail or requestDetail, since rendering uses every view
		// field it assigns.
		findViews();
		// The server is skipped only when both conditions hold. A missing entry falls back to a
		// request even if the flag is "1".
		if ("1".equals(isPreference) && buyEntry != null) {
			sendDistance = buyEntry.getSenddistance();
			receiveDistance = buyEntry.getReceivedistance();
			deliveryDistance = buyEntry.getDeliverydistance();
			// 数据已取到
			showDetail(buyEntry);
		} else {
			// 请求详情
			requestDetail(orderId);
		}
		// This enter animation pairs with the exit animation set in finish.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.keep);
	}

	private void parseExtras() {
		orderId = this.getIntent().getStringExtra("extral_id");
		// Default wait time. showCountdown overwrites it unless the order is already grabbed.
		countdown = 5;
		isPreference = getIntent().getStringExtra("is_preference");
		Serializable obj = getIntent().getSerializableExtra("orderEntry");
		// The instanceof check leaves buyEntry null when the extra is missing or of another type,
		// and onCreate then requests the detail.
		if (obj instanceof BuyEntry)
			buyEntry = (BuyEntry) obj;
	}

	/**
	 * A grabbed order disables the button permanently and never starts the countdown. Otherwise
	 * the countdown field is overwritten with the server value, replacing the 5 set in
	 * parseExtras, and the first tick runs immediately.
	 */
	private void showCountdown(int state, int countdown, boolean isGrabbed) {
		acceptButton.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in);
		acceptButton.startAnimation(animation);
		if (isGrabbed) {
			punishText.setVisibility(View.GONE);
			acceptButton.setEnabled(false);
			acceptButton.setBackgroundResource(R.drawable.wanna_accept_bgno);
			acceptButton.setText("订单已被接收");
		} else {
			// The punish text is hidden whenever isCourierPunished returns true. Otherwise it
			// keeps its layout visibility.
			if (isCourierPunished()) {
				punishText.setVisibility(View.GONE);
			}
			this.countdown = countdown;
			updateAcceptButton();
		}
	}

	private void setupTitleBar() {
        ActionBarCommonLayout actionbar = (ActionBarCommonLayout)findViewById(R.id.wanna_actionbar);
        // The action bar's left button closes the screen through finish, so the exit animation
        // still plays.
        actionbar.setLeftBtClickListener(new ActionBarBackListener(this));
	}

	/**
	 * The type is the order's isRecomProd value. For 0, the voice layout shows a voice clip, a
	 * text note, or both. For any other value, the plain requirement text is shown, with "无要求"
	 * when other is empty.
	 */
	private void showVoice(int type, String voiceSrc, String voiceTime, String other) {
		contentView.setVisibility(View.VISIBLE);
		if(type == 0) {
			voiceLayout.setVisibility(View.VISIBLE);
            requirementLayout.setVisibility(View.GONE);
            // When there is neither a voice clip nor a note, the voice layout stays visible but
            // its containers are left as the layout had them.
            if (TextUtils.isEmpty(voiceSrc) && TextUtils.isEmpty(other)) {
                return;
            }
            PlayStateModle stateData = new PlayStateModle();
            stateData.setPath(voiceSrc);
            stateData.setPlayState(0);
            // Both parts are shown first, and each branch below hides the one it lacks. For
            // example, a voice path with an empty note hides otherLayout and gives the player the
            // path and time.
            voiceContainer.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(voiceSrc) && TextUtils.isEmpty(other)) {
                otherLayout.setVisibility(View.GONE);
                playerButton.setCurrentStateData(stateData);
                playerButton.setSingleFileTime(voiceTime);
            }
            if (!TextUtils.isEmpty(voiceSrc) && !TextUtils.isEmpty(other)) {
                playerButton.setCurrentStateData(stateData);
                playerButton.setSingleFileTime(voiceTime);
                otherText.setText(other);
            }
            if (TextUtils.isEmpty(voiceSrc) && !TextUtils.isEmpty(other)) {
                voiceContainer.setVisibility(View.GONE);
                otherText.setText(other);
            }
        } else {
            voiceLayout.setVisibility(View.GONE);
			requirementLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(other)) {
				requirementText.setText("无要求");
			} else {
				requirementText.setText(other);
			}
		}
	}

	private void findViews() {
		// The inflater is kept for building the goods rows in showGoodsInfo.
		inflater = LayoutInflater.from(this);
		scrollView = (BounceScrollView) findViewById(R.id.mp_scroll_view);
		// The scroll view stays invisible until showDetail runs, so a failed or pending load shows
		// no empty form.
		scrollView.setVisibility(View.INVISIBLE);
		orderNumberText = (TextView) findViewById(R.id.mp_order_number);
		tipText = (TextView) findViewById(R.id.mp_tip_text);
		titleView = (OrderTitleView) findViewById(R.id.mp_order_title);
		contentView = findViewById(R.id.mp_content_view);
		voiceLayout = findViewById(R.id.mp_voice_layout);
        expandLayout = findViewById(R.id.mp_expand_layout);
        voiceContainer = (RelativeLayout)findViewById(R.id.voice_container);
		playerButton = (PlayerButton)findViewById(R.id.button);
		titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		titleText = (TextView)findViewById(R.id.title_text);
		otherLayout = (RelativeLayout)findViewById(R.id.other_layout);
		otherText = (TextView)findViewById(R.id.other_text);
		expectedTimeText = (TextView)findViewById(R.id.expected_time);
		limitLayout = (RelativeLayout)findViewById(R.id.limit_layout);
		limitText = (TextView) findViewById(R.id.limit_text);
		//全程距离
		distanceText = (TextView) findViewById(R.id.distance_text);
		//全程距离分段
		stepDistanceView = (StepDistanceView)findViewById(R.id.mp_deliver_distance_step);
		// Tapping the step view draws the map markers, but only once buyEntry is set.
		stepDistanceView.setShowMapClick(new ShowMapClickListener(this));
		//要求
		requirementLayout = findViewById(R.id.mp_requirement_layout);
		requirementText = (TextView) findViewById(R.id.mp_requirement_text);
		//商品信息
		goodsLayout = findViewById(R.id.mp_order_goods_layout);
		goodsContainer = (LinearLayout) findViewById(R.id.mp_order_goods_container);
		goodsPriceText = (TextView) findViewById(R.id.mp_order_goods_price);
		goodsDescText = (TextView) findViewById(R.id.mp_order_goods_desc);
		punishText = (TextView) findViewById(R.id.mp_punish_message);
		// The Button is stored in a TextView field, so only TextView and View methods are used on
		// it.
		acceptButton = (Button) findViewById(R.id.mp_accept);
		acceptButton.setOnClickListener(this);
		statusLayout = findViewById(R.id.mp_status_layout);
		agreeCheckBox = (CheckBox) findViewById(R.id.mp_agree_checkbox);
		agreementText = (TextView) findViewById(R.id.mp_agreement);
		agreementText.setOnClickListener(this);
	}

	// 请求附近购物详情。
	private void requestDetail(String orderId) {
		RequestDetailCallback callback = new RequestDetailCallback(this);
        try {
            JSONObject params = new JSONObject();
            // The request body carries the order id and the location read in onCreate.
            params.put("buyid", orderId);
            params.put("lon", longitude);
            params.put("lat", latitude);

            RequestUtils.requestBuyDetail(this, httpClient, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void updateStatusView(String iscp) {
		// The status layout is shown only for iscp "2". Every other value hides it.
		if (iscp.equals("2")) {
			statusLayout.setVisibility(View.VISIBLE);
		} else {
			statusLayout.setVisibility(View.GONE);
		}
	}

	private boolean isCourierPunished() {
        // Any value other than "0", including null, counts as punished.
        return !"0".equals(RrkdApplication.getInstance().getAccountManager().getUser().getIscourierpunish());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.mp_accept:
			acceptOrder();
			break;
		case R.id.button: {
			if (playerButton != null) {
				// null is passed straight to the player widget's playOrDownload.
				playerButton.playOrDownload(null);
			}
			break;
		}
		case R.id.mp_agreement:
			// 打开银行卡授权页面
			openWebPage(R.string.bank_entry_agreement_url,
					AppConstants.BANK_AGREEMENT_URL);
			break;
		}
	}

	/**
	 * Invoked periodically by the handler, every 1000ms or so.
	 */
	final void updateAcceptButton() {
		Logger.debug("NearByShoppingDetailActivity", String.format("%1d mmp ", countdown));
		// Example: with countdown 2, the button shows "2秒后可接", a tick is posted, and countdown
		// becomes 1. Next it shows "1秒后可接" and becomes 0. Then it unlocks and becomes -1, and no
		// further tick is posted, which ends the chain.
		boolean isWaiting = countdown > 0;
		if (isWaiting) {
			acceptButton.setClickable(false);
			acceptButton.setBackgroundResource(R.drawable.wanna_accept_bg_countdown);
			acceptButton.setText(countdown + "秒后可接");
			// A new main-thread Handler is created on each tick, and it posts the shared
			// countdownRunnable.
			new Handler().postDelayed(countdownRunnable, 1000);
		} else {
			acceptButton.setClickable(true);
			acceptButton.setBackgroundResource(R.drawable.wanna_accept_bg);
			// Once unlocked, the button label depends on buyEntry.iscp: "1", "2" and "3" each have
			// their own text, and any other value gives a plain "接单".
			if ("1".equalsIgnoreCase(buyEntry.iscp)) {
				acceptButton.setText("信用接单");
			} else if ("2".equalsIgnoreCase(buyEntry.iscp)) {
				acceptButton.setText("银行卡接单");
			} else if ("3".equalsIgnoreCase(buyEntry.iscp)) {
				acceptButton.setText("余额接单");
			} else {
				acceptButton.setText("接单");
			}
		}
		// The decrement comes after the check, so the label shows the value before this tick.
		--countdown;
	}

	/**
	 * draw topview map
	 */
	final void showMapMarkers() {
        MapMarkerList markerList = new MapMarkerList();
        List<MapMarker> markerItemList = new ArrayList<MapMarker>();
        markerList.markers = markerItemList;
		// The pickup marker is added only when both sender coordinates are non-empty. The delivery
		// marker is always added, and the courier's own marker is added when a last location
		// exists.
		if (!TextUtils.isEmpty(buyEntry.getSendlat())
				&& !TextUtils.isEmpty(buyEntry.getSendlon())) {
            double latitude = Tools.parseDouble(buyEntry.getSendlat());
            double longitude = Tools.parseDouble(buyEntry.getSendlon());
			MapMarker mapMarkerItem = new MapMarker(latitude, longitude,
					R.drawable.pickup_map_icon);
            markerItemList.add(mapMarkerItem);
		}

        // These locals shadow the latitude and longitude fields, so the fields sent with the
        // detail request are left unchanged.
        double latitude = Tools.parseDouble(buyEntry.getReceivelat());
        double longitude = Tools.parseDouble(buyEntry.getReceivelon());
        MapMarker mapMarkerItem = new MapMarker(latitude, longitude,
				R.drawable.deliver_map_icon);
        markerItemList.add(mapMarkerItem);

		AMapLocation loction = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
		if (loction != null) {
			MapMarker meMarkerItem = new MapMarker(loction.getLatitude(),
					loction.getLongitude(), R.drawable.map_ic_me, true);
            markerItemList.add(meMarkerItem);
		}
        showLocationsInBaiDuMap(markerList);
	}

	// acceptButton
	private void acceptOrder() {
		// The gates run in order: not logged in opens the login screen, no bank authorization
		// shows BankAuthDialog, and an unchecked agreement shows a toast. Only after all three
		// does a request go out.
		if (!RrkdApplication.getInstance().isLoggedIn()) {
			// 用户未登录
			Toast.makeText(NearByShoppingDetailActivity.this, "亲，您还没有登录哦。",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(NearByShoppingDetailActivity.this,
					LoginNoteActivity.class);
			startActivity(intent);
		} else {
			if (!RrkdApplication.getInstance().getAccountManager().getUser().isBankAuthorized()) {
				new BankAuthDialog(this).show();
			} else {
				if (!agreeCheckBox.isChecked()) {
					showToast("同意《银行卡预授权协议》才能接单!");
					return;
				}
				// Nothing is sent while the entry has not loaded yet.
				if (buyEntry != null) {
					String payType = buyEntry.iscp;
					// The order number sent is the intent's id, not the entry's buynum.
					String buyNum = orderId;
					String allMoney = buyEntry.getGoodsallprice();
					String phone = buyEntry.getContactphone();
					String freezingMoney = buyEntry.getFreezingamount();
					AcceptOrderRequest request = new AcceptOrderRequest(
							NearByShoppingDetailActivity.this);
					request.setParams(2, buyNum, "", phone, payType,
							allMoney, "", freezingMoney, isPreference);
					request.setCallback(new RemainTimesCallback(NearByShoppingDetailActivity.this));
					request.send();
				}
			}
		}
	}

	/**
	 * 抢订单成功时UI更新
	 */
	final void showAcceptSuccess() {
		// Disabling the button stops a second accept after success. Unlike the countdown, which
		// only toggles clickability, this is permanent.
		acceptButton.setEnabled(false);
		acceptButton.setBackgroundResource(R.drawable.wanna_accept_bgno);
		acceptButton.setText("接单成功");
	}

	/**
	 * UI更新
	 */
	protected void showDistance(int type, String ifdistribution, String distribution) {
		// ifdistribution holds the use time from OrderFormatter. A non-empty value shows the limit
		// row with that value. An empty one sets "不限" but leaves limitLayout's visibility as it
		// was.
		if (!TextUtils.isEmpty(ifdistribution)) {
			limitLayout.setVisibility(View.VISIBLE);
			limitText.setText(ifdistribution);
		} else {
			limitText.setText("不限");
		}
		// 全程距离
		distanceText.setText(distribution);
		// 各分段距离
		stepDistanceView.setDistances(sendDistance, receiveDistance, deliveryDistance, 2, ifdistribution);
	}

	protected void showGoodsInfo(int isRecomProd, String buy_title, String buy_price, String buy_weight) {
		try {
			// For isRecomProd 0, this runs after showVoice and overrides the visibility it set for
			// voiceContainer, titleLayout and otherLayout, based only on whether voicetime is
			// empty.
			if (isRecomProd == 0) {
				goodsLayout.setVisibility(View.GONE);
                if(buyEntry.getVoicetime().equals("")){
                    voiceContainer.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleText.setText(buyEntry.getTitle());
                    if(buyEntry.getOther().equals("")){
                        otherLayout.setVisibility(View.VISIBLE);
                        otherText.setText("无要求");
                    }else{
                        otherLayout.setVisibility(View.VISIBLE);
                        otherText.setText(buyEntry.getOther());
                    }
                }else{
                    voiceContainer.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.GONE);
                }
				String isOther = buyEntry.getExpectedtime();
				// An expected time of "" or "0" shows "不限". Any other value formats the expected
				// send time into month-day hour:minute.
				if (!isOther.equals("") && !isOther.equals("0")) {
					String mybuyEntry=DateUtils.format(
							buyEntry.getExpectedSendtime(),
							"yyyy-MM-dd HH:mmm:ss",
							"MM-dd HH:mm");
					expectedTimeText.setText(mybuyEntry);
				} else {
					expectedTimeText.setText("不限");
				}

			} else {
				goodsLayout.setVisibility(View.VISIBLE);
				goodsPriceText.setText("￥" + buyEntry.getGoodsallprice());
				if (!TextUtils.isEmpty(buyEntry.getGoodsdescription())) {
					goodsDescText.setText(buyEntry.getGoodsdescription());
					goodsDescText.setVisibility(View.VISIBLE);
				}
				// Clearing the container first keeps repeated renders from stacking duplicate
				// rows.
				goodsContainer.removeAllViews();
				List<BuyEntry.GoodsInfo> list = buyEntry.getGoodsList();
				int len = list.size();
				for (int i = 0; i < len; i++) {
					BuyEntry.GoodsInfo info = list.get(i);
					View itemView = inflater.inflate(
							R.layout.order_detail_information_item, null);
					TextView nameText = (TextView) itemView
							.findViewById(R.id.name_text);
					TextView numText = (TextView) itemView
							.findViewById(R.id.num_text);
					TextView priceText = (TextView) itemView
							.findViewById(R.id.price_text);
					nameText.setText(info.getGoodsname());
					// The count and unit are joined with no separator after "×". For example,
					// count "2" and unit "kg" give "×2kg".
					numText.setText("×" + info.getGoodscounts()
							+ info.getGoodsunit());
					priceText.setText("￥" + info.getGoodsprice());
					goodsContainer.addView(itemView);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * rendering
	 * @param info
	 */
	protected void showDetail(BuyEntry info) {
		scrollView.setVisibility(View.VISIBLE);
		// For recommended-product orders, a state of 1 hides both the order number and the tip.
		// The tip text is still set, so it only shows for other states.
		if (info.getIsRecomProd() == 1) {
			if (info.getState() == 1) {
				orderNumberText.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
			}
			tipText.setText("凭订单编号在商家处拿取商品");
		} else {
			orderNumberText.setText("订单编号：" + info.getBuynum());
		}
		titleView.setOrder(info);
		showVoice(info.getIsRecomProd(), info.getVoiceurl(), info.getVoicetime(),info.getOther());
		String useTime = OrderFormatter.getUseTime(info);
		String totalDistance = OrderFormatter.getTotalDistance(info);
		showDistance(info.getIsRecomProd(), useTime, totalDistance);
		showGoodsInfo(info.getIsRecomProd(), info.getTitle(), info.getPrice(),info.getAgentcount());
		// The countdown is started last, after every section is filled. By then buyEntry is
		// already set on both load paths, which updateAcceptButton relies on.
		showCountdown(info.getState(), info.getCountdown(), info.getIsgrab());
		updateStatusView(info.iscp);
	}
	@Override
	public void finish() {
		super.finish();
		// This exit animation pairs with the enter animation set in onCreate.
		overridePendingTransition(R.anim.keep, R.anim.push_bottom_out);
	}

	@Override
	protected void onPause() {
        // Playback stops when the screen is paused and resumes with onResume.
        if(playerButton != null){
            playerButton.stop();
        }
		super.onPause();
	}

	@Override
	protected void onResume() {
        if(playerButton != null){
            playerButton.resume();
        }
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/** One tick of the accept countdown. */
	static class TitleBarBackListener implements Runnable {
		private final NearByShoppingDetailActivity activity;

		TitleBarBackListener(NearByShoppingDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Skipping the tick while the activity is finishing also ends the chain, because only
			// updateAcceptButton posts the next tick.
			if (!activity.isFinishing())
				activity.updateAcceptButton();
		}
	}

	/**
	 * Closes the screen when the action bar's left button is tapped.
	 */
	static class ActionBarBackListener implements View.OnClickListener {
		private final NearByShoppingDetailActivity activity;

		ActionBarBackListener(NearByShoppingDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Draws the map markers on click once the entry has loaded.
	 */
	static class ShowMapClickListener implements View.OnClickListener {
		private final NearByShoppingDetailActivity activity;

		ShowMapClickListener(NearByShoppingDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.buyEntry != null)
				activity.showMapMarkers();
		}
	}

	/** The buy order's detail: kept with its three distances, then shown. */
	static class RequestDetailCallback extends RrkdHttpStringResponse {
		private final NearByShoppingDetailActivity activity;

		RequestDetailCallback(NearByShoppingDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// The loading indicator brackets the request and is hidden in onFinish.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				// The parsed entry and its distances are stored before showDetail, because
				// showDistance and the later callbacks read the fields. A parse failure only
				// prints a trace and leaves the page invisible.
				BuyEntry entry = BuyEntry.parseBuyDetailsFromJSONObject(new JSONObject(responseString));
				activity.buyEntry = entry;
				activity.sendDistance = entry.getSenddistance();
				activity.receiveDistance = entry.getReceivedistance();
				activity.deliveryDistance = entry.getDeliverydistance();
				activity.showDetail(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// HTTP failures are passed to the activity's shared failure display.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The order is accepted: the button says so and the order lists are told. */
	static class RemainTimesCallback extends RrkdHttpStringResponse {
		private final NearByShoppingDetailActivity activity;

		RemainTimesCallback(NearByShoppingDetailActivity activity) {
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
			activity.showAcceptSuccess();
			RrkdApplication.getInstance().notifyOrderChanged();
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
