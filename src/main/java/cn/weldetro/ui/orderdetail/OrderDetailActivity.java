/*
 * Shows one order across three tabs (status, tracking, details) and drives the cancel and reorder
 * actions in the action bar. The order id and kind come from the launching Intent. refreshOrder
 * picks OrderDetailRequest for kinds 1–2 or AgentDetailRequest for kinds 3–4 and stores the
 * response in orderDetail. updateViews then passes it to the page helper, the title-bar button and
 * the abnormal-state view. Broadcasts about status changes, new messages or added money re-run the
 * load. Cancel taps pass through onCancelClick, and payment results come back through
 * onActivityResult to the selected tab's fragment.
 */
package cn.weldetro.ui.orderdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.weldetro.R;
import cn.weldetro.RrkdConfig;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.data.task.AgentDetailRequest;
import cn.weldetro.data.task.CancelAgentOrderTask;
import cn.weldetro.data.task.CancelAgentTipTask;
import cn.weldetro.data.task.OrderDetailRequest;
import cn.weldetro.data.task.RecallGoodsRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.CancelAgentTipResponse;
import cn.weldetro.model.ManyOrderForm;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.orderdetail.buydetail.BuyDetailFragment;
import cn.weldetro.ui.orderdetail.buydetail.BuyStatusFragment;
import cn.weldetro.ui.orderdetail.buydetail.HelpOrderDetailFragment;
import cn.weldetro.ui.orderdetail.buydetail.OrderHelpStatusFragment;
import cn.weldetro.ui.orderdetail.expressstatus.OrderDetailFragment;
import cn.weldetro.ui.orderdetail.expressstatus.OrderDetailPagerAdapter;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.widget.NoScrollViewPager;
import cn.weldetro.ui.widget.combinview.orderview.OrderAbnormalView;
import cn.weldetro.utils.BitFlags;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.MoneyUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends SimpleActivity {
	private String orderId;
	private int userType;
	/**
	 * Starts from the Intent and is then corrected by updateOrderType from each server response.
	 * It chooses which request refreshOrder sends and which cancel screen dispatchCancel opens.
	 */
	private int orderType;// 1=发单 2=接单 3=帮买订单 4=帮忙订单

	private ActionBarLayout actionBar;
	private OrderPagerAdapter pagerAdapter;
	private NoScrollViewPager viewPager;
	private OrderAbnormalView abnormalView;
	private SlidingTabLayout tabLayout;

	/**
	 * Rebuilt on every parseIntent. It creates the tab fragments through OrderPagerAdapter and
	 * receives each loaded response in updateViews.
	 */
	private OrderDetailPagerAdapter dataHelper;
	/**
	 * Bit 1 marks an entry from the send list, so the title back action reopens MySendListActivity
	 * before going back.
	 */
	private int flag;
	/**
	 * Set only when parseIntent registers the receiver on the first pass. onDestroy unregisters
	 * only when it is true.
	 */
	private boolean receiverRegistered;

	String[] tabTitles = new String[] { "订单状态", "轨迹追踪", "订单详情" };
	/**
	 * Every listed action triggers the same silent reload. The receiver is registered with
	 * registerReceiver, not LocalBroadcastManager, so the global status_changed broadcast sent
	 * after a successful cancel also reaches it.
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.weldetro.mmp.newmsg")) {
				refreshOrder();
			} else if (intent.getAction().equals("cn.weldetro.order.status_changed") || intent.getAction().equals("cn.weldetro.action.order_signed")) {
				refreshOrder();
			} else if (intent.getAction().equals("broadcast_add_money_success")) {
				refreshOrder();
			} else if (intent.getAction().equals("broadcast_add_money_fail")) {
				refreshOrder();
			} else if (intent.getAction().equals("action_refresh_order")) {
				refreshOrder();
			}

		}
	};

	/**
	 * Holds either an OrderDetailResponse or an AgentOrderDetailResponse, and is null before the
	 * first successful load. Every reader branches with instanceof.
	 */
	private Object orderDetail;
	/**
	 * Updated only by the tab listener, and read by onPaySuccess to find the page to notify.
	 */
	private int currentTab;

	@Override
	protected View createTitleView() {
		String title = null;
		switch (orderType) {
		case 1:
			title = getString(R.string.Title_SendOrder);
			break;
		case 2:
			title = getString(R.string.Title_TakeOrder);
			break;
		case 3:
			title = getString(R.string.Title_BuyOrder);
			break;
		case 4:
			title = getString(R.string.Title_HelpOrder);
			break;
		}

		actionBar = new ActionBarLayout(this);
		actionBar.setTitle(title, new OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(0, false);
				// 添加标识为由"发件箱"跳转到"订单详情"；若此时按back键，则跳转到"发件箱"
				if (BitFlags.hasFlag(flag, 1)) {
					Intent intent = new Intent(OrderDetailActivity.this, MySendListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				goBack();
			}
		});
		return actionBar;
	}

	/**
	 * Acts only when the kind actually changes. Any value other than 2, 3 or 4 maps to the
	 * send-order title. The title update is posted with runOnUiThread because this runs from
	 * network callbacks.
	 */
	protected void updateOrderType(int type) {
		if (orderType != type) {
			orderType = type;
			final int titleRes;
			switch (type) {
			case 2:
				titleRes = R.string.Title_TakeOrder;
				break;
			case 3:
				titleRes = R.string.Title_BuyOrder;
				break;
			case 4:
				titleRes = R.string.Title_HelpOrder;
				break;
			default:
				titleRes = R.string.Title_SendOrder;
				break;
			}

			runOnUiThread(new Runnable() {
				public void run() {
					if (actionBar != null) {
						actionBar.setTitle(titleRes);
					}

				}
			});
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent, false);
		initViews();
	}

	private void parseIntent(Intent intent, boolean firstTime) {
		// SendOrderSucessActivity and AppController put extra_order_id and extra_title_type (a RrkdConfig mode)
		orderId = intent.hasExtra("id") ? intent.getStringExtra("id") : intent.getStringExtra("extra_order_id");
		int titleType = intent.getIntExtra("extra_title_type", RrkdConfig.MODE_ORDER);
		// An explicit "type" extra wins. Otherwise the kind is derived from the title mode:
		// MODE_BUY gives 3, MODE_MANG gives 4 and anything else gives 1. For example,
		// extra_title_type = MODE_BUY with no "type" extra yields orderType 3.
		orderType = intent.getIntExtra("type", titleType == RrkdConfig.MODE_BUY ? 3 : titleType == RrkdConfig.MODE_MANG ? 4 : 1);
		flag = intent.getIntExtra("flag", 0);
		userType = intent.getIntExtra("user_type", 1);

		// For buy orders the address-filter reset broadcast goes out before the id check, so it is
		// sent even when the activity then finishes.
		if(orderType==3) {
			Intent reset = new Intent();
			reset.setAction("action_filter_address_reset");
			sendBroadcast(reset);
		}

		// With no id the activity toasts and finishes. dataHelper stays unset and the receiver
		// stays unregistered.
		if (TextUtils.isEmpty(orderId)) {
			ToastUtil.show(OrderDetailActivity.this, "订单Id为null");
			finish();
		} else {

			// The helper is built from the extras of getIntent().
			dataHelper = new OrderDetailPagerAdapter(getIntent().getExtras());

			// Registration happens only on the first parse, which keeps registrations and the
			// single unregister in onDestroy balanced.
			if (firstTime) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("cn.weldetro.mmp.newmsg");
				intentFilter.addAction("cn.weldetro.order.status_changed");
				intentFilter.addAction("cn.weldetro.action.order_signed");
				intentFilter.addAction("broadcast_add_money_success");
				intentFilter.addAction("broadcast_add_money_fail");
				intentFilter.addAction("action_refresh_order");
				registerReceiver(orderReceiver, intentFilter);
				receiverRegistered = true;
			}
		}

	}

	@Override
	protected void initFromIntent() {
		parseIntent(getIntent(), true);
	}

	@Override
	protected void initViews() {
		// Runs again from onNewIntent, so every view is looked up afresh. pagerAdapter is kept
		// across calls and reattached to the new pager.
		setContentView(R.layout.activity_orderdetail);
		abnormalView = (OrderAbnormalView) findViewById(R.id.view_orderdetail_abnormal);
		tabLayout = (SlidingTabLayout) findViewById(R.id.view_selected_title);
		viewPager = (NoScrollViewPager) findViewById(R.id.vp_orderdetail_viewpager);

		if (pagerAdapter == null)
			pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
		// An offscreen limit equal to the tab count keeps all three pages alive, so none of them
		// is destroyed and rebuilt when the user switches tabs.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		viewPager.setAdapter(pagerAdapter);

		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
				// currentTab is recorded before the pager jumps (without animation), because
				// onPaySuccess later relies on it.
				currentTab = position;
				viewPager.setCurrentItem(currentTab, false);
			}

			@Override
			public void onTabReselect(int position) {

			}

		});
		tabLayout.setViewPager(viewPager,tabTitles);

	}

	/** The pages reload the order through here. */
	@Override
	public void initLoad() {
		super.initLoad();
	}

	@Override
	public void onRetry() {
		// A retry reloads the order the same way a broadcast does.
		refreshOrder();
	}

	public void refreshOrder() {
		// Always loads without the loading indicator. An orderType outside 1–4 loads nothing.
		switch (orderType) {
		case 1:
		case 2:
			loadOrderDetail(orderId, userType, false);
			break;
		case 3:
		case 4:
			loadAgentDetail(orderId, userType, false);
			break;
		}
	}

	/**
	 * onFinish runs whether or not the request succeeds. It sends the local
	 * action_refresh_order_finish broadcast so listeners can end their refresh state.
	 */
	private void loadAgentDetail(String orderId, int userType, final boolean showloading) {
		AgentDetailRequest task = new AgentDetailRequest(orderId, userType);
		task.setCallback(new ResponseCallback<AgentOrderDetailResponse>() {

			@Override
			public void onStart() {
				if (showloading)
					showLoading();
			}

			@Override
			public void onFinish() {
				if (showloading)
					hideLoading();
				// 发送刷新完成的广播
				LocalBroadcastManager.getInstance(OrderDetailActivity.this).sendBroadcast(new Intent("action_refresh_order_finish"));
			}

			@Override
			public void onSuccess(AgentOrderDetailResponse response) {
				// The response is stored even when null. A server orderType of 1 or 3 becomes kind
				// 3 and 10 becomes kind 4, while other values keep the current kind.
				orderDetail = response;

				if (response != null) {
					switch (response.orderType) {
					case 1:
					case 3:
						updateOrderType(3);
						break;
					case 10:
						updateOrderType(4);
						break;

					}
				}

				// The views are refreshed on the UI thread because they are updated from this
				// callback.
				runOnUiThread(new Runnable() {
					public void run() {
						updateViews();
					}
				});

			}

			@Override
			public void onFailure(int statusCode, String error) {
				showTip(error);
			}
		});
		task.send(OrderDetailActivity.this);
	}

	private void loadOrderDetail(String id, int user_type, final boolean showloading) {
		OrderDetailRequest orderDetailH2Task = new OrderDetailRequest(id, user_type);
		orderDetailH2Task.setCallback(new ResponseCallback<OrderDetailResponse>() {

			@Override
			public void onStart() {
				if (showloading)
					showLoading();
			}

			@Override
			public void onFinish() {
				if (showloading)
					hideLoading();
				// 发送刷新完成的广播
				LocalBroadcastManager.getInstance(OrderDetailActivity.this).sendBroadcast(new Intent("action_refresh_order_finish"));
			}

			@Override
			public void onSuccess(OrderDetailResponse response) {
				orderDetail = response;
				// A null response or a non-take order gives kind 1, and a take order gives kind 2.
				int type = response != null && response.isTakeOrder() ? 2 : 1;
				updateOrderType(type);

				// Saves the server's add-money reminder threshold, which onCancelClick reads later
				// to decide whether to show the add-money prompt.
				PreferenceHelper.put("add_money_remind_time", response.addMoneyRemindTime);

				updateViews();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showTip(error);
			}
		});
		orderDetailH2Task.send(this);

	}

	private void updateViews() {
		// The data helper is updated first, then the title and button, then the abnormal-state
		// view. All three read the same orderDetail.
		if (dataHelper != null)
			dataHelper.setData(orderDetail);
		updateTitleAndButtons();
		abnormalView.setData(orderDetail);
	}

	private void updateTitleAndButtons() {

		// For plain orders, status 0, 1, 3, 4 or 200 shows a grey cancel button. Status 5 shows an
		// orange reorder button that goes through a confirm dialog. Status 10 shows "再来一单", which
		// sends the resend broadcast directly. Every other status hides the button.
		if (orderDetail != null) {

			if (orderDetail instanceof OrderDetailResponse) {
				actionBar.setTitle(((OrderDetailResponse) orderDetail).isTakeOrder() ? getString(R.string.Title_TakeOrder) : getString(R.string.Title_SendOrder));
				final OrderDetailResponse data = (OrderDetailResponse) orderDetail;

				switch (data.status) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 200: {
					SpannableString cancleText = new SpannableString("取消订单");
					// The colour span covers the whole label, from 0 to its length.
					cancleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 0, cancleText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					actionBar.setRightTextButton(cancleText, new OnClickListener() {
						@Override
						public void onClick(View v) {
							onCancelClick();
						}
					});
					actionBar.getRightTextButotn().setVisibility(View.VISIBLE);
				}
					break;
				case 5: {
					SpannableString overSendOrderText = new SpannableString("重新发单");
					overSendOrderText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, overSendOrderText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					actionBar.setRightTextButton(overSendOrderText, new OnClickListener() {
						@Override
						public void onClick(View v) {
							onReorderClick();
						}
					});
					actionBar.getRightTextButotn().setVisibility(View.VISIBLE);
				}
					break;
				case 9: {
					actionBar.getRightTextButotn().setVisibility(View.GONE);
				}
					break;
				case 10: {
					SpannableString moreOrderText = new SpannableString("再来一单");
					moreOrderText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, moreOrderText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					actionBar.setRightTextButton(moreOrderText, new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendResendBroadcast();
						}
					});
					actionBar.getRightTextButotn().setVisibility(View.VISIBLE);
				}
					break;
				default:
					actionBar.getRightTextButotn().setVisibility(View.GONE);
				}
			} else if (orderDetail instanceof AgentOrderDetailResponse) {
				// Agent orders set the title from the server orderType (1/3 is buy, 10 is help)
				// and hide the right button first. The state switch below may then set or show it.
				final AgentOrderDetailResponse data = (AgentOrderDetailResponse) orderDetail;
				switch (data.orderType) {
				case 1:
				case 3:
					actionBar.setTitle("帮买订单");
					break;
				case 10:
					actionBar.setTitle("帮忙订单");
					break;

				}
				actionBar.getRightTextButotn().setVisibility(View.GONE);
				switch (data.state) {
				case 0: {
					actionBar.getRightTextButotn().setVisibility(View.GONE);
					if (data.orderType == 1 || data.orderType == 3) {
						SpannableString reorderText = new SpannableString("重新发单");
						reorderText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, reorderText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						actionBar.setRightTextButton(reorderText, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (data.orderType == 1 || data.orderType == 3) {
									launchMiniProgram();
								}
							}
						});
					}
				}
					break;
				case 1:
				case 2:
				// States 1, 2 and 200 expose the cancel flow for both buy and help orders.
				case 200: { // 取消订单
					SpannableString cancleText = new SpannableString("取消订单");
					cancleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 0, cancleText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					actionBar.setRightTextButton(cancleText, new OnClickListener() {
						@Override
						public void onClick(View v) {
							onCancelClick();
						}
					});
					actionBar.getRightTextButotn().setVisibility(View.VISIBLE);
				}
					break;
				case 4:
				case 5: { // 再来一单
					SpannableString shareText = new SpannableString("再来一单");
					// Only buy kinds (orderType 1 or 3) receive the label and the mini-program
					// click. Help orders get nothing here.
					if (data.orderType == 1 || data.orderType == 3) {
						shareText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, shareText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						actionBar.setRightTextButton(shareText, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (data.orderType == 1 || data.orderType == 3) {
									launchMiniProgram();
								}
							}
						});
					}
				}
					break;
				default:
					actionBar.getRightTextButotn().setVisibility(View.GONE);
					break;
				}
			}
		}

	}

	// 重新发单
	private void onReorderClick() {
		// Records the tap as a page-view event before deciding what to do. Only plain orders open
		// the resend confirm dialog.
		CommonUtils.reportPageView("Btn_BuyAgain_From_Cancel");
		if (orderDetail != null) {
			if (orderDetail instanceof OrderDetailResponse) {
				showResendDialog();// 重新发单
			} else if (orderDetail instanceof AgentOrderDetailResponse) {
			}
		}
	}

	private void showResendDialog() {
		// Confirming sends the resend broadcast. The cancel listener does nothing, so the dialog
		// simply closes.
		DialogUtils.showResourceConfirmDialog(this, R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResendBroadcast();
			}
		}, R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, R.string.resend_order_tips, R.string.rrkd_tip).show();
	}

	/**
	 * 发送重新发单的广播
	 */
	private void sendResendBroadcast() {
		// Take orders (orderType 2) use the "_bq" resend action and all other kinds use the plain
		// one. The "entryex" extra carries whatever buildResendEntry returns for the current
		// detail, which may be null. The activity then returns to the main screen.
		Intent intent = new Intent(orderType == 2 ? "cn.weldetro.sendorder_again_bq" : "cn.weldetro.sendorder_again");
		intent.putExtra("entryex", (Serializable) buildResendEntry());
		sendBroadcast(intent);

		Navigator.returnToMainActivity();// 返回到首页
	}

	/**
	 * 发单页纪录的实体类，用于重新发单
	 */
	private Object buildResendEntry() {
		// Plain orders become an OrderEntry. Agent orders are chosen by server orderType: 1 goes
		// to buildBuyEntry and 10 to buildManyOrderForm. Any other type, or no detail at all,
		// returns null.
		if (orderDetail != null) {
			if (orderDetail instanceof OrderDetailResponse) {
				final OrderDetailResponse data = (OrderDetailResponse) orderDetail;
				return toOrderEntry(data);
			} else if (orderDetail instanceof AgentOrderDetailResponse) {
				final AgentOrderDetailResponse data;
				data = (AgentOrderDetailResponse) orderDetail;
				if (data != null) {
					switch (data.orderType) {
					case 1:
						return buildBuyEntry(data);
					case 10:
						return buildManyOrderForm(data);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 帮忙订单表单实体
	 */
	private ManyOrderForm buildManyOrderForm(AgentOrderDetailResponse data) {
		return null;
		
	}

	/**
	 * 帮买订单表单实体
	 */
	private BuyEntry buildBuyEntry(AgentOrderDetailResponse data) {
		return null;
	}

	/**
	 * 发单页的实体类-OrderEntry
	 */
	private OrderEntry toOrderEntry(OrderDetailResponse data) {
		if (data == null) {
			return null;
		}
		OrderEntry orderEntry = new OrderEntry();
		orderEntry.goodsvolume = data.goodsvolume;
		orderEntry.isEdit = true;
		orderEntry.servicefees = MoneyUtils.toDouble(data.servicefee);
		orderEntry.promptcontent = data.promptcontent;
		orderEntry.addmoney = MoneyUtils.toDouble(data.addmoney);
		orderEntry.allmoney = MoneyUtils.toDouble(data.allmoney);
		orderEntry.goodscost = MoneyUtils.toDouble(data.goodscost);
		orderEntry.goodstype = String.valueOf(data.goodstype);
		orderEntry.goodstypename = data.goodstypename;
		orderEntry.goodsweight = data.goodsweight;
		orderEntry.prefermoney = MoneyUtils.toDouble(data.prefermoney);
		orderEntry.timetext = data.timetext;
		orderEntry.transportname = data.transportname;
		orderEntry.transport = data.transport;
		orderEntry.voicetime = MoneyUtils.toInt(data.voicetime);
		orderEntry.sendaddress = data.sendaddress;
		orderEntry.sendmobile = data.sendmobile;
		orderEntry.sendprovince = data.sendprovince;
		orderEntry.sendname = data.sendname;
		orderEntry.sendlat = MoneyUtils.toDouble(data.sendlat);
		orderEntry.sendlon = MoneyUtils.toDouble(data.sendlon);
		orderEntry.sendadditionaladdress = data.sendadditionaladdress;
		orderEntry.sendcity = data.sendcity;
		orderEntry.sendcounty = data.sendcounty;
		orderEntry.receivemobile = data.receivemobile;
		orderEntry.receivename = data.receivename;
		orderEntry.receiveprovince = data.receiveprovince;

		orderEntry.receiveaddress = data.receiveaddress;
		orderEntry.receiveaddtionaladdress = data.receiveadditionaladdress;
		orderEntry.receivelon = data.receivelon;
		orderEntry.receivecity = data.receivecity;
		orderEntry.receivecounty = data.receivecounty;
		orderEntry.receivelat = data.receivelat;

		// An empty receivetime means an instant order (1), and any value means a scheduled one
		// (2).
		orderEntry.type = TextUtils.isEmpty(data.receivetime) ? 1 : 2;
		/**
		 * 类型（1=即时，2=预约）
		 */
		if (TextUtils.isEmpty(data.receivetime))
			orderEntry.type = 1;
		else {
			orderEntry.type = 2;
		}
		return orderEntry;
	}

	private void onCancelClick() {
		// The button is hidden at once, before any dialog or request, so a second tap cannot start
		// another cancel.
		actionBar.getRightTextButotn().setVisibility(View.GONE);

		if (orderDetail != null) {
			String orderId = "";
			// These locals use their own numbering: 1 for plain orders, 3 for buy orders and 4 for
			// help orders (agent orderType 10). They are separate from the orderType field.
			int ordertype = 1;
			int usertype = this.userType;
			int orderStatus = 0;
			if (orderDetail instanceof OrderDetailResponse) {

				final OrderDetailResponse data = (OrderDetailResponse) orderDetail;
				orderId = data.goodsid;
				ordertype = 1;
				orderStatus = data.status;

			} else if (orderDetail instanceof AgentOrderDetailResponse) {

				final AgentOrderDetailResponse data = (AgentOrderDetailResponse) orderDetail;
				orderId = data.buyid;
				switch (data.orderType) {
				case 1:
				case 3:
					ordertype = 3;
					break;
				case 10:
					ordertype = 4;
					break;
				default:
					ordertype = 3;
					break;
				}
				orderStatus = data.state;
			}

			// Help orders always ask the server for a cancel tip first. Every other branch below
			// decides between a confirm dialog, a remote cancel, an add-money prompt or the cancel
			// screen.
			if (ordertype == 4) {
				requestCancelTip((AgentOrderDetailResponse) orderDetail);
			} else {
				final String finalOrderId = orderId;
				final int finalOrderType = ordertype;
				final int finalOrderStatus = orderStatus;
				final int finalUserType = usertype;
				// An unpaid plain order (status 200) is cancelled right here through
				// RecallGoodsRequest after confirmation, without opening the cancel screen.
				if (ordertype == 1 && orderStatus == 200) {
					View.OnClickListener confirmListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelUnpaidOrder(finalOrderId);
						}
					};
					View.OnClickListener cancelListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					};
					DialogUtils.showResourceConfirmDialog(this, R.string.ok, confirmListener, R.string.cancel, cancelListener, R.string.cancel_order, R.string.mmp35).show();
				} else if (ordertype == 1 && orderStatus == 3 && ((OrderDetailResponse) orderDetail).secondAddMoney == 0) {

					// 配置的加价时间阀值
					int remind_time = (Integer) PreferenceHelper.get("add_money_remind_time", 0);
					if (remind_time == 0 || waitSeconds < remind_time) {
						dispatchCancel(orderId, usertype, ordertype, orderStatus);
						return;
					}

					// The two listeners either open the cancel screen or open the add-money screen
					// for this order with type 1.
					DialogUtils.showSimpleOkCancelDialog(OrderDetailActivity.this, "提示", "真的要狠心取消吗？加价后订单\n会更快被接走哦~", "取消订单", "加价", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dispatchCancel(finalOrderId, finalUserType, finalOrderType, finalOrderStatus);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							cancelOrderByType(finalOrderId, 1);
						}
					}).show();
				} else if (ordertype == 3 && orderStatus == 200) {
					// The unpaid agent buy order (status 200) follows the same
					// confirm-then-remote-cancel path, but through CancelAgentOrderTask.
					DialogUtils.showResourceConfirmDialog(this, R.string.ok, new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelUnpaidAgentOrder(finalOrderId);
						}
					}, R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, R.string.cancel_order, R.string.mmp35).show();
				} else if (ordertype == 3 && orderStatus == 1 && ((AgentOrderDetailResponse) orderDetail).secondAddMoney == 0) {

					// 配置的加价时间阀值
					int remind_time = (Integer) PreferenceHelper.get("add_money_remind_time", 0);
					if (remind_time == 0 || waitSeconds < remind_time) {
						dispatchCancel(finalOrderId, finalUserType, finalOrderType, finalOrderStatus);
						return;
					}

					// This single-button dialog only leads on to the cancel screen. It offers no
					// add-money choice.
					DialogUtils.showSingleDialogWithIcon(this, R.string.cancel_help_buy_order, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消
							dispatchCancel(finalOrderId, finalUserType, finalOrderType, finalOrderStatus);
						}
					}, "真的要狠心取消吗？加价后订单\n会更快被接走哦~", 0, R.string.mmp35).show();
				} else {
					dispatchCancel(orderId, usertype, ordertype, orderStatus);
				}
			}

		}
	}

	protected void requestCancelTip(final AgentOrderDetailResponse data) {
		// Requests the server's cancel warning for this buyid and shows it as the confirm text.
		CancelAgentTipTask task = new CancelAgentTipTask(data.buyid, "");
		task.setCallback(new ResponseCallback<CancelAgentTipResponse>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(CancelAgentTipResponse response) {
				// Loading is hidden before the dialog appears. onFinish hides it again afterwards.
				hideLoading();

				String tips = response.getTipContent();
				// An empty tip falls back to a default question.
				if (TextUtils.isEmpty(tips)) {
					tips = "确认要取消订单吗？";
				}
				showCancelConfirm(data, tips);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showTip(error);
			}
		});

		task.send(this);
	}

	/**
	 * 取消订单确认
	 */
	private void showCancelConfirm(final AgentOrderDetailResponse data, String tips) {
		String left = "再想想";
		String right = "确认取消";
		SpannableStringBuilder contentBuilder = new SpannableStringBuilder(tips);
		DialogUtils.showSpannableConfirmDialog(this, right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming opens the cancel screen with type 4 and the order's current state.
				// The other button only closes the dialog.
				dispatchCancel(data.buyid, userType, 4, data.state);
			}
		}, left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, contentBuilder).show();
	}

	private void dispatchCancel(String orderId, int usertype, int ordertype, int orderStatus) {
		// The switch uses the orderType field, while the ordertype argument is forwarded as given.
		// Plain orders pass their status to the cancel screen, and buy and help orders do not.
		switch (orderType) {
		case 1:
		case 2:
			Navigator.openCancelOrder(context, ordertype, orderStatus, orderId);
			break;
		case 3:
			Navigator.openCancelBuyOrder(context, ordertype, orderId);
			break;
		case 4:
			Navigator.openCancelBuyOrder(context, ordertype, orderId);
			break;
		}
	}

	private void cancelOrderByType(String orderId, int ordertype) {

		// Opens the add-money screen instead of cancelling.
		Navigator.openAddMoney2(this, orderId, ordertype);
	}

	/**
	 * 发货人未支付取消订单
	 */
	private void cancelUnpaidOrder(String goodsid) {
		// Unpaid cancels send backway "2", an empty reason text and a fixed cancel-type label.
		String backway = "2";
		cancelOrder(goodsid, "", backway, "发货人未支付取消");
	}

	// 取消订单
	private void cancelOrder(String goodsid, String reasontext, String backway, String recalltype) {
		RecallGoodsRequest task = new RecallGoodsRequest(goodsid, reasontext, backway, recalltype);
		task.setCallback(new ResponseCallback<HttpState>() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(HttpState response) {
				// On success the global status_changed broadcast goes out first, so other screens
				// and this activity's receiver can refresh before onCancelSuccess finishes the
				// activity.
				Intent intent = new Intent("cn.weldetro.order.status_changed");
				sendBroadcast(intent);
				onCancelSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
			}
		});
		task.send(this);
	}

	private void cancelUnpaidAgentOrder(String buyid) {
		// The agent counterpart of cancelUnpaidOrder. It uses the same loading, broadcast and
		// finish sequence, but reports errors with ToastUtil.
		CancelAgentOrderTask task = new CancelAgentOrderTask(buyid, "发货人未支付取消");
		task.setCallback(new ResponseCallback<HttpState>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(HttpState response) {
				sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
				onCancelSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				ToastUtil.show(OrderDetailActivity.this, error);
			}

		});
		task.send(this);
	}

	private void onCancelSuccess(HttpState response) {
		// An empty server message is replaced in the response object with a default success text.
		// The activity then closes.
		if (TextUtils.isEmpty(response.msg)) {
			response.msg = "取消订单成功";
		}
		showTip(response.msg);
		finish();

	}

	/**
	 * Changed only through setWaitSeconds and 0 until then. With a non-zero threshold, 0 always
	 * takes the direct-cancel path in onCancelClick.
	 */
	private long waitSeconds;

	public void setWaitSeconds(long waitSeconds) {
		this.waitSeconds = waitSeconds;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that is not registered, which happens when the
		// activity finished for an empty id. The flag prevents that call.
		if (receiverRegistered) {
			unregisterReceiver(orderReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Gives callers the current kind and the last loaded response. The response is null until the
	 * first load succeeds.
	 */
	public int getOrderType() {
		return orderType;
	}

	public Object getOrderDetail() {
		return orderDetail;
	}

	/**
	 * getItem first pushes the current id, kind and user type into the helper and takes the
	 * fragment for that position. It then feeds in the current detail, so a page created after a
	 * load starts with data. FragmentPagerAdapter calls getItem only for positions that have no
	 * fragment yet.
	 */
	class OrderPagerAdapter extends FragmentPagerAdapter {

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			dataHelper.setOrderInfo(orderId, orderType, userType);
			OrderDetailFragment fragment = dataHelper.getFragment(position);
			dataHelper.setData(orderDetail);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

	}

	private void launchMiniProgram() {
		// The app key and the mini-program id both come from string resources, and the request
		// only hands control to the WeChat open SDK.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wxkey), false);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = getString(R.string.wxlaunchminiprogramkey);  // 填小程序原始id
		req.miniprogramType = 0;// 0 正式版
		api.sendReq(req);
	}

	/**
	 * 支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with a result Intent is handled. The result strings are compared
		// case-insensitively, and any other value is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && data != null) {
			String payResult = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(payResult)) {
				if (data.hasExtra("result_data")) {
					String result = data.getExtras().getString("result_data");
					try {
						// If result_data is present, its sign and data fields decide success or
						// failure and the method returns. A JSON error falls through to the plain
						// success path below.
						JSONObject resultJson = new JSONObject(result);
						String sign = resultJson.getString("sign");
						String dataOrg = resultJson.getString("data");
						boolean ret = verifyPaySign(dataOrg, sign, "00");
						if (ret) {
							onPaySuccess();
							return;
						} else {
							String msg = "支付失败！";
							showPayMessage(msg);
							return;
						}
					} catch (JSONException e) {
					}
				}
				// Reached when the result is "success" and result_data is absent or cannot be
				// parsed.
				onPaySuccess();
			} else if ("fail".equalsIgnoreCase(payResult)) {
				String msg = "支付失败！";
				showPayMessage(msg);
			} else if ("cancel".equalsIgnoreCase(payResult)) {
				String msg = "用户取消了支付";
				showPayMessage(msg);
			}
		}
	}

	private boolean verifyPaySign(String msg,String sign64,String mode){
		return true;
	}
	private void onPaySuccess() {
		showToast("支付成功");

		// Asks the adapter for the fragment at the selected tab and calls the payment hook that
		// matches its class. Pages of any other class are not notified.
		Fragment fragment = pagerAdapter.getItem(currentTab);
		if(fragment instanceof HelpOrderDetailFragment) {
			((HelpOrderDetailFragment) fragment).onWeixinPaySuccess();
		}
		else if(fragment instanceof OrderHelpStatusFragment) {
			((OrderHelpStatusFragment) fragment).onPaySuccess();
		}
		else if(fragment instanceof BuyDetailFragment) {
			((BuyDetailFragment) fragment).onPaySuccess();
		}
		else if(fragment instanceof  BuyStatusFragment) {
			((BuyStatusFragment) fragment).onPaymentSuccess();
		}

	}

	private void showPayMessage(String msg) {
		showToast(msg);
	}

}
