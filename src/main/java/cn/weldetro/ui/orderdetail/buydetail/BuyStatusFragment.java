/*
 * Shows the detail of an agent buy order and drives its follow-up actions: signing for it, paying,
 * adding money to the offer and sharing. Order data arrives through refreshData and is kept in
 * orderDetail and goodsId; refreshViews pushes it into the number, status and bottom views once
 * the layout exists, so data and view creation may come in either order. A local broadcast
 * receiver registered in createContentView and removed in onDestroyView reacts to add-money
 * events, and the delayed hint dialog it can post is cancelled on the same teardown. Success
 * callbacks from the payment channels all end in the same send-order dialog, while reloads go
 * through the host OrderDetailActivity.
 */
package cn.weldetro.ui.orderdetail.buydetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper.AlipayCallback;
import cn.weldetro.navigation.PaymentHelper.PayStatusCallback;
import cn.weldetro.ui.dialog.CustomDialog;
import cn.weldetro.ui.dialog.PaymentSuccessDialog;
import cn.weldetro.ui.dialog.ShareDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.expressstatus.OrderDetailFragment;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.pay.PayOrderViewModel;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderNumView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderStatusView;
import cn.weldetro.utils.BitFlags;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

public class BuyStatusFragment extends OrderDetailFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AlipayCallback, PayStatusCallback {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Latest order passed to refreshData; null until the first one arrives, and most handlers
     * below dereference it without a check.
     */
    private AgentOrderDetailResponse orderDetail;
    private OrderNumView orderNumView;
    private OrderStatusView statusView;
    private OrderBottomView bottomView;

    private LinearLayout addMoneyLayout;
    private TextView addMoneyText;
    private Button addMoneyButton;
    private ImageButton shareButton;

    /**
     * Set from bit 1 of the "flag" argument and cleared once the share dialog is really shown, so
     * it survives refreshes that lack a share config.
     */
    private boolean showShareDialog = false;
    /**
     * Built lazily on the first delayed hint and then reused; isShowing guards against stacking a
     * second copy.
     */
    private CustomDialog addMoneyDialog;
    /**
     * Bound to the looper of the thread that constructs the fragment; its pending posts are
     * dropped in onDestroyView.
     */
    private final Handler handler = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && getActivity() != null) {
            // A system-wide broadcast, not a local one, sent each time the page becomes visible
            // and before the superclass records the hint.
            getActivity().sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action_Add_Money);
        intentFilter.addAction(Action_Add_Money_Success);
        intentFilter.addAction(Action_Add_Money_Fail);
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // the receiver only lives while a view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(payReceiver, intentFilter);
        View view = inflater.inflate(R.layout.fragment_orderdetail_buy_status, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srf_refresh);
        orderNumView = (OrderNumView) view.findViewById(R.id.view_orderdetail_num);
        statusView = (OrderStatusView) view.findViewById(R.id.view_orderdetail_buy_status_view);
        bottomView = (OrderBottomView) view.findViewById(R.id.view_orderdetail_buy_status_bottom);
        refreshLayout.setOnRefreshListener(this);
        bottomView.setBottomClickListener(bottomClickListener);
        addMoneyLayout = (LinearLayout) view.findViewById(R.id.ll_add_money);
        addMoneyText = (TextView) view.findViewById(R.id.tv_add_money);
        addMoneyButton = (Button) view.findViewById(R.id.btn_add_money);
        shareButton = (ImageButton) view.findViewById(R.id.ib_share);
        shareButton.setOnClickListener(this);
        addMoneyButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For example a flag of 1 or 3 has bit 1 set and asks for the share dialog; removing
            // the key keeps a later view rebuild on the same arguments from asking again.
            showShareDialog = BitFlags.hasFlag(bundle.getInt("flag", 0), 1);
            bundle.remove("flag");
        }
        // An order handed over before this view existed is drawn now.
        refreshViews();
        return view;
    }

    @Override
    protected void onViewCreatedHook() {
    }

    @Override
    protected void onViewReady() {
    }

    @Override
    public void refreshData(Object obj) {
        super.refreshData(obj);
        // Any arriving data ends a pull-to-refresh spinner, even when obj is not an order
        // response.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Other object types are ignored, leaving the previous order and views untouched.
        if (obj != null && obj instanceof AgentOrderDetailResponse) {
            orderDetail = (AgentOrderDetailResponse) obj;
            // goodsId is what the payment success callbacks later pass to the send-order dialog.
            goodsId = orderDetail.buyid;
            refreshViews();
        }
    }

    private void refreshViews() {
        // orderNumView stands in for the whole layout: when data comes before createContentView,
        // drawing is deferred until createContentView calls this again.
        if (orderDetail != null && orderNumView != null) {
            orderNumView.setData(orderDetail);
            statusView.setData(orderDetail);
            bottomView.setData(orderDetail);
            updateShareButton();
            updateAddMoneyView();
            if (showShareDialog) {
                showShareDialog();
            }
        }
    }

    private void showShareDialog() {
        if (orderDetail != null && orderDetail.share_order_config != null) {
            // Cleared before showing so that the next refreshViews does not open a second dialog.
            showShareDialog = false;
            final boolean isActivity;
            // isActivity is fixed when the dialog is built, so onActivity keeps its choice even if
            // the order is refreshed meanwhile.
            isActivity = !TextUtils.isEmpty(orderDetail.share_order_config
                    .share_order_activity);
            final PaymentSuccessDialog dialog = new PaymentSuccessDialog(getActivity());
            String money = OrderPayInfoView.formatAgentPayMoney(orderDetail, false);
            dialog.setPaymentInfo(money, orderDetail.buynum,
                    orderDetail.share_order_config);
            dialog.setListener(new PaymentSuccessDialog.PaymentListener() {

                @Override
                public void onAgain() {
                    dialog.dismiss();
                    // Opens main tab index 3 and closes this screen.
                    Navigator.openMainTab(getActivity(), 3);
                    getActivity().finish();
                }

                @Override
                public void onActivity() {
                    // With a share activity link the dialog stays open under the share card;
                    // without one both the dialog and the screen close.
                    if (isActivity) {
                        showShareCard();
                    } else {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }
            });
            dialog.show();
        }
    }

    private void updateShareButton() {
        // Reads share_order_activity on the order itself, not the one inside share_order_config
        // that showShareCard uses as the URL.
        if (!TextUtils.isEmpty(orderDetail.share_order_activity)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    private void updateAddMoneyView() {
        // In state 1 with secondAddMoney zero the layout keeps whatever visibility it had;
        // updateAddMoneyState covers that case when the add-money broadcast arrives.
        switch (orderDetail.state) {
            case 1:
                if (orderDetail.secondAddMoney != 0) {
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

    OrderBottomView.OnBottomClickListener bottomClickListener = new OrderBottomView.OnBottomClickListener() {

        @Override
        public void onBottomClick(OrderBottomView bottomView, int action, Object data) {
            // Action codes come from OrderBottomView; 4 and 5 lead to the same evaluation screen,
            // and any other code, 3 included, does nothing.
            switch (action) {
                case 1:
                    requestSignFor();
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                    PayOrderViewModel.Extra extra = new PayOrderViewModel.Extra();
                    // Business type 2 and the buyid tell the payment screen which order to pay
                    // for.
                    extra.businessType = 2;
                    extra.goodsId = orderDetail.buyid;
                    intent.putExtra("extra", extra);
                    startActivity(intent);
                    break;
                case 4:
                    jumpToOrderPageAfterPay();
                    break;
                case 5:
                    jumpToOrderPage();
                    break;
                default:
                    break;
            }
        }
    };

    WXPayEntryActivity.PayResultHandler wxPayListener = new WXPayEntryActivity.PayResultHandler() {

        @Override
        public void onPaySuccess(String identification) {
            // Success only reloads the order; error and cancel instead reset the pending WeChat
            // payment state.
            Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
            refreshOrderDetail();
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

    private void requestSignFor() {
        submitSignFor(orderDetail.buyid);
    }

    private void submitSignFor(final String goodsid) {
        // Success opens
        // evaluation with type 4 for help orders and 3 otherwise, and every outcome triggers
        // onFinish, which reloads the order.
        AgentSignforRequest task = new AgentSignforRequest(goodsid);
        task.setCallback(new ResponseCallback<BaseBean>() {

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                refreshOrderDetail();
            }

            @Override
            public void onSuccess(BaseBean response) {
                // orderDetail is read when the response arrives, so a refresh in between decides
                // the help-order check.
                Navigator.openServiceEvaluation(getActivity(), goodsid, orderDetail.isHelpOrder() ? 4 : 3);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtil.show(getActivity(), strMsg);
            }
        });
        task.execute(this);
    }

    /**
     * Assumes the host activity is an OrderDetailActivity; any other host makes the cast throw
     * ClassCastException.
     */
    private void refreshOrderDetail() {
        ((OrderDetailActivity) getActivity()).refreshOrder();
    }

    private void jumpToOrderPage() {
        // Evaluation type is 4 for help orders and 3 otherwise, the same rule the sign-for success
        // path uses.
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, orderDetail.isHelpOrder() ? 4 : 3);
    }

    private void jumpToOrderPageAfterPay() {
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, orderDetail.isHelpOrder() ? 4 : 3);
    }

    private void showSendOrderDialog(final String goodsId, String message) {
        // The first listener confirms the order and moves on to the transit page; the second just
        // closes this screen.
        DialogUtils.showConfirmDialog(getActivity(),
                R.string.sendorder_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmOrder(goodsId);
                    }
                }, R.string.sendorder_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }, message,
                R.string.sendorder_sucess).show();
    }


    private void confirmOrder(String goodsId) {
        // Datatype 2 with usertype 1: a help order opens the transit page with type 4, any other
        // order with type 3.
        completeOrder(goodsId, 1, 2);
        getActivity().finish();
    }

    private void completeOrder(String goodsid, int usertype, int datatype) {
        // Maps datatype to the transit type: 1 gives 1, 2 gives 4 or 3 by help order, 10 gives 4.
        int type;
        switch (datatype) {
            case 1:
                type = 1;
                break;
            case 2:
                if (orderDetail.isHelpOrder()) {
                    type = 4;
                } else {
                    type = 3;
                }
                break;
            case 10:
                type = 4;
                break;
            default:
                // Unknown datatypes return before navigating, so the activity is not finished
                // here.
                return;
        }
        Navigator.openOrderDetailTransit(getActivity(), goodsid, type, usertype, 0);
        getActivity().finish();
    }

    private static final String Action_Add_Money = "broadcast_add_money";
    private static final String Action_Add_Money_Success = "broadcast_add_money_success";
    private static final String Action_Add_Money_Fail = "broadcast_add_money_fail";

    BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a context are ignored; the other two actions only show a message
            // and leave the views as they are.
            if (context != null && intent.getAction().equals(Action_Add_Money)) {
                updateAddMoneyState();
            } else if (context != null && intent.getAction().equals(Action_Add_Money_Success)) {
                showMessage("加价成功");
            } else if (context != null && intent.getAction().equals(Action_Add_Money_Fail)) {
                showMessage("加价失败");
            }
        }

    };

    @Override
    public void onSuccess() {
        // Alipay success; goodsId stays null if no order has reached refreshData yet.
        showToast("支付宝支付成功！");
        String message = "请保持手机畅通，快递员会及时与您联系！";
        // goodsId holds the buyid of the order delivered by refreshData.
        showSendOrderDialog(goodsId, message);
    }

    @Override
    public void onError2(String code, String msg) {
        showToast(msg);
    }

    private String goodsId;
    @Override
    public void onPayResult(String orderid, int ordertype) {
        showToast("招商一网通支付成功！");
        String message = "请保持手机畅通，快递员会及时与您联系！";
        showSendOrderDialog(goodsId, message);
    }

    @Override
    public void onPayFailed(String code, String msg) {
        showToast("支付失败");
    }

    /**
     * Not part of either callback interface here; it gives the same success flow as the other
     * channels for any caller with a reference to this fragment.
     */
    public void onPaymentSuccess() {
        showToast("支付成功");
        String message = "请保持手机畅通，快递员会及时与您联系！";
        showSendOrderDialog(goodsId, message);
    }

    private void updateAddMoneyState() {
        if (orderDetail != null) {
            switch (orderDetail.state) {
                case 1:
                    // State 1 with no earlier raise: the hint dialog appears the first time,
                    // afterwards only the inline prompt.
                    if (orderDetail.secondAddMoney == 0) {
                        // The preference key holds the buyid, so the once-only hint is tracked per
                        // order and kept across launches.
                        boolean showed = (Boolean) PreferenceHelper.get("add_money_dialog_" + orderDetail.buyid,
                                false);
                        if (!showed) {
                            // The hint dialog is shown only once per order
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (addMoneyDialog == null) {
                                        addMoneyDialog = DialogUtils.showSimpleOkCancelDialog(getActivity(),
                                                "提示", "当前暂无自由人接单，加价后订\n单会更快被接走哦~",
                                                "继续等待", "加价",
                                                new View.OnClickListener() {

                                                    // Left empty, so the wait choice adds nothing of its
                                                    // own beyond what the dialog does on a click.
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        goToAddMoney();
                                                    }
                                                });
                                        addMoneyDialog
                                                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        // Marking the hint as shown on dismiss covers every
                                                        // way the dialog closes, and the inline prompt then
                                                        // replaces it.
                                                        PreferenceHelper.put("add_money_dialog_" + orderDetail.buyid, true);
                                                        addMoneyLayout.setVisibility(View.VISIBLE);
                                                        addMoneyText.setText("加价后订单会更快被接走哦~");
                                                        addMoneyButton.setText("加价");
                                                    }
                                                });
                                    }
                                    if (!addMoneyDialog.isShowing()) {
                                        addMoneyDialog.show();
                                    }
                                }

                            }, 1000);
                        } else {
                            addMoneyLayout.setVisibility(View.VISIBLE);
                            addMoneyText.setText("加价后订单会更快被接走哦~");
                            addMoneyButton.setText("加价");
                        }
                    } else {
                        // A non-zero secondAddMoney means the order was already raised, so the
                        // text asks to raise again.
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

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payReceiver);
        // Passing null removes every pending callback, including the delayed hint, so it cannot
        // run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshOrderDetail();
        // The spinner is stopped at once rather than waiting for the reload; refreshData would
        // stop it too.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_money:
                goToAddMoney();
                break;
            case R.id.ib_share:
                showShareCard();
                break;
            default:
                break;
        }
    }

    private void showShareCard() {
        ShareDialog shareDialog = new ShareDialog(getActivity());
        if (orderDetail.share_order_config != null) {
            // Each field falls back to a built-in default when the config leaves it empty; the
            // share URL has no default.
            shareDialog.setShareTitle(TextUtils.isEmpty(orderDetail.share_order_config.title) ? "享极速跑腿，同城专人直送1小时到！"
                    : orderDetail.share_order_config.title);
            shareDialog.setShareImageUrl(TextUtils.isEmpty(orderDetail.share_order_config.show_img) ? "http://images.example/group2/2018-0201-143333-f366d7ff-6ef2-0847-dfd51462a7a1.png"
                    : orderDetail.share_order_config.show_img);
            shareDialog.setShareContent(TextUtils.isEmpty(orderDetail.share_order_config.content) ? "点击可领红包，召唤好友再得最高100元礼券。"
                    : orderDetail.share_order_config.content);
            shareDialog.setShareUrl(orderDetail.share_order_config.share_order_activity);
        }
        // With no share config the dialog is still shown, with none of its share fields set.
        shareDialog.show();
    }

    private void goToAddMoney() {
        // Passes the order's buyid together with the fixed value 2 to the add-money screen.
        Navigator.openAddMoney(getActivity(), orderDetail.buyid, 2);
    }
}
