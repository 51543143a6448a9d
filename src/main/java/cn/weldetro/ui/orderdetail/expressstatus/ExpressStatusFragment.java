/*
 * Shows the detail of one express order and lets the user act on it. An OrderDetailResponse
 * reaches refreshData, may arrive before or after createView has built the views, and is kept in
 * orderDetail. bindOrder then fills the number, status, bottom-menu and raise-price views, and
 * sets shareStatus and the order's isShowNotif flag from the order status. Bottom-menu taps, the
 * share button and the price view lead to a sign-for request, the pay screen, evaluation screens,
 * a notice dialog (which can share a WeChat QR image) or a share dialog. Payment callbacks show a
 * success dialog that leaves the activity. Pull-to-refresh asks the host OrderDetailActivity to
 * reload. createView registers a local broadcast receiver and onDestroyView unregisters it, so the
 * two always come in pairs.
 */
package cn.weldetro.ui.orderdetail.expressstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.data.task.InviteQrCodeRequest;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.QRResult;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper.AlipayCallback;
import cn.weldetro.navigation.PaymentHelper.PayStatusCallback;
import cn.weldetro.ui.dialog.NoticeReceiverDialog;
import cn.weldetro.ui.dialog.PaymentSuccessDialog;
import cn.weldetro.ui.dialog.ShareDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.pay.PayOrderViewModel;
import cn.weldetro.ui.widget.RasiePriceView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderNumView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderStatusView;
import cn.weldetro.utils.BitFlags;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * The fragment is its own listener for refresh, clicks, touches and both payment callbacks, so one
 * instance is handed to the refresh layout, the buttons, the price view and the scroll view.
 */
public class ExpressStatusFragment extends OrderDetailFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        AlipayCallback, PayStatusCallback {
    private RasiePriceView priceView;
    private LinearLayout addMoneyLayout;
    private TextView addMoneyText;
    private Button addMoneyButton;
    private ImageButton shareButton;
    private String goodsId;
    /**
     * Chooses the dialog in showNoticeOrShareDialog: 0 opens the notice-receiver dialog, 1 opens
     * the share dialog, and any other value opens nothing; updateShareButton rewrites it on each
     * bind.
     */
    private int shareStatus = 0;
    /**
     * Read from the "type" argument with default 1, and passed to Navigator.openMainTab when the
     * user picks "again" in the share-order dialog.
     */
    private int orderType = 1;
    private View rootView;
    private ScrollView scrollView;
    /**
     * When true, bindOrder opens the share-order dialog; showShareOrderDialog clears it only after
     * its config check passes, so an order without share config leaves it set for later binds.
     */
    private boolean shareFlag = false;
    /**
     * Created in createView on the UI thread, and used to bring the QR bitmap from its worker
     * thread back to that thread.
     */
    private Handler handler;
    /**
     * Null until refreshData receives an OrderDetailResponse; the bottom-menu, sign-for and share
     * handlers read it without a null check, so they need an order to be bound first.
     */
    private OrderDetailResponse orderDetail;
    private SwipeRefreshLayout refreshLayout;

    private OrderStatusView statusView;
    private OrderNumView orderNumView;
    private OrderBottomView bottomView;

    @Override
    protected void initDisplay() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The broadcast goes through the global sendBroadcast, not the local manager used below,
        // and is sent each time the fragment becomes visible with an activity attached.
        if (isVisibleToUser && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every createView and unregistered in onDestroyView, so the receiver lives
        // exactly as long as the view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_add_money");
        intentFilter.addAction("broadcast_add_money_success");
        intentFilter.addAction("broadcast_add_money_fail");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addMoneyReceiver, intentFilter);
        rootView = inflater.inflate(R.layout.fragment_orderdetail_express_status, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srf_refresh);
        orderNumView = (OrderNumView) rootView.findViewById(R.id.view_orderdetail_num);
        statusView = (OrderStatusView) rootView.findViewById(R.id.view_orderdetail_status);
        addMoneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_money);
        addMoneyText = (TextView) rootView.findViewById(R.id.tv_add_money);
        addMoneyButton = (Button) rootView.findViewById(R.id.btn_add_money);
        shareButton = (ImageButton) rootView.findViewById(R.id.ib_share);
        priceView = (RasiePriceView) rootView.findViewById(R.id.rasie_price_view);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        refreshLayout.setOnRefreshListener(this);
        //分享
        shareButton.setOnClickListener(this);
        //加钱
        addMoneyButton.setOnClickListener(this);
        priceView.setOnClickListener(this);
        scrollView.setOnTouchListener(this);

        bottomView = (OrderBottomView) rootView.findViewById(R.id.view_orderdetail_bottom_status_menu);
        bottomView.setBottomClickListener(bottomClickListener);

        // A no-argument Handler binds to the looper of the current thread, which is the UI thread
        // here.
        handler = new Handler();
        Bundle args = getArguments();
        if (args != null) {
            orderType = args.getInt("type", 1);
            int flag = args.getInt("flag", 0);
            // The flag is tested against 1 with BitFlags.hasFlag and then removed from the
            // arguments, so a recreated view reads the default 0 and does not open the share
            // dialog again.
            shareFlag = BitFlags.hasFlag(flag, 1);
            args.remove("flag");
        }
        // An order that reached refreshData before this view existed is bound now.
        bindOrder();
        return rootView;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void refreshData(Object pojo) {
        super.refreshData(pojo);

        // The spinner is stopped for any payload, including ones that are not an order.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        // Payloads that are not an OrderDetailResponse are ignored, and the last bound order is
        // kept.
        // The pager adapter may hand the order over before createView has run; the order is then
        // kept and createView binds it.
        if (pojo != null && pojo instanceof OrderDetailResponse) {
            orderDetail = (OrderDetailResponse) pojo;
            goodsId = orderDetail.goodsid;
            if (rootView != null)
                bindOrder();
        }
    }

    //加价
    private void onRaisePrice() {
        if (orderDetail != null) {
            Navigator.openAddMoney2(getActivity(), orderDetail.goodsid, 1);
        }

    }


    //绑定订单详情
    private void bindOrder() {

        if (orderDetail != null) {

            // Runs before the views receive the order because it writes orderDetail.isShowNotif
            // and shareStatus, which the bottom view and the share actions then see.
            updateShareButton();
            orderNumView.setData(orderDetail);
            statusView.setData(orderDetail);
            bottomView.setData(orderDetail);
            updatePriceVisibility(orderDetail);

            if (shareFlag) {
                showShareOrderDialog();
            }
            //签收时间超过24小时
            if (System.currentTimeMillis() - DateUtils.parseDate(orderDetail.signdate) > 24 * 3600 * 1000) {
                orderDetail.isShowNotif = false;
                bottomView.setData(orderDetail);
            }

        }
    }

    private void updatePriceVisibility(OrderDetailResponse orderDetail) {
        // Statuses 1 to 4, 6 to 9, 11 and 12 show and expand the price view; 5, 10 and every other
        // status hide it.
        switch (orderDetail.status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
                priceView.setVisibility(View.VISIBLE);
                priceView.expand();
                break;
            default:
                priceView.setVisibility(View.GONE);
                break;
        }
    }

    private void updateShareButton() {
        // Status 200 hides the button and leaves shareStatus and isShowNotif as an earlier bind
        // left them.
        if (orderDetail.status == 200) {
            shareButton.setVisibility(View.GONE);
        } else {
            // A missing share_order_config hides the button, as showShareOrderDialog also checks
            // it first; status 200 skips this branch entirely.
            if (orderDetail.share_order_config != null
                    && !TextUtils.isEmpty(orderDetail.share_order_config.share_order_activity)) {
                //是否有分享红包活动
                shareButton.setImageResource(R.drawable.pic_dingdanxiangqing_hongbao);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }

            // For example, status 2 with a non-empty top-level share_order_activity gives
            // shareStatus 1 and isShowNotif false, while an empty one keeps both values from
            // before; status 4 or 9 gives shareStatus 0 and isShowNotif true; any other status
            // only clears isShowNotif.
            switch (orderDetail.status) {
                case 1:
                case 2:
                case 3:
                case 10:
                    if (!TextUtils.isEmpty(orderDetail.share_order_activity)) {
                        shareStatus = 1;
                        orderDetail.isShowNotif = false;
                    }
                    break;
                case 4:
                case 9:
                    shareStatus = 0;
                    orderDetail.isShowNotif = true;
                    break;
                default:
                    orderDetail.isShowNotif = false;
                    break;
            }
        }
    }


    /**
     * Reads orderDetail without a check, so an order must already be bound.
     */
    private void onSignFor() {
        submitSignFor(orderDetail.goodsid);
    }

    /**
     * onStart shows the progress dialog. A success opens the service evaluation with type 3, and a
     * failure shows the server's error text. onFinish dismisses the progress and asks the host
     * activity to reload the order.
     */
    private void submitSignFor(final String goodsid) {
        AgentSignforRequest task = new AgentSignforRequest(goodsid);
        task.setHandler(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                refreshOrderActivity();
            }

            @Override
            public void onSuccess(BaseBean simpleResponse) {
                Navigator.openServiceEvaluation(getActivity(), goodsid, 3);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.showToast(getActivity(), error);
            }
        });
        task.send(this);
    }

    /**
     * The cast requires the host to be an OrderDetailActivity; any other host throws
     * ClassCastException.
     */
    private void refreshOrderActivity() {
        ((OrderDetailActivity) getActivity()).refreshOrder();
    }

    /**
     * Flag 1 signs for the order, 2 opens PayOrderActivity with business type 1, 4 and 5 open the
     * evaluation screen, and 7 opens the dialog chosen by shareStatus; 3, 6 and every other flag
     * do nothing.
     */
    OrderBottomView.OnBottomClickListener bottomClickListener = new OrderBottomView.OnBottomClickListener() {
        @Override
        public void onBottomClick(OrderBottomView view, int flag, Object basket) {
            switch (flag) {
                case 1:
                    onSignFor();
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                    PayOrderViewModel.Extra extra = new PayOrderViewModel.Extra();
                    extra.businessType = 1;
                    extra.goodsId = orderDetail.goodsid;
                    intent.putExtra("extra", extra);
                    startActivity(intent);
                    break;
                case 4:
                    confirmSendOrder();
                    break;
                case 5:
                    confirmTakeOrder();
                    break;
                case 7:
                    showNoticeOrShareDialog(shareStatus);
                    break;
                default:
                    break;
            }
        }
    };


    private void confirmTakeOrder() {
        // Type 2 when the order is a take order, otherwise 1; confirmSendOrder computes the same
        // value.
        int type = orderDetail.isTakeOrder() ? 2 : 1;

        Navigator.openServiceEvaluation(getActivity(), orderDetail.goodsid, type);
    }

    private void confirmSendOrder() {
        int type = orderDetail.isTakeOrder() ? 2 : 1;
        Navigator.openServiceEvaluation(getActivity(), orderDetail.goodsid, type);
    }


    /**
     * Alipay success path; the dialog's "know" button leads to sendAndFinish, and the "continue"
     * button only finishes the activity.
     */
    @Override
    public void onSuccess() {
        showMessage("支付宝支付成功！");
        String message = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
        // The goodsId field holds the goods id of the order that refreshData bound.
        showPaySuccessDialog(goodsId, message);
    }


    @Override
    public void onError2(String statusCode, String error) {
        showMessage(error);
    }

    private void showPaySuccessDialog(final String goodsId, String message) {
        DialogUtils.showConfirmDialog(getActivity(), R.string.sendorder_know,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAndFinish(goodsId);
                    }
                },
                R.string.sendorder_continue,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                message, R.string.sendorder_sucess
        ).show();
    }

    private void sendAndFinish(String goodsId) {
        // User type 1 and data type 1 make submitOrder pick the page type from isTakeOrder.
        submitOrder(goodsId, 1, 1);
        getActivity().finish();
    }

    private void submitOrder(String goodsid, int usertype, int datatype) {
        int pageType;
        // Data type 1 gives page 2 for a take order or 1 otherwise, 2 gives 3, and 10 gives 4; any
        // other value returns without navigating or finishing.
        switch (datatype) {
            case 1:
                pageType = orderDetail.isTakeOrder() ? 2 : 1;
                break;
            case 2:
                pageType = 3;
                break;
            case 10:
                pageType = 4;
                break;
            default:
                return;
        }

        Navigator.openOrderDetailTransit(getActivity(), goodsid, pageType, usertype, 0);
        getActivity().finish();
    }

    @Override
    public void onPayResult(String goodsid, int payType) {
        showMessage("招商一网通支付成功！");
        String message = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
        showPaySuccessDialog(goodsid, message);
    }

    @Override
    public void onPayFailed(String responseJson, String msg) {
        showMessage("支付失败");
    }


    @Override
    public void onDestroyView() {
        // Matches the registration in createView, so the receiver is removed before the view is
        // torn down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addMoneyReceiver);
        super.onDestroyView();
    }

    //分享订单dialog
    private void showShareOrderDialog() {
        // A missing order or share config returns before shareFlag is cleared.
        if (orderDetail == null || orderDetail.share_order_config == null) return;
        shareFlag = false;

        // Decides what the dialog's activity button does: share when an activity link exists,
        // otherwise close and finish.
        boolean isActivity = !TextUtils.isEmpty(orderDetail.share_order_config.share_order_activity);
        final PaymentSuccessDialog dialog = new PaymentSuccessDialog(getActivity());

        String money = OrderPayInfoView.formatPayMoney(orderDetail, false);

        dialog.setPaymentInfo(money, orderDetail.goodsnum, orderDetail.share_order_config);
        dialog.setListener(new PaymentSuccessDialog.PaymentListener() {
            @Override
            public void onActivity() {
                if (isActivity) {
                    // Opens the share dialog on top and leaves the payment dialog open.
                    showNoticeOrShareDialog(1);
                } else {
                    dialog.dismiss();
                    getActivity().finish();
                }
            }

            @Override
            public void onAgain() {
                dialog.dismiss();
                // Opens the main tab for the orderType taken from the arguments, then finishes
                // this activity.
                Navigator.openMainTab(getActivity(), orderType);
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Only the share button and the price view are matched; any other view id falls through
        // without action.
        switch (v.getId()) {
            case R.id.ib_share:
                showNoticeOrShareDialog(shareStatus);
                break;
            case R.id.rasie_price_view:
                onRaisePrice();
                break;

        }

    }


    private void showNoticeOrShareDialog(int status) {
        // Confirm only closes the notice dialog, while cancel closes it and starts the QR code
        // request.
        if (status == 0) {
            NoticeReceiverDialog dialog;
            dialog = new NoticeReceiverDialog(getActivity(), R.style.datedialog);
            final NoticeReceiverDialog finalDialog = dialog;
            dialog.setListener(new NoticeReceiverDialog.NoticeDialogListener() {
                @Override
                public void onConfirm() {
                    finalDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    finalDialog.dismiss();
                    requestSignQrCode();
                }
            });
            dialog.show();
        } else if (status == 1) {
            final ShareDialog shareDialog = new ShareDialog(getActivity());
            // Without a share config the dialog is shown with none of its fields set; with one, an
            // empty title or content falls back to the fixed texts below.
            if (orderDetail.share_order_config != null) {

                shareDialog.setShareTitle(TextUtils.isEmpty(orderDetail.share_order_config.title) ?
                        "享极速跑腿，同城专人直送1小时到！" : orderDetail.share_order_config.title);
                shareDialog.setShareImageUrl("http://static.example/group2/2018-0201-143333-f366d7ff-6ef2-0847-dfd51462a7a1.png");
                shareDialog.setShareContent(TextUtils.isEmpty(orderDetail.share_order_config.content) ?
                        "点击可领红包，召唤好友再得最高100元礼券。" : orderDetail.share_order_config.content);
                shareDialog.setShareUrl(orderDetail.share_order_config.share_order_activity);
            }
            shareDialog.show();
        }
    }

    private void requestSignQrCode() {
        // Requests the QR code for the bound order's goods id with type 1.
        InviteQrCodeRequest requestScanSignCodeTask = new InviteQrCodeRequest(orderDetail.goodsid, 1);
        requestScanSignCodeTask.setHandler(new ResponseCallback<QRResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog((CharSequence) "请稍候...");
            }

            @Override
            public void onSuccess(final QRResult result) {
                // An empty WeChat URL only dismisses the progress dialog and shares nothing.
                if (!TextUtils.isEmpty(result.getWeixin_api_url())) {
                    // The bitmap is loaded on a new thread so the UI thread is not blocked, and
                    // the result is posted back through handler because the share calls and
                    // progress dialog must run on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This can run after the fragment has detached; the share is then
                            // dropped.
                            final Bitmap bitmap = BitmapUtils.loadBitmap(getActivity(), result.getWeixin_api_url());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // The progress dialog is dismissed first, so it closes even
                                    // when the fragment has detached and the share is dropped.
                                    if (getActivity() == null) return;
                                    ShareUtils.shareBitmap(getActivity(), "Wechat", false, bitmap, new PlatformActionListener() {
                                        @Override
                                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                            showToast("分享成功");
                                            // Each share outcome, whether completed, failed or
                                            // cancelled, clears the share cache and shows its own
                                            // toast.
                                            ShareUtils.clearShareCache(getActivity());
                                        }

                                        @Override
                                        public void onError(Platform platform, int i, Throwable throwable) {
                                            if (throwable != null) {
                                                throwable.printStackTrace();
                                            }
                                            showToast("分享失败");
                                            ShareUtils.clearShareCache(getActivity());
                                        }

                                        @Override
                                        public void onCancel(Platform platform, int i) {
                                            showToast("分享取消");
                                            ShareUtils.clearShareCache(getActivity());
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                }else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), error);
            }
        });
        requestScanSignCodeTask.send(this);

    }


    // Only a failed price raise is reported to the user
    BroadcastReceiver addMoneyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context skips all branches; the add-money and add-money-success actions match
            // but do nothing.
            if (context != null && intent.getAction().equals("broadcast_add_money")) {
            }else if (context != null && intent.getAction().equals("broadcast_add_money_success")) {
            } else if (context != null && intent.getAction().equals("broadcast_add_money_fail")) {
                showToast("加价失败");
            }
        }
    };

    @Override
    public void onRefresh() {
        // The spinner is hidden at once, and the reload is posted 500 ms later through
        // refreshHandler.
        refreshLayout.setRefreshing(false);
        refreshHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; its only
     * message reloads the order through the host activity.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshOrderActivity();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The price view collapses while a finger is down on the scroll view and expands on up or
        // cancel; returning false lets the scroll view still handle the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (priceView.getVisibility() == View.VISIBLE) {
                    priceView.collapse();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (priceView.getVisibility() == View.VISIBLE) {
                    priceView.expand();
                }
                break;
        }
        return false;
    }
}
