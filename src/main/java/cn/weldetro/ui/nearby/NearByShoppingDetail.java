/*
 * Shows one nearby purchase-errand order and lets a courier accept it. onCreate reads the last
 * known location, binds the views and asks the server for the order whose id came in the intent.
 * The success handler stores the parsed BuyEntry in mBuyEntry before calling updataUI, because the
 * display methods read that field. A per-second countdown keeps the accept button unclickable
 * until it runs out. Tapping the button goes through preSubmit's checks and a confirm dialog, then
 * submit sends the accept request and updateDialogbyMyshopState turns the returned state into a
 * dialog, a disabled button or a UnionPay payment.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.RrkdConfig;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.courier.AccessCourierInfoActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.courier.StudyActivity;
import cn.weldetro.ui.courier.WriteCourierInfoActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.map.LocationMarkerActivity;
import cn.weldetro.ui.map.MapMarker;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.pay.RrkdPayActivity;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.ui.widget.OrderPageTitleView;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.StepDistanceView;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近代购
 */
public class NearByShoppingDetail extends BaiMapSimpleActivity implements
		View.OnClickListener {

	/**
	 * Log tag used by blockSubmit for each countdown tick.
	 */
	private static final String TAG = "NearByShoppingDetail";

	private RrkdLocationManager locationManager;

	private PlayerButton suiyigou_btn_player;
	private TextView suiyigou_goods_name;
	private TextView suiyigou_goods_yaoqiu;
	private RelativeLayout suiyigou_goods_name_layout;
	private RelativeLayout suiyigou_goods_yaoqiu_layout;
	private TextView suiyigou_goods_requried_send_time;
	private RelativeLayout suiyigou_re_voice;
	private LinearLayout nearby_detail_shopping_goods_layout;
	private TextView button_left_one;
	/**
	 * Replaced in getDataFromIntent by the intent extra, which may be null, and later sent as
	 * buyid in submit.
	 */
	private String goodId = "0";
	/**
	 * These stay 0.0 unless onCreate found a usable last location, and they are sent with the
	 * detail request.
	 */
	private double lat = 0.0d;
	private double lon = 0.0d;
	/**
	 * Seconds left before the accept button becomes clickable; blockSubmit lowers it by one on
	 * each call.
	 */
	private int blockerProgress = 0;

	private View nearby_detail_shopping_address_item;
	private View nearby_detail_shopping_address_layout;
	private OrderPageTitleView mOrderPageTitleView;
	private View nearby_detail_shopping_good_item;
	private View nearby_detail_shopping_import_layout;
	private TextView nearby_detail_shopping_important_text;
	private View nearby_detail_shopping_buyinfo_layout;
	private TextView nearby_detail_shopping_goods_totle_price;
	private TextView nearby_detail_shopping_goods_buy_tips;
	private TextView address_item_from_info;
	private RelativeLayout address_item_from_layout;
	private TextView address_item_to_info;
	private StepDistanceView mStepDistanceView;
	/**
	 * Raw distance strings from the detail response, possibly with a "千米" suffix; they are "" when
	 * the key is absent.
	 */
	private String mSendDistance;
	private String mReceiveDistance;

	private LayoutInflater inflater;
	private Dialog submitDialog;
	private CheckBox checkBox_accept;
	private TextView textView_clause;

	private TextView tv_notice;
	private TextView tv_orderid, tv_orderremark;

	private BounceScrollView scrollView_can;
	private View nearby_detail_money_tip_item;
	/**
	 * Null until the first successful detail load; the display methods, NavTo, preSubmit and
	 * submit all dereference it.
	 */
	private BuyEntry mBuyEntry;
	/**
	 * Phone number dialled from dispPhoneDialog after a successful accept.
	 */
	private String mContactPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_shop_detial);

		locationManager = RrkdApplication.getInstance()
				.getLocationManager();
		if (locationManager != null) {
			BDLocation location = locationManager.getLastLocation();
			if (location != null) {
				// Coordinates are taken only when the location type code is below 162; otherwise
				// lat and lon keep 0.0.
				if (location.getLocType() < 162) {
					lat = location.getLatitude();
					lon = location.getLongitude();
				}
			}
		}

		// Default countdown, used until displayButtonInfo replaces it with the server's countdown.
		blockerProgress = 5;

		inflater = LayoutInflater.from(this);
		setTitleInfo(R.string.order_detail_titlte);
		findViewById(R.id.left_btn).setOnClickListener(this);

		// Views must be bound before the request starts, because the response handler writes into
		// them.
		initAllview();
		getDataFromIntent();
		// Slides the page up on entry; finish() plays the matching slide-down.
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void onResume() {
		// Forwards lifecycle events so the voice player can resume or pause playback along with
		// the screen.
		if (suiyigou_btn_player != null)
			suiyigou_btn_player.onResume();

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (suiyigou_btn_player != null)
			suiyigou_btn_player.onPause();

		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void initAllview() {
		scrollView_can = (BounceScrollView) findViewById(R.id.scrollView_can);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_orderremark = (TextView) findViewById(R.id.tv_orderremark);

		mOrderPageTitleView = (OrderPageTitleView) findViewById(R.id.order_title_view);
		nearby_detail_shopping_address_item = findViewById(R.id.nearby_detail_shopping_address_item);

		nearby_detail_shopping_buyinfo_layout = findViewById(R.id.nearby_detail_shopping_buyinfo_layout);
		nearby_detail_shopping_address_layout = findViewById(R.id.nearby_detail_shopping_address_layout);

		suiyigou_re_voice = (RelativeLayout) findViewById(R.id.re_voice);
		suiyigou_btn_player = (PlayerButton) findViewById(R.id.btn_player);
		// The player receives the shared onClick, where btn_player starts or downloads the
		// recording.
		suiyigou_btn_player.setOnClickListener(NearByShoppingDetail.this);
		suiyigou_goods_name_layout = (RelativeLayout) findViewById(R.id.mt_name);
		suiyigou_goods_name = (TextView) findViewById(R.id.address_item_from_info_name);
		suiyigou_goods_yaoqiu_layout = (RelativeLayout) findViewById(R.id.mt_yaoqiu);
		suiyigou_goods_yaoqiu = (TextView) findViewById(R.id.address_item_from_info_yaoqiu);
		suiyigou_goods_requried_send_time = (TextView) findViewById(R.id.myshop_detail_requried_send_time);
		// 商店地址
		address_item_from_layout = (RelativeLayout) findViewById(R.id.address_item_from);
		address_item_from_info = (TextView) findViewById(R.id.address_item_from_info);
		address_item_to_info = (TextView) findViewById(R.id.address_item_to_info);
		mStepDistanceView = (StepDistanceView) findViewById(R.id.step_distance_view);
		// Tapping the distance strip opens the map with the destination and the courier's own
		// position.
		mStepDistanceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NavTo();

			}
		});
		nearby_detail_shopping_import_layout = findViewById(R.id.nearby_detail_shopping_import_layout);
		nearby_detail_shopping_important_text = (TextView) findViewById(R.id.nearby_detail_shopping_important_text);
		nearby_detail_shopping_good_item = findViewById(R.id.nearby_detail_shopping_good_item);
		nearby_detail_shopping_goods_layout = (LinearLayout) findViewById(R.id.nearby_detail_shopping_goods_layout);
		nearby_detail_shopping_goods_totle_price = (TextView) findViewById(R.id.nearby_detail_shopping_goods_totle_price);
		nearby_detail_shopping_goods_buy_tips = (TextView) findViewById(R.id.nearby_detail_shopping_goods_buy_tips);
		tv_notice = (TextView) findViewById(R.id.tv_notice);

		// Cast to Button but kept as a TextView field, which is enough for the text, colour and
		// click calls made on it.
		button_left_one = (Button) findViewById(R.id.button_left_one);
		button_left_one.setOnClickListener(this);

		checkBox_accept = (CheckBox) findViewById(R.id.checkBox_accept);
		textView_clause = (TextView) findViewById(R.id.textView_clause);
		textView_clause.setOnClickListener(this);
		nearby_detail_money_tip_item = findViewById(R.id.nearby_detail_money_tip_item);
	}

	private void getDataFromIntent() {
		// getStringExtra returns null when "extral_id" is absent, and that null is then sent as
		// buyid.
		String id = getIntent().getStringExtra("extral_id");
		goodId = id;
		loadData(id);
	}

	/**
	 * Sends buyid, lon and lat through H7_requestNearbyMyshop; the handler shows the progress
	 * dialog while the request runs and fills the page on success.
	 */
	private void loadData(String id) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				// Showing a dialog on an activity that is finishing can fail, so the finishing
				// state is checked first.
				if (!isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				// Any exception from dismissing the dialog is ignored, so onFinish never fails.
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);

					try {
						// optString returns the given "" when the key is missing, so these fields
						// are never null after a successful parse.
						mReceiveDistance = json.optString("receivedistance", "");
						mSendDistance = json.optString("senddistance", "");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// If parsing throws, the outer catch logs the error and updataUI never
					// runs, so the content scroll view stays in its initial state.
					BuyEntry tmp =BuyEntry.parseBuyDetailsFromJSONObject(json);
					// mBuyEntry must be set before updataUI, because displayAddress,
					// displayShopInfo and blockSubmit read the field rather than the parameter.
					mContactPhone = tmp.getContactphone();
					mBuyEntry = tmp;

					updataUI(tmp);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// Passes the status code and body to the base class's failure display.
				dispFailMsg(statusCode, responseString);
			}

		};

		// If building the JSON throws, the error is printed and no request is sent.
		try {
			JSONObject json = new JSONObject();
			json.put("buyid", id);
			json.put("lon", lon);
			json.put("lat", lat);
			RrkdHttpTools.H7_requestNearbyMyshop(this, bbHttpClient, json,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every section in a fixed order; displayShopInfo runs after displayImportInfo and so
	 * overrides its visibility choices for the voice and requirement rows.
	 */
	protected void updataUI(BuyEntry tmp) {
		scrollView_can.setVisibility(View.VISIBLE);

		// For a recommended product in state 1 both order-number rows are hidden; the remark text
		// is still set, and the order number is shown only for ordinary errands.
		if (tmp.getIsRecomProd() == 1) {
			if (tmp.getState() == 1) {
				tv_orderid.setVisibility(View.GONE);
				tv_orderremark.setVisibility(View.GONE);
			}
			tv_orderremark.setText("凭订单编号在商家处拿取商品");
		} else {
			tv_orderid.setText("订单编号：" + tmp.getBuynum());
		}

		mOrderPageTitleView.displayView(tmp);
		displayImportInfo(tmp.getIsRecomProd(), tmp.getVoiceurl(),
				tmp.getVoicetime(), tmp.getOther());

		// A null part is appended as "null", so this string is empty only when all four parts are
		// empty strings; displayAddress uses it only for that emptiness check.
		StringBuilder sbStart = new StringBuilder();
		sbStart.append(tmp.getBuyprovince()).append(tmp.getBuycity())
				.append(tmp.getBuycounty()).append(tmp.getBuyaddress());

		StringBuilder sbEnd = new StringBuilder();
		sbEnd.append(tmp.getProvince()).append(tmp.getCity())
				.append(tmp.getCounty()).append(tmp.getAddress());

		displayAddress(tmp.getIsRecomProd(), sbStart.toString(),
				sbEnd.toString());

		displayShopInfo(tmp.getIsRecomProd(), tmp.getTitle(), tmp.getPrice(),
				tmp.getAgentcount());

		// Starts the accept-button countdown or marks the order as already taken.
		displayButtonInfo(tmp.getState(), tmp.getCountdown(), tmp.getIsgrab());

		displayAgreementInfo(tmp.getIsgrab());

		displayDetailMoneyTip(tmp.getHandlingfee());

	}

	/**
	 * 代购重要的事情
	 * 
	 * @param voiceUrl
	 * @param voiceTime
	 * @param other
	 */
	private void displayImportInfo(int isrecomprod, String voiceUrl,
			String voiceTime, String other) {
		// For an ordinary errand (isrecomprod 0) the voice and text rows depend on what is
		// present. A voice URL alone sets up the player and hides the requirement row. Voice plus
		// text sets both and auto-plays. Text alone hides the voice row. When neither is present
		// the rows keep their current state. Any other isrecomprod shows the importance panel with
		// the text instead.
		nearby_detail_shopping_address_item.setVisibility(View.VISIBLE);
		if (0 == isrecomprod) {
			nearby_detail_shopping_buyinfo_layout.setVisibility(View.VISIBLE);
			nearby_detail_shopping_import_layout.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(voiceUrl) || !TextUtils.isEmpty(other)) {
				suiyigou_re_voice.setVisibility(View.VISIBLE);
				suiyigou_goods_yaoqiu_layout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(voiceUrl) && TextUtils.isEmpty(other)) {
					suiyigou_goods_yaoqiu_layout.setVisibility(View.GONE);
					suiyigou_btn_player.setVoicUrl(voiceUrl, voiceTime);
				}

				if (!TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(other)) {
					suiyigou_btn_player.setVoicUrl(voiceUrl, voiceTime);
					suiyigou_goods_yaoqiu.setText(other);
					hookPlayer();
				}

				if (TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(other)) {
					suiyigou_re_voice.setVisibility(View.GONE);
					suiyigou_goods_yaoqiu.setText(other);
				}
			}
		} else {
			nearby_detail_shopping_buyinfo_layout.setVisibility(View.GONE);
			nearby_detail_shopping_import_layout.setVisibility(View.VISIBLE);
			nearby_detail_shopping_important_text.setText(other);
		}
	}

	/**
	 * 提货地点
	 * 
	 * @param from
	 * @param to
	 */
	protected void displayAddress(int isrecomprod, String from, String to) {
		// When the pickup address is empty the pickup text reads "不限" ("unrestricted"); the pickup
		// layout's visibility is changed only in the non-empty case.
		if (!TextUtils.isEmpty(from)) {
			address_item_from_layout.setVisibility(View.VISIBLE);
			// 处理数据
			address_item_from_info.setText(mBuyEntry.getBuyprovince()
					+ mBuyEntry.getBuycity() + mBuyEntry.getBuycounty()
					+ mBuyEntry.getBuyaddress());
		} else {
			address_item_from_info.setText("不限");
		}
		address_item_to_info.setText(to);

		// The strip first gets the raw strings. When both are present it is set again with
		// numbers: "1.20千米" has the suffix stripped, parses to 1.2 and is shown as "1.2". A value
		// that still fails to parse throws out of updataUI, and onSuccess200's catch then skips
		// the remaining display steps.
		mStepDistanceView.setDistances(mSendDistance, null, mReceiveDistance, 2, mBuyEntry.getCommodity());
		if(!TextUtils.isEmpty(mSendDistance) && !TextUtils.isEmpty(mReceiveDistance)){
			 new  DecimalFormat("######0.00");
			 double receiveKm = Double.valueOf(mReceiveDistance.toUpperCase().replace("千米", ""));
			 double sendKm = Double.valueOf(mSendDistance.toUpperCase().replace("千米", ""));
			 mStepDistanceView.setDistances(String.valueOf(sendKm), null, String.valueOf(receiveKm), 2, mBuyEntry.getCommodity());
		}
	}

	/** 显示商品信息 */
	protected void displayShopInfo(int isrecomprod, String name, String price,
			String number) {
		// All errors here, including a null getter result, are caught and printed, which leaves
		// the rest of this section unfilled.
		try {
			if (0 == isrecomprod) {
				nearby_detail_shopping_good_item.setVisibility(View.GONE);
				// With no voice recording, the title and the requirement text are shown, falling
				// back to "无要求" ("no requirement") when the requirement is empty; with a
				// recording, only the voice row is shown.
				if (mBuyEntry.getVoicetime().equals("")) {
					suiyigou_re_voice.setVisibility(View.GONE);
					suiyigou_goods_name_layout.setVisibility(View.VISIBLE);
					suiyigou_goods_name.setText(mBuyEntry.getTitle());
					if (!mBuyEntry.getOther().equals("")) {
						suiyigou_goods_yaoqiu_layout.setVisibility(View.VISIBLE);
						suiyigou_goods_yaoqiu.setText(mBuyEntry.getOther());
					} else {
						suiyigou_goods_yaoqiu_layout.setVisibility(View.VISIBLE);
						suiyigou_goods_yaoqiu.setText("无要求");
					}
				} else {
					suiyigou_re_voice.setVisibility(View.VISIBLE);
					suiyigou_goods_name_layout.setVisibility(View.GONE);
					suiyigou_goods_yaoqiu_layout.setVisibility(View.GONE);
				}
				String expectedsendtime = mBuyEntry.getExpectedtime();
				// Both "" and "0" mean no deadline and display "不限" ("unrestricted"); any other
				// value is reformatted by DateUtils into the shorter "MM-dd HH:mm" form.
				if (expectedsendtime.equals("") || expectedsendtime.equals("0")) {
					suiyigou_goods_requried_send_time.setText("不限");
				} else {
					suiyigou_goods_requried_send_time
							.setText(DateUtils.format(
									mBuyEntry.getExpectedSendtime(),
									"yyyy-MM-dd HH:mmm:ss", "MM-dd HH:mm"));
				}
			} else {
				nearby_detail_shopping_good_item.setVisibility(View.VISIBLE);
				nearby_detail_shopping_goods_totle_price.setText("￥"
						+ mBuyEntry.getGoodsallprice());
				if (!TextUtils.isEmpty(mBuyEntry.getGoodsdescription())) {
					nearby_detail_shopping_goods_buy_tips.setText(mBuyEntry
							.getGoodsdescription());
					nearby_detail_shopping_goods_buy_tips
							.setVisibility(View.VISIBLE);
				}

				// Inflates one row per goods item and appends it to whatever the layout already
				// holds; for example, 2 units of "瓶" at 3.5 gives the texts "×2瓶" and "￥3.5".
				List<BuyEntry.GoodsInfo> goodsInfos = mBuyEntry.getGoodsList();
				int size = goodsInfos.size();
				for (int i = 0; i < size; i++) {
					BuyEntry.GoodsInfo goodsInfo = goodsInfos.get(i);
					View view = inflater.inflate(
							R.layout.layout_nearby_detail_shopping_goods_item,
							null);
					TextView goods_name_view = (TextView) view
							.findViewById(R.id.nearby_detail_shopping_goods_name);
					TextView goods_amount_view = (TextView) view
							.findViewById(R.id.nearby_detail_shopping_goods_amount);
					TextView goods_price_view = (TextView) view
							.findViewById(R.id.nearby_detail_shopping_goods_price);
					goods_name_view.setText(goodsInfo.getGoodsname());
					goods_amount_view.setText("×" + goodsInfo.getGoodscounts()
							+ goodsInfo.getGoodsunit());
					goods_price_view.setText("￥" + goodsInfo.getGoodsprice());
					nearby_detail_shopping_goods_layout.addView(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fee tip is hidden for an empty fee or a value at or below zero ("0.00"), and shown for a
	 * positive value ("3") and also for text that does not parse as a number.
	 */
	private void displayDetailMoneyTip(String servicefee) {
		if (TextUtils.isEmpty(servicefee)) {
			nearby_detail_money_tip_item.setVisibility(View.INVISIBLE);
		} else {
			try {
				double fee = Double.valueOf(servicefee.trim());
				if (fee <= 0) {
					nearby_detail_money_tip_item.setVisibility(View.INVISIBLE);
				} else {
					nearby_detail_money_tip_item.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				nearby_detail_money_tip_item.setVisibility(View.VISIBLE);
			}
		}
	}

	private void displayAgreementInfo(boolean isgrab) {
	}

	/**
	 * @param state
	 *            状态
	 * @param countdown
	 *            倒计时
	 * @param isgrab
	 *            是否已被抢单
	 */
	private void displayButtonInfo(int state, int countdown, boolean isgrab) {
		// The button is always made visible with a slide-up animation before its state is chosen.
		button_left_one.setVisibility(View.VISIBLE);
		button_left_one.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_up));
		if (!isgrab) {
			// 显示真正的按钮
			if (ispunish()) {
				tv_notice.setVisibility(View.GONE);
			}
			// The server countdown replaces the default of 5; a value of 0 or less makes the
			// button clickable on the first call.
			blockerProgress = countdown;
			blockSubmit();
		} else {
			tv_notice.setVisibility(View.GONE);
			button_left_one.setEnabled(false);
			button_left_one.setTextColor(getResources().getColorStateList(
					R.color.nearby_submit_font_color_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_selector);
			button_left_one.setText("订单已被接收");
		}
	}

	/**
	 * Any value other than exactly "0", including null, counts as punished.
	 */
	private boolean ispunish() {
		String ispunish = RrkdApplication.getInstance()
				.getSettingDataConfig().getIscourierpunish();
		if ("0".equals(ispunish)) {// 未惩罚
			return false;
		}
		return true;
	}

	/**
	 * Each call shows the remaining seconds and schedules submitBlocker one second later while the
	 * count is above zero, then decrements it. With a countdown of 3 the button shows 3, 2 and 1
	 * while unclickable, then on the fourth call becomes clickable, and the count ends at -1 with
	 * no further post.
	 */
	private void blockSubmit() {
		String timeStr = String.format("%1d mmp ", blockerProgress);
		Logger.i(TAG, timeStr);
		boolean ongoing = blockerProgress > 0;
		if (ongoing) {
			button_left_one.setClickable(false);
			button_left_one.setTextColor(getResources().getColorStateList(
					R.color.nearby_submit_font_color_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_selector);
			button_left_one.setText(blockerProgress + "秒后可接");
			// The next tick is posted only here, so the chain stops once blockerProgress reaches
			// zero.
			new Handler().postDelayed(submitBlocker, 1 * 1000);
		} else {
			button_left_one.setClickable(true);
			button_left_one.setTextColor(getResources().getColorStateList(
					R.color.nearby_submit_font_color_gray_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_gray_selector);
			// The ready label depends on iscp: "1" gives credit acceptance, "2" gives bank-card
			// acceptance, and anything else gives plain "接单".
			if ("1".equalsIgnoreCase(mBuyEntry.iscp)) {
				button_left_one.setText("信用接单");
			} else if ("2".equalsIgnoreCase(mBuyEntry.iscp)) {
				button_left_one.setText("银行卡接单");
			} else {
				button_left_one.setText("接单");
			}
		}
		blockerProgress--;
	}

	/**
	 * One shared Runnable that re-enters blockSubmit for each tick.
	 */
	private Runnable submitBlocker = new Runnable() {
		@Override
		public void run() {
			blockSubmit();
		}
	};

	/**
	 * Restarts playback from the beginning; displayImportInfo calls it only when both a voice URL
	 * and text are present.
	 */
	protected void hookPlayer() {
		if (mBuyEntry != null && !TextUtils.isEmpty(mBuyEntry.getVoiceurl()))
			if (suiyigou_btn_player != null) {
				suiyigou_btn_player.stop();
				suiyigou_btn_player.playOrDownload(null);
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left_one:
			preSubmit();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_player:
			if (suiyigou_btn_player != null) {
				suiyigou_btn_player.playOrDownload(null);
			}
			break;
		case R.id.textView_clause:
			startWebActivity(R.string.clause_11, SystemConfig.URL_G44);
		default:
			break;
		}
	}

	/**
	 * Message shown by dispNMmpDlg; it is a field because submit's failure handler sets it before
	 * calling that method.
	 */
	int dialogTextRes = R.string.mmp35;

	/**
	 * Holds the status parsed by the latest dispNMmpDlg call, which the dialog's OK listener reads
	 * when tapped.
	 */
	int userstatus;

	/**
	 * An empty or null status counts as 0, and non-numeric text makes parseInt throw. Statuses 0–2
	 * show mmp58 and lead to the study page when isanswer is "0", or to the courier application
	 * otherwise. Statuses 3–4 lead to the info form and 5 to the access-info page. Any other
	 * status keeps the previous message and its OK does nothing.
	 */
	protected void dispNMmpDlg() {
		String status = RrkdApplication.getInstance()
				.getRrkdUserInfoManager().getUserstatus();
		if (status == null || "".equals(status)) {
			userstatus = 0;
		} else {
			userstatus = Integer.parseInt(status);
		}

		switch (userstatus) {
		case 0:
		case 1:
		case 2:
			dialogTextRes = R.string.mmp58;
			break;
		case 3:
		case 4:
			dialogTextRes = R.string.mmp_apply;
			break;
		case 5:
			dialogTextRes = R.string.mmp_access;
			break;
		}

		final Dialog dlg = createSimpleOkCacelDialog(R.string.ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						switch (userstatus) {
						case 0:
						case 1:
						case 2:
							if (("0".equals(RrkdApplication.getInstance()
									.getRrkdUserInfoManager().getMyAccount()
									.getIsanswer()))) {
								Intent intent = new Intent(
										NearByShoppingDetail.this,
										StudyActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										NearByShoppingDetail.this,
										ApplyCourierActivity.class);
								startActivity(intent);
							}
							break;
						case 3:
						case 4:
							Intent intent = new Intent(
									NearByShoppingDetail.this,
									WriteCourierInfoActivity.class);
							startActivity(intent);
							break;
						case 5:
							Intent inten = new Intent(
									NearByShoppingDetail.this,
									AccessCourierInfoActivity.class);
							startActivity(inten);
							break;
						default:
							break;
						}

					}
				}, R.string.cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}, dialogTextRes, 0);

		dlg.show();
	}

	/**
	 * 去目的地
	 */
	private void NavTo() {
		MapMarkerList marker = new MapMarkerList();
		final List<MapMarker> list = new ArrayList<MapMarker>();
		marker.markers = list;

		// 收购方
		list.add(new MapMarker(
				getDouble(mBuyEntry.getReceivelat()),
						getDouble(mBuyEntry.getReceivelon()),
				R.drawable.icon_to));

		Address cachedAddres = RrkdApplication.getInstance()
				.getLocationManager().getCurrentCacheAddress();

		if (cachedAddres != null) {
			list.add(new MapMarker(
					cachedAddres.getLat(),
					cachedAddres.getLng(), R.drawable.icon_me, true));
		} else {
			getCurrentAddress(new MyOwnSearchListenrer() {

				@Override
				public void onAddressResult(Address address) {
					list.add(new MapMarker(
							address.getLat(), address
							.getLng(), R.drawable.icon_me, true));
					showLocationsInBaiDuMap(marker);
				}

				@Override
				public void searchFinished() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void searchStarted() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
			});
		}
		showLocationsInBaiDuMap(marker);
	}

	// button_left_one => 确认接单
	private void preSubmit() {
		// The checks run in order: logged in, terms checkbox ticked, then a courier account; each
		// failure shows its own prompt and stops before any dialog is built.
		if (RrkdApplication.getInstance().isLoggedIn()) {
			if (!checkBox_accept.isChecked()) {
				displayMsg("同意《注册服务条款》才能接单!");
				return;
			}

			if (!(RrkdApplication.getInstance().getRrkdUserInfoManager()
					.isExpresser())) {
				dispNMmpDlg();
				return;
			}

			String iscp = mBuyEntry.iscp;
			String goodscost = mBuyEntry.getGoodsallprice();

			// A recommended product whose iscp is not "0" needs an advance payment; the tip
			// formats the goods cost into the string for iscp "1", "2" or "3", and any other value
			// leaves the tip empty.
			if ((1 == mBuyEntry.getIsRecomProd()) && !"0".equals(iscp)) {
				// 有垫付款
				String recomProdTips = "";
				if (iscp.equals("1")) {
					recomProdTips = String.format(getResources().getString(
							R.string.mmp78_2), goodscost);
				} else if (iscp.equals("2")) {
					recomProdTips = String.format(getResources().getString(
							R.string.mmp80_2), goodscost);
				} else if (iscp.equals("3")) {
					recomProdTips = String.format(getResources().getString(
							R.string.mmp80_3), goodscost);
				}
				// This dialog is held in a local variable of the same name as the submitDialog
				// field, while the branch below assigns the field.
				Dialog submitDialog = createSimpleOkCacelDialog(
				R.string.yes, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				}, R.string.no, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				},
				recomProdTips, R.string.mmp43);
				submitDialog.show();
			} else {
				String mmpfee = mBuyEntry.getHandlingfee();
				double mmpfeeDouble = 0.0d;
				// An empty or non-numeric fee counts as 0 and gives the plain "是否接单？" prompt.
				if (!TextUtils.isEmpty(mmpfee)) {
					try {
						mmpfeeDouble = Double.valueOf(mmpfee);
					} catch (NumberFormatException e) {
						mmpfeeDouble = 0.0d;
					}
				}

				String feeTip = null;
				// A parsed fee of 2.5 formats the original string "2.5" into
				// nearby_shop_dlg_content, while 0 or a negative fee gives the plain question.
				if (mmpfeeDouble <= 0) {
					feeTip = "是否接单？";
				} else {
					feeTip = String.format(
							getResources().getString(
									R.string.nearby_shop_dlg_content), mmpfee);
				}
				submitDialog = createSimpleOkCacelDialog(
						R.string.nearby_continue, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								submit();
							}
						}, R.string.nearby_drop, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}, feeTip, 0);
				submitDialog.show();
			}
		} else {
			// When no one is logged in, a toast is shown and the login screen opened; the order
			// stays on screen.
			Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
			// 转登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sends the paytype taken from iscp and the buyid from goodId through
	 * H9_requestNearbyMyshopAccept, and turns the response into a dialog or a payment.
	 */
	private void submit() {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (!isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					RrkdApplication.getInstance().getC9();
					JSONObject json = new JSONObject(responseString);
					// A missing state reads as 0 and a missing tn as "".
					int state = json.optInt("state", 0);
					String tn = json.optString("tn", "");
					updateDialogbyMyshopState(state, tn);
					// 发送刷新列表的广播
					Intent newMsgIntent = new Intent();
					newMsgIntent.setAction("cn.com.rrkd.nearby.refresh");
					sendBroadcast(newMsgIntent);
				} catch (Exception e) {
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, String responseString,
					int state) {
				// Server state 4 goes to the courier-status dialog; any other failure shows the
				// response body in DisDialog_First_Order.
				if (state == 4) {
					dialogTextRes = R.string.mmp58;
					dispNMmpDlg();
				} else {
					if (statusCode == -200) {
						DisDialog_First_Order(responseString);
					} else {
						DisDialog_First_Order(responseString);
					}
				}
			}

		};

		try {
			JSONObject json = new JSONObject();
			json.put("paytype", mBuyEntry.iscp);
			json.put("buyid", goodId);
			RrkdHttpTools.H9_requestNearbyMyshopAccept(this, bbHttpClient,
					json, responseHandler);
		} catch (Exception e1) {
		}
	}

	/**
	 * Nothing is shown for empty content, and the dialog's OK button runs no further action.
	 */
	protected void DisDialog_First_Order(String content) {
		if (!TextUtils.isEmpty(content)) {
			Dialog dlg = createSimpleOkDialog(R.string.mmp59999,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, content, R.string.mmp35);
			dlg.show();
		}
	}

	protected void dispPhoneDialog() {
		Dialog dlg = createSimpleOkDialog(R.string.mmp40,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a parsed contact phone the OK tap does nothing; with one, it
						// dials and then finishes the screen after one second.
						if (!TextUtils.isEmpty(mContactPhone)) {
							phoneMmp(mContactPhone);// 打电话
							finishDelay(1000);
						}
					}
				}, R.string.mmp42_c, R.string.mmp41);

		dlg.show();
	}

	/**
	 * 根据抢单结果，显示响应的对话框 state 返回结果 tn银联支付订单号
	 */
	protected void updateDialogbyMyshopState(int state, String tn) {
		switch (state) {
		// 抢单成功
		case 0:
			updataButtonAfterResp(state);
			dispPhoneDialog();
			displayAgreementInfo(true);
			break;
		// 余额不足
		case 1:
			showPoorDialog();
			break;
		// 不是快递员
		case 2:
			showNotExpresserDialog();
			break;
		// State 3 carries a UnionPay transaction number in tn, which starts the payment flow.
		case 3:
			payUnionMoney(tn);
			break;
		}
	}

	/**
	 * 银联支付
	 * 
	 * @param tn
	 */
	private void payUnionMoney(String tn) {
		// Opens the UnionPay SDK payment screen for transaction tn in the mode set by
		// RrkdConfig.PAY_MODULE.
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
				RrkdConfig.PAY_MODULE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only state 0 changes the button: it is disabled through setEnabled, unlike the countdown,
	 * which toggles setClickable.
	 */
	private void updataButtonAfterResp(int state) {
		if (state == 0) {
			button_left_one.setEnabled(false);
			button_left_one.setTextColor(getResources().getColorStateList(
					R.color.nearby_submit_font_color_selector));
			button_left_one.setBackgroundResource(R.drawable.common_btn_rect_selector);
			button_left_one.setText("接单成功");
		}
	}

	/**
	 * Works like dispNMmpDlg, but reads the user status at tap time into a local variable and
	 * sends statuses 3–5 to the courier info page.
	 */
	private void showNotExpresserDialog() {

		final Dialog dlg = createSimpleOkCacelDialog(
				R.string.nearby_shop_expresser_dlg_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int userstatus = 0;
						String status = RrkdApplication.getInstance()
								.getRrkdUserInfoManager().getUserstatus();
						if (status == null || "".equals(status)) {
							userstatus = 0;
						} else {
							userstatus = Integer.parseInt(status);
						}

						switch (userstatus) {
						case 0:
						case 1:
						case 2:
							if (("0".equals(RrkdApplication.getInstance()
									.getRrkdUserInfoManager().getMyAccount()
									.getIsanswer()))) {
								Intent intent = new Intent(
										NearByShoppingDetail.this,
										StudyActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										NearByShoppingDetail.this,
										ApplyCourierActivity.class);
								startActivity(intent);
							}
							break;
						case 3:
						case 4:
						case 5:
							Intent intent = new Intent(
									NearByShoppingDetail.this,
									CourierInfoActivity.class);
							startActivity(intent);
							break;
						default:
							break;
						}

					}
				}, R.string.nearby_shop_expresser_dlg_left,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.string.nearby_shop_expresser_dlg_content, 0);
		dlg.show();
	}

	/**
	 * The confirm button opens the top-up payment screen, and the cancel button only closes the
	 * dialog.
	 */
	private void showPoorDialog() {

		final Dialog dlg = createSimpleOkCacelDialog(
				R.string.nearby_shop_poor_dlg_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NearByShoppingDetail.this,
								RrkdPayActivity.class);
						startActivity(intent);
					}
				}, R.string.nearby_shop_poor_dlg_left,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.string.nearby_shop_poor_dlg_content, 0);
		dlg.show();
	}
}
