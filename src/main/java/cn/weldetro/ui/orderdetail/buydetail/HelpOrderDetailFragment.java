/*
 * Shows one help-order inside the order detail screen: it binds an AgentOrderDetailResponse to a
 * set of child views and runs the sign-for, pay-again, add-money and evaluation actions. Order
 * data comes in through refreshData, which can run before or after createView. It is kept in
 * orderDetail and bound as soon as the views exist. A local broadcast receiver, registered in
 * createView and removed in onDestroyView, updates the add-money panel. Payment goes through
 * startPayment, then either requestPayInfo or handlePayResponse, which hands off to a provider;
 * provider callbacks then read the orderId stored by handlePayResponse.
 */
package cn.weldetro.ui.orderdetail.buydetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.data.task.HelpPayPageDataRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.expressstatus.OrderDetailFragment;
import cn.weldetro.ui.widget.VoiceShowView;
import cn.weldetro.ui.widget.combinview.orderview.AddressOrdersView;
import cn.weldetro.ui.widget.combinview.orderview.CourierInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailContactServiceView;
import cn.weldetro.ui.widget.combinview.orderview.OrderGoodsPhotoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderNumView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

/**
 * Acts as its own click listener for the add-money button and as the Alipay and pay-status
 * callback that PaymentHelper calls back into after the provider flows started in
 * handlePayResponse.
 */
public class HelpOrderDetailFragment extends OrderDetailFragment implements View.OnClickListener,PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback{
    private OrderNumView orderNumView;
    private AddressOrdersView addressView;
    private CourierInfoView courierInfoView;
    private OrderPayInfoView payInfoView;
    private OrderGoodsPhotoView goodsPhotoView;
    private OrderDetailContactServiceView contactServiceView;
    private OrderBottomView bottomView;
    private VoiceShowView voiceView;
    private LinearLayout voiceLayout;
    private LinearLayout addMoneyLayout;
    private TextView addMoneyText;
    private Button addMoneyButton;
    /**
     * Set only by refreshData and null until then; the actions read buyid from it, and
     * onAddMoneyClick, refreshAddMoneyView and refreshOrderViews check it for null before use.
     */
    private AgentOrderDetailResponse orderDetail;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered each time the view is created and unregistered in
        // onDestroyView, so its lifetime matches the view hierarchy it changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_add_money");
        intentFilter.addAction("broadcast_add_money_success");
        intentFilter.addAction("broadcast_add_money_fail");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addMoneyReceiver,intentFilter);
        // With a null parent, layout parameters on the layout's root element are not applied when
        // it is inflated.
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_help_detail,
                null);
        voiceView = (VoiceShowView) rootView.findViewById(R.id.vv_voice);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        orderNumView = (OrderNumView) rootView.findViewById(R.id.view_orderdetail_num);
        addMoneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_money);
        addMoneyText = (TextView) rootView.findViewById(R.id.tv_add_money);
        addMoneyButton = (Button) rootView.findViewById(R.id.btn_add_money);
        addMoneyButton.setOnClickListener(this);
        addressView = (AddressOrdersView) rootView.findViewById(R.id.view_orderdetail_buy_address);

        courierInfoView = (CourierInfoView) rootView
                .findViewById(R.id.view_orderstatus_express_info_for_help);

        payInfoView = (OrderPayInfoView) rootView.findViewById(R.id.view_orderdetail_buy_pay_info);

        goodsPhotoView = (OrderGoodsPhotoView) rootView.findViewById(R.id.ArrivePhotoView);


        contactServiceView =(OrderDetailContactServiceView)rootView.findViewById(R.id.view_orderdetail_buy_contact_service);

        bottomView = (OrderBottomView) rootView
                .findViewById(R.id.view_orderdetail_buy_bottom_menu);
        // Status codes reported by the bottom menu are handled in bottomClickListener.
        bottomView.setBottomClickListener(bottomClickListener);
        // An order handed over before this view existed is bound now.
        refreshOrderViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void refreshData(Object obj){
        // The superclass runs first; the object is kept here only when it is an
        // AgentOrderDetailResponse, and any other type is ignored.
        super.refreshData(obj);
        if (obj != null && obj instanceof AgentOrderDetailResponse) {
            orderDetail = (AgentOrderDetailResponse) obj;
            // A null orderNumView means createView has not run yet; binding then would dereference
            // null views, so it is deferred and createView binds the stored order instead.
            if (orderNumView != null)
                refreshOrderViews();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add-money button is wired to this listener; any other id falls through with no
        // effect.
        switch (view.getId()){
            case R.id.btn_add_money:
                onAddMoneyClick();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super tears down the view keeps the receiver from updating
        // add-money views that no longer exist.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addMoneyReceiver);
        super.onDestroyView();
    }

    BroadcastReceiver addMoneyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to one reaction: a panel refresh, a success message or a failure
            // message; unknown actions and a null context do nothing.
            if (context!=null&&intent.getAction().equals("broadcast_add_money")) {
                refreshAddMoneyView();
            }else if(context!=null&&intent.getAction().equals("broadcast_add_money_success")){
                showMessage("加价成功");
            }else if(context!=null&&intent.getAction().equals("broadcast_add_money_fail")){
                showMessage("加价失败");
            }
        }
    };

    /**
     * State 1 shows the panel, and the wording depends on secondAddMoney: 0 gives the first-time
     * prompt with button "加价", any other value the continue prompt with "继续加价". Every other state
     * hides the panel. A null order leaves it as it is. This runs only on the add-money broadcast,
     * not from refreshOrderViews.
     */
    private void refreshAddMoneyView(){
        if(orderDetail != null){
            switch (orderDetail.state){
                case 1:
                    if(orderDetail.secondAddMoney == 0){
                        addMoneyLayout.setVisibility(View.VISIBLE);
                        addMoneyText.setText("加价后订单会更快被接走哦~");
                        addMoneyButton.setText("加价");
                    }else{
                        addMoneyLayout.setVisibility(View.VISIBLE);
                        addMoneyText.setText("加价金额越高，接单速度越快~");
                        addMoneyButton.setText("继续加价");
                    }
                    break;
                default:
                    addMoneyLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void onAddMoneyClick() {
        // Clicks that arrive before any order data has been delivered are ignored.
        if (this.orderDetail == null) {
            return;
        }
        Navigator.openAddMoney2(getActivity(), this.orderDetail.buyid,10);
    }

    /**
     * Callers must make sure createView has run, since every view field is used without a null
     * check; agentHelpOrderInfo is also assumed to be non-null.
     */
    private void refreshOrderViews(){
        if(orderDetail!=null) {
            orderNumView.setData(orderDetail);
            AgentOrderDetailResponse.HelpOrderInfo helpOrderInfo = orderDetail.agentHelpOrderInfo;
            // The voice block appears only when a voice URL is present; the re-record control is
            // hidden because the voice is only played back here.
            if(!TextUtils.isEmpty(helpOrderInfo.voiceUrl)){
                voiceView.findViewById(R.id.tv_re_record).setVisibility(View.GONE);
                voiceView.setVoice(helpOrderInfo.voiceUrl, Long.valueOf(helpOrderInfo.voiceTime));
                voiceLayout.setVisibility(View.VISIBLE);
            }else{
                voiceLayout.setVisibility(View.GONE);
            }

            // Each child view pulls the fields it needs from the same response object.
            addressView.setData(orderDetail);
            courierInfoView.setData(orderDetail);
            payInfoView.setData(orderDetail);
            goodsPhotoView.setData(orderDetail, 3);
            contactServiceView.setData(orderDetail);

            bottomView.setData(orderDetail);
        }
    }

    OrderBottomView.OnBottomClickListener bottomClickListener = new OrderBottomView.OnBottomClickListener() {
        @Override
        public void onBottomClick(OrderBottomView view, int status, Object data) {
            // Statuses 1, 2, 4, 5 and 6 have handlers; 3 and any other value are ignored. Status 6
            // opens the add-money screen through openAddMoney, while the in-page button uses
            // openAddMoney2.
            switch (status) {
                case 1:
                    onSignForClick();
                    break;
                case 2:
                    onPayAgainClick();
                    break;
                case 4:
                    onConfirmClick();
                    break;
                case 5:
                    onCancelClick();
                    break;
                case 6:
                    Navigator.openAddMoney(getActivity(), orderDetail.buyid,10);
                    break;
                default:
                    break;
            }
        }
    };

    private void onSignForClick() {
        requestSignFor(this.orderDetail.buyid);
    }

    /**
     * onStart shows the progress dialog; onFinish dismisses it and asks the activity to reload the
     * order whatever the outcome. Only a success opens the service evaluation screen for the same
     * id.
     */
    private void requestSignFor(final String goodsid){
        AgentSignforRequest request = new AgentSignforRequest(goodsid);
        request.setCallback(new ResponseCallback<BaseBean>() {

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                refreshActivityAfterPay();
            }

            @Override
            public void onSuccess(BaseBean simpleResponse) {
                Navigator.openServiceEvaluation(getActivity(), goodsid, 4);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.show(getActivity(), error);
            }
        });
        request.send(this);
    }

    /**
     * The hosting activity must be an OrderDetailActivity, otherwise this cast throws.
     */
    private void refreshActivityAfterPay(){
        ((OrderDetailActivity)getActivity()).refreshOrder();
    }

    private void onPayAgainClick() {
        startPayment(this.orderDetail);
    }

    /**
     * 继续支付
     */
    protected void startPayment(AgentOrderDetailResponse data) {
        // A paytypenum of 0 makes the fragment fetch the pay page data and open the pay screen;
        // any other value is submitted at once with AgentHelpOrderPayRequest, and the reply goes
        // to handlePayResponse.
        if (data.paytypenum == 0) {
            requestPayInfo(data);
        } else {
            showProgressDialog();
            AgentHelpOrderPayRequest request = new AgentHelpOrderPayRequest(data.buyid, data.paytypenum, 1);
            request.setCallback(new ResponseCallback<PublishAgentResponse>() {

                @Override
                public void onSuccess(PublishAgentResponse data) {
                    // The response is dispatched before the progress dialog is dismissed.
                    handlePayResponse(data);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    dismissProgressDialog();
                    onRequestError(statusCode, error);
                }
            });
            request.send(HelpOrderDetailFragment.this);
        }
    }

    protected void requestPayInfo(AgentOrderDetailResponse data) {
        showProgressDialog();
        HelpPayPageDataRequest request = new HelpPayPageDataRequest(data.buyid);
        request.setCallback(new ResponseCallback<BMSelectCourierResponse>() {

            @Override
            public void onSuccess(BMSelectCourierResponse bmSelectCourierResponse) {
                dismissProgressDialog();
                // A null response and one whose isSuccess is false both end in the same generic
                // error message.
                if (bmSelectCourierResponse != null && bmSelectCourierResponse.isSuccess()) {
                    Activity activity = getActivity();
                    // The fragment may be detached by the time the response arrives, so navigation
                    // is skipped when there is no activity.
                    if (activity != null) {
                        Navigator.openPay(activity, bmSelectCourierResponse);
                    }
                } else {
                    showMessage("获取支付信息出错");
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissProgressDialog();
                onRequestError(statusCode, error);
            }
        });
        request.send(HelpOrderDetailFragment.this);
    }

    /**
     * The status code is ignored and only the message text is shown as a toast; subclasses can
     * override this to handle errors differently.
     */
    protected void onRequestError(int statusCode, String responseString) {
        showToast(responseString);
    }

    /**
     * Written by handlePayResponse and read by the Alipay, CMB and WeChat success callbacks to
     * build the success dialog; it stays null if none of those responses has been handled yet.
     */
    private String orderId;

    /**
     * The state field picks the route: 4 means no provider step is needed, with ispay 1 giving the
     * success dialog and any other value a toast of msg; 5 is WeChat, 9 Alipay using paypackage
     * content and sign, 10 CMB using payurl; 12 and 15 both use UnionPay with tn but pass
     * different PaymentType values; anything else shows a generic error toast.
     */
    private void handlePayResponse(PublishAgentResponse publishResponse) {
        orderId = publishResponse.buyid;
        if (publishResponse.state == 4) {
            if (publishResponse.ispay == 1) {
                showSuccessDialog(publishResponse.buyid, publishResponse.msg);
            } else {
                showToast(publishResponse.msg);
            }
        } else if (publishResponse.state == 5) {
            startWxPay(publishResponse.paypackage, publishResponse.buyid);
        } else if (publishResponse.state == 9) {
            PaymentHelper.startAlipay(getActivity(), this, publishResponse.paypackage.content, publishResponse.paypackage.sign);
        } else if (publishResponse.state == 10) {
            PaymentHelper.startCmbPay(getActivity(), publishResponse.payurl,
                    publishResponse.buyid, 2, this);
        }else if(publishResponse.state == 12){
            PaymentHelper.startUnionPay(getActivity(), publishResponse.tn, PaymentTypeDialog.PaymentType.YINLIAN);
        }else if(publishResponse.state == 15){
            PaymentHelper.startUnionPay(getActivity(), publishResponse.tn, PaymentTypeDialog.PaymentType.ANDROID);
        } else {
            showToast("支付存在异常");
        }
    }

    private void startWxPay(PayPackage wechatInfo, String goodsId) {
        if (wechatInfo != null) {
            // The order id is attached to the package as its identification before WeChat is
            // launched; a null package stops the flow with a toast.
            wechatInfo.identification = goodsId;
            PaymentHelper.startWeChatPay(getActivity(), wxPayCallback, wechatInfo);
        } else {
            ToastUtil.show(getActivity(), "获取微信预支付订单失败！");
        }
    }

    /**
     * Success shows a toast and reloads the order in the activity. Error and cancel both reset
     * WXPayEntryActivity's pending payment and show a toast, though in opposite order.
     */
    WXPayEntryActivity.PayResultHandler wxPayCallback = new WXPayEntryActivity.PayResultHandler() {
        @Override
        public void onPaySuccess(String identify) {
            Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
            refreshActivityAfterPay();
        }

        @Override
        public void onPayError(String identify) {
            WXPayEntryActivity.resetPendingPayment();
            Toast.makeText(getActivity(), "微信支付失败！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel(String identify) {
            Toast.makeText(HelpOrderDetailFragment.this.getActivity(), "你取消了微信支付！", Toast.LENGTH_LONG).show();
            WXPayEntryActivity.resetPendingPayment();
        }
    };


    /**
     * The confirm and cancel actions both open service evaluation with the order's buyid and the
     * same type, 4.
     */
    private void onConfirmClick() {
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, 4);
    }
    private void onCancelClick(){
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, 4);
    }

    /**
     * The sendorder_know button opens the order page and then closes this screen; the
     * sendorder_continue button only closes the activity.
     */
    private void showSuccessDialog(final String goodsId, final String msg) {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sendorder_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAfterSuccess(goodsId);
            }
        }, R.string.sendorder_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, msg, R.string.sendorder_sucess).show();
    }


    /**
     * Passes userType 1 and orderType 2, so openOrderPage resolves the type as 4 for a help order
     * and 3 otherwise.
     */
    private void finishAfterSuccess(String goodsId) {
        openOrderPage(goodsId, 1, 2);
        getActivity().finish();
    }

    /**
     * 支付成功之后，跳转到相应的详情页。
     */
    private void openOrderPage(String goodsId, int userType, int orderType) {
        // Maps orderType to a detail type: 1 gives 1, 2 gives 4 or 3 depending on isHelpOrder, 10
        // gives 4. Any other value returns without navigating or finishing the activity.
        int type;
        switch (orderType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 4;
                if (!orderDetail.isHelpOrder()) {
                    type = 3;
                }
                break;
            case 10:
                type = 4;
                break;
            default:
                return;
        }
        Navigator.openOrderDetailTransit(getActivity(), goodsId, type, userType, 0);
        getActivity().finish();
    }


    /**
     * Alipay success: a toast, then the shared success dialog for the order id kept from the last
     * pay response.
     */
    @Override
    public void onSuccess() {
        String msg = "支付宝支付成功！";
        showToast(msg);
        msg = "请保持手机畅通，快递员会及时与您联系！";
        showSuccessDialog(orderId, msg);
    }

    @Override
    public void onError2(String msg, String detail) {
        showToast(detail);
    }

    @Override
    public void onPayResult(String msg,int payType) {
        String successMsg = "招商一网通支付成功！";
        showToast(successMsg);
        msg = "请保持手机畅通，快递员会及时与您联系！";
        showSuccessDialog(orderId, msg);
    }

    @Override
    public void onPayFailed(String msg, String detail) {
        // Shows one fixed failure text; msg and detail are not used.
        showToast("支付失败");
    }

    /**
     * Runs the same success steps as the Alipay path: a toast, then the success dialog for
     * orderId.
     */
    public void onWeixinPaySuccess() {
        String msg = "支付成功";
        showToast(msg);
        msg = "请保持手机畅通，快递员会及时与您联系！";
        showSuccessDialog(orderId, msg);
    }

}
