/*
 * Shows a purchase-agent order's express info, status and bottom action bar, and carries out the
 * actions that bar triggers. Order data arrives through setData and is pushed to the three views,
 * and bottom-bar action codes route to signing for the order, paying or opening the evaluation
 * page. Payment is two requests in sequence: a cost check that may first show a notice, then a
 * pay-detail request whose state picks WeChat, Alipay or CMB payment or a plain message. Pay
 * callbacks share mGoodsId, set from the pay-detail response, and a successful payment ends in a
 * dialog that opens the order detail screen or closes the host activity.
 */
package cn.weldetro.ui.orderdetail.fragment.orderdetailbuy;

import android.app.Dialog;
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
import cn.weldetro.http.task.OnlinePayDetailAgentH20Task;
import cn.weldetro.http.task.SelcostAgentPayH19Task;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.SelcostAgentPayResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.fragment.OrderDetailBaseFragment;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailExpressInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderStatusView;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.wxapi.WXPayEntryActivity;

public class OrderBuyStatusFragment extends OrderDetailBaseFragment implements
		PaymentHelper.AliPayCallBack, PaymentHelper.CmbPayCallBack {

	/**
	 * Last order passed to setData, null until then; sign, payOrder and the evaluate actions read
	 * its buyid, so they rely on setData having run first.
	 */
	private AgentOrderDetailResponse mData;
	/**
	 * Order id from the latest pay-detail response, which the Alipay and CMB success callbacks
	 * pass to publicSuccessProcess.
	 */
	private String mGoodsId;
	private OrderDetailExpressInfoView mExpressInfoView;
	private OrderBottomView mBottomView;
	private OrderStatusView mStatusView;

	@Override
	protected void init() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

        // Broadcasts a status-changed intent each time the page becomes visible, and skips it
        // while the fragment has no activity.
        if(isVisibleToUser&&getActivity()!=null){
			getActivity().sendBroadcast(new Intent("cn.weldetro.order.status_changed"));

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so this call does not apply the root's XML layout parameters.
		View rootView = inflater.inflate(R.layout.fragment_orderdetail_buy_status, null);
		mExpressInfoView = (OrderDetailExpressInfoView) rootView.findViewById(R.id.view_orderdetail_buy_status_express_info);
		mStatusView = (OrderStatusView) rootView.findViewById(R.id.view_orderdetail_buy_status_view);
		mBottomView = (OrderBottomView) rootView.findViewById(R.id.view_orderdetail_buy_status_bottom);
		// The listener field is set by its initializer when the fragment is constructed, so it is
		// already non-null here.
		mBottomView.setBottomClickListener(mBottomListener);
		return rootView;
	}

	@Override
	protected void load() {
	}

	@Override
	public void setData(Object obj) {
		super.setData(obj);
		// Objects of any other type are ignored and the previous mData is kept; instanceof already
		// rejects null.
		if (obj != null && obj instanceof AgentOrderDetailResponse) {
			mData = (AgentOrderDetailResponse) obj;
			update();
		}
	}

	/**
	 * Each of the three views renders from the same response object; nothing happens before data
	 * has arrived.
	 */
	private void update(){
		if(mData==null)
			return;
		mExpressInfoView.setData(mData);
		mStatusView.setData(mData);
		mBottomView.setData(mData);
	}

    private void sign(){
        httpAgentSignForH5(mData.buyid);
    }

    private void httpAgentSignForH5(final String goodsid){
        AgentSignforRequest task = new AgentSignforRequest(goodsid);
        task.setCallback(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
				// Reloading in onFinish makes the host re-fetch the order; the cast requires the
				// host to be an OrderDetailActivity.
				refresh();
            }

            @Override
            public void onSuccess(BaseBean simpleResponse) {
				// After a successful sign-for, opens the evaluation page for the same order with
				// type 2, the same extras goEvaluate uses.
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

	private void refresh(){
		((OrderDetailActivity)getActivity()).initLoad();

	}

	private void payOrder(){
		httpSelcostAgentPayH19(mData.buyid);
	}

	/**
	 * First payment step: a cost check for the order, posted before the pay-detail request.
	 */
	private void httpSelcostAgentPayH19(final String buyid){
		SelcostAgentPayH19Task task = new SelcostAgentPayH19Task(buyid);
		task.setCallback(new RrkdHttpResponseHandler<SelcostAgentPayResponse>() {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(
					SelcostAgentPayResponse selcostAgentPayResponse) {
				// When ischange is 1, msg is shown first and payment continues only once OK is
				// tapped; any other value sends the pay-detail request at once with the same
				// buyid.
				if(selcostAgentPayResponse.ischange==1){
					showAgentSimpleOkDialog(selcostAgentPayResponse.msg,buyid);
				}else{
					httpOnlinePayDetailAgentH20(buyid);
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				ToastUtil.showToast(getActivity(), error);
			}
		});
		task.sendPost(this);
	}

	private void showAgentSimpleOkDialog(String msg,final String  buyid){
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buyid captured from payOrder is reused, so the confirmed payment is for the
				// same order that was checked.
				httpOnlinePayDetailAgentH20(buyid);
			}
		};
		Dialog amtChgTipsDlg = DialogUtil.createSimpleOkDialog(getActivity(),
				R.string.ok, okListener,msg);
		amtChgTipsDlg.show();
	}

    /**
     * Second payment step; its response chooses the payment channel in
     * handleOnlinePayDetailAgentResponse.
     */
    private void httpOnlinePayDetailAgentH20(final String buyid){
        OnlinePayDetailAgentH20Task task = new OnlinePayDetailAgentH20Task(buyid);
        task.setCallback(new RrkdHttpResponseHandler<PublishAgentResponse>() {

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(PublishAgentResponse data) {
                handleOnlinePayDetailAgentResponse(data);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.showToast(getActivity(), error);
            }
        });
        task.sendPost(this);
    }

    /**
     * 启动微信支付
     */
    private void startWeixinPayment(PayPackage payPackage,String goodsid) {
        // A null package shows a failure toast and starts nothing; otherwise the package is tagged
        // with the order id and handed to WeChat with mPayHandler receiving the outcome.
        if(payPackage!=null){
            payPackage.identification = goodsid;
            PaymentHelper.wxpay(getActivity(), mPayHandler, payPackage);
        }else{
            ToastUtil.showToast(getActivity(), "获取微信预支付订单失败！");
        }
    }

	OrderBottomView.OnBottomClickListener mBottomListener = new OrderBottomView.OnBottomClickListener() {
		@Override
		public void onBottomClick(OrderBottomView bottomView, int action,
				Object val) {
			// Codes 1 signs for the order, 2 pays, 4 and 5 open the evaluation page; any other
			// code, such as 3, does nothing.
			switch (action) {
			case 1:
                sign();
				break;
            case 2:
                payOrder();
				break;
                case 4:
				lookEvaluate();
				break;
                case 5:
				goEvaluate();
				break;

			}
		}
	};

	WXPayEntryActivity.PayResultHandler mPayHandler = new WXPayEntryActivity.PayResultHandler() {
		@Override
		public void onPaySuccess(String identification) {
			Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
			// Only success reloads the order; error and cancel clear WeChat's pending payment
			// state instead.
			refresh();
		}

		@Override
		public void onPayError(String identification) {
			WXPayEntryActivity.resetPendingPayment();
			Toast.makeText(getActivity(), "微信支付失败！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPayCancel(String identification) {
			Toast.makeText(getActivity(), "你取消了微信支付！", Toast.LENGTH_LONG).show();
			WXPayEntryActivity.resetPendingPayment();
		}
	};

	/**
	 * Builds the same intent as lookEvaluate: the evaluation page for mData.buyid with type 2.
	 */
	private void goEvaluate() {
		Intent intent = new Intent(getActivity(), ServiceEvaluationWebViewActivity.class);
		intent.putExtra("id", mData.buyid);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	private void lookEvaluate() {
		Intent intent = new Intent(getActivity(), ServiceEvaluationWebViewActivity.class);
		intent.putExtra("id", mData.buyid);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

    private void handleOnlinePayDetailAgentResponse(PublishAgentResponse publishAgentResponse){
        // Saved before dispatch because the Alipay and CMB success callbacks arrive later and need
        // this id.
        mGoodsId = publishAgentResponse.buyid;
        // State 4 with ispay 1 shows the success dialog and with any other ispay shows msg; 5 pays
        // by WeChat, 9 by Alipay from the package content and sign, 10 by CMB at payurl; any other
        // state reports a payment error.
        if (publishAgentResponse.state == 4) {
            if(publishAgentResponse.ispay == 1){
                publicSuccessProcess(publishAgentResponse.buyid, publishAgentResponse.msg);
            } else {
                displayMsg(publishAgentResponse.msg);
            }

        } else if (publishAgentResponse.state == 5) {
            startWeixinPayment(publishAgentResponse.paypackage,publishAgentResponse.buyid);
        } else if (publishAgentResponse.state == 9) {
            PaymentHelper.alipay(getActivity(), this, publishAgentResponse.paypackage.content, publishAgentResponse.paypackage.sign);
        } else if (publishAgentResponse.state == 10) {
            PaymentHelper.cmbPay(getActivity(), publishAgentResponse.payurl, publishAgentResponse.buyid,
                    2, this);
        } else {
            displayMsg("支付存在异常");
        }
    }

    @Override
    public void onAlipaySuccess() {
        displayMsg("支付宝支付成功！");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        // The success dialog uses mGoodsId from the pay-detail response rather than an id from
        // this callback.
        publicSuccessProcess(mGoodsId, msg);
    }

    @Override
    public void onAlipayFail(String code, String msg) {
        displayMsg(msg);
    }


    @Override
    public void onCmbPaySuccess(String orderid, int ordertype) {
        displayMsg("招商一网通支付成功！");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        // Same ending as Alipay: the order id comes from mGoodsId, not from the orderid argument.
        publicSuccessProcess(mGoodsId, msg);
    }

    @Override
    public void onCmbPayFail(String code, String msg) {
        displayMsg("支付失败");
    }

	/**
	 * Two-button dialog showing msg: the sendorder_know button opens the order detail, and the
	 * sendorder_continue button only closes the host activity.
	 */
	private void publicSuccessProcess(final String goodsId, String msg){
		DialogUtil.createSimpleOkCacelDialog(getActivity(), R.string.sendorder_know,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dispalyMySendList(goodsId);
					}
				}, R.string.sendorder_continue, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getActivity().finish();
					}
				}, msg, R.string.sendorder_sucess).show();
	}

	private void dispalyMySendList(String goodsId) {
		// Datatype 2 traces to extra_title_type 2 on the launched OrderDetailActivity; the current
		// activity is then closed.
		showOrderStateAndDetail(goodsId, 1, 2);
		getActivity().finish();
	}

	private void showOrderStateAndDetail(String goodsid, int usertype,
			int datatype) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		// Only datatypes 1 and 2 launch the screen, each copied into extra_title_type; any other
		// value returns before anything starts.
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
		intent.putExtra("extra_usertype", "1");

		startActivity(intent);
		getActivity().finish();
	}

}
