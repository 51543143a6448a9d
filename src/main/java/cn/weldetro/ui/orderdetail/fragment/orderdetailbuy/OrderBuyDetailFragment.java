/*
 * Shows the detail of a buy-on-behalf order and runs its actions. setData stores an
 * AgentOrderDetailResponse and pushes it into six child views, and the bottom view's click status
 * routes to sign-for, payment or evaluation. Payment is a chain: a cost-check request (H19) may
 * show a price-change dialog before the pay-detail request (H20), whose state field picks WeChat,
 * Alipay, CMB or an immediate result. The payment-channel callbacks end in a success dialog or a
 * toast. mGoodsId keeps the buyid of the last H20 reply so the Alipay and CMB success callbacks
 * can use it.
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
import cn.weldetro.ui.widget.GoodsDetailInfoView;
import cn.weldetro.ui.widget.combinview.orderview.AddressOrdersView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailBuyDeliveryInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailContactServiceView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.wxapi.WXPayEntryActivity;

/**
 * 代购订单详情
 */
public class OrderBuyDetailFragment extends OrderDetailBaseFragment implements PaymentHelper.AliPayCallBack,
        PaymentHelper.CmbPayCallBack {

    private AddressOrdersView mAddressView;
    private OrderDetailBuyDeliveryInfoView mDeliveryInfoView;
    private OrderPayInfoView mPayInfoView;
    private GoodsDetailInfoView mGoodsDetailView;
    private OrderDetailContactServiceView mContactServiceView;
    private OrderBottomView mBottomView;
    /**
     * Null until setData receives an AgentOrderDetailResponse; sign, payOrder and the evaluation
     * methods read mData.buyid with no null check, so they assume setData has already run.
     */
    private AgentOrderDetailResponse mData;
    /**
     * Written at the start of handleOnlinePayDetailAgentResponse, before any payment channel
     * starts, and read later by onAlipaySuccess and onCmbPaySuccess to build the success dialog.
     */
    private String mGoodsId;//预支付返回的货品id

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_orderdetail_buy_detail, null);

        mAddressView = (AddressOrdersView) rootView.findViewById(R.id.view_orderdetail_buy_address);
        mDeliveryInfoView = (OrderDetailBuyDeliveryInfoView) rootView.findViewById(R.id.view_orderdetail_buy_delivery_info);
        mPayInfoView = (OrderPayInfoView) rootView.findViewById(R.id.view_orderdetail_buy_pay_info);
        mGoodsDetailView = (GoodsDetailInfoView) rootView.findViewById(R.id.view_orderdetail_buy_goods_detail);
        mContactServiceView = (OrderDetailContactServiceView) rootView.findViewById(R.id.view_orderdetail_buy_contact_service);
        mBottomView = (OrderBottomView) rootView.findViewById(R.id.view_orderdetail_buy_bottom_menu);

        // mBottomListener is a field initializer, so it is already assigned when the fragment is
        // constructed and is non-null by the time createView runs.
        mBottomView.setBottomClickListener(mBottomListener);

        return rootView;
    }

    /**
     * Does nothing; the views are filled only when setData is called.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void load() {

    }

    @Override
    public void setData(Object obj) {
        super.setData(obj);

        // Objects of any other type are ignored, so mData and the views keep their previous
        // contents.
        if (obj != null && obj instanceof AgentOrderDetailResponse) {
            mData = (AgentOrderDetailResponse) obj;
            update();
        }
    }

    /**
     * Gives every child view the same response object, so they all show one consistent snapshot of
     * the order.
     */
    private void update() {
        if (mData != null) {
            mAddressView.setData(mData);
            mPayInfoView.setData(mData);
            mGoodsDetailView.setData(mData);
            mDeliveryInfoView.setData(mData);
            mContactServiceView.setData(mData);
            mBottomView.setData(mData);
        }
    }

    private void sign() {
        // Sign-for is keyed by the order's buyid, the same id used for payment and evaluation.
        httpAgentSignForH5(mData.buyid);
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
                // refresh is placed in onFinish rather than onSuccess, so the reload is not tied
                // to the success branch.
                refresh();
            }

            @Override
            public void onSuccess(BaseBean simpleResponse) {
                // After a successful sign-for the user goes straight to the evaluation page, with
                // the same extras that goEvaluate sends.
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
        ((OrderDetailActivity)getActivity()).initLoad();
    }

    private void payOrder() {
        httpSelcostAgentPayH19(mData.buyid);
    }

    /**
     * First step of payment; this cost check decides whether the user must confirm a changed
     * amount before the pay-detail request is sent.
     */
    private void httpSelcostAgentPayH19(final String goodsid) {
        SelcostAgentPayH19Task task = new SelcostAgentPayH19Task(goodsid);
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
            public void onSuccess(SelcostAgentPayResponse selcostAgentPayResponse) {
                // Example: with ischange 1 the server's msg is shown and H20 waits for OK; with
                // ischange 0 (or any other value) H20 is requested at once.
                if (selcostAgentPayResponse.ischange == 1) {
                    showAgentSimpleOkDialog(selcostAgentPayResponse.msg, goodsid);
                } else {
                    httpOnlinePayDetailAgentH20(goodsid);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.showToast(getActivity(), error);
            }
        });
        task.sendPost(this);
    }

    private void showAgentSimpleOkDialog(String msg, final String goodsid) {
        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                httpOnlinePayDetailAgentH20(goodsid);
            }
        };
        // The dialog has only an OK button, and the pay-detail request is sent only from its click
        // handler.
        Dialog amtChgTipsDlg = DialogUtil.createSimpleOkDialog(getActivity(), R.string.ok, okListener, msg);
        amtChgTipsDlg.show();
    }

    private void httpOnlinePayDetailAgentH20(final String goodsid) {
        OnlinePayDetailAgentH20Task task = new OnlinePayDetailAgentH20Task(goodsid);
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

    private void startWeixinPayment(final PayPackage payPackage, final String goodsid) {

        if (null != payPackage) {
            // The goodsid is stored on the package as identification, which is the value passed
            // back to mPayHandler's callbacks.
            payPackage.identification = goodsid;
            PaymentHelper.wxpay(getActivity(), mPayHandler, payPackage);
        } else {
            ToastUtil.showToast(getActivity(), "获取微信预支付订单失败！");
        }
    }

    /**
     * Opens the evaluation page in type 2 mode for this order; lookEvaluate builds the identical
     * intent.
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

    /**
     * Dispatches on the server's state: 4 means no external payment is needed, and ispay 1 shows
     * the success dialog while any other ispay shows msg. 5 starts WeChat with paypackage, 9
     * starts Alipay with the package's content and sign, 10 opens CMB with payurl, buyid and order
     * type 2, and any other state shows a generic error.
     */
    private void handleOnlinePayDetailAgentResponse(final PublishAgentResponse publishAgentResponse) {
        mGoodsId = publishAgentResponse.buyid;
        if (publishAgentResponse.state == 4) {
            if (publishAgentResponse.ispay == 1) { // 支付完成
                String msg = publishAgentResponse.msg;
                publicSuccessProcess(publishAgentResponse.buyid, msg);
            } else {
                displayMsg(publishAgentResponse.msg);
            }
        } else if (publishAgentResponse.state == 5) {
            startWeixinPayment(publishAgentResponse.paypackage, publishAgentResponse.buyid);
        } else if (publishAgentResponse.state == 9) { // 支付方式：支付宝
            PaymentHelper.alipay(getActivity(), this, publishAgentResponse.paypackage.content, publishAgentResponse.paypackage.sign);
        } else if (publishAgentResponse.state == 10) {
            PaymentHelper.cmbPay(getActivity(), publishAgentResponse.payurl, publishAgentResponse.buyid, 2, this);
        } else {
            displayMsg("支付存在异常");
        }
    }

    /**
     * The first button (sendorder_know) opens the order's detail screen in place of this one; the
     * second (sendorder_continue) only closes the current activity.
     */
    private void publicSuccessProcess(final String goodsId, String message) {
        DialogUtil.createSimpleOkCacelDialog(getActivity(),
                R.string.sendorder_know, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dispalyMySendList(goodsId);
                    }
                }, R.string.sendorder_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }, message, R.string.sendorder_sucess).show();
    }

    private void dispalyMySendList(final String goodsId) {
        // Opens the detail screen with datatype 2, which sets extra_title_type 2.
        showOrderStateAndDetail(goodsId, 1, 2);
        getActivity().finish();
    }

    /**
     * datatype chooses the title type: 1 and 2 are copied into extra_title_type, and any other
     * value returns before the activity is started.
     */
    private void showOrderStateAndDetail(final String goodsid, int usertype, int datatype) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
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
        // The user type is sent as the fixed string "1", not as the usertype argument.
        intent.putExtra("extra_usertype", "1");
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onAlipaySuccess() {
        // Success relies on mGoodsId from the H20 reply that started this Alipay payment, paired
        // with a fixed reminder message.
        displayMsg("支付宝支付成功！");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        publicSuccessProcess(mGoodsId, msg);
    }

    @Override
    public void onAlipayFail(String code, String msg) {
        displayMsg(msg);
    }

    @Override
    public void onCmbPaySuccess(String orderid, int ordertype) {
        // Same success handling as Alipay; the orderid and ordertype passed in are not used, and
        // mGoodsId identifies the order instead.
        displayMsg("招商一网通支付成功！");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        publicSuccessProcess(mGoodsId, msg);
    }

    @Override
    public void onCmbPayFail(String code, String msg) {
        // The code and msg from CMB are not shown; the user sees only a generic failure text.
        displayMsg("支付失败");
    }

    //处理点击
    OrderBottomView.OnBottomClickListener mBottomListener = new OrderBottomView.OnBottomClickListener() {

        @Override
        public void onBottomClick(OrderBottomView view, int status, Object data) {

            // Status 1 signs for the goods, 2 pays, 4 views an existing evaluation and 5 starts
            // one; 3 and any other value do nothing.
            switch (status) {
                case 1:
                    sign();
                    break;
                case 2:
                    payOrder();
                    break;
                case 4:
                    lookEvaluate();
                    // 查看评价
                    break;
                case 5:
                    goEvaluate();
                    // 去评价
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the WeChat result; the identification set in startWeixinPayment is received here but
     * not read.
     */
    WXPayEntryActivity.PayResultHandler mPayHandler = new WXPayEntryActivity.PayResultHandler() {

        @Override
        public void onPaySuccess(String identification) {
            Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
            // Only WeChat success reloads the order through the activity; the Alipay and CMB paths
            // show a dialog instead.
            refresh();
        }

        @Override
        public void onPayError(String identification) {
            // Error and cancel both clear WeChat's pending-payment state through a static call;
            // success does not.
            WXPayEntryActivity.resetPendingPayment();
            Toast.makeText(getActivity(), "微信支付失败！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel(String identification) {
            Toast.makeText(getActivity(), "你取消了微信支付！", Toast.LENGTH_LONG).show();
            WXPayEntryActivity.resetPendingPayment();
        }
    };
}
