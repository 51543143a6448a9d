/*
 * Shows one order's status screen inside OrderDetailActivity and handles the actions on it:
 * signing for it, paying, adding money and sharing. Order data comes in through refreshData and is
 * kept in orderDetail. refreshViews then pushes it into the number, status and bottom views, and
 * the bottom view's taps come back through bottomClickListener. Paying goes through startPayment,
 * and handlePublishResult sends the server reply to the WeChat, Alipay, startCmbPay or UnionPay
 * path. The SDK callbacks afterwards reuse the goodsId that this reply stored. Local broadcasts,
 * registered in createContentView and removed in onDestroyView, drive the add-money prompt and end
 * the pull-to-refresh.
 */
package cn.weldetro.ui.orderdetail.buydetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.data.task.HelpPayPageDataRequest;
import cn.weldetro.data.task.InviteQrCodeRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.QRResult;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.navigation.PaymentHelper.AlipayCallback;
import cn.weldetro.navigation.PaymentHelper.PayStatusCallback;
import cn.weldetro.ui.dialog.CustomDialog;
import cn.weldetro.ui.dialog.NoticeReceiverDialog;
import cn.weldetro.ui.dialog.PaymentSuccessDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.expressstatus.OrderDetailFragment;
import cn.weldetro.ui.widget.RefreshScrollView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderNumView;
import cn.weldetro.ui.widget.combinview.orderview.OrderStatusView;
import cn.weldetro.utils.BitFlags;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.ShareUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OrderHelpStatusFragment extends OrderDetailFragment implements
        View.OnClickListener, AlipayCallback, PayStatusCallback {
    /**
     * Created in createContentView and cleared of pending work in onDestroyView. It runs the
     * delayed add-money dialog and brings the shared QR bitmap back from the worker thread to the
     * main thread.
     */
    private Handler handler;
    /**
     * Set only by handlePublishResult from the pay reply. The Alipay, startCmbPay and onPaySuccess
     * callbacks read it later to open the result dialog, so they rely on a pay request having been
     * answered first.
     */
    private String goodsId;
    /**
     * Taken from the "flag" argument. It stays true until showShareDialog finds a paid order with
     * a share config, so every refresh before that tries again.
     */
    private boolean showShareDialog = false;

    // 显示订单吗
    private OrderNumView orderNumView;
    // 订单状态视图
    private OrderStatusView orderStatusView;
    // 订单状态操作按钮
    private OrderBottomView orderBottomView;
    // 当前订单视图的数据
    private AgentOrderDetailResponse orderDetail;
    // 加价提醒
    private LinearLayout addMoneyLayout;
    private TextView addMoneyText;
    private Button addMoneyButton;

    private RefreshScrollView refreshScrollView;

    /**
     * Maps the bottom view's action codes to handlers. Codes 4 and 5 both open the same page, and
     * any code other than 1, 2, 4, 5 or 6 is ignored.
     */
    OrderBottomView.OnBottomClickListener bottomClickListener = new OrderBottomView.OnBottomClickListener() {

        @Override
        public void onBottomClick(OrderBottomView view, int action, Object data) {
            switch (action) {
                case 1:
                    onSignForClicked();
                    break;
                case 2:
                    onPayClicked();
                    break;
                case 4:
                    openPaymentPage();
                    break;
                case 5:
                    openPaymentPage();
                    break;
                case 6:
                    // Uses openAddMoney with request value 10. The banner button and the prompt
                    // dialog use openAddMoney2 instead, through launchAddMoney.
                    Navigator.openAddMoney(getActivity(), orderDetail.buyid,
                            10);
                    break;
            }
        }

    };

    // 微信支付返回监听
    WXPayEntryActivity.PayResultHandler wxPayListener = new WXPayEntryActivity.PayResultHandler() {
        @Override
        public void onPaySuccess(String orderNumber) {
            Toast.makeText(getActivity(), "微信支付成功！", Toast.LENGTH_LONG).show();
            // 刷新订单
            refreshActivity();
        }

        @Override
        public void onPayError(String orderNumber) {
            WXPayEntryActivity.resetPendingPayment();
            Toast.makeText(getActivity(), "微信支付失败！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel(String orderNumber) {
            Toast.makeText(getActivity(), "你取消了微信支付！", Toast.LENGTH_LONG)
                    .show();
            WXPayEntryActivity.resetPendingPayment();
        }

    };

    /**
     * Built lazily the first time the delayed prompt runs and reused afterwards. It stays null if
     * the prompt never fires.
     */
    private CustomDialog addMoneyDialog;
    /**
     * Registered with LocalBroadcastManager for exactly the four actions in createContentView, so
     * only those branches can match. Each branch also checks that context is non-null.
     */
    BroadcastReceiver addMoneyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != context
                    && intent.getAction().equals("broadcast_add_money")) {
                // 显示加价提醒
                showAddMoneyPrompt();
            } else if (null != context
                    && intent.getAction().equals(
                    "broadcast_add_money_success")) {
                showToast("加价成功");
            } else if (null != context
                    && intent.getAction().equals(
                    "broadcast_add_money_fail")) {
                showToast("加价失败");
            } else if (null != context
                    && intent.getAction().equals("action_refresh_order_finish")) {
                // Ends the pull-to-refresh that onRefresh started by broadcasting
                // "action_refresh_order".
                refreshScrollView.finishRefresh();
            }
        }
    };

    /**
     * Becoming visible sends "cn.weldetro.order.status_changed" through the activity's global
     * sendBroadcast before the superclass records the hint. Nothing is sent when the fragment is
     * detached and getActivity() is null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 初始化界面
    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and unregistration in onDestroyView, so the receiver lives
        // exactly as long as the fragment's view.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_add_money");
        filter.addAction("broadcast_add_money_success");
        filter.addAction("broadcast_add_money_fail");
        filter.addAction("action_refresh_order_finish");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addMoneyReceiver, filter);
        View fragmentView = inflater.inflate(
                R.layout.fragment_orderdetail_help_status, null);
        // The scroll view wraps a separately inflated content layout via setupContainer, and the
        // other widgets are then found on fragmentView. Those widgets must therefore be reachable
        // from the outer view after setupContainer runs.
        refreshScrollView = (RefreshScrollView) fragmentView
                .findViewById(R.id.refreshScrollView);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.orderdetail_help_status_content, null);
        refreshScrollView.setupContainer(getActivity(), contentView);
        refreshScrollView
                .setOnRefreshScrollViewListener(new RefreshScrollView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh does not reload anything here. It broadcasts to the
                        // host, and the "action_refresh_order_finish" broadcast later stops the
                        // spinner.
                        getActivity().sendBroadcast(new Intent("action_refresh_order"));
                    }
                });
        orderNumView = (OrderNumView) fragmentView.findViewById(R.id.view_orderdetail_num);
        orderStatusView = (OrderStatusView) fragmentView
                .findViewById(R.id.view_orderdetail_buy_status_view);

        orderBottomView = (OrderBottomView) fragmentView
                .findViewById(R.id.view_orderdetail_buy_status_bottom);
        orderBottomView.setBottomClickListener(bottomClickListener);

        addMoneyLayout = (LinearLayout) fragmentView
                .findViewById(R.id.ll_add_money);
        addMoneyText = (TextView) fragmentView.findViewById(R.id.tv_add_money);
        addMoneyButton = (Button) fragmentView.findViewById(R.id.btn_add_money);
        addMoneyButton.setOnClickListener(this);
        handler = new Handler();
        // The name intent refers to the fragment's argument bundle, not an Intent.
        Bundle intent = getArguments();
        if (intent != null) {
            int flag = intent.getInt("flag", 0);
            showShareDialog = BitFlags.hasFlag(flag, 1);
            // Removing the key makes a later createContentView with the same bundle read the
            // default 0, so the share dialog request is honoured only once.
            intent.remove("flag");
        }
        // An order handed over before this view existed is drawn now.
        refreshViews();
        return fragmentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void refreshData(Object data) {
        super.refreshData(data);
        if (data != null && data instanceof AgentOrderDetailResponse) {
            orderDetail = ((AgentOrderDetailResponse) data);
            refreshViews();
        }

    }

    /**
     * 刷新整个view
     */
    private void refreshViews() {
        // The orderNumView check stands for "createContentView has run". Data that arrives earlier
        // is only stored here, and the call at the end of createContentView draws it.
        if (orderDetail != null && orderNumView != null) {
            orderNumView.setData(orderDetail);
            orderStatusView.setData(orderDetail);
            orderBottomView.setData(orderDetail);

            // The share dialog can open on any redraw while the flag is still set, not only on the
            // first one.
            if (showShareDialog) {
                showShareDialog();
            }
            updateAddMoneyBanner();
        }
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        // Nothing happens until the order has been paid and carries share_order_config. Clearing
        // the flag at that point keeps one fragment instance from showing the dialog twice.
        if (orderDetail != null
                && orderDetail.share_order_config != null
                && orderDetail.hasPaid()) {
            showShareDialog = false;
            // Computed once when the dialog is built, so the onActivity choice later uses the
            // config as it was at that moment.
            final boolean hasActivity = !TextUtils.isEmpty(orderDetail.share_order_config.share_order_activity);
            final PaymentSuccessDialog dialog = new PaymentSuccessDialog(getActivity());
            // When orderFeeDetails is null, the dialog gets the literal "0.00" instead of
            // payMoney.
            dialog.setPaymentInfo(orderDetail.orderFeeDetails == null ? "0.00" : orderDetail.orderFeeDetails.payMoney,
                    orderDetail.buynum, orderDetail.share_order_config);
            dialog.setListener(new PaymentSuccessDialog.PaymentListener() {

                @Override
                public void onAgain() {
                    dialog.dismiss();
                    Navigator.openMainTab(getActivity(), 4);
                    getActivity().finish();
                }

                @Override
                public void onActivity() {
                    // With a non-empty share_order_activity, the payment dialog stays open under
                    // the share options. Otherwise the dialog is dismissed and the activity
                    // finishes.
                    if (hasActivity) {
                        showShareOptions();
                    } else {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 更新加价提醒
     */
    private void updateAddMoneyBanner() {
        // State 1 with a non-zero secondAddMoney shows the banner with the keep-adding text. State
        // 1 with secondAddMoney 0 leaves the banner as it was, for example as last set by
        // showAddMoneyPrompt. Every other state hides it.
        switch (orderDetail.state) {
            case 1:
                if (orderDetail.secondAddMoney != 0) {
                    addMoneyLayout.setVisibility(View.VISIBLE);
                    addMoneyText.setText("加价金额越高，接单速度越快~");
                    addMoneyButton
                            .setText("继续加价");
                }
                break;
            default:
                addMoneyLayout.setVisibility(View.GONE);
                break;
        }
    }


    private void onSignForClicked() {
        // Reads orderDetail.buyid, so orderDetail must have been set by refreshData. The bottom
        // view only receives data after that.
        requestSignFor(orderDetail.buyid);
    }

    private void requestSignFor(String goodsid) {
        final AgentSignforRequest task = new AgentSignforRequest(goodsid);
        // onFinish reloads the order whatever the outcome. Success also opens the page from
        // openPaymentPage, and failure shows the server text in a toast.
        task.setHandler(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                refreshActivity();
            }

            @Override
            public void onSuccess(BaseBean response) {
                openPaymentPage();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                ToastUtil.show(getActivity(), responseString);
            }

        });
        task.send(this);
    }

    /**
     * Casts the host to OrderDetailActivity, so this fragment can only refresh its order when
     * hosted there; any other activity throws ClassCastException.
     */
    private void refreshActivity() {
        ((OrderDetailActivity) getActivity())
                .refreshOrder();
    }

    // 支付订单按钮被点击
    private void onPayClicked() {
        // Passes the field, so the bottom view's pay action always pays the order last given to
        // refreshData.
        startPayment(orderDetail);
    }

    protected void startPayment(final AgentOrderDetailResponse orderDetail) {
        // A paytypenum of 0 means the order has no pay type yet. The pay page data is then fetched
        // and the pay screen opened. Any other value is sent straight to the pay request together
        // with the fixed third argument 1.
        if (orderDetail.paytypenum == 0) {
            // 去选支付方式
            requestPaymentInfo(orderDetail);
        } else {
            showProgressDialog();
            final AgentHelpOrderPayRequest task = new AgentHelpOrderPayRequest(
                    orderDetail.buyid, orderDetail.paytypenum, 1);
            task.setHandler(new ResponseCallback<PublishAgentResponse>() {

                @Override
                public void onSuccess(PublishAgentResponse publishAgentResponse) {
                    // The reply is handled before the progress dialog closes. This way a payment
                    // SDK launched from handlePublishResult starts while the dialog is still up.
                    handlePublishResult(publishAgentResponse);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    dismissProgressDialog();
                    onRequestError(statusCode, responseString);
                }

            });
            task.send(this);
        }
    }

    protected void requestPaymentInfo(final AgentOrderDetailResponse orderDetail) {
        showProgressDialog();
        final HelpPayPageDataRequest task = new HelpPayPageDataRequest(orderDetail.buyid);
        task.setHandler(new ResponseCallback<BMSelectCourierResponse>() {
            @Override
            public void onSuccess(
                    BMSelectCourierResponse bmSelectCourierResponse) {
                dismissProgressDialog();
                // A response with a failing isSuccess() also ends in the error toast, not only a
                // null one. Navigation is skipped if the fragment has been detached by the time
                // the reply arrives.
                if (bmSelectCourierResponse != null && bmSelectCourierResponse.isSuccess()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Navigator.openPay(activity, bmSelectCourierResponse);
                    }
                } else {
                    showToast("获取支付信息出错");
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                dismissProgressDialog();
                onRequestError(statusCode, responseString);
            }
        });
        task.send(this);
    }

    /**
     * Protected and shared by every request failure here, so subclasses can override how the raw
     * response text is shown. The status code is not used.
     */
    protected void onRequestError(int statusCode, String responseString) {
        showMessage(responseString);
    }

    // 跳转至微信支付
    private void launchWechatPay(PayPackage payPackage, String order) {
        if (payPackage != null) {
            // Tags the package with the order number before WeChat pay starts. A null package only
            // shows a toast, and wxPayListener is never called.
            payPackage.identification = order;
            PaymentHelper.startWeChatPay(getActivity(), wxPayListener,
                    payPackage);
        } else {
            ToastUtil.show(getActivity(), "获取微信预支付订单失败！");
        }
    }

    private void openPaymentPage() {
        // The page type is 4 for a help order and 3 otherwise, the same rule openOrderByType
        // applies for orderType 2.
        Navigator.openServiceEvaluation(getActivity(), orderDetail.buyid, orderDetail.isHelpOrder() ? 4 : 3);
    }

    /**
     * Chooses the payment path by the reply state. State 4 is the only one that finishes here,
     * with the result dialog when ispay is 1 and just the message otherwise. States 5, 9, 10, 12
     * and 15 launch an SDK. Any other state shows an error message. The buyid is stored first so
     * later SDK callbacks can use it.
     */
    private void handlePublishResult(PublishAgentResponse publishAgentResponse) {
        goodsId = publishAgentResponse.buyid;
        if (publishAgentResponse.state == 4) {
            if (publishAgentResponse.ispay == 1) {
                showPayResultDialog(publishAgentResponse.buyid,
                        publishAgentResponse.msg);
            } else {
                showMessage(publishAgentResponse.msg);
            }
        }
        // 微信支付
        else if (publishAgentResponse.state == 5) {
            launchWechatPay(publishAgentResponse.paypackage,
                    publishAgentResponse.buyid);
        } else if (publishAgentResponse.state == 9) {
            // State 9 reads content and sign from paypackage, so that reply must carry a package.
            // State 5 is handled by launchWechatPay, which checks for null first.
            PaymentHelper.startAlipay(getActivity(), this,
                    publishAgentResponse.paypackage.content,
                    publishAgentResponse.paypackage.sign);
        } else if (publishAgentResponse.state == 10) {
            PaymentHelper.startCmbPay(getActivity(),
                    publishAgentResponse.payurl, publishAgentResponse.buyid,
                    2, this);
        } else if (publishAgentResponse.state == 12) {// 银联
            // States 12 and 15 both call startUnionPay with the same tn and differ only in the
            // PaymentType they pass.
            PaymentHelper.startUnionPay(getActivity(), publishAgentResponse.tn,
                    PaymentTypeDialog.PaymentType.YINLIAN);
        } else if (publishAgentResponse.state == 15) {
            PaymentHelper.startUnionPay(getActivity(), publishAgentResponse.tn,
                    PaymentTypeDialog.PaymentType.ANDROID);
        } else {
            showMessage("支付存在异常");
        }
    }

    // 显示支付结果的dialog
    private void showPayResultDialog(final String orderid, String msg) {
        // The sendorder_know button goes on to the order's detail screen through confirmAndFinish.
        // The sendorder_continue button only closes this activity. msg is the body and
        // sendorder_sucess the title resource.
        DialogUtils.showConfirmDialog(getActivity(),
                R.string.sendorder_know, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmAndFinish(orderid);
                    }
                }, R.string.sendorder_continue, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }, msg, R.string.sendorder_sucess)
                .show();
    }

    private void confirmAndFinish(String orderid) {
        // Asks for order type 2 from source 1. openOrderByType turns this into detail type 4 for a
        // help order and 3 otherwise, then finishes the activity. This method calls finish again
        // afterwards.
        openOrderByType(orderid, 1,
                2);
        getActivity().finish();
    }

    /**
     * Maps a requested order type to a screen type before navigating. For example orderType 10
     * gives 4, orderType 1 gives 1, and orderType 2 on a non-help order gives 3. Any other value
     * returns early and neither navigates nor finishes.
     */
    private void openOrderByType(String goodsId, int fromType, int orderType) {
        // 穿不同订单类型
        int type = 0;
        switch (orderType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = orderDetail.isHelpOrder() ? 4 : 3;
                break;
            case 10:
                type = 4;
                break;
            default:
                return;
        }
        Navigator.openOrderDetailTransit(getActivity(), goodsId, type,
                fromType, 0);
        getActivity().finish();
    }

    /**
     * Alipay success callback. It depends on goodsId having been set by the state 9 reply before
     * the SDK was started.
     */
    @Override
    public void onSuccess() {
        showMessage("支付宝支付成功！");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        showPayResultDialog(goodsId, msg);
    }

    @Override
    public void onError2(String code, String msg) {
        showMessage(msg);
    }

    /**
     * Called for every startCmbPay result and always treated as success. flowno and code are not
     * checked.
     */
    @Override
    public void onPayResult(String flowno, int code) {
        showMessage("招商一网通支付成功！");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        showPayResultDialog(goodsId, msg);
    }

    @Override
    public void onPayFailed(String code, String msg) {
        showMessage("支付失败");
    }

    public void onPaySuccess() {
        showMessage("支付成功");
        String msg = "请保持手机畅通，快递员会及时与您联系！";
        showPayResultDialog(goodsId, msg);
    }

    /**
     * 显示二次加价提醒
     */
    private void showAddMoneyPrompt() {
        // Only state 1 changes the banner here, and other states hide it. Unlike
        // updateAddMoneyBanner, a zero secondAddMoney leads to the once-per-order prompt dialog.
        if (orderDetail != null)
            switch (orderDetail.state) {
                case 1:
                    if (orderDetail.secondAddMoney != 0) {
                        addMoneyLayout.setVisibility(View.VISIBLE);
                        addMoneyText.setText("加价金额越高，接单速度越快~");
                        addMoneyButton
                                .setText("继续加价");
                    } else {
                        // The preference key includes buyid, so the prompt is remembered per order
                        // for as long as the preference store keeps it. Orders never seen before
                        // read the default false.
                        boolean showed = (Boolean) PreferenceHelper.get(
                                "add_money_dialog_" + orderDetail.buyid, false);
                        if (!showed) {
                            // The dialog is posted 1000 ms later on the view's handler, which
                            // onDestroyView clears. The dialog is built only once and reused. The
                            // isShowing check stops a repeated broadcast from showing it twice.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (addMoneyDialog == null) {
                                        addMoneyDialog = DialogUtils
                                                .showSimpleOkCancelDialog(
                                                        getActivity(), "提示",
                                                        "当前暂无自由人接单，加价后订\n单会更快被接走哦~", "继续等待", "加价",
                                                        new View.OnClickListener() {

                                                            // The wait button does nothing itself. Whatever it
                                                            // leads to is left to the dialog and the dismiss
                                                            // listener.
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                            }


                                                        }, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                launchAddMoney();
                                                            }

                                                        });
                                        // The listener runs on any dismissal. It records the order
                                        // as prompted and switches the banner to the add-money
                                        // text, so later broadcasts take the else branch and show
                                        // only the banner.
                                        addMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(
                                                    DialogInterface dialog) {
                                                PreferenceHelper.put("add_money_dialog_" + orderDetail.buyid, true);
                                                addMoneyLayout
                                                        .setVisibility(View.VISIBLE);
                                                addMoneyText.setText("加价后订单会更快被接走哦~");
                                                addMoneyButton
                                                        .setText("加价");
                                            }

                                        });
                                    }
                                    if (!addMoneyDialog.isShowing())
                                        addMoneyDialog.show();
                                }
                            }, 1000);
                        } else {
                            addMoneyLayout.setVisibility(View.VISIBLE);
                            addMoneyText.setText("加价后订单会更快被接走哦~");
                            addMoneyButton
                                    .setText("加价");
                        }
                    }
                    break;
                default:
                    addMoneyLayout.setVisibility(View.GONE);
                    break;
            }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from createContentView. It then drops any pending delayed
        // prompt, so a dialog is not built for a view that is being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                addMoneyReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void launchAddMoney() {
        // Uses openAddMoney2 with request value 10. Both the banner button and the prompt's add
        // button come here.
        Navigator.openAddMoney2(getActivity(), orderDetail.buyid,
                10);
    }

    @Override
    public void onClick(View v) {
        // Only ids with a case here do anything. In this class only addMoneyButton registers this
        // listener.
        switch (v.getId()) {
            case R.id.ib_share:
                showShareOptions();
                break;
            case R.id.btn_add_money:
                launchAddMoney();
                break;
        }
    }

    private void showShareOptions() {
        // Confirming closes the notice dialog first and then starts the QR share. Cancelling only
        // closes it.
        final NoticeReceiverDialog noticeReceiverDialog = new NoticeReceiverDialog(
                getActivity(), R.style.datedialog);
        noticeReceiverDialog
                .setListener(new NoticeReceiverDialog.NoticeDialogListener() {

                    @Override
                    public void onConfirm() {
                        noticeReceiverDialog.dismiss();
                        shareWeixinQr();
                    }

                    @Override
                    public void onCancel() {
                        noticeReceiverDialog.dismiss();
                    }

                });
        noticeReceiverDialog.show();
    }

    /**
     * 微信分享二维码
     */
    private void shareWeixinQr() {
        // Asks the server for a QR link for this order, with the fixed type 2. The loading dialog
        // shown in onStart closes on every path.
        final InviteQrCodeRequest requestScanSignCodeTask = new InviteQrCodeRequest(
                orderDetail.buyid,
                2);
        requestScanSignCodeTask
                .setHandler(new ResponseCallback<QRResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onSuccess(QRResult qrResult) {
                        // An empty link just closes the loading dialog, and nothing is shared.
                        if (!TextUtils.isEmpty(qrResult.getWeixin_api_url())) {
                            final QRResult result = qrResult;
                            // loadBitmap runs on a new thread so the download stays off the main
                            // thread. The result is posted back through handler, because dialogs
                            // and the share call must run on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Bitmap bitmap = BitmapUtils
                                            .loadBitmap(getActivity(),
                                                    result.getWeixin_api_url());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            // Shares the bitmap to the "Wechat" platform. Each of
                                            // the three outcomes shows a toast and clears the
                                            // share cache, so nothing cached from one share is
                                            // left for the next.
                                            ShareUtils.shareBitmap(getActivity(), "Wechat",
                                                    false, bitmap,
                                                    new PlatformActionListener() {
                                                        @Override
                                                        public void onComplete(
                                                                Platform platform,
                                                                int i,
                                                                HashMap<String, Object> hashMap) {
                                                            showToast("分享成功");
                                                            ShareUtils
                                                                    .clearShareCache(getActivity());
                                                        }

                                                        @Override
                                                        public void onError(
                                                                Platform platform,
                                                                int i,
                                                                Throwable throwable) {
                                                            if (throwable != null) {
                                                                throwable
                                                                        .printStackTrace();
                                                            }
                                                            showToast("分享失败");
                                                            ShareUtils
                                                                    .clearShareCache(getActivity());
                                                        }

                                                        @Override
                                                        public void onCancel(
                                                                Platform platform,
                                                                int i) {
                                                            showToast("分享取消");
                                                            ShareUtils
                                                                    .clearShareCache(getActivity());
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    // A failed QR request closes the loading dialog shown in onStart and shows
                    // the error message.
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        dismissProgressDialog();
                        onRequestError(statusCode, responseString);
                    }
                });
        requestScanSignCodeTask.send(this);
    }

}
