/*
 * Shows one delivery order in full and lets a courier take it or turn it down. onCreate reads
 * device info and the last location, parses the launching intent, builds the views and marks the
 * order's message as read. It then binds the order passed in the intent when is_preference is "1",
 * or asks the server for the detail and binds the reply. bindOrder fills the addresses, goods,
 * buttons and images. A non-designated order runs a one-second countdown through refreshHandler
 * and countdownTask before the accept controls appear. Accept and reject go through
 * AcceptOrderRequest, with static nested callbacks that hold this activity.
 */
package cn.weldetro.ui.nearby;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.dialog.AcceptOrderRequest;
import cn.weldetro.dialog.BankAuthDialog;
import cn.weldetro.map.LocationHelper;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.login.LoginNoteActivity;
import cn.weldetro.ui.map.MapMarker;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.myorder.MyOrderActivity;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.ui.widget.OrderTitleView;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.ui.widget.StepDistanceView;
import cn.weldetro.utils.DistanceUtils;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快件订单明细界面
 */
public class NearByExpressActivity extends MapSimpleActivity implements
		View.OnClickListener {
	/**
	 * Root scroll container. It starts INVISIBLE in findViews and is shown only once bindOrder
	 * runs, so an empty layout never flashes before the order data arrives.
	 */
	private BounceScrollView scrollView;
	private LinearLayout voiceLayout;
	private PlayerButton voicePlayer;
	
	/**
	 * Only ever hidden in code, never shown again: it keeps its layout visibility unless the voice
	 * or the text is missing.
	 */
	private View voiceDivider;
	private TextView promptView;

	private OrderTitleView titleView;
	private TextView sendAddressView;
	private TextView receiveAddressView;
	private StepDistanceView distanceView;

	private TextView goodsTypeView;
	private TextView weightView;
	private TextView goodsNameView;
	private TextView costView;
	private TextView transportView;

	private LinearLayout photosLayout;
	private RecyclingImageView goodsImage1;
	private RecyclingImageView goodsImage2;
	private RecyclingImageView goodsImage3;
	private RecyclingImageView goodsImage4;
	/**
	 * Exactly four slots, one per goods image view, filled in findViews. The index of each slot
	 * equals the position passed to openImageDetail.
	 */
	private ArrayList<ImageEntity> imageEntities = new ArrayList<ImageEntity>(4);
	
	private Button rejectButton;
	private Button acceptButton;
	private Button grabButton;

	/**
	 * buttonBar holds the reject and accept buttons and is shown only for designated orders;
	 * hintView is hidden when the displaybutton extra is "false".
	 */
	private View buttonBar, bankCardView, acceptLayout, hintView;
	/**
	 * Must be checked before acceptOrder sends anything, whatever payment mode the order uses.
	 */
	private CheckBox bankAuthCheck;
	
	/**
	 * Seconds left before a non-designated order can be taken. parseExtras sets it to 5, and
	 * bindButtons overwrites it with the order's own countdown.
	 */
	private int countdownSeconds = 0;
	/**
	 * Becomes "1" when the order has a prefer-money text and "0" otherwise; it is set in onCreate
	 * and in OrderDetailCallback.
	 */
	String preferMoneyFlag = "0";
	/**
	 * Only orderId gets the "0" initialiser; displayButton and packsType start null until
	 * parseExtras reads them.
	 */
	private String displayButton,packsType,orderId = "0";

	/**
	 * Stay 0 until onCreate finds a last location or ActivityCallback records a successful fix,
	 * and are sent as lon and lat with the detail request.
	 */
	private double latitude = 0, longitude = 0;
	private LocationHelper locationHelper;
	
	private TextView orderNumView;
	private TextView detailLinkView; // 查询点到点的详情
	
	/**
	 * Fills every section from one order; it is reached either from onCreate with the intent's
	 * order or from OrderDetailCallback with the server's reply.
	 */
	@SuppressLint("ResourceAsColor")
	protected void bindOrder(final OrderEntryEx entry) {
		scrollView.setVisibility(View.VISIBLE);
		// Statuses 0 to 3 hide the order number; every other status shows it.
		if (entry.getStatus() == 0
				|| entry.getStatus() == 1
				|| entry.getStatus() == 2
				|| entry.getStatus() == 3) {
			orderNumView.setVisibility(View.GONE);
		} else {
			orderNumView.setVisibility(View.VISIBLE);
		}
		// The text is set even when the view is hidden, so the view holds the current number.
		orderNumView.setText("订单编号：" + entry.getGoodsnum());
		
		titleView.setOrder(entry, packsType);
		
		// 发送端语音备注
		showVoicePrompt(entry.getVoiceurl(), entry.getVoicetime(), entry.getPromptcontent());
		
		bindAddresses(entry);
		bindGoodsInfo(entry);
		bindButtons(entry);
		bindGoodsImages(entry);
	}

	/**
	 * Picks one of three button states: already taken (isgrab), countdown (not designated) or
	 * designated accept and reject. The first block sets defaults that the designated branch can
	 * override. For example, with credit freeze, iscp "2" and a designated order, the first block
	 * labels accept "银行卡接单" and shows the bank card view, and the third branch then shows
	 * buttonBar and the reject button.
	 */
	private void bindButtons(OrderEntryEx entry) {
		int countdown = entry.getCountdown();
		boolean isgrab = entry.getIsgrab();
		boolean isCreditFreeze = entry.getIscreditfreeze();
		String iscp = entry.getIscp();
		// Both branches hide buttonBar and the reject button; only the designated branch shows
		// them again.
		if (isCreditFreeze) {
			buttonBar.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.VISIBLE);
			// iscp must not be null because equals is called on it; a value outside "0" to "3"
			// leaves the label and the bank card view as they were.
			if (iscp.equals("0")) {
				acceptButton.setText("接单");
				bankCardView.setVisibility(View.GONE);
			} else if (iscp.equals("1")) {
				acceptButton.setText("信用接单");
				bankCardView.setVisibility(View.GONE);
			} else if (iscp.equals("2")) {
				acceptButton.setText("银行卡接单");
				bankCardView.setVisibility(View.VISIBLE);
			} else if (iscp.equals("3")) {
				acceptButton.setText("余额接单");
				bankCardView.setVisibility(View.GONE);
			}
		} else {
			buttonBar.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
			acceptButton.setText("接单");
			acceptButton.setVisibility(View.VISIBLE);
			bankCardView.setVisibility(View.GONE);
		}

		// A taken order only shows the message on the grab button; no countdown runs and
		// acceptLayout is not shown here.
		if (isgrab) {
			grabButton.setVisibility(View.VISIBLE);
			grabButton.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.zoom_enter));
			grabButton.setText("该订单已被接收");
		} else if (!entry.isDesignated()) {
			// 非指定订单，倒计时结束后才能接单
			grabButton.setVisibility(View.VISIBLE);
			grabButton.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.zoom_enter));
			// The countdown is copied from the order here, so it replaces the default of 5 set in
			// parseExtras.
			countdownSeconds = countdown;
			startCountdown();
		} else {
			// 指定订单，可拒绝或接受
			grabButton.setVisibility(View.GONE);
			// Designated orders skip the countdown and show the accept controls at once.
			acceptLayout.setVisibility(View.VISIBLE);
			buttonBar.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
			acceptButton.setVisibility(View.VISIBLE);
			rejectButton.setText("拒绝");
			if (iscp.equals("0")) {
				acceptButton.setText("接受");
			} else if (iscp.equals("1")) {
				acceptButton.setText("信用接单");
			} else if (iscp.equals("2")) {
				acceptButton.setText("银行卡接单");
				bankCardView.setVisibility(View.VISIBLE);
			} else if (iscp.equals("3")) {
				acceptButton.setText("余额接单");
			} else {
				acceptButton.setText("接单");
			}
		}
	}

	private void bindGoodsInfo(OrderEntryEx entry) {
		goodsNameView.setText(entry.getGoodsname());
		goodsTypeView.setText(entry.getGoodstypename());

		// The cast truncates the weight, so 2.7 becomes "2" and then "2KG".
		String weightString = (int) entry.getGoodsweight() + "";
		if (!TextUtils.isEmpty(weightString)){
			weightString = weightString + "KG";
		}else{
			weightString = "未填写";
		}
		weightView.setText(weightString);
		costView.setText(entry.getGoodscost() + "元");

		String transportname = entry.getTransportname();
		// A null or empty transport name shows "不限".
		if (TextUtils.isEmpty(transportname)) {
			transportView.setText("不限");
		} else {
			transportView.setText(transportname);
		}

	}

	/**
	 * When province and city hold the same text, the city is left out so the name is not repeated.
	 * For example, province "X", city "X", county "Y", address "Z" and an empty extra address give
	 * "X Y Z"; an extra address "A" gives "X Y Z-A".
	 */
	private void bindAddresses(OrderEntryEx entry) {
		// 发货地址
		String ad = entry.getSendadditionaladdress();
		if (entry.getSendprovince().equals(entry.getSendcity())) {
			sendAddressView.setText(entry.getSendprovince()
					+ " "
					+ entry.getSendcounty()
					+ " "
					+ entry.getSendaddress()
					+ (TextUtils.isEmpty(ad) ? "" : "-"
							+ ad));
		} else {
			sendAddressView.setText(entry.getSendprovince()
					+ " "
					+ entry.getSendcity()
					+ " "
					+ entry.getSendcounty()
					+ " "
					+ entry.getSendaddress()
					+ (TextUtils.isEmpty(ad) ? "" : "-"
							+ ad));
		}

		// 收货地址
		String receivead = entry.getReceiveadditionaladdress();
		if (entry.getReceiveprovince().equals(entry.getReceivecity())) {
			receiveAddressView.setText(entry.getReceiveprovince()
					+ " "
					+ entry.getReceivecounty()
					+ " "
					+ entry.getReceiveaddress()
					+ (TextUtils.isEmpty(receivead) ? ""
							: "-" + receivead));
		} else {
			receiveAddressView.setText(entry.getReceiveprovince()
					+ " "
					+ entry.getReceivecity()
					+ " "
					+ entry.getReceivecounty()
					+ " "
					+ entry.getReceiveaddress()
					+ (TextUtils.isEmpty(receivead) ? ""
							: "-" + receivead));
		}

		// Passes the send, receive and delivery distances to the step view.
		distanceView.setDistances(entry.getSenddistance(),
				entry.getReceivedistance(), entry.getDeliverydistance(), 1,null);

	}

	/**
	 * 根据订单详情，绑定商品图片。
	 */
	private void bindGoodsImages(OrderEntryEx entry) {
		// A null list also ends up in the catch, because get then throws, so all four slots are
		// hidden and the photo row is gone.
		List<ImageEntity> goodsList = entry.getGoodsList();
		boolean isImageVisible = false;
		// Runs four times, even when the order has fewer images. Reading past the end of
		// the list is caught and treated as a missing image, and that slot is then hidden.
		for (int index = 0; index < 4; index++) {
			// 隐藏无效的图片
			ImageEntity entity = null;
			try {
				entity = goodsList.get(index);
			} catch (Exception e) {
			}
			ImageEntity entity2 = imageEntities.get(index);
			
			// An entry whose url is empty still counts as visible: its slot stays shown with the
			// placeholder.
			if (entity != null) {
				String url = entity.imgurl;
				if (!TextUtils.isEmpty(url)) {
					entity2.imgurl = url;
					entity2.imgid = entity.imgid;
					entity2.isEmpty = false;
					
					// 显示商品图片
					DisplayImageOptions displayOpetion = RrkdApplication.getInstance()
							.getDisplayImageOptions(R.drawable.default_cargo_small);
					// Loads the url into the slot's own view, with default_cargo_small as the
					// placeholder.
					RrkdApplication.getInstance().getImageLoader().displayImage(entity2.imgurl, entity2.imageView, displayOpetion);
				} else {
					entity2.imgurl = null;
					entity2.imgid = null;
					entity2.isEmpty = true;
				}
				isImageVisible = true;
			} else {
				// 隐藏图片槽
				switch (index) {
				case 0:
					goodsImage1.setVisibility(View.INVISIBLE);
					break;
				case 1:
					goodsImage2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					goodsImage3.setVisibility(View.INVISIBLE);
					break;
				case 3:
					goodsImage4.setVisibility(View.INVISIBLE);
					break;
				}

				entity2.imgurl = null;
				entity2.imgid = null;
				entity2.isEmpty = true;

			}
			
			// Puts the placeholder back, so a slot emptied on this bind does not keep an image
			// from an earlier one.
			if (entity2.imgurl == null && entity2.imgid == null && entity2.isEmpty) {
				entity2.imageView.setImageResource(R.drawable.default_cargo_small);
			}
		}
		
		// The row is hidden only when the list has no entries at all.
		if(isImageVisible){
			photosLayout.setVisibility(View.VISIBLE);
		}else{
			photosLayout.setVisibility(View.GONE);
		}

		// A second pass resets every slot whose url is still empty. For example, a list of two
		// entries with an empty second url leaves slot 0 loaded, slot 1 visible with the
		// placeholder, slots 2 and 3 invisible and the row visible.
		for (int i = 0; i < 4; i++) {
			ImageEntity entity = imageEntities.get(i);
			if (entity != null && TextUtils.isEmpty(entity.imgurl)) {
				entity.imageView.setImageResource(R.drawable.default_cargo_small);
				entity.imgurl = null;
				entity.imgid = null;
				entity.isEmpty = true;
			}
		}

	}

	/**
	 * 显示语音备注
	 */
	private void showVoicePrompt(String voiceurl, String voiceTime,
			String promptContent) {
		// 标签处理
		if (TextUtils.isEmpty(voiceurl) && TextUtils.isEmpty(promptContent)) {
			// Reached only when both the voice url and the text are empty: the block still shows
			// the layout, writes "无要求" and hides the player and the divider.
			voiceLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(voiceurl)) {
				voicePlayer.setVisibility(View.VISIBLE);
				voicePlayer.setOnClickListener(this);
				voicePlayer.setVoicUrl(voiceurl, voiceTime);
			} else {
				voicePlayer.setVisibility(View.GONE);
				voiceDivider.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(promptContent)) {
				promptView.setText(promptContent);
			} else {
				promptView.setText("无要求");
				voiceDivider.setVisibility(View.GONE);
			}
		} else {
			// When at least one is present, the block shows what exists; missing text hides the
			// prompt view instead of writing a placeholder.
			voiceLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(voiceurl)) {
				voicePlayer.setVisibility(View.VISIBLE);
				voicePlayer.setOnClickListener(this);
				voicePlayer.setVoicUrl(voiceurl, voiceTime);
			} else {
				voicePlayer.setVisibility(View.GONE);
				voiceDivider.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(promptContent)) {
				promptView.setText(promptContent);
			} else {
				promptView.setVisibility(View.GONE);
				voiceDivider.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Requires deviceInfo and displayButton to be set already, so onCreate must call it after
	 * parseExtras and after reading device info.
	 */
	private void findViews() {

		// Stays invisible until bindOrder, so a failed detail request leaves the screen blank
		// apart from the title bar.
		scrollView = (BounceScrollView) findViewById(R.id.layout_root_scroll_view);
		scrollView.setVisibility(View.INVISIBLE);
		titleView = (OrderTitleView)findViewById(R.id.title);
		
		// 语音备注
		voiceLayout = (LinearLayout) findViewById(R.id.nearByLayVoice);
		voiceDivider = findViewById(R.id.nearByLineVoice);
		voicePlayer = (PlayerButton) findViewById(R.id.nearByPlayerVoice);
		promptView = (TextView) findViewById(R.id.promptView);
		
		orderNumView = (TextView) findViewById(R.id.order_num);
		detailLinkView = (TextView) findViewById(R.id.detail_address);
		detailLinkView.setOnClickListener(this);
		
		sendAddressView = (TextView) findViewById(R.id.send_address);
		receiveAddressView = (TextView) findViewById(R.id.receive_address);
		distanceView = (StepDistanceView) findViewById(R.id.send_recv_distance);
		distanceView.setShowMapClick(new ShowMapListener(this));
		
		bankAuthCheck = (CheckBox)findViewById(R.id.nearbyBankLicense);

		goodsTypeView = (TextView) findViewById(R.id.goods_type);
		goodsNameView = (TextView) findViewById(R.id.goods_name);
		weightView = (TextView) findViewById(R.id.goods_weigth);
		costView = (TextView) findViewById(R.id.goods_cost);
		transportView = (TextView) findViewById(R.id.goods_transport);

		photosLayout = (LinearLayout) findViewById(R.id.photos_container);
		// Each image side is a quarter of the screen width less 20; a width of 1080 gives 265.
		int ivSide = (((int)deviceInfo.getScreen_width()) - 20) / 4;
		goodsImage1 = (RecyclingImageView) findViewById(R.id.nearModalImage1);
		goodsImage2 = (RecyclingImageView) findViewById(R.id.nearModalImage2);
		goodsImage3 = (RecyclingImageView) findViewById(R.id.nearModalImage3);
		goodsImage4 = (RecyclingImageView) findViewById(R.id.nearModalImage4);
		// One LayoutParams object is shared by all four views, so a change to it resizes every
		// slot.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) goodsImage1.getLayoutParams();
		lp.height = ivSide;
		lp.width = ivSide;
		goodsImage1.setLayoutParams(lp);
		goodsImage2.setLayoutParams(lp);
		goodsImage3.setLayoutParams(lp);
		goodsImage4.setLayoutParams(lp);
		
		goodsImage1.setOnClickListener(this);
		goodsImage2.setOnClickListener(this);
		goodsImage3.setOnClickListener(this);
		goodsImage4.setOnClickListener(this);
		
		// Entries are added in slot order; findViews must run only once, or the list would hold
		// more than four entries.
		imageEntities.add(new ImageEntity(null,null,goodsImage1));
		imageEntities.add(new ImageEntity(null,null,goodsImage2));
		imageEntities.add(new ImageEntity(null,null,goodsImage3));
		imageEntities.add(new ImageEntity(null,null,goodsImage4));

		rejectButton = (Button) findViewById(R.id.acceptBill_biddingInvitation);
		acceptButton = (Button) findViewById(R.id.offerPrice_biddingInvitation);
		buttonBar = findViewById(R.id.biddingInvitationButtons);
		rejectButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);

		grabButton = (Button) findViewById(R.id.giveUpBill_biddingInvitation);

		acceptLayout = findViewById(R.id.biddingInvitationSuccess);
		bankCardView = findViewById(R.id.nearBillBankcard);
		hintView = findViewById(R.id.hintlay);
		
		// Only the exact string "false" hides the hint; a missing extra leaves it visible.
		if("false".equals(displayButton)){
			hintView.setVisibility(View.GONE);
		}
	}

	LocationCallback locationCallback = new ActivityCallback(this);
	
	/**
	 * The JSON body carries goodsid, lon and lat, with the coordinates still 0 when no location is
	 * known. Any exception while building or sending is printed, and no detail is bound then.
	 */
	private void requestOrderDetail(final String orderId) {
		OrderDetailCallback lsncb = new OrderDetailCallback(this);

		// goodsid,lon,lat
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("goodsid", orderId);
			jsobj.put("lon", longitude);
			jsobj.put("lat", latitude);

			// httpClient comes from the base activity.
			RequestUtils.requestGoodsDetail(this, httpClient, jsobj, lsncb);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears each drawable's callback after the base teardown, so drawables no longer point
		// back at this activity's views.
		releaseDrawables();
	}

	private void releaseDrawables() {
		// The null checks cover an onDestroy that runs before findViews has assigned the views.
		if (goodsImage1 != null) {
			Drawable d = goodsImage1.getDrawable();
			if(d != null) {
				d.setCallback(null);;
			}
		}
		if (goodsImage2 != null) {
			Drawable d = goodsImage2.getDrawable();
			if(d != null) {
				d.setCallback(null);;
			}
		}
		if (goodsImage3 != null) {
			Drawable d = goodsImage3.getDrawable();
			if(d != null) {
				d.setCallback(null);;
			}
		}
		if (goodsImage4 != null) {
			Drawable d = goodsImage4.getDrawable();
			if(d != null) {
				d.setCallback(null);;
			}
		}
	}

	/**
	 * 倒计时，每秒执行一次，结束后显示接单按钮
	 */
	final void startCountdown() {
		// Each call shows the current value, posts the next tick after one second while the value
		// is above zero, then decrements. A countdown of 3 shows "3秒后可接", "2…" and "1…", and the
		// call at 0 hides the grab button and shows acceptLayout without posting again. A value of
		// 0 or less shows the accept controls at once.
		boolean hasCountdown = countdownSeconds > 0;
		if (hasCountdown) {
			grabButton.setClickable(false);
			grabButton.setBackgroundResource(R.drawable.grab_button_counting_bg);
			grabButton.setText(countdownSeconds + "秒后可接");
		} else {
			grabButton.setClickable(false);
			grabButton.setVisibility(View.INVISIBLE);
			grabButton.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.zoom_exit_reverse));
			acceptLayout.setVisibility(View.VISIBLE);
			acceptLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.zoom_enter));
		}
		if (hasCountdown) {
			refreshHandler.postDelayed(countdownTask, 1000);
		}

		// Decrementing after the check turns 0 into -1, so no call after the last one posts again.
		countdownSeconds--;
	}

	/**
	 * Swaps the accept controls for the grab button labelled "接单成功"; reached through message 1 on
	 * refreshHandler.
	 */
	final void showAcceptSuccess() {
		acceptLayout.setVisibility(View.INVISIBLE);
		acceptLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.zoom_exit_reverse));
		grabButton.setText("接单成功");
		grabButton.setVisibility(View.VISIBLE);
		grabButton.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.zoom_enter));
	}

	/**
	 * Created as a field, so it is built on the thread constructing the activity and handles
	 * messages on that thread's looper.
	 */
	private Handler refreshHandler = new RefreshHandler(this);
	
	private Runnable countdownTask = new CountdownTask2(this);

	/**
	 * The checks run in order: logged in, bank card bound, agreement box ticked. The first failure
	 * stops the accept. After that, nothing is sent while orderEntry is still null.
	 */
	private void acceptOrder() {
		if (!RrkdApplication.getInstance().isLoggedIn()) {
			Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginNoteActivity.class));
			return;
		}
		if (!RrkdApplication.getInstance().getAccountManager().getUser().isBankCardBound()) {
			new BankAuthDialog(this).show();
			return;
		}

		if (!bankAuthCheck.isChecked()) {
			showToast("同意《银行卡预授权协议》才能接单!");
			return;
		}

		if (orderEntry != null) {
			String iscp = orderEntry.getIscp();
			String goodsid = orderEntry.getGoodsid();
			String goodscost = orderEntry.getGoodscost();
			String sendtel = orderEntry.getSendmobile();
			String frozenMoney = orderEntry.getFreezingamount();
			
			AcceptOrderRequest request = new AcceptOrderRequest(this);
			// preference is the raw is_preference extra; goods id, phone, payment mode, cost and
			// frozen amount all come from the bound order.
			request.setParams(1, goodsid, "", sendtel, iscp, goodscost, "", frozenMoney, preference);
			request.setCallback(new AcceptResultCallback(this));
			request.send();
		}
	}

	/**
	 * Needs only the intent's order id, so it does not depend on orderEntry.
	 */
	private void rejectOrder() {
		AcceptOrderRequest request = new AcceptOrderRequest(this);
		request.setCallback(new RejectResultCallback(this));
		// The order id of the intent, so that a reject works also when the detail never loaded.
		request.reject(1, orderId);
	}

	@Override
	public void onClick(View v) {
		// The grab button has no click listener, so only these views reach this switch.
		switch (v.getId()) {
		case R.id.nearByPlayerVoice:
			// orderEntry is set whenever the player is shown, because the player is wired up only
			// while binding an order.
			voicePlayer.playOrDownload(orderEntry.getVoiceurl());
			break;
		case R.id.offerPrice_biddingInvitation:
			acceptOrder();
			break;
		case R.id.acceptBill_biddingInvitation:
			rejectOrder();
			break;
		case R.id.nearModalImage1:
			openImageDetail(0);
			break;
		case R.id.nearModalImage2:
			openImageDetail(1);
			break;
		case R.id.nearModalImage3:
			openImageDetail(2);
			break;
		case R.id.nearModalImage4:
			openImageDetail(3);
			break;
		case R.id.detail_address:
			// openPage comes from the base activity.
			openPage(R.string.title_getway_point_docetail, AppConstants.POINT_DETAIL_URL);
			break;	
		}
	}

	private NearOrderEntry nearOrder;
	DistanceUtils distanceHelper;
	private DeviceInfo deviceInfo;
	private String preference;

	private void openImageDetail(int position) {
		// 有图片时，才打开查询大图页面
		if (imageEntities.get(position).imgurl != null) {
			Intent intent = new Intent(this, ImageDetailActivity.class);
			intent.putExtra("extra_image", position);
			intent.putExtra("boolean", true);
			intent.putExtra("extra_image_urls", getImageUrls());
			intent.putExtra("imgids", imageEntities.get(position).imgid);
			intent.putExtra("canDel", false);
			startActivity(intent);
		}
	}

	/*
	 * 读取调用此界面时传入的参数
	 */
	private void parseExtras() {
		// orderEntry is taken from the intent only when the extra has the right type; otherwise it
		// stays null and onCreate asks the server.
		Intent intent = getIntent();
		orderId = intent.getStringExtra("extral_id");
		nearOrder = (NearOrderEntry) intent
				.getSerializableExtra("nearOrderListItem");
		displayButton = intent.getStringExtra("displaybutton");
		// 快件类型
		packsType = intent.getStringExtra("packstype");
		// 默认倒计时秒数
		countdownSeconds = 5;
		preference = intent.getStringExtra("is_preference");
		Serializable serializable = getIntent().getSerializableExtra("orderEntry");
		if (serializable instanceof OrderEntryEx) {
			this.orderEntry = (OrderEntryEx) serializable;
		}
	}

	OrderEntryEx orderEntry;

	// 标记当前订单已读
	private void markAsRead(long id) {
		// Sets isread to "1" on every message row whose gid equals the id.
		ContentValues value = new ContentValues();
		value.put("isread", "1");
		String[] req = { "" + id };
		this.getContentResolver().update(MessageColumn.MESSAGE_URI, value, "gid" + "=?",
				req);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, which Android requires.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Device info and the last location are read before setContentView and findViews, because
		// findViews sizes the images from the screen width and the detail request sends the
		// coordinates.
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		locationHelper = RrkdApplication.getInstance().getLocationHelper();
		if(locationHelper != null) {
			AMapLocation loc = locationHelper.getLastLocation();
			if (loc != null) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
			}
		}
		setContentView(R.layout.activity_near_by_express);
		
		parseExtras();

		setupTitleBar();
		
		findViews();
		
		// orderId must be numeric text, since parseLong throws on anything else, including null.
		markAsRead(Long.parseLong(orderId));

		// getPrefermoney().trim() needs a non-null prefer money; a whitespace-only value counts as
		// empty and gives "0".
		if ("1".equals(preference) && orderEntry != null) {
			if (TextUtils.isEmpty(orderEntry.getPrefermoney().trim())) {
				preferMoneyFlag = "0";
			} else {
				preferMoneyFlag = "1";
			}
			bindOrder(orderEntry);
		} else {
			requestOrderDetail(orderId);
		}
		
		// Plays the zoom animation as the screen opens; finish plays the matching exit.
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	/**
	 * Reached from the distance view's map click. It marks send and receive points parsed by
	 * Tools.parseDouble and adds the courier's position when a last location exists. Nothing is
	 * shown while orderEntry is null.
	 */
	public void showMarkers() {
		if (orderEntry != null) {
			MapMarkerList markerList = new MapMarkerList();
			List<MapMarker> markers = new ArrayList<MapMarker>();
			markerList.markers = markers;
			
			MapMarker sendMark = new MapMarker(Tools.parseDouble(orderEntry.getSendlat()), 
					Tools.parseDouble(orderEntry.getSendlon()), R.drawable.icon_shop);
			markers.add(sendMark);
			
			MapMarker recvMark = new MapMarker(Tools.parseDouble(orderEntry.getReceivelat()),
					Tools.parseDouble(orderEntry.getReceivelon()), R.drawable.icon_place);
			markers.add(recvMark);
			
			AMapLocation location = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
			if(location != null) {
				MapMarker curLocMark = new MapMarker(location.getLatitude(), location.getLongitude(), R.drawable.icon_mine, true);
				markers.add(curLocMark);
			}
			
			showLocationsInBaiDuMap(markerList);
		}
	}

	private void setupTitleBar() {
		ActionBarCommonLayout actionBar = (ActionBarCommonLayout) findViewById(R.id.layout_lay_actionbar);
		actionBar.setTitleAndLeftAction(R.string.messageLayButActive, new AcceptClickListener(this));
	}

	@Override
	protected void onPause() {
		// Pauses voice playback before the base pause; onResume resumes it before the base resume.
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

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_exit_reverse);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			// The extras must hold pay_result, because equalsIgnoreCase is called on it.
			String resultCodeMsg = bundle.getString("pay_result");
			int msgNum = R.string.cancel;

			// Any value other than "success" or "fail" counts as cancel.
			if (resultCodeMsg.equalsIgnoreCase("success")) {
				msgNum = R.string.success;
			} else if (resultCodeMsg.equalsIgnoreCase("fail")) {
				msgNum = R.string.fail;
			} else if (resultCodeMsg.equalsIgnoreCase("cancel")) {
				msgNum = R.string.cancel;
			} else {
				msgNum = R.string.cancel;
			}

			// 支付失败或取消时进入订单界面
			if (msgNum == R.string.fail || msgNum == R.string.cancel) {
				Intent intent = new Intent(this,
						MyOrderActivity.class);
				intent.putExtra("extral_id", orderId);
				intent.putExtra("usertype", "3");
				startActivity(intent);
				finish();
			}
		}
	}

	private String[] getImageUrls() {
		// After findViews this holds four entries, so slots without a picture are passed on as
		// null.
		if (imageEntities == null || imageEntities.size() <= 0) {
			return null;
		}
		String uploadedImageUrls[] = new String[imageEntities.size()];
		for (int i = 0; i < imageEntities.size(); i++) {
			uploadedImageUrls[i] = imageEntities.get(i).imgurl;
		}

		return uploadedImageUrls;
	}
	

	/**
	 * This nested class and the others below are static and reach the activity through an explicit
	 * field.
	 */
	static class ShowMapListener implements View.OnClickListener {
		private final NearByExpressActivity activity;

		ShowMapListener(NearByExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showMarkers();
		}
	}

	/** A new fix is kept for the next detail request. */
	static class ActivityCallback implements LocationCallback {
		private final NearByExpressActivity activity;

		ActivityCallback(NearByExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
				String errDetail, String address, String city) {
			// A failed fix keeps the previous coordinates.
			if (success) {
				activity.latitude = lat;
				activity.longitude = lng;
			}
		}
	}

	/** The order's detail: kept and shown. */
	static class OrderDetailCallback extends RrkdHttpStringResponse {
		private final NearByExpressActivity activity;

		OrderDetailCallback(NearByExpressActivity activity) {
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
			// A parse failure is only printed, and the screen then stays invisible.
			try {
				OrderEntryEx entry = OrderEntryEx.parserFromJSONObject(new JSONObject(responseString));
				activity.orderEntry = entry;
				// Unlike onCreate, prefer money is not trimmed here, so a whitespace-only value
				// gives "1".
				activity.preferMoneyFlag = TextUtils.isEmpty(entry.getPrefermoney()) ? "0" : "1";
				activity.bindOrder(entry);
			} catch (Exception e) {
				e.printStackTrace();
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

	/** Runs the countdown ticks posted to it; message 1 ends the screen's waiting for a taken order. */
	static class RefreshHandler extends Handler {
		private final NearByExpressActivity activity;

		RefreshHandler(NearByExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored, as is message 1 once the activity is finishing.
			if (msg.what == 1 && !activity.isFinishing())
				activity.showAcceptSuccess();
		}
	}

	/** One tick of the countdown before the order can be taken. */
	static class CountdownTask2 implements Runnable {
		private final NearByExpressActivity activity;

		CountdownTask2(NearByExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Stops the chain once the activity is finishing, because each tick posts the next one
			// only from inside startCountdown.
			if (!activity.isFinishing())
				activity.startCountdown();
		}
	}

	/**
	 * The acceptance: taken at once, or (bank-card orders) the UnionPay pre-authorisation of the
	 * transaction "tn" the server answers with, whose outcome comes back in onActivityResult.
	 */
	static class AcceptResultCallback extends RrkdHttpStringResponse {
		private final NearByExpressActivity activity;

		AcceptResultCallback(NearByExpressActivity activity) {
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
			String tn = null;
			try {
				// A parse failure leaves tn null, which is handled like an empty tn.
				tn = new JSONObject(responseString).optString("tn");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The change is announced before branching, so it happens on both paths.
			RrkdApplication.getInstance().notifyOrderChanged();
			// An empty tn means the accept is complete and the success state is shown through the
			// handler.
			if (TextUtils.isEmpty(tn)) {
				activity.refreshHandler.sendEmptyMessage(1);
			} else {
				// Needs orderEntry to be set; acceptOrder only sends when it is.
				new AcceptOrderRequest(activity).requestCreditAuth(activity.orderEntry.getGoodscost(), tn);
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

	/** The order is rejected: the lists are told and the screen closes. */
	static class RejectResultCallback extends RrkdHttpStringResponse {
		private final NearByExpressActivity activity;

		RejectResultCallback(NearByExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// On success the user sees a notice, other screens are told the order changed, and
			// this screen closes.
			activity.showToast("已拒绝该订单");
			RrkdApplication.getInstance().notifyOrderChanged();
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

	/** Back from the title bar. */
	static class AcceptClickListener implements View.OnClickListener {
		private final NearByExpressActivity activity;

		AcceptClickListener(NearByExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the screen through the overridden finish, so the exit animation plays.
			activity.finish();
		}
	}
}
