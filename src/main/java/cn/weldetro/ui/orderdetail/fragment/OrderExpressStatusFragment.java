/*
 * Shows the status page of an express order inside the order detail screen and runs the actions of
 * its bottom menu. Order data arrives through setData, is kept in mData, and update() pushes it
 * into the bottom menu and into two header views. Those header views exist only after the
 * single-item RecyclerView creates its holder, so update is called from createView, setData and
 * the holder constructor, and whichever runs last fills the views. Signing posts a request and
 * then reloads the order. Paying posts the D48 request, then the D47 request, then branches on
 * paytype to WeChat, Alipay or PaymentHelper.cmbPay, or settles from the balance.
 */
package cn.weldetro.ui.orderdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.controller.PaymentHelper;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.http.task.OnlinePayDetailD47Task;
import cn.weldetro.http.task.SelcostPayD48Task;
import cn.weldetro.model.OnlinePayDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.SelcostPayResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailExpressInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderStatusView;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.wxapi.WXPayEntryActivity;

/**
 * Implements the Alipay and cmbPay callback interfaces so PaymentHelper can report payment results
 * back to this fragment.
 */
public class OrderExpressStatusFragment extends OrderDetailBaseFragment implements
		PaymentHelper.AliPayCallBack,
		PaymentHelper.CmbPayCallBack {
	private View rootView;
	private XRecyclerView recycler_view;
	private OrderBottomView mBottomView;
	private OrderDetailExpressInfoView mExpressInfoView;
	private OrderStatusView mOrderStatusView;
	/**
	 * Latest order passed to setData. It is null until then, and update and every bottom-menu
	 * action read its goodsid.
	 */
	private OrderDetailResponse mData;
	/**
	 * Set from the D48 response before any payment is launched, so the Alipay and cmbPay success
	 * callbacks can hand it to publicSuccessProcess.
	 */
	private String mGoodsId;

	@Override
	protected void init() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Sends the status-changed broadcast each time the page becomes visible. The getActivity
		// check is needed because the visibility hint can be set while the fragment is not
		// attached.
		if (isVisibleToUser && this.getActivity() != null) {
			this.getActivity().sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orderdetail_express_status, null);

		recycler_view = (XRecyclerView)rootView.findViewById(R.id.recycler_view);
		recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recycler_view.setRefreshProgressStyle(-1);
		recycler_view.setLoadingMoreProgressStyle(-1);
		recycler_view.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		// Pull refresh and load-more are both off, so the list is only a static container for its
		// one header item.
		recycler_view.setPullRefreshEnabled(false);
		recycler_view.setLoadingMoreEnabled(false);
		// The adapter's only holder assigns mExpressInfoView and mOrderStatusView, which stay null
		// until the RecyclerView lays out.
		recycler_view.setAdapter(new StatusAdapter());

		mBottomView = (OrderBottomView)rootView.findViewById(R.id.view_orderdetail_bottom_status_menu);
		mBottomView.setBottomClickListener(mBottomListener);
		// The header views may still be null here, so this call can fill only the bottom menu. The
		// holder constructor calls update again once the header views exist.
		update();

		return rootView;
	}

	@Override
	protected void load() {

	}

	@Override
	public void setData(Object obj) {
		super.setData(obj);
		// Objects of any other type are ignored, and the previous mData stays in place.
		if (obj != null && obj instanceof OrderDetailResponse) {
			mData = (OrderDetailResponse)obj;
			update();
		}
	}

	private void update() {
		if (mData != null) {
			// Both header views are filled together, and only once both exist.
			if (mExpressInfoView != null && mOrderStatusView != null) {
				mExpressInfoView.setData(mData);
				mOrderStatusView.setData(mData);
			}
			if (mBottomView != null) {
				mBottomView.setData(mData);
			}
		}
	}
	OrderBottomView.OnBottomClickListener mBottomListener = new OrderBottomView.OnBottomClickListener() {
		@Override
		public void onBottomClick(OrderBottomView view, int id, Object obj) {
			// Maps the bottom menu's action ids to handlers. Any id other than 1, 2, 4 or 5 does
			// nothing.
			switch (id) {
				case 1:
					// 签收
					sign();
					break;
				case 2:
					// 支付
					payOrder();
					break;
				case 5:
					// 去评价
					goEvaluate();
					break;
				case 4:
					// 查看评价
					lookEvaluate();
					break;
			}
		}
	};

	private void sign() {
		httpAgentSignForH5(mData.goodsid);
	}

	private void httpAgentSignForH5(final String goodsid) {
		AgentSignforRequest task = new AgentSignforRequest(goodsid);
		task.setCallback(new ResponseCallback<BaseBean>() {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
				// Reloads the order in onFinish, so the page updates after signing whether it
				// succeeded or failed. On success, onSuccess also opens the evaluation page with
				// type 2.
				refresh();
			}

			@Override
			public void onSuccess(BaseBean simpleResponse) {
				Intent intent = new Intent(getActivity(), ServiceEvaluationWebViewActivity.class);
				intent.putExtra("id", goodsid);
				intent.putExtra("type", 2);
				startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				ToastUtil.showToast(getActivity(), error);
			}
		});
		task.send(this);
	}

	private void refresh() {
		// Requires the host to be OrderDetailActivity, whose initLoad loads the order again.
		OrderDetailActivity detailActivity = (OrderDetailActivity)getActivity();
		detailActivity.initLoad();
	}

	private void payOrder() {
		httpSelcostPayD48(mData.goodsid);
	}

	private void httpSelcostPayD48(final String goodsid) {
		// First payment step: posts D48 for the order. Only on success does it chain to D47, using
		// the goodsid from the D48 response.
		SelcostPayD48Task task = new SelcostPayD48Task(goodsid);

		task.setCallback(new RrkdHttpResponseHandler<SelcostPayResponse>() {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(SelcostPayResponse selcostPayResponse) {
				httpSelcostPayD47(selcostPayResponse);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				// A failure shows a one-button dialog carrying the server's error text, and the
				// chain stops.
				DialogUtil.createSimpleOkDialog(getActivity(), R.string.sendorder_know, null, error, R.string.mmp35).show();
			}
		});
		task.sendPost(this);
	}

	private void httpSelcostPayD47(final SelcostPayResponse selcostPayResponse) {
		// Second payment step. Its response supplies the Alipay paypackage or the cmbPay payurl
		// that the later branches need.
		OnlinePayDetailD47Task task = new OnlinePayDetailD47Task(selcostPayResponse.goodsid);

		task.setCallback(new RrkdHttpResponseHandler<OnlinePayDetailResponse>() {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(OnlinePayDetailResponse onlinePayDetailResponse) {
				// Both responses are passed on because the choice of payment route uses the D48
				// fields, while the payment calls use the D47 data.
				handSelcostPaySuccessResponse(selcostPayResponse, onlinePayDetailResponse);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				if (getActivity() != null) {
					DialogUtil.createSimpleOkDialog(getActivity(), R.string.sendorder_know, null, error, R.string.mmp35).show();
				}
			}
		});
		task.sendPost(this);
	}

	private void handSelcostPaySuccessResponse(final SelcostPayResponse selcostPayResponse,
											   final OnlinePayDetailResponse onlinePayDetailResponse) {
		mGoodsId = selcostPayResponse.goodsid;
		// paytype 5 goes to onWXpay, 9 goes to Alipay with D47's paypackage content and sign, and
		// 10 goes to cmbPay with D47's payurl. Any other value falls to the balance branch. In the
		// first three branches, an ischange of "0" starts payment at once. Otherwise,
		// selcostPayResponse.msg is shown and payment starts only when OK is tapped.
		if (selcostPayResponse.paytype == 5) {
			if ("0".equals(selcostPayResponse.ischange)) {
				this.onWXpay(selcostPayResponse.goodsid);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onWXpay(selcostPayResponse.goodsid);
					}
				};

				DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener, selcostPayResponse.msg).show();
			}
		} else if (selcostPayResponse.paytype == 9) {
			if ("0".equals(selcostPayResponse.ischange)) {
				PaymentHelper.alipay(this.getActivity(), this,
						onlinePayDetailResponse.paypackage.content,
						onlinePayDetailResponse.paypackage.sign);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PaymentHelper.alipay(getActivity(), OrderExpressStatusFragment.this,
								onlinePayDetailResponse.paypackage.content,
								onlinePayDetailResponse.paypackage.sign);
					}
				};

				DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener, selcostPayResponse.msg).show();
			}
		} else if (selcostPayResponse.paytype == 10) {
			if ("0".equals(selcostPayResponse.ischange)) {
				PaymentHelper.cmbPay(this.getActivity(), onlinePayDetailResponse.payurl, selcostPayResponse.goodsid, 1, this);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PaymentHelper.cmbPay(getActivity(), onlinePayDetailResponse.payurl,
								selcostPayResponse.goodsid, 1, OrderExpressStatusFragment.this);
					}
				};

				DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener, selcostPayResponse.msg).show();
			}
		} else {
			//微信支付
			if (selcostPayResponse.waitpayfee == 0.0) {
				httpOnlinePayDetailD47(selcostPayResponse.goodsid);
			} else {
				Bundle mBundle = new Bundle();
				// Concatenating with an empty string always stores a String, so a null ischange is
				// stored as the text "null".
				mBundle.putString("moneryIsChange", "" + selcostPayResponse.ischange);
				mBundle.putDouble("totalAmountOfOrder", selcostPayResponse.allmoney);
				mBundle.putDouble("accountUseableAmount", selcostPayResponse.balance);
				mBundle.putDouble("needExtraPayment", selcostPayResponse.waitpayfee);
				this.showWXPaymentConfirmDialog(selcostPayResponse.goodsid, mBundle);
			}
		}
	}

	private void showWXPaymentConfirmDialog(final String goodsid, final Bundle payAmountInfo) {
		PaymentConfirmDialog.PaymentConfirmListener mButtonClickListener = new PaymentConfirmDialog.PaymentConfirmListener() {
			@Override
			public void onConfirm(PaymentConfirmDialog.PaymentType paymentType, double payAmt) {
				// Only a WX choice proceeds. Cancelling does nothing, so the order stays unpaid
				// until the user tries again.
				if (paymentType == PaymentConfirmDialog.PaymentType.WX) {
					onWXpay(goodsid);
				}
			}

			@Override
			public void onCancel() {

			}
		};

		PaymentConfirmDialog confirmDialog = new PaymentConfirmDialog(getActivity(),
				R.style.rrkddlg_custom,
				mButtonClickListener,
				PaymentConfirmDialog.PaymentType.WX,
				payAmountInfo);
		confirmDialog.show();
	}

	private void httpOnlinePayDetailD47(final String goodsid) {
		// Used only for balance settlement: a successful response is shown as a completed payment,
		// and the order is reloaded.
		OnlinePayDetailD47Task task = new OnlinePayDetailD47Task(goodsid);

		task.setCallback(new RrkdHttpResponseHandler<OnlinePayDetailResponse>() {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(OnlinePayDetailResponse onlinePayDetailResponse) {
				ToastUtil.showToast(getActivity(), "支付成功！");
				refresh();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				ToastUtil.showToast(getActivity(), error);
			}
		});
		task.sendPost(this);
	}

	private void onWXpay(final String orderId) {
		// wxpay first prepares a pay package for the order id. A null package means none could be
		// produced, so a toast is shown and no payment request is sent.
		PaymentHelper.wxpay(getActivity(), orderId, new WXPayEntryActivity.PayPackageListener() {
			@Override
			public void onPayPackageReady(String goodsId, PayPackage prePayOrder) {
				if (prePayOrder == null) {
					ToastUtil.showToast(getActivity(), "生成订单失败");
				} else {
					WXPayEntryActivity.sendPayRequest(getActivity(), new WXPayEntryActivity.PayResultHandler() {
						@Override
						public void onPaySuccess(String identification) {
							Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
							refresh();
						}

						@Override
						public void onPayError(String identification) {
							// On error or cancel, WXPayEntryActivity's pending payment is reset so
							// a later attempt can start. On success the order is reloaded instead.
							WXPayEntryActivity.resetPendingPayment();
							Toast.makeText(getActivity(), "微信支付失败！", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onPayCancel(String identification) {
							Toast.makeText(getActivity(), "你取消了微信支付！", Toast.LENGTH_LONG).show();
							WXPayEntryActivity.resetPendingPayment();
						}
					}, prePayOrder);
				}
			}
		});
	}

	private void goEvaluate() {
		// Opens the evaluation page with type 1. lookEvaluate sends the same extras.
		Intent intent = new Intent(getActivity(), ServiceEvaluationWebViewActivity.class);
		intent.putExtra("id", mData.goodsid);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * 查看评价
	 */
	private void lookEvaluate() {
		Intent intent = new Intent(getActivity(), ServiceEvaluationWebViewActivity.class);
		intent.putExtra("id", mData.goodsid);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * Adapter with exactly one item. onBindViewHolder is empty because the header views are filled
	 * through update rather than through binding.
	 */
	public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			//header
			return new VHHeader(LayoutInflater.from(getActivity()).inflate(R.layout.layout_express_order_status,
					recycler_view, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		}

		@Override
		public int getItemCount() {
			return 1;
		}

		class VHHeader extends RecyclerView.ViewHolder {
			public VHHeader(View itemView) {
				super(itemView);
				// Stores the header's views in the fragment fields, then calls update so that data
				// which arrived earlier is shown now.
				mExpressInfoView = (OrderDetailExpressInfoView)itemView.findViewById(R.id.view_orderdetail_express_info);
				mOrderStatusView = (OrderStatusView)itemView.findViewById(R.id.view_orderdetail_status);
				update();
			}
		}
	}
	@Override
	public void onAlipaySuccess() {
		// The follow-up dialog is built for mGoodsId, which was set when this payment began.
		displayMsg("支付宝支付成功！");
		String msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		publicSuccessProcess(mGoodsId, msg);
	}

	@Override
	public void onAlipayFail(String code, String msg) {
		displayMsg(msg);
	}

	private void publicSuccessProcess(final String goodsId, String msg) {
		// Two-button dialog. The first button opens the order detail for goodsId and finishes the
		// host activity. The second button only finishes the host activity.
		DialogUtil.createSimpleOkCacelDialog(
				getActivity(),
				R.string.sendorder_know,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dispalyMySendList(goodsId);
					}
				},
				R.string.sendorder_continue,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				},
				msg,
				R.string.sendorder_sucess).show();
	}

	private void dispalyMySendList(final String goodsId) {
		// Calls showOrderStateAndDetail with datatype 1, which sets extra_title_type to 1.
		showOrderStateAndDetail(goodsId, 1, 1);
		getActivity().finish();
	}
    /** 显示送货详情和送货界面，要求有同城送货和快递
     * @param goodsid 订单id
     * @param usertype 身份
     * @param datatype 类型 1: 送货  2：进货
     * **/
	private void showOrderStateAndDetail(String goodsid, int usertype, int datatype){
		// datatype 1 and 2 each set extra_title_type to their own value. Any other datatype
		// returns before starting anything. extra_usertype is sent as the string "1".
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class );
		//判断类型
		switch (datatype) {
			case 1:
				//送货详情
				intent.putExtra("extra_title_type", 1);
				break;
			case 2:
				//进货详情
				intent.putExtra("extra_title_type", 2);
				break;

			default:
				return;
		}
		intent.putExtra("extra_order_id", goodsid);
		intent.putExtra("extra_usertype", "1");
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onCmbPaySuccess(String orderid, int ordertype) {
		// Like the Alipay path, this uses mGoodsId for the follow-up dialog rather than the
		// orderid argument.
		displayMsg("招商一网通支付成功！");
		String msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		publicSuccessProcess(mGoodsId, msg);
	}

	@Override
	public void onCmbPayFail(String code, String msg) {
		// Shows fixed failure text, not the msg passed in.
		displayMsg("支付失败");
	}
}
