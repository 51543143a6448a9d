/*
 * Shows one buy-type order inside OrderDetailActivity and handles the actions offered for it.
 * createView inflates the layout, registers a local broadcast receiver for add-money events and
 * binds any order already delivered. refreshData stores the AgentOrderDetailResponse and pushes it
 * into every sub-view once they exist. Bottom-menu clicks lead to a sign-for request, the pay
 * screen, evaluation pages or the add-money screen. Payment callbacks end in a success dialog that
 * can open the order transit page. Most handlers read orderDetail, so they rely on refreshData
 * having delivered an order first.
 */
package cn.weldetro.ui.orderdetail.buydetail;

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
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper.AlipayCallback;
import cn.weldetro.navigation.PaymentHelper.PayStatusCallback;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.expressstatus.OrderDetailFragment;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.pay.PayOrderViewModel;
import cn.weldetro.ui.widget.GoodsDetailInfoView;
import cn.weldetro.ui.widget.VoiceShowView;
import cn.weldetro.ui.widget.combinview.orderview.AddressOrdersView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailBuyDeliveryInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailContactServiceView;
import cn.weldetro.ui.widget.combinview.orderview.OrderNumView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

/**
 * Implements the Alipay and pay-status callbacks; their success paths show the same success dialog
 * keyed by goodsId.
 */
public class BuyDetailFragment extends OrderDetailFragment implements View.OnClickListener,
        AlipayCallback, PayStatusCallback {

    private VoiceShowView voiceView;
    private LinearLayout voiceLayout;

    private OrderNumView orderNumView;

    private LinearLayout addMoneyLayout;
    private TextView addMoneyTipText;
    private Button addMoneyButton;

    private AddressOrdersView addressView;
    private OrderPayInfoView payInfoView;
    private GoodsDetailInfoView goodsDetailView;
    private OrderDetailBuyDeliveryInfoView deliveryInfoView;
    private OrderDetailContactServiceView contactServiceView;
    private OrderBottomView bottomView;
    /**
     * Copy of orderDetail.buyid set in refreshData and read by the payment callbacks; null until
     * an order arrives.
     */
    private String goodsId;

    /**
     * Latest order passed to refreshData; null until then, and every binding step skips work while
     * it is null.
     */
    private AgentOrderDetailResponse orderDetail;

    @Override
    protected void onInitData() {
    }


    /**
     * Reacts to three local broadcasts: add_money re-evaluates the add-money row from the stored
     * orderDetail without refetching it, and the success and fail actions only show a message.
     */
    BroadcastReceiver addMoneyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent.getAction().equals("broadcast_add_money")) {
                // 加价
                refreshAddMoneyState();
            } else if (context != null && intent.getAction().equals("broadcast_add_money_success")) {
                // 加价成功
                showMessage("加价成功");
            } else if (context != null && intent.getAction().equals("broadcast_add_money_fail")) {
                showMessage("加价失败");
            }
        }
    };


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_add_money");
        intentFilter.addAction("broadcast_add_money_success");
        intentFilter.addAction("broadcast_add_money_fail");
        // Registered on each view creation and unregistered in onDestroyView, so every
        // registration is paired with one removal on the app-local broadcast bus.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addMoneyReceiver, intentFilter);


        // Inflated with a null parent, so layout_* attributes on the layout's root element are not
        // applied from the container.
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_buy_detail, null);
        // 语音
        voiceView = (VoiceShowView) rootView.findViewById(R.id.vv_voice);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice);

        //订单号，发布时间
        orderNumView = (OrderNumView) rootView.findViewById(R.id.view_orderdetail_num);
        addMoneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_money);
        addMoneyTipText = (TextView) rootView.findViewById(R.id.tv_add_money);
        addMoneyButton = (Button) rootView.findViewById(R.id.btn_add_money);
        // The click is routed to this fragment's onClick, which handles only this button.
        addMoneyButton.setOnClickListener(this);

        addressView = (AddressOrdersView) rootView.findViewById(R.id.view_orderdetail_buy_address);

        deliveryInfoView = (OrderDetailBuyDeliveryInfoView) rootView.findViewById(R.id.view_orderdetail_buy_delivery_info);

        payInfoView = (OrderPayInfoView) rootView.findViewById(R.id.view_orderdetail_buy_pay_info);

        goodsDetailView = (GoodsDetailInfoView) rootView.findViewById(R.id.view_orderdetail_buy_goods_detail);

        contactServiceView = (OrderDetailContactServiceView) rootView.findViewById(R.id.view_orderdetail_buy_contact_service);

        bottomView = (OrderBottomView) rootView.findViewById(R.id.view_orderdetail_buy_bottom_menu);
        // bottomMenuListener is a field initializer, so it is already non-null when handed over
        // here.
        bottomView.setBottomClickListener(bottomMenuListener);
        // An order handed over before this view existed is bound now.
        bindOrderDetail();
        return rootView;
    }

    @Override
    protected void onShow() {
    }


    @Override
    public void refreshData(Object obj) {
        super.refreshData(obj);
        if (obj != null && obj instanceof AgentOrderDetailResponse) {
            orderDetail = (AgentOrderDetailResponse) obj;
            goodsId = orderDetail.buyid;

            // orderNumView doubles as the marker that createView has run; before that, binding is
            // deferred to createView's own call.
            if (orderNumView != null)
                bindOrderDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_money:
                requestAddMoney();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addMoneyReceiver);
        super.onDestroyView();
    }

    /**
     * Does nothing until refreshData has delivered an order. State 1 shows the add-money row and
     * changes its wording depending on whether a second add-money has happened (secondAddMoney !=
     * 0). Any other state hides the row.
     */
    private void refreshAddMoneyState() {
        if (orderDetail != null) {
            switch (orderDetail.state) {
                case 1:
                    addMoneyLayout.setVisibility(View.VISIBLE);
                    if (orderDetail.secondAddMoney == 0) {
                        addMoneyTipText.setText("加价后订单会更快被接走哦~");
                        addMoneyButton.setText("加价");
                    } else {
                        addMoneyTipText.setText("加价金额越高，接单速度越快~");
                        addMoneyButton.setText("继续加价");
                    }
                    break;
                default:
                    addMoneyLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }

    private void requestAddMoney() {
        // The inline add-money button uses openAddMoney2, while bottom-menu case 6 uses
        // openAddMoney; both pass the buyid and type 2.
        Navigator.openAddMoney2(getActivity(), orderDetail.buyid, 2);
    }

    private void bindOrderDetail() {
        if (orderDetail != null) {
            // 订单头部信息（订单号，发布时间）
            orderNumView.setData(orderDetail);
            refreshAddMoneyState();
            // 语音
            if (!TextUtils.isEmpty(orderDetail.voiceurl)) {
                // Hides the voice widget's tv_re_record child before loading the stored voice.
                voiceView.findViewById(R.id.tv_re_record).setVisibility(View.GONE);
                // voicetime is converted with Long.valueOf before being passed as the voice
                // length.
                voiceView.setVoice(orderDetail.voiceurl, Long.valueOf(orderDetail.voicetime));
                voiceLayout.setVisibility(View.VISIBLE);
            } else {
                voiceLayout.setVisibility(View.GONE);
            }
            // 地址&下单信息
            addressView.setData(orderDetail);
            // 字符串下单信息(备注、运费等信息)
            payInfoView.setData(orderDetail);
            // 物品信息
            goodsDetailView.setData(orderDetail);
            // 配送信息
            deliveryInfoView.setData(orderDetail);
            // 联系客服
            contactServiceView.setData(orderDetail);
            // 底部按钮
            bottomView.setData(orderDetail);
        }

    }

    /**
     * Maps click types: 1 signs for the order, 2 opens the pay screen, 4 and 5 both open the
     * service evaluation page with the same arguments, 6 opens add-money, and any other value is
     * ignored.
     */
    OrderBottomView.OnBottomClickListener bottomMenuListener = new OrderBottomView.OnBottomClickListener() {
        @Override
        public void onBottomClick(OrderBottomView v, int clickType, Object data) {
            switch (clickType) {
                case 1:
                    submitOrder();
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                    final PayOrderViewModel.Extra extra = new PayOrderViewModel.Extra();
                    // The pay screen receives businessType 2 and the order's buyid, packed into an
                    // Extra under the key "extra".
                    extra.businessType = 2;
                    extra.goodsId = orderDetail.buyid;
                    intent.putExtra("extra", extra);
                    startActivity(intent);
                    break;
                case 4:
                    openOrderInfo();
                    break;
                case 5:
                    // 订单详情页
                    openOrderDetailPage();
                    break;
                case 6:
                    //加价
                    Navigator.openAddMoney(getActivity(), orderDetail.buyid, 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Confirms delivery of the current order by sending the sign-for request for its buyid.
     */
    private void submitOrder() {//确认送达
        submitOrderRequest(orderDetail.buyid);
    }

    /**
     * Sends AgentSignforRequest for goodsid: onStart shows a progress dialog, onFinish dismisses
     * it and reloads the parent page, and onSuccess opens the evaluation page with type 4 for help
     * orders, otherwise 3; onFailure toasts the returned error text.
     */
    private void submitOrderRequest(final String goodsid) {
        final AgentSignforRequest task = new AgentSignforRequest(goodsid);
        task.setHandler(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                // refreshParentPage casts the host activity to OrderDetailActivity, so this
                // fragment must be hosted by that class or the cast throws.
                refreshParentPage();
            }

            @Override
            public void onSuccess(BaseBean simpleResponse) {
                // 打开确认送达评价页面
                Navigator.openServiceEvaluation(getActivity(), goodsid, orderDetail.isHelpOrder() ? 4 : 3);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.showToast(getActivity(), error);
            }
        });
        task.send(this);
    }


    /**
     * 刷新父页面
     */
    private void refreshParentPage() {
        ((OrderDetailActivity) getActivity()).refreshOrder();
    }

    /**
     * Opens the evaluation page with type 4 for help orders and 3 otherwise, the same call as
     * openOrderInfo.
     */
    private void openOrderDetailPage() {
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, orderDetail.isHelpOrder() ? 4 : 3);
    }

    // 打开订单评价页面
    private void openOrderInfo() {
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, orderDetail.isHelpOrder() ? 4 : 3);
    }


    /**
     * The sendorder_know button runs confirmAndFinish with goodsId, the sendorder_continue button
     * only finishes the activity; s is passed as the dialog's text alongside the string resources.
     */
    private void showSendSuccessDialog(final String goodsId, String s) {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sendorder_know,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmAndFinish(goodsId);
                    }
                }, R.string.sendorder_continue,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }, s,
                R.string.sendorder_sucess
        ).show();
    }

    private void confirmAndFinish(String goodsId) {
        // Passes usertype 1 and datatype 2, so completeOrder picks order type 4 for a help order
        // and 3 otherwise.
        completeOrder(goodsId, 1, 2);
        getActivity().finish();
    }

    /**
     * Turns datatype into an order type: 1 gives 1, 2 gives 4 for help orders or 3 otherwise, 10
     * gives 4, and any other value returns without navigating or finishing. Example: datatype 2 on
     * an order whose isHelpOrder is false opens the transit page with type 3.
     */
    private void completeOrder(String goodsid, int usertype, int datatype) {
        int orderType = 1;
        switch (datatype) {
            case 1:
                orderType = 1;
                break;
            case 2:
                orderType = orderDetail.isHelpOrder() ? 4 : 3;
                break;
            case 10:
                orderType = 4;
                break;
            default:
                return;
        }
        // The last argument is always 0 here; usertype is forwarded unchanged.
        Navigator.openOrderDetailTransit(getActivity(), goodsid, orderType, usertype, 0);
        getActivity().finish();
    }

    @Override
    public void onSuccess() {
        // Alipay success: toast first, then the same success dialog as the other payment paths.
        showToast("支付宝支付成功！");

        String tip = "请保持手机畅通，快递员会及时与您联系！";
        // goodsId holds the buyid of the order delivered by refreshData.
        showSendSuccessDialog(goodsId, tip);
    }

    @Override
    public void onError2(String code, String msg) {
        // Only msg is shown; code is not used.
        showToast(msg);
    }

    @Override
    public void onPayResult(String orderid, int ordertype) {
        showToast("招商一网通支付成功！");
        String tip = "请保持手机畅通，快递员会及时与您联系！";
        showSendSuccessDialog(goodsId, tip);
    }

    @Override
    public void onPayFailed(String code, String msg) {
        // A fixed text is shown; code and msg are not used.
        showToast("支付失败");
    }

    /**
     * WeChat Pay results: success toasts and reloads the parent page, while error and cancel both
     * clear the pending payment via resetPendingPayment and show a toast.
     */
    WXPayEntryActivity.PayResultHandler wxPayCallback = new WXPayEntryActivity.PayResultHandler() {
        @Override
        public void onPaySuccess(String identification) {
            Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
            refreshParentPage();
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
     * Not an interface override; shows the generic success toast and then the same success dialog
     * keyed by goodsId.
     */
    public void onPaySuccess() {
        showToast("支付成功");
        String tip = "请保持手机畅通，快递员会及时与您联系！";
        showSendSuccessDialog(goodsId, tip);
    }
}
