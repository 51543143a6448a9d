/*
 * Shows the user's sent orders as a paged list and lets each row start payment, confirm receipt or
 * open its detail screen. loadPage fills the adapter one server page at a time. After each
 * successful load it restarts a timer that refreshes the visible rows every second, and a
 * broadcast receiver reloads page 1 when order events arrive. A pay action first stores the entry
 * and an order kind, then follows one of three request chains: self-delivery (1), agent (2) or
 * help order (10). Each chain ends in WeChat, Alipay, bank app or balance payment. The later
 * payment callbacks read the stored orderKind and currentGoodsId, so those fields must be set
 * before any payment is launched.
 */
package cn.weldetro.ui.myprofile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.data.task.HelpPayPageDataRequest;
import cn.weldetro.data.task.MyFastAgentListRequest;
import cn.weldetro.data.task.OnlinePayDetailRequest;
import cn.weldetro.data.task.PublishAgentPayDetailRequest;
import cn.weldetro.data.task.SelcostAgentPayRequest;
import cn.weldetro.data.task.SelcostPayRequest;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.model.OnlinePayDetailResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.SelcostAgentPayResponse;
import cn.weldetro.model.SelcostPayResponse;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.ui.Refreshable;
import cn.weldetro.ui.adapter.MySendListAdapter;
import cn.weldetro.ui.base.SimpleListActivity;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.widget.MySendListItemView;
import cn.weldetro.ui.widget.orderitem.BaseOrderItemView;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.EmptyViews;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发单列表
 */
public class MySendListActivityBak extends SimpleListActivity implements
		PaymentHelper.AlipayCallback,PaymentHelper.PayStatusCallback, WXPayEntryActivity.PayResultHandler {

	/**
	 * Created in createAdapter; loadPage clears or appends its list and then notifies it.
	 */
	private MySendListAdapter adapter;
	/**
	 * At most one timer runs at a time: each successful page load cancels the old one before
	 * starting a new one, and onDestroy cancels it.
	 */
	private RefreshTimer refreshTimer;
	/**
	 * Written by handlePublishResponse and dispatchPayType before a payment app is launched; the
	 * Alipay and bank-app success callbacks read it to build the success dialog.
	 */
	private String currentGoodsId;
	/**
	 * Set just before each pay request. The success callbacks later choose their message from it
	 * (1 gets the photo notice, any other value gets the contact notice), and it is also passed to
	 * startCmbPay and used as the datatype in openOrder.
	 */
	private int orderKind; // 发单类型（1、2 或 10），用来控制不同的支付流程和提示内容

	/**
	 * Set only by the pay paths; openOrder and confirmGoods read it to pick an order type and
	 * treat null as a plain order.
	 */
	private MySendListEntry selectedEntry;
	/**
	 * The first onResume skips reloading, and each later resume reloads page 1 so statuses changed
	 * on other screens show up.
	 */
	private boolean isFirstResume = true;

	/**
	 * 订单条目上的操作：1 支付，2 确认收货，3 查看详情，100 其他订单操作
	 */
	private BaseOrderItemView.OnOrderActionListener itemActionListener = new BaseOrderItemView.OnOrderActionListener() {

		// Returns false only for an unknown action, which leaves the event to the caller; every
		// handled action returns true.
		@Override
		public boolean onAction(View view, int action, MySendListEntry data) {
			boolean handled = false;
			switch (action) {
			case 1:
				handleEntryClick(view, data);
				break;
			case 2:
				confirmGoods(data.goodsid);
				break;
			case 3:
				openEntryDetail(view, data);
				break;
			case 100:
				Navigator.openOrderAction(MySendListActivityBak.this, data.goodsid, 0);
				break;
			default:
				return handled;
			}
			return true;
		}
	};

	/**
	 * 注册订单相关的广播
	 */
	@Override
	protected void init() {
		// These three actions must stay in step with the unregisterReceiver call in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.weldetro.mmp.newmsg");
		intentFilter.addAction("cn.weldetro.action.order_signed");
		intentFilter.addAction("cn.weldetro.order.status_changed");
		registerReceiver(orderChangeReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirstResume) {
			loadPage(1);
		} else {
			isFirstResume = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick from walking listView after the screen is gone.
		super.onDestroy();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		unregisterReceiver(orderChangeReceiver);
	}

	@Override
	protected void loadData() {
		// Load-more stays off until the first response decides from pagecount whether more pages
		// exist; the progress shown here is dismissed in loadPage's onFinish.
		showProgress();
		setLoadMoreEnabled(false);
		loadPage(1);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onLoadMore(int page) {
		loadPage(page);
	}

	@Override
	public BaseListAdapter2 createAdapter() {
		// 初始化适配器
		List<MySendListEntry> mList = new ArrayList<>();
		// Starts empty; rows appear only after loadPage succeeds.
		adapter = new MySendListAdapter(this, mList);
		adapter.setOrderActionListener(itemActionListener);
		// Row-level listener, used alongside the action listener set above.
		adapter.setListener(new MySendListItemView.OrderListener() {

			@Override
			public void onItemClick(View view, MySendListEntry data) {
				// Detail type is derived from datatype: for 1, a take order gives 2 and otherwise
				// 1; for 2, a help order gives 4 and otherwise 3; any other datatype opens
				// nothing.
				switch (data.datatype) {
					case 1:
						Navigator.openOrderDetailTransit(MySendListActivityBak.this,
								data.goodsid, data.isTakeOrder() ? 2 : 1, data.usertype, 0);
						break;

					case 2:
						Navigator.openOrderDetailTransit(MySendListActivityBak.this,
								data.goodsid, data.isHelpOrder() ? 4 : 3, data.usertype, 0);
						break;
					default:
						break;
				}
			}

			@Override
			public void onAddMoneyClick(int actionType, MySendListEntry data) {
			}

			@Override
			public void onPayClick(int actionType, MySendListEntry data) {
				// Any datatype other than 2, including 10, goes down the self-delivery path with
				// orderKind 1 here.
				selectedEntry = data;
				if (data.datatype == 2) {
					orderKind = 2;
					requestAgentPay(data.goodsid);
				} else {
					orderKind = 1;
					requestSelcostPay(data.goodsid);
				}
			}

			@Override
			public void onReceiptConfirm(int actionType, MySendListEntry data) {
				// Only action types 1 and 2 sign for the goods; others are ignored.
				switch (actionType) {
				case 1:
				case 2:
					confirmGoods(data.goodsid);
					break;
				default:
					break;
				}
			}
		});
		return adapter;
	}

	@Override
	protected View createTitleBar() {
		// 初始化标题栏
		return createTitleView("我的发单");
	}

	@Override
	public View createEmptyView() {
		return EmptyViews.createEmptyViewWithIcon(this,
				R.drawable.ic_empty_noorder,
				"您目前还没有订单");
	}

	/**
	 * The entry and orderKind are stored before the request because the async callbacks read them
	 * later. An unknown datatype does nothing but still returns true.
	 */
	protected boolean handleEntryClick(View v, MySendListEntry data) {
		selectedEntry = data;
		switch (data.datatype) {
		case 1:
			orderKind = 1;
			requestSelcostPay(data.goodsid);
			break;
		case 2:
			orderKind = 2;
			requestAgentPay(data.goodsid);
			break;
		case 10:
			orderKind = 10;
			payEntry(data);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * For datatype 10 the detail opens with type 4 only when status is not 1; type keeps its
	 * default of 1 until a case assigns it.
	 */
	protected void openEntryDetail(View v, MySendListEntry data) {
		int type = 1;
		switch (data.datatype) {
		case 1:
			type = data.isTakeOrder() ? 2 : 1;
			Navigator.openOrderDetailTransit(this, data.goodsid, type, data.usertype,
					0);
			break;
		case 2:
			type = data.isHelpOrder() ? 4 : 3;
			Navigator.openOrderDetailTransit(this, data.goodsid, type, data.usertype,
					0);
			break;
		case 10:
			if (data.status != 1) {
				Navigator.openOrderDetailTransit(this, data.goodsid, 4, data.usertype,
						0);
			}
		}
	}

	/**
	 * paytype 0 fetches the pay-page data and opens the pay screen. Any other paytype requests a
	 * payment package for that paytype, and the response goes through handlePublishResponse.
	 */
	protected void payEntry(MySendListEntry data) {
		if (data.paytype == 0) {
			completeEntryPay(data);
		} else {
			showProgress();
			AgentHelpOrderPayRequest task = new AgentHelpOrderPayRequest(data.goodsid,
					data.paytype, 1);
			task.setHandler(new ListRequestCallback<PublishAgentResponse>() {

				@Override
				public void onSuccess(PublishAgentResponse data) {
					// handlePublishResponse shows progress itself, so dismissing afterwards closes
					// that indicator as well.
					handlePublishResponse(data);
					dismissProgress();
				}

				@Override
				public void onFailure(int statusCode, String errorMsg) {
					dismissProgress();
					showRequestError(statusCode, errorMsg);
				}
			});
			task.send(this);
		}
	}

	protected void completeEntryPay(MySendListEntry data) {
		showProgress();
		HelpPayPageDataRequest task = new HelpPayPageDataRequest(
				data.goodsid);
		task.setHandler(new ListRequestCallback<BMSelectCourierResponse>() {

			@Override
			public void onSuccess(BMSelectCourierResponse data) {
				dismissProgress();
				// A null response or one whose isSuccess is false only shows an error message; no
				// navigation happens.
				if (data != null && data.isSuccess()) {
					Navigator.openPay(MySendListActivityBak.this, data);
				} else {
					showMessage("获取支付信息出错");
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				dismissProgress();
				showRequestError(statusCode, errorMsg);
			}
		});
		task.send(this);
	}

	/**
	 * 继续发布订单
	 * 
	 * @param goodsId
	 */
	private void continueOrder(String goodsId) {
		// orderKind stands in for the datatype, so openOrder maps 1, 2 or 10 to a detail type.
		openOrder(goodsId, 1, orderKind);
		onLeavePage();
	}

	/**
	 * 显示发布成功并根据用户选择跳转到相应的界面
	 * 
	 * @param goodsId
	 * @param msg
	 */
	private void showPublishSuccess(final String goodsId, String msg) {
		// The button with the sendorder_know text opens the order detail through continueOrder;
		// the one with sendorder_continue only finishes this screen.
		DialogUtils.showConfirmDialog(MySendListActivityBak.this,
				R.string.sendorder_know, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						continueOrder(goodsId);
					}
				}, R.string.sendorder_continue, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, msg, R.string.sendorder_sucess).show();
	}

	/**
	 * 根据预支付订单发起微信支付
	 */
	private void launchWxPrePay(PayPackage prePayOrder, double payAmt) {
		// Checks run in order: missing package, no network, then negative amount. An amount of
		// exactly 0 still launches WeChat.
		if (prePayOrder == null) {
			Toast.makeText(this, "生成预支付订单失败！",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("网络不给力");
			return;
		} else if (payAmt < 0) {
			showToast("微信支付额度异常！");
			return;
		}
		PaymentHelper.startWeChatPay(this, this, prePayOrder);
	}

	/**
	 * 发起微信支付
	 * 
	 * @param payPackage
	 * @param goodsid
	 */
	private void launchWxPay(PayPackage payPackage, String goodsid) {
		if (payPackage != null) {
			payPackage.identification = goodsid; // 这里将订单ID记录于PayPackage对象的identification字段
			PaymentHelper.startWeChatPay(MySendListActivityBak.this,
					MySendListActivityBak.this, payPackage);
		} else {
			showToast("获取微信预支付订单失败！");
		}
	}

	/**
	 * 处理发布请求响应
	 * 
	 * @param publishAgentResponse
	 */
	private void handlePublishResponse(
			PublishAgentResponse publishAgentResponse) {
		// Dispatches on state: 4 is already handled (a success dialog if ispay is 1, otherwise
		// just the message), 5 is WeChat, 9 is Alipay, 10 is the bank app, and anything else shows
		// an error toast. buyid is stored first for the Alipay and bank-app callbacks.
		showProgress();
		currentGoodsId = publishAgentResponse.buyid;
		if (publishAgentResponse.state == 4) {
			if (publishAgentResponse.ispay == 1) {
				// 已支付，直接提示发布成功
				showPublishSuccess(publishAgentResponse.buyid,
						publishAgentResponse.msg);
			} else {
				showToast(publishAgentResponse.msg);
			}
		} else if (publishAgentResponse.state == 5) {
			// 微信支付
			launchWxPay(publishAgentResponse.paypackage,
					publishAgentResponse.buyid);
		} else if (publishAgentResponse.state == 9) {
			PaymentHelper.startAlipay(this, MySendListActivityBak.this,
					publishAgentResponse.paypackage.content,
					publishAgentResponse.paypackage.sign);
		} else if (publishAgentResponse.state == 10) {// 调用招商银行APP
			PaymentHelper
					.startCmbPay(this, publishAgentResponse.payurl,
							publishAgentResponse.buyid, orderKind,
							MySendListActivityBak.this);
		} else {
			showToast("支付存在异常");
		}

	}

	/**
	 * 打开订单详情页
	 * 
	 * @param goodsid
	 * @param usertype
	 * @param datatype
	 */
	private void openOrder(String goodsid, int usertype, int datatype) {
		// Maps datatype to detail type: 1 gives 2 for a take order and otherwise 1 (also 1 when
		// selectedEntry is null), 2 gives 3, 10 gives 4. Any other value returns before navigating
		// or leaving the page. Example: orderKind 2 opens type 3.
		int orderType = 1;
		switch (datatype) {
		case 1:
			orderType = selectedEntry != null && selectedEntry.isTakeOrder() ? 2
					: 1;
			break;
		case 2:
			orderType = 3;
			break;
		case 10:
			orderType = 4;
			break;
		default:
			return;
		}
		Navigator.openOrderDetailTransit(this, goodsid, orderType, usertype, 0);
		onLeavePage();
	}

	/**
	 * 显示金额改变对话框
	 * 
	 * @param msg
	 * @param buyid
	 */
	private void showAmountChangeDialog(String msg, final String buyid) {
		// Confirming re-fetches the publish data, so handlePublishResponse then works with the
		// changed amount.
		View.OnClickListener okListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchPublishAgent(buyid);
			}
		};
		Dialog amtChgTipsDlg = DialogUtils.showSingleButtonDialog(
				MySendListActivityBak.this, R.string.ok, okListener, msg);
		amtChgTipsDlg.show();
	}

	/**
	 * 显示付款对话框
	 * 
	 * @param goodsid
	 * @param payAmountInfo
	 */
	private void showPaymentConfirm(final String goodsid, Bundle payAmountInfo) {
		// Only the WX payment type is acted on; other types and cancel do nothing. The prepay
		// request returns a package, which is tagged with the order id and checked in
		// launchWxPrePay.
		PaymentConfirmDialog.PaymentConfirmListener mButtonClickListener = new PaymentConfirmDialog.PaymentConfirmListener() {

			@Override
			public void onConfirm(PaymentConfirmDialog.PaymentType paymentType, final double payAmt) {
				if (paymentType == PaymentConfirmDialog.PaymentType.WX) {
					WXPayEntryActivity.PayPackageListener payPackageHandler = new WXPayEntryActivity.PayPackageListener() {

						@Override
						public void onPayPackageReady(String goodsId,
								PayPackage prePayOrder) {
							prePayOrder.identification = goodsId;
							launchWxPrePay(prePayOrder, payAmt);
						}
					};
					PaymentHelper.requestWeChatPrePay(
							MySendListActivityBak.this, goodsid,
							payPackageHandler);
				}
			}

			@Override
			public void onCancel() {

			}
		};
		// The dialog opens with WX preselected and shows the amounts from the bundle.
		PaymentConfirmDialog confirmDialog = new PaymentConfirmDialog(this,
				R.style.rrkddlg_custom, mButtonClickListener, PaymentConfirmDialog.PaymentType.WX,
				payAmountInfo);
		confirmDialog.show();
	}

	/**
	 * 支付(自配送)
	 * 
	 * @param goodsid
	 */
	private void requestSelcostPay(String goodsid) {
		// The first step of self-delivery payment; a success passes its response on to
		// handleSelcostPay.
		SelcostPayRequest task = new SelcostPayRequest(goodsid);
		task.setHandler(new ResponseCallback<SelcostPayResponse>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onFinish() {
				dismissProgress();
			}

			@Override
			public void onSuccess(SelcostPayResponse selcostPayResponse) {
				handleSelcostPay(selcostPayResponse);
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				// The error dialog is skipped while finishing, and any exception thrown while
				// building or showing it is printed rather than propagated.
				if (!isFinishing()) {
					try {
						DialogUtils.showSingleButtonDialogWithTitle(
								MySendListActivityBak.this,
								R.string.sendorder_know, null, errorMsg,
								R.string.mmp35).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.send(this);
	}

	/**
	 * 处理支付结果(自配送)
	 * 
	 * @param selcostPayResponse
	 */
	private void handleSelcostPay(SelcostPayResponse selcostPayResponse) {
		// 先请求线上支付详情，再根据支付类型进行下一步操作
		OnlinePayDetailRequest task = new OnlinePayDetailRequest(
				selcostPayResponse.goodsid);
		// The second request is keyed by the goodsid from the first response; both responses go to
		// dispatchPayType, which needs the paypackage or payurl from this one.
		task.setHandler(new ResponseCallback<OnlinePayDetailResponse>() {

			@Override
			public void onStart() {
				MySendListActivityBak.this.showProgress();
			}

			@Override
			public void onFinish() {
				MySendListActivityBak.this.dismissProgress();
			}

			@Override
			public void onSuccess(OnlinePayDetailResponse onlinePayDetailResponse) {
				dispatchPayType(selcostPayResponse, onlinePayDetailResponse);
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				if (!isFinishing()) {
					DialogUtils.showSingleButtonDialogWithTitle(
							MySendListActivityBak.this, R.string.sendorder_know,
							null, errorMsg, R.string.mmp35).show();
				}
			}
		});
		task.send(this);
	}

	/**
	 * 根据支付类型决定支付方式(自配送)
	 * 
	 * @param selcostPayResponse
	 * @param onlinePayDetailResponse
	 */
	private void dispatchPayType(final SelcostPayResponse selcostPayResponse,
			final OnlinePayDetailResponse onlinePayDetailResponse) {
		// paytype 5 is WeChat, 9 Alipay and 10 the bank app. For these, ischange "0" launches at
		// once, while any other value first shows msg and launches only when OK is pressed. Any
		// other paytype settles by balance or the confirm dialog.
		currentGoodsId = selcostPayResponse.goodsid;
		if (selcostPayResponse.paytype == 5) {
			if ("0".equals(selcostPayResponse.ischange)) {
				PaymentHelper.startWeChatPayForOrder(MySendListActivityBak.this,
						MySendListActivityBak.this, selcostPayResponse.goodsid);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PaymentHelper.startWeChatPayForOrder(
								MySendListActivityBak.this,
								MySendListActivityBak.this,
								selcostPayResponse.goodsid);
					}
				};
				DialogUtils.showSingleButtonDialog(MySendListActivityBak.this,
						R.string.ok, okListener, selcostPayResponse.msg).show();
			}
		} else if (selcostPayResponse.paytype == 9) { // 支付宝
			if ("0".equals(selcostPayResponse.ischange)) {
				PaymentHelper.startAlipay(MySendListActivityBak.this,
						MySendListActivityBak.this,
						onlinePayDetailResponse.paypackage.content,
						onlinePayDetailResponse.paypackage.sign);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PaymentHelper.startAlipay(MySendListActivityBak.this,
								MySendListActivityBak.this,
								onlinePayDetailResponse.paypackage.content,
								onlinePayDetailResponse.paypackage.sign);
					}
				};
				DialogUtils.showSingleButtonDialog(MySendListActivityBak.this,
						R.string.ok, okListener, selcostPayResponse.msg).show();
			}
		} else if (selcostPayResponse.paytype == 10) {// 招行
			if ("0".equals(selcostPayResponse.ischange)) {
				PaymentHelper.startCmbPay(this, onlinePayDetailResponse.payurl,
						selcostPayResponse.goodsid, orderKind,
						MySendListActivityBak.this);

			} else {
				View.OnClickListener okListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PaymentHelper.startCmbPay(MySendListActivityBak.this,
								onlinePayDetailResponse.payurl,
								selcostPayResponse.goodsid, orderKind,
								MySendListActivityBak.this);

					}
				};
				DialogUtils.showSingleButtonDialog(MySendListActivityBak.this,
						R.string.ok, okListener, selcostPayResponse.msg).show();

			}

		} else {
			// Exact comparison: only 0.0 is treated as fully covered. For example, allmoney 30
			// with balance 20 and waitpayfee 10 opens the confirm dialog instead.
			if (selcostPayResponse.waitpayfee == 0.0) {
				completeOnlinePay(selcostPayResponse.goodsid);
			} else {
				// 仍需额外支付，弹出支付确认对话框
				Bundle mBundle = new Bundle();
				// These keys must match what PaymentConfirmDialog reads; ischange is passed as a
				// string through concatenation.
				mBundle.putString("moneryIsChange",
						"" + selcostPayResponse.ischange);
				mBundle.putDouble("totalAmountOfOrder",
						selcostPayResponse.allmoney);
				mBundle.putDouble("accountUseableAmount",
						selcostPayResponse.balance);
				mBundle.putDouble("needExtraPayment",
						selcostPayResponse.waitpayfee);
				showPaymentConfirm(selcostPayResponse.goodsid, mBundle);
			}
		}
	}

	/**
	 * 执行线上支付(自配送)
	 * 
	 * @param goodsid
	 */
	private void completeOnlinePay(String goodsid) {
		// A successful detail request is treated as paid. It always shows the self-delivery photo
		// notice, whatever orderKind holds.
		OnlinePayDetailRequest orderPayDetailRequest = new OnlinePayDetailRequest(
				goodsid);
		orderPayDetailRequest
				.setHandler(new ResponseCallback<OnlinePayDetailResponse>() {

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onFinish() {
						dismissProgress();
					}

					@Override
					public void onSuccess(OnlinePayDetailResponse data) {
						showToast("支付成功！");
						String msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
						showPublishSuccess(data.goodsid, msg);
					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						showRequestError(statusCode, errorMsg);
					}
				});
		orderPayDetailRequest.send(this);
	}

	/**
	 * 获取发布返回实体
	 */
	private void fetchPublishAgent(String buyid) {
		// Fetches the payment package for an agent order and sends it to handlePublishResponse.
		PublishAgentPayDetailRequest task = new PublishAgentPayDetailRequest(
				buyid);
		task.setHandler(new ResponseCallback<PublishAgentResponse>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onFinish() {
				dismissProgress();
			}

			@Override
			public void onSuccess(PublishAgentResponse data) {
				handlePublishResponse(data);
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				showRequestError(statusCode, errorMsg);
			}
		});
		task.send(this);
	}

	/**
	 * 代办订单支付前检查金额是否变化
	 * 
	 * @param buyid
	 */
	private void requestAgentPay(final String buyid) {
		// The agent path checks first whether the amount changed. ischange 1 asks the user before
		// continuing; any other value goes straight to fetchPublishAgent.
		SelcostAgentPayRequest task = new SelcostAgentPayRequest(buyid);
		task.setHandler(new ResponseCallback<SelcostAgentPayResponse>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onFinish() {
				dismissProgress();
			}

			@Override
			public void onSuccess(SelcostAgentPayResponse selcostAgentPayResponse) {
				if (selcostAgentPayResponse.ischange == 1) {
					// 金额有变化，先弹窗提示，确认后再获取发布信息
					showAmountChangeDialog(selcostAgentPayResponse.msg, buyid);
				} else {
					fetchPublishAgent(buyid);
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				showRequestError(statusCode, errorMsg);
			}
		});
		task.send(this);
	}

	/**
	 * 签收物品
	 * 
	 * @param goodsid
	 */
	private void confirmGoods(final String goodsid) {
		// On success, opens the evaluation screen with type 4 for a help order and 3 otherwise,
		// then sends a broadcast whose action is not among those this screen registers, so it does
		// not reload this list.
		AgentSignforRequest task = new AgentSignforRequest(goodsid);
		task.setHandler(new ResponseCallback<BaseBean>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onFinish() {
				dismissProgress();
			}

			@Override
			public void onSuccess(BaseBean simpleResponse) {
				Navigator.openServiceEvaluation(MySendListActivityBak.this,
						goodsid,
						selectedEntry != null && selectedEntry.isHelpOrder() ? 4
								: 3);
				sendBroadcast(new Intent("cn.abel.action.broadcasts"));
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				showRequestError(statusCode, errorMsg);
			}
		});
		task.send(this);
	}

	/**
	 * 加载指定页数据
	 * 
	 * @param pageindex
	 */
	private void loadPage(int pageindex) {
		// Shared by the first load, pull-to-refresh, load-more, resume, broadcasts and payment
		// failures.
		MyFastAgentListRequest task = new MyFastAgentListRequest(pageindex);
		task.setHandler(new ResponseCallback<SimpleListResponse<MySendListEntry>>() {

			@Override
			public void onStart() {
				MySendListActivityBak.super.setLoading(true);
			}

			@Override
			public void onFinish() {
				dismissProgress();
				MySendListActivityBak.super.stopRefreshing();
				MySendListActivityBak.super.setLoading(false);
			}

			@Override
			public void onSuccess(SimpleListResponse<MySendListEntry> simpleListResponse) {
				// Page 1 replaces the list and later pages append. Load-more stays on while
				// pagecount exceeds pageindex: pagecount 3 with pageindex 2 keeps it on, and 3
				// with 3 turns it off.
				setCurrentPage(simpleListResponse.pageindex);
				if (simpleListResponse.pageindex == 1) {
					adapter.getList().clear();
				}
				MySendListActivityBak.super.setLoadMoreEnabled(simpleListResponse.pagecount > simpleListResponse.pageindex);
				adapter.getList().addAll(simpleListResponse.data);
				adapter.notifyDataChanged();
				setHasData(adapter.getList().size() > 0);
				if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
				// 86400000 ms is 24 hours of one-second ticks; the old timer is cancelled first so
				// only one timer updates rows.
				refreshTimer = new RefreshTimer(86400000L, 1000L);
				refreshTimer.start();
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				showRequestError(statusCode, errorMsg);
			}
		});
		task.send(this);
	}

	// 每秒刷新列表中可刷新的条目
	class RefreshTimer extends CountDownTimer {
		public RefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Only child views currently attached to the list are refreshed, so rows scrolled off
			// screen are not touched.
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (listView.getChildAt(i) instanceof Refreshable) {
					((Refreshable) listView.getChildAt(i)).refresh();
				}
			}
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * 收到订单相关的广播后重新加载列表
	 */
	private BroadcastReceiver orderChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the three registered actions reloads from page 1 and so discards any loaded
			// later pages.
			loadPage(1);
		}
	};

	/**
	 * 微信支付回调
	 */
	@Override
	public void onPaySuccess(String goodsId) {
		// The goodsId passed in, not currentGoodsId, is shown in the success dialog.
		Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
		String msg;
		// 根据发单类型的不同，显示不同的内容
		if (orderKind == 1) {
			msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		} else {
			msg = "请保持手机畅通，快递员会及时与您联系！";
		}
		showPublishSuccess(goodsId, msg);

	}

	/**
	 * 微信支付回调
	 */
	@Override
	public void onPayError(String goodsId) {
		// Resets WeChat's pending state and reloads so the list reflects the unpaid order.
		WXPayEntryActivity.resetPendingPayment();
		loadPage(1);
		Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 微信支付回调
	 */
	@Override
	public void onPayCancel(String goodsId) {
		Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
		loadPage(1);
		WXPayEntryActivity.resetPendingPayment();
	}

	/**
	 * 支付宝支付回调
	 */
	@Override
	public void onSuccess() {
		// Alipay gives no order id, so currentGoodsId, stored before launch, supplies it.
		showToast("支付宝支付成功！");
		String msg;
		// 根据发单类型的不同，显示不同的内容
		if (orderKind == 1) {
			msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		} else {
			msg = "请保持手机畅通，快递员会及时与您联系！";
		}
		showPublishSuccess(currentGoodsId, msg);
	}

	/**
	 * 支付宝支付回调
	 */
	@Override
	public void onError2(String statusCode, String statusMsg) {
		// Shows the Alipay message only; the list is not reloaded.
		showToast(statusMsg);
	}

	/**
	 * 招商银行APP支付回调
	 */
	@Override
	public void onPayResult(String orderid, int resultCode) {
		// resultCode is not consulted; every call shows the success toast and dialog using
		// currentGoodsId.
		showToast("招商一网通支付成功！");
		String msg;
		// 根据发单类型的不同，显示不同的内容
		if (orderKind == 1) {
			msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		} else {
			msg = "请保持手机畅通，快递员会及时与您联系！";
		}
		showPublishSuccess(currentGoodsId, msg);
	}

	/**
	 * 招商银行APP支付回调
	 */
	@Override
	public void onPayFailed(String orderid, String statusMsg) {
		// Only a toast is shown; the list and stored payment state stay as they were.
		showToast("支付失败");
	}
	@Override
	public void onListItemClick(View v, int goodId) {

	}
}
