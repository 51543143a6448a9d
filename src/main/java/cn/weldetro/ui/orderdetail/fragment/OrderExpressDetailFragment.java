/*
 * Shows an express order's details and carries out the actions offered by its bottom menu.
 * createView inflates the layout and finds six sub-views; setData stores an OrderDetailResponse
 * and updata pushes it into all of them. A bottom menu click is routed by its status code to
 * signing, paying, or opening the evaluation page. Paying chains request D48, then D47, then
 * branches on the pay type to WeChat, Alipay, the CMB payment, or a balance confirmation. Results
 * come back through WeChat listeners or the Alipay and CMB callbacks, and end with a reload via
 * OrderDetailActivity.initLoad or a success dialog.
 */
package cn.weldetro.ui.orderdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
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
import cn.weldetro.ui.widget.combinview.orderview.AddressOrdersView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailContactServiceView;
import cn.weldetro.ui.widget.combinview.orderview.OrderExpressGoodsView;
import cn.weldetro.ui.widget.combinview.orderview.OrderGoodsPhotoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.wxapi.WXPayEntryActivity;

/**
 * Implements the Alipay and CMB callback interfaces so PaymentHelper can report payment results
 * back to this fragment.
 */
public class OrderExpressDetailFragment extends OrderDetailBaseFragment
		implements PaymentHelper.AliPayCallBack, PaymentHelper.CmbPayCallBack {

	private View rootView;
	private OrderGoodsPhotoView mGoodsPhotoView;
	private AddressOrdersView mAddressView;
	private OrderExpressGoodsView mGoodsInfoView;
	private OrderPayInfoView mPayInfoView;
	private OrderDetailContactServiceView mContactServiceView;
	private OrderBottomView mBottomMenuView;

	/**
	 * Null until setData receives an OrderDetailResponse; the bottom menu actions read its
	 * goodsid.
	 */
	private OrderDetailResponse mData;

	/**
	 * Set when the D48 response is handled and read by the Alipay and CMB success callbacks, which
	 * do not use an id passed in.
	 */
	private String mGoodsId;

	@Override
	protected void init() {

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orderdetail_express_detail, null);

		// 地址
		mAddressView = (AddressOrdersView) rootView.findViewById(R.id.view_orderdetail_address);

		mGoodsInfoView = (OrderExpressGoodsView) rootView.findViewById(R.id.view_orderdetail_goods_info);

		mPayInfoView = (OrderPayInfoView) rootView.findViewById(R.id.view_orderdetail_pay_info);

		mGoodsPhotoView = (OrderGoodsPhotoView) rootView.findViewById(R.id.view_orderdetail_goods_photoes);

		mContactServiceView = (OrderDetailContactServiceView) rootView.findViewById(R.id.view_orderdetail_contact_service);

		mBottomMenuView = (OrderBottomView) rootView.findViewById(R.id.view_orderdetail_bottom_menu);

		// The bottom menu reports its status code and data back through mBottomListener, which
		// decides the action.
		mBottomMenuView.setBottomClickListener(mBottomListener);
		return rootView;
	}

	/**
	 * Needs the views found in createView; when mData is null it leaves them unchanged.
	 */
	private void updata() {

		if (mData != null) {
			mAddressView.setData(mData);

			mPayInfoView.setData(mData);

			mGoodsInfoView.setData(mData);

			mGoodsPhotoView.setData(mData);

			mContactServiceView.setData(mData);

			mBottomMenuView.setData(mData);
		}
	}

	/**
	 * Status 1 signs, 2 pays, 4 views the evaluation, 5 writes one; any other status does nothing.
	 */
	OrderBottomView.OnBottomClickListener mBottomListener = new OrderBottomView.OnBottomClickListener() {

		@Override
		public void onBottomClick(OrderBottomView view, int status, Object data) {
			switch (status) {
				case 1: {
					sign();
					break;
				}
				case 2: {
					payOrder();
					break;
				}
				case 4: {
					lookEvaluate();
					break;
				}
				case 5: {
					goEvaluate();
					break;
				}
			}

		}
	};

	private void sign(){
		httpAgentSignForH5(mData.goodsid);
	}

	/**
	 * Posts the agent sign-for request for the goods id. On success it opens the evaluation page
	 * with type 2, and on failure it shows the server's error text.
	 */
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
				// Reloading in onFinish means the detail is refreshed whether signing succeeded or
				// failed.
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

		task.send(OrderExpressDetailFragment.this);
	}

	/**
	 * refresh
	 */
	private void refresh() {

		((OrderDetailActivity) (getActivity())).initLoad();
	}


	/**
	 * pay
	 */
	private void payOrder() {
		httpSelcostPayD48(mData.goodsid);
	}

	/**
	 * http request api d48
	 */
	private void httpSelcostPayD48(final String goodsid) {

		// D48 is the first payment step; a failure shows the error in a dialog and stops the
		// chain.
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
				// D47 starts only after D48 succeeds and receives the whole D48 response so both
				// can be used when choosing how to pay.
				httpSelcostPayD47(selcostPayResponse);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				DialogUtil.createSimpleOkDialog(getActivity(), R.string.sendorder_know, null, error, R.string.mmp35).show();
			}
		});

		task.sendPost(this);
	}

	/**
	 * http request api d47
	 */
	private void httpSelcostPayD47(final SelcostPayResponse selcostPayResponse) {

		// Uses the goods id returned by D48, not the one sent to it.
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
				handSelcostPaySuccessResponse(selcostPayResponse, onlinePayDetailResponse);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				// Guards against the fragment being detached by the time the response arrives.
				if (getActivity() != null) {
					DialogUtil.createSimpleOkDialog(getActivity(), R.string.sendorder_know, null, error, R.string.mmp35)
							.show();
				}
			}
		});

		task.sendPost(OrderExpressDetailFragment.this);
	}

	/**
	 * 处理选择订单支付成功的响应
	 */
	private void handSelcostPaySuccessResponse(final SelcostPayResponse selcostPayResponse,
	                                           final OnlinePayDetailResponse onlinePayDetailResponse) {

		// Kept for onAlipaySuccess and onCmbPaySuccess.
		mGoodsId = selcostPayResponse.goodsid;

		// 5: 微信, 9: 支付宝, 10: 招商一网通
		if (selcostPayResponse.paytype == 5) {
			// An ischange of "0" starts payment at once. Any other value first shows the server's
			// msg, and payment starts only when OK is pressed. The Alipay and CMB branches follow
			// the same pattern.
			if ("0".equals(selcostPayResponse.ischange)) {
				onWXpay(selcostPayResponse.goodsid);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onWXpay(selcostPayResponse.goodsid);
					}
				};

				DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener,
						selcostPayResponse.msg).show();
			}
		} else if (selcostPayResponse.paytype == 9) {
			if ("0".equals(selcostPayResponse.ischange)) {
				// Alipay is driven by the content and sign from the D47 pay package.
				PaymentHelper.alipay(getActivity(), this, onlinePayDetailResponse.paypackage.content, onlinePayDetailResponse.paypackage.sign);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PaymentHelper.alipay(getActivity(), OrderExpressDetailFragment.this, onlinePayDetailResponse.paypackage.content, onlinePayDetailResponse.paypackage.sign);
					}
				};

				DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener,
						selcostPayResponse.msg).show();
			}
		} else if (selcostPayResponse.paytype == 10) {
			if ("0".equals(selcostPayResponse.ischange)) {
				// The CMB payment opens the payurl from D47 with order type 1 for this goods id.
				PaymentHelper.cmbPay(getActivity(), onlinePayDetailResponse.payurl, selcostPayResponse.goodsid, 1, OrderExpressDetailFragment.this);
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PaymentHelper.cmbPay(getActivity(), onlinePayDetailResponse.payurl, selcostPayResponse.goodsid, 1, OrderExpressDetailFragment.this);
					}
				};

				DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener,
						selcostPayResponse.msg).show();
			}
		} else {
			// For any other pay type, a zero outstanding fee means nothing is left to pay, so D47
			// is called and its success is shown as paid. Otherwise a confirmation dialog shows
			// the amounts; for example, with allmoney 30 and balance 20, waitpayfee 10 is shown as
			// the extra payment.
			if (selcostPayResponse.waitpayfee == 0) {
				httpOnlinePayDetailD47(selcostPayResponse.goodsid);
			} else {
				Bundle mBundle = new Bundle();
				// ischange is passed to the dialog as a string.
				mBundle.putString("moneryIsChange", ""
						+ selcostPayResponse.ischange);
				mBundle.putDouble("totalAmountOfOrder",
						selcostPayResponse.allmoney);
				mBundle.putDouble("accountUseableAmount",
						selcostPayResponse.balance);
				mBundle.putDouble("needExtraPayment",
						selcostPayResponse.waitpayfee);

				showWXPaymentConfirmDialog(selcostPayResponse.goodsid, mBundle);
			}
		}
	}

	/**
	 * 显示微信支付确认窗口
	 */
	private void showWXPaymentConfirmDialog(final String goodsid, Bundle payAmountInfo) {
		// Only a confirm with the WX type starts WeChat payment; cancelling does nothing.
		PaymentConfirmDialog.PaymentConfirmListener mButtonClickListener =
				new PaymentConfirmDialog.PaymentConfirmListener() {

					@Override
					public void onConfirm(PaymentConfirmDialog.PaymentType paymentType, double payAmt) {
						if (paymentType == PaymentConfirmDialog.PaymentType.WX) {
							onWXpay(goodsid);
						}
					}

					@Override
					public void onCancel() {

					}
				};

		PaymentConfirmDialog confirmDialog = new PaymentConfirmDialog(getActivity(),
				R.style.rrkddlg_custom, mButtonClickListener, PaymentConfirmDialog.PaymentType.WX, payAmountInfo);
		confirmDialog.show();
	}


	/**
	 * http request api d47
	 */
	private void httpOnlinePayDetailD47(final String goodsid) {

		// On success it shows a paid toast and reloads the detail; on failure it shows the error
		// text.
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

	/**
	 * 微信支付
	 */
	private void onWXpay(String orderId) {
		// wxpay prepares a pay package for the order and returns it through the listener. A null
		// package ends with a toast; otherwise the package is sent to WeChat and the result
		// arrives in the handler.
		PaymentHelper.wxpay(getActivity(), orderId, new WXPayEntryActivity.PayPackageListener() {
			@Override
			public void onPayPackageReady(String goodsId, PayPackage prePayOrder) {
				if (prePayOrder == null) {
					ToastUtil.showToast(getActivity(), "生成订单失败");
				} else {
					// 支付
					WXPayEntryActivity.sendPayRequest(getActivity(), new WXPayEntryActivity.PayResultHandler() {

						@Override
						public void onPaySuccess(String identification) {
							Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
							refresh();
						}

						@Override
						public void onPayError(String identification) {
							// The pending payment is reset on error and on cancel, but not on
							// success, which reloads the detail instead.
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

	/**
	 * 评价
	 */
	private void goEvaluate() {
		// Opens the evaluation page with type 1 for the current goods id; lookEvaluate opens the
		// same page with the same extras.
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

	@Override
	protected void load() {

	}

	@Override
	public void setData(Object obj) {
		super.setData(obj);
		// Null and any object that is not an OrderDetailResponse are ignored, so the previous data
		// and views stay as they were.
		if (obj != null) {
			if (obj instanceof OrderDetailResponse) {
				mData = (OrderDetailResponse) obj;
				updata();
			}
		}
	}

	/**
	 * 支付宝支付成功
	 */
	@Override
	public void onAlipaySuccess() {
		// After the toast, a success dialog is shown for the goods id saved when the D48 response
		// was handled.
		displayMsg("支付宝支付成功！");
		String msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		publicSuccessProcess(mGoodsId, msg);
	}

	/**
	 * 支付宝支付失败
	 *
	 * @param code 错误码
	 * @param msg  错误描述
	 */
	@Override
	public void onAlipayFail(String code, String msg) {
		displayMsg(msg);
	}

	/**
	 * The first button opens the order detail for goodsId through dispalyMySendList; the second
	 * only finishes the current activity.
	 */
	private void publicSuccessProcess(final String goodsId, String msg) {
		DialogUtil.createSimpleOkCacelDialog(getActivity(), R.string.sendorder_know,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dispalyMySendList(goodsId);
					}

				}, R.string.sendorder_continue, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				}, msg, R.string.sendorder_sucess).show();
	}

	private void dispalyMySendList(String goodsId) {
		// Passes datatype 1, so the new detail screen gets title type 1.
		showOrderStateAndDetail(goodsId, 1, 1);
		getActivity().finish();
	}

	private void showOrderStateAndDetail(String goodsid, final int usertype, final int datatype) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		// Datatype 1 or 2 is copied into extra_title_type; any other value returns without
		// starting anything or finishing.
		switch (datatype) {
			case 1:
				intent.putExtra("extra_title_type", 1);
				break;
			case 2:
				intent.putExtra("extra_title_type", 2);
				break;
			default:
				return;
		}
		intent.putExtra("extra_order_id", goodsid);
		// The user type extra is always the string "1", whatever usertype is passed.
		intent.putExtra("extra_usertype", "1");
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * 招商一网通支付成功
	 */
	@Override
	public void onCmbPaySuccess(String orderid, int ordertype) {
		displayMsg("招商一网通支付成功！");
		String msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		// Uses the saved mGoodsId; the orderid and ordertype arguments are not read.
		publicSuccessProcess(mGoodsId, msg);
	}

	/**
	 * 招商一网通支付失败
	 */
	@Override
	public void onCmbPayFail(String code, String msg) {

		// Shows a fixed failure text; the code and msg from the callback are not shown.
		displayMsg("支付失败");
	}

}
