/*
 * Shows an assigned order in a dialog that taps outside and the back key cannot close, and lets
 * the courier open its details, accept it or decline it. One of the three entry fields
 * (orderEntry, buyEntry, packsEntry) and orderType must be set before the dialog is first shown,
 * because onCreate passes them straight to the order view and every click handler reads them.
 * Accepting maps orderType to the server's booking type and sends an AcceptOrderRequest whose
 * reply goes to DelayQueryCallback. A receiver for the "dissmissAssigedTipDialog" action, which
 * sendDismissBroadcast sends, stays registered on the current activity from onCreate or onStart
 * until onStop.
 */
package cn.weldetro.ui.myorder.assigned;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.app.AppContextHolder;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.PacksEntry;
import cn.weldetro.service.AcceptOrderRequest;
import cn.weldetro.service.SessionHelper;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.nearby.NearByPinDanActivity;
import cn.weldetro.ui.nearby.NearByShoppingDetailActivity;
import cn.weldetro.ui.widget.AssignedOrderView;
import cn.weldetro.utils.DialogFactory;

public class AssignedOrderTipDlg extends Dialog implements View.OnClickListener {
	Context context;
	OrderEntryEx orderEntry;
	BuyEntry buyEntry;
	PacksEntry packsEntry;
	int orderType;
	ImageView badgeView;
	private AssignedOrderView orderView;
	TextView tipView;
	private Button cancelButton = null;
	private Button confirmButton = null;
	private Activity activity;
	private DismissReceiver dismissReceiver;

	/**
	 * Converts the dialog's order type into the booking type the accept request carries: 3 (nearby
	 * express) becomes 1, 4 (buy on behalf) becomes 2, 11 (combined order) becomes 4, and any
	 * other value passes through, so 7 stays 7.
	 */
	final int mapOrderType(int type) {
		int bookType;
		switch (type) {
		case 3: // 附近快递，http接单
			bookType = 1;
			break;
		case 4:
			bookType = 2; // 代买,http 接单
			break;
		case 11:
			bookType = 4; // 拼单,http接单
			break;
		default:
			bookType = type;
		}
		return bookType;
	}

	/**
	 * 通知已显示的对话框关闭
	 */
	public static void sendDismissBroadcast() {
		// The action string must match the IntentFilter in registerDismissReceiver exactly, or no
		// open dialog receives it.
		Intent iAbort = new Intent("dissmissAssigedTipDialog");
		AppContextHolder.getInstance().getCurrentActivity()
				.sendBroadcast(iAbort);
	}

	private void dispatchOrder(OrderEntryEx orderEntry, BuyEntry buyEntry,
			PacksEntry packsEntry, int type) {
		orderView.setOrderData(orderEntry, buyEntry, packsEntry, type);
	}

	/**
	 * Starts the detail screen that matches orderType and passes it the id and the entry of that
	 * type. It reads the entry that matches the type, so for type 4 buyEntry must be non-null. Any
	 * type other than 3, 4 or 11 starts nothing.
	 */
	private void openOrderActivity(String target, int orderType) {
		Activity activity = AppContextHolder.getInstance().getCurrentActivity();
		if (orderType == 3) {
			// 附近快递
			Intent intent = new Intent(activity, NearByExpressActivity.class);
			intent.putExtra("extral_id", target);
			intent.putExtra("is_preference", "1");
			//去订单详情时，不需要显示倒计时
			orderEntry.setCountdown(0);
			intent.putExtra("orderEntry", orderEntry);
			activity.startActivity(intent);
		} else if (orderType == 4) {
			// 代买
			Intent intent = new Intent(activity,
					NearByShoppingDetailActivity.class);
			intent.putExtra("extral_id", target);
			intent.putExtra("is_preference", "1");
			//去订单详情时，不需要显示倒计时
			buyEntry.setCountdown(0);
			intent.putExtra("orderEntry", buyEntry);
			activity.startActivity(intent);
		} else if (orderType == 11) {
			// 拼单
			Intent intent = new Intent(activity, NearByPinDanActivity.class);
			intent.putExtra("extral_id", target);
			intent.putExtra("is_preference", "1");
			//去订单详情时，不需要显示倒计时
			packsEntry.setCountdown(0);
			intent.putExtra("orderEntry", packsEntry);
			activity.startActivity(intent);
		}
	}

	/**
	 * Uses the current activity as the Dialog's Context.
	 */
	protected AssignedOrderTipDlg() {
		super(AppContextHolder.getInstance().getCurrentActivity());
	}

	/**
	 * An empty override swallows the back key, so the back key does not cancel the dialog, and
	 * setCanceledOnTouchOutside(false) stops outside taps from cancelling it too.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_view:
			// The id comes from the first non-null entry, checked in the order goods, buy, packs.
			// If no entry is set or the id is empty, the tap does nothing.
			String orderId = "";
			if (orderEntry != null) {
				orderId = orderEntry.getGoodsid();
			} else if (buyEntry != null) {
				orderId = buyEntry.getBuyid();
			} else if (packsEntry != null) {
				orderId = packsEntry.getPacksid();
			}
			if (!TextUtils.isEmpty(orderId)) {
				openOrderActivity(orderId, orderType);
			}
			break;
		case R.id.btn_cancel:
			showCancelDialog();
			break;
		case R.id.btn_ok:
			confirmOrder(orderEntry, buyEntry, packsEntry, orderType);
			break;
		}
	}

	/**
	 * Gathers the accept parameters from whichever entry is non-null, checked in the same order as
	 * onClick. Goods and buy orders send their id as goodsId with an empty packsId, and a combined
	 * order sends packsId with an empty goodsId. If all three entries are null, every parameter is
	 * sent as null.
	 */
	final void confirmOrder(OrderEntryEx orderEntry, BuyEntry buyEntry,
			PacksEntry packsEntry, int type) {
		// 附近快递，代买，同一个接口，请求体有所变化
		String orderNumber, orderCost, freezingAmount, toContactPhone, shipCp;
		String packsId, goodsId;

		orderNumber = orderCost = packsId = goodsId = freezingAmount = toContactPhone = shipCp = null;
		if (orderEntry != null) {
			goodsId = orderEntry.getGoodsid();
			packsId = "";
			orderCost = orderEntry.getGoodscost();
			orderNumber = orderEntry.getAllmoney();
			toContactPhone = orderEntry.getSendmobile();
			freezingAmount = orderEntry.getFreezingamount();
			shipCp = orderEntry.getIscp();
		} else if (buyEntry != null) {
			goodsId = buyEntry.getBuyid();
			packsId = "";
			orderCost = buyEntry.getPrice();
			orderNumber = buyEntry.getAllmoney();
			toContactPhone = buyEntry.getContactphone();
			freezingAmount = buyEntry.getFreezingamount();
			shipCp = buyEntry.iscp;
		} else if (packsEntry != null) {
			orderCost = packsEntry.getGoodscost();
			packsId = packsEntry.getPacksid();
			goodsId = "";
			orderNumber = packsEntry.getAllmoney();
			toContactPhone = packsEntry.getSendmobile();
			freezingAmount = packsEntry.getFreezingamount();
			shipCp = packsEntry.getIscp();
		}

		// For example, orderType 11 gives bookType 4.
		int bookType = mapOrderType(type);
		
		Activity activity = AppContextHolder.getInstance().getCurrentActivity();
		AcceptOrderRequest req = new AcceptOrderRequest(activity);
		// 订单类型(1.附近快递 2.代买 4.拼单)
		req.setParams(bookType, goodsId, packsId, toContactPhone, shipCp,
				orderCost, orderNumber, freezingAmount,
				"1");
		// The callback receives both this dialog and the activity that is current at send time,
		// and the reply is handled there.
		req.setCallback(new DelayQueryCallback(this,activity));
		req.send();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first show onStart follows onCreate, finds dismissReceiver already set, and so does
		// not register a second time.
		setupWindow();
		registerDismissReceiver();
	}

	private void setupWindow() {
		setContentView(R.layout.assigned_order_dispatch_dlg);
		setCanceledOnTouchOutside(false);
		// The dialog takes the full width, and its height wraps its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);

		bindViews();

		// The views must be bound first, because this fills orderView.
		dispatchOrder(orderEntry, buyEntry, packsEntry, orderType);
	}

	private void bindViews() {
		orderView = (AssignedOrderView) findViewById(R.id.order_view);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_ok);
		badgeView = (ImageView) findViewById(R.id.img_badge);
		tipView = (TextView) findViewById(R.id.tv_tip);
		// Only type 4 (buy on behalf) shows the badge and schedules TipTextUpdater. post queues it
		// to run later on the UI thread instead of during view binding.
		if (orderType == 4) {
			badgeView.setVisibility(View.VISIBLE);
			tipView.post(new TipTextUpdater(this));
		} else {
			badgeView.setVisibility(View.GONE);
		}
		orderView.setOnClickListener(this);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation before declining. Both listeners receive this dialog, and the confirm
	 * dialog also ignores outside taps.
	 */
	private void showCancelDialog() {
		SessionHelper sessionHelper = SessionHelper.getInstance();
		CancelConfirmListener cancelConfirmListener = new CancelConfirmListener(this,
				sessionHelper);
		TitleBackClickListener abandonConfirmListener = new TitleBackClickListener(
				this);
		Activity activity = AppContextHolder.getInstance()
				.getCurrentActivity();
		Dialog dialog = DialogFactory
				.createConfirmDialog(activity, R.drawable.confirm_dialog_icon,
						R.string.title_dialog, abandonConfirmListener,
						R.string.button_dlg_cancel, cancelConfirmListener,
						activity.getString(R.string.confirm_msg));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void registerDismissReceiver() {
		IntentFilter filter = new IntentFilter("dissmissAssigedTipDialog");
		dismissReceiver = new DismissReceiver(this);

		// The activity is kept in a field so that onStop unregisters from the same activity it
		// registered with, even if the current activity has changed since.
		activity = AppContextHolder.getInstance().getCurrentActivity();
		activity.registerReceiver(dismissReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (dismissReceiver == null) {
			registerDismissReceiver();
		}
	}

	@Override
	protected void onStop() {
		// Clearing the field lets onStart register afresh when the dialog is shown again, and the
		// null check keeps the receiver from being unregistered twice.
		if (dismissReceiver != null) {
			activity.unregisterReceiver(dismissReceiver);
			dismissReceiver = null;
		}
		super.onStop();
	}
}
