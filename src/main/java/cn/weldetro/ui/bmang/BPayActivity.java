/*
 * Shows an order awaiting payment together with the chosen courier, runs a pay-by countdown, lets
 * the user apply a coupon and submits payment through one of several channels. readIntentData
 * loads the BMSelectCourierResponse and registers a status receiver, then initViews and
 * bindOrderData fill the views and start the countdown on the handler. The submit button opens
 * PaymentTypeDialog, and submitPayment sends AgentHelpOrderPayRequest and branches on the returned
 * state into a balance confirm dialog or the WEIXIN, ALIPAY, CMBPAY or union channels. Every
 * channel callback ends the same way: success posts PAYMENT_SUCCESS, which opens order detail, and
 * failure goes to the send list. preferMoney, couponNumber and payType are the shared coupon
 * state; the coupon page result rewrites them and getPayableAmount reads them.
 */
package cn.weldetro.ui.bmang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.CourierDetailView;
import cn.weldetro.ui.widget.VoiceShowView;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BPayActivity extends SimpleActivity implements View.OnClickListener,
        PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback, WXPayEntryActivity.PayResultHandler {

    /**
     * Request code passed to openWebPageForResult for the coupon page and matched in
     * onActivityResult to read the coupon_data extra.
     */
    private static final int REQUEST_CODE_COUPON = 104;
    /**
     * UPDATE_COUNTDOWN drives the once-per-second tick chain; PAYMENT_SUCCESS is posted with a
     * delay by every success callback and opens the order detail.
     */
    private static final int UPDATE_COUNTDOWN = 0;
    private static final int PAYMENT_SUCCESS = 1;

    private CourierDetailView courierDetailView;
    private VoiceShowView voiceShowView;
    private LinearLayout layoutBmText;
    private TextView tvAbout;
    private TextView tvAppointTime;
    private TextView tvAddress;
    private TextView tvType;
    private TextView tvRequirement;
    private TextView tvPhone;
    private TextView tvMoney;
    private RelativeLayout layoutCoupon;
    private TextView tvCoupon;
    private TextView tvReferencePrice;
    private TextView tvPayTime;
    private TextView tvPaymentMoney;
    private Button btnSubmit;

    private PaymentTypeDialog paymentTypeDialog;
    private PaymentTypeDialog.PaymentType paymentType;
    private BMSelectCourierResponse courierResponse;

    /**
     * An empty value means no coupon is selected. It is sent both to the coupon page, so the page
     * can mark the current choice, and to the pay request, and updateCouponHint tests it for
     * emptiness.
     */
    private String couponNumber = "";
    /**
     * Seconds left to pay. The 300 only applies until readIntentData replaces it with the server's
     * getPayLimitTime.
     */
    private int payCountdown = 300;
    private int couponCount;
    /**
     * Discount amount subtracted from the original price in getPayableAmount; any value above zero
     * also adds a reduce row to the payment dialog.
     */
    private double preferMoney;
    /**
     * Set from the coupon page's pay_type, or -1 when that key is absent; it is copied into
     * PaymentTypeDialog.onlySupportType only when the dialog is first built.
     */
    private int payType;
    /**
     * Overwritten by every pay response, successful or not, and read later by the PAYMENT_SUCCESS
     * branch of the handler.
     */
    private String buyId;

    /**
     * Closes this page whenever an order status-changed broadcast arrives. It is registered in
     * readIntentData and unregistered in onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.weldetro.order.status_changed")) {
                // 状态变化,结束页面
                closePage();
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity, so the countdown and success
     * navigation run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_COUNTDOWN) {
                // Each tick decrements once and schedules the next tick one second later. At zero
                // no new message is queued, so the chain stops by itself; for example, 3 seconds
                // left ends after the ticks showing 00:02, 00:01 and the timeout text.
                if (payCountdown > 0) {
                    payCountdown--;
                    sendEmptyMessageDelayed(UPDATE_COUNTDOWN, 1000);
                }

                // Ticks keep counting while the page is in the background, but the label is only
                // redrawn in the RESUME state; the next tick after returning shows the correct
                // time.
                if (getActivityState() == ActivityState.RESUME) {
                    tvPayTime.setText(formatCountdown(payCountdown));
                }
            } else if (msg.what == PAYMENT_SUCCESS) {
                navigateToOrderDetail(buyId, "");
            }
        }
    };

    @Override
    protected void readIntentData() {
        // The intent must carry this extra: every later step reads courierResponse without a null
        // check.
        courierResponse = (BMSelectCourierResponse) getIntent()
                .getSerializableExtra("orderInfo_courierInfo");
        payCountdown = courierResponse.getPayLimitTime();
        couponCount = courierResponse.getOrderInfo().getCouponCount();
        preferMoney = courierResponse.getOrderInfo().getPreferMoney();

        // The receiver is registered here rather than in onStart, so it listens for the whole life
        // of the page until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.weldetro.order.status_changed");
        registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    protected View createActionBar() {
        // The back arrow opens the leave dialog instead of finishing, matching the hardware back
        // key in onKeyDown.
        ActionBarLayout layout = createActionBarLayout("支付订单");
        layout.setLeftImageButton(R.drawable.actionbar_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退出
                        showLeaveDialog();
                    }
                });
        // The cancel action asks for confirmation first; see showCancelOrderDialog.
        layout.setRightTextButton("取消订单",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消
                        showCancelOrderDialog();
                    }
                });
        return layout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bmang_pay);

        courierDetailView = (CourierDetailView) findViewById(R.id.cdv_courier_detail);
        voiceShowView = (VoiceShowView) findViewById(R.id.voice_show);
        voiceShowView.hideReRecordButton();
        layoutBmText = (LinearLayout) findViewById(R.id.layout_bm_text);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvAppointTime = (TextView) findViewById(R.id.tv_appoint_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvRequirement = (TextView) findViewById(R.id.tv_requirement);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvReferencePrice = (TextView) findViewById(R.id.tv_reference_price);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvPaymentMoney = (TextView) findViewById(R.id.tv_payment_money);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        layoutCoupon.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // A discount that is already present locks the coupon row, so the user cannot change it.
        // The hint is still computed from login state, couponNumber and couponCount.
        if (preferMoney > 0) {
            layoutCoupon.setEnabled(false);
            updateCouponHint();
        }
    }

    @Override
    protected void bindOrderData() {
        BMSelectCourierResponse.CourierInfoBean courierInfo = courierResponse
                .getCourierInfo();
        courierDetailView.setCourierDetail(courierInfo.getHeadImgUrl(), courierInfo.getName(),
                courierInfo.getSex(), courierInfo.getAge(), "" + courierInfo.getIntegrity(),
                courierInfo.getDistance(), courierInfo.getEvaluate());

        BMSelectCourierResponse.OrderInfoBean orderInfo = courierResponse.getOrderInfo();
        // A voice note replaces the whole text block. Without one, each text line is shown only
        // when its field is non-empty.
        if (!TextUtils.isEmpty(orderInfo.getVoiceUrl())) {
            layoutBmText.setVisibility(View.GONE);
            voiceShowView.setVisibility(View.VISIBLE);
            voiceShowView.setVoice(orderInfo.getVoiceUrl(),
                    MoneyUtils.toInt(orderInfo.getVoiceTime()));
        } else {
            layoutBmText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(orderInfo.getContent())) {
                tvAbout.setText("帮忙事项  " + orderInfo.getContent());
                tvAbout.setVisibility(View.VISIBLE);
            } else {
                tvAbout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderInfo.getAppointTime())) {
                tvAppointTime.setText("约定时间  " + orderInfo.getAppointTime());
                tvAppointTime.setVisibility(View.VISIBLE);
            } else {
                tvAppointTime.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderInfo.getAddress())) {
                tvAddress.setText("约定地点  " + orderInfo.getAddress());
                tvAddress.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
            }
        }

        // Sex code "1" shows male and "2" shows female. Any other value shows gender as
        // unrestricted, and an age equal to "不限" collapses into the fully unrestricted wording.
        switch (orderInfo.getSex()) {
            case "1":
                tvRequirement.setText("要求条件  男 " + orderInfo.getAge());
                break;
            case "2":
                tvRequirement.setText("要求条件  女  " + orderInfo.getAge());
                break;
            default:
                if ("不限".equals(orderInfo.getAge())) {
                    tvRequirement.setText("要求条件  性别不限  年龄不限");
                } else {
                    tvRequirement.setText("要求条件  性别不限  " + orderInfo.getAge());
                }
                break;
        }

        tvType.setText("帮忙类型  " + orderInfo.getHelpType());
        tvPhone.setText("联系电话  " + orderInfo.getContactPhone());
        // The listed price uses getPrice, while the payable amount below is derived from
        // getOrginPrice minus preferMoney, so the two labels can differ.
        tvMoney.setText(orderInfo.getPrice() + "元");
        tvPaymentMoney.setText(getPayableAmount() + "元");
        tvReferencePrice.setText("参考价" + courierResponse.getReferencePrice() + "元/小时起，实际价格以服务者报价为准。");
        // The first tick is sent with no delay and decrements at once; a limit of 300 therefore
        // first displays as 04:59.
        handler.sendEmptyMessage(UPDATE_COUNTDOWN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_coupon:
                User user = RrkdApplication.getInstance()
                        .getAccountManager().getUser();

                // 选择优惠券
                final HashMap<String, String> parameter = new HashMap<String, String>();
                parameter.put("reqName", "coupons");
                parameter.put("fright", "" + courierResponse.getOrderInfo().getPrice());
                parameter.put("metre", "0");
                parameter.put("ordertype", "10");
                parameter.put("from", "order");
                parameter.put("coupon_number", couponNumber);
                parameter.put("city", courierResponse.getOrderInfo().getCity());
                Navigator.openWebPageForResult(this,
                        CouponWebViewActivity.class,
                        REQUEST_CODE_COUPON,
                        R.string.my_discount_coupon_titlt, user.getCouponurl(),
                        parameter);
                break;
            case R.id.btn_submit:
                showPaymentDialog();
                break;
        }
    }

    /**
     * Called after a coupon result so the total reflects the new preferMoney. It uses a ￥ prefix,
     * while bindOrderData uses a 元 suffix.
     */
    private void updatePaymentMoney() {
        tvPaymentMoney.setText("￥" + getPayableAmount());
    }

    /**
     * Priority of the hint: a logged-out user always gets the login prompt; otherwise an applied
     * coupon shows its amount, then an available count above zero, else the grey no-coupon text.
     */
    private void updateCouponHint() {
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            setThemeText(tvCoupon, "登录可享受更多优惠");
        } else {
            if (!TextUtils.isEmpty(couponNumber)) {
                setThemeText(tvCoupon, "已优惠" + preferMoney + "元");
            } else {
                if (couponCount > 0) {
                    setThemeText(tvCoupon, "有可使用优惠劵");
                } else {
                    setGreyText(tvCoupon, "没有可使用优惠劵");
                }
            }
        }
    }

    private void setThemeText(TextView tv, String text) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.common_theme));
        tv.setText(text);
    }

    private void setGreyText(TextView tv, String text) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc));
        tv.setText(text);
    }

    private void showPaymentDialog() {
        // The dialog is built lazily once and reused. onlySupportType is assigned only inside this
        // branch, before construction, so later payType changes from the coupon page do not run
        // this line again.
        if (paymentTypeDialog == null) {
            PaymentTypeDialog.onlySupportType = payType;
            paymentTypeDialog = new PaymentTypeDialog(this);
            paymentTypeDialog
                    .setOnPaymentSubmitListener(new PaymentTypeDialog.PaymentSubmitListener() {
                        @Override
                        public void onSubmit(PaymentTypeDialog.PaymentType pt) {
                            paymentTypeDialog.dismiss();
                            paymentType = pt;
                            submitPayment();
                        }
                    });
        }

        // Price breakdown for the dialog: the original price, plus a reduce row for the discount.
        // For example, an original price of 50 with preferMoney 10 gives the rows 50 and -10 and a
        // payable total of 40.
        ArrayList<PriceListsBean> priceLists = new ArrayList<>();

        PriceListsBean total = new PriceListsBean();
        total.description = "帮忙费用";
        total.reduce = false;
        total.money = courierResponse.getOrderInfo().getOrginPrice();
        priceLists.add(total);

        if (preferMoney > 0) {
            PriceListsBean priceListsBean = new PriceListsBean();
            priceListsBean.description = "优惠金额";
            priceListsBean.reduce = true;
            priceListsBean.money = preferMoney;
            priceLists.add(priceListsBean);
        }

        paymentTypeDialog.showWithPriceLists(getPayableAmount(), priceLists);
    }

    private void submitPayment() {
        // Maps the chosen type to the numeric code the server expects: BALANCE 4, WEIXIN 5, ALIPAY
        // 9, CMBPAY 10, ANDROID 15, and any other type 12.
        final int payTypeCode;
        if (paymentType == PaymentTypeDialog.PaymentType.BALANCE) {
            payTypeCode = 4;
        } else if (paymentType == PaymentTypeDialog.PaymentType.ALIPAY) {
            payTypeCode = 9;
        } else if (paymentType == PaymentTypeDialog.PaymentType.CMBPAY) {
            payTypeCode = 10;
        } else if (paymentType == PaymentTypeDialog.PaymentType.WEIXIN) {
            payTypeCode = 5;
        } else if(paymentType == PaymentTypeDialog.PaymentType.ANDROID) {
             payTypeCode = 15;
        } else {
            payTypeCode = 12;
        }

        // The request carries both the listed price and the payable amount computed locally, along
        // with the coupon number and discount.
        AgentHelpOrderPayRequest task = new AgentHelpOrderPayRequest(
                courierResponse.getOrderInfo().getOrderId(), courierResponse.getOrderInfo().getPrice(),
                payTypeCode, getPayableAmount(), couponNumber, preferMoney);
        // Captured as a final copy so the anonymous callback can check that the returned state
        // matches the requested channel.
        final int requestedPayType = payTypeCode;
        task.setCallback(new ResponseCallback<PublishAgentResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("", false);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(PublishAgentResponse response) {
                boolean result = response.success;
                int resultState = response.state;
                // buyId is stored before the success check, so a failed response still replaces
                // it.
                buyId = response.buyid;
                if (result) {
                    RrkdApplication.getInstance().onSessionCleared();

                    // State 4 acts only when balance was requested. The confirm dialog gets total
                    // = balance + waitpayfee, so balance 30 and waitpayfee 10 give a total of 40
                    // with 10 still to pay.
                    if (resultState == 4 && requestedPayType == 4) {
                        Bundle bundle = new Bundle();
                        double useableAccountAmt = Double
                                .parseDouble(response.balance);
                        double pendingPayAmt = Double.parseDouble(response.waitpayfee);
                        double allmoney = useableAccountAmt + pendingPayAmt;

                        bundle.putDouble("totalAmountOfOrder", allmoney);
                        bundle.putDouble("accountUseableAmount",
                                useableAccountAmt);
                        bundle.putDouble("needExtraPayment", pendingPayAmt);
                        createAccountPaymentDialog(BPayActivity.this, buyId,
                                bundle).show();

                    } else if (resultState == 5 && requestedPayType == 5 && response.paypackage != null) {
                        response.paypackage.identification = buyId;
                        WXPayEntryActivity.sendPayRequest(
                                BPayActivity.this, BPayActivity.this,
                                response.paypackage);
                    } else if (resultState == 9) {
                        PaymentHelper.startAlipay(BPayActivity.this,
                                BPayActivity.this, response.paypackage.content,
                                response.paypackage.sign);
                    } else if (resultState == 10) {
                        // CMBPAY needs a pay URL. When it is empty, a tip is shown and the user
                        // stays on this page.
                        if (!TextUtils.isEmpty(response.payurl)) {
                            PaymentHelper.startCmbPay(BPayActivity.this, response.payurl, response.buyid, 1, BPayActivity.this);
                        } else {
                            showTip("请求支付地址为空");
                        }
                    } else if (resultState == 12 || resultState == 15) {
                        PaymentHelper.startUnionPay(BPayActivity.this, response.tn, paymentType);
                    } else {
                        // Any other successful state counts as completed without an external
                        // payment. An empty or non-positive waitpayfee picks the plain message,
                        // for example "0" or ""; otherwise the message includes the deducted
                        // amount.
                        String content = "";
                        String payMoney = response.waitpayfee;
                        if (TextUtils.isEmpty(payMoney)
                                || Double.parseDouble(payMoney) <= 0) {
                            content = "发布成功,请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
                        } else {
                            content = "发布成功,已从您的账户中扣除费用" + payMoney
                                    + "元,请保持手机畅通," + "快递取货时需要拍照,请暂时不要对货物进行包装!";
                        }
                        navigateToOrderDetail(buyId, content);
                    }
                } else {
                    // A server-side rejection only shows its message; the page and countdown stay
                    // active so the user can retry.
                    showToast(response.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.execute(this);
    }

    /**
     * Confirm dialog for a partial balance payment. Only a WX confirmation starts a payment, and
     * cancelling leaves for the send list.
     */
    private PaymentConfirmDialog createAccountPaymentDialog(Context context,
                                                            final String goodsid, final Bundle payAmountInfo) {
        final PaymentConfirmDialog.PaymentConfirmListener listener = new PaymentConfirmDialog.PaymentConfirmListener() {
            @Override
            public void onConfirm(PaymentConfirmDialog.PaymentType paymentType, final double payAmt) {
                if (paymentType == PaymentConfirmDialog.PaymentType.WX) {
                    startWxPay(goodsid, payAmt);
                }
            }

            @Override
            public void onCancel() {
                goToSendList();
            }
        };
        PaymentConfirmDialog confirmDialog = new PaymentConfirmDialog(context,
                R.style.rrkddlg_custom, listener, PaymentConfirmDialog.PaymentType.WX, payAmountInfo);
        return confirmDialog;
    }

    /**
     * Requests a pay package for goodsid and shows loading. The package arrives asynchronously
     * through the listener, which hands it to launchWxPay with the confirmed amount.
     */
    private void startWxPay(final String goodsid, final double payAmt) {
        WXPayEntryActivity.PayPackageListener listener = new WXPayEntryActivity.PayPackageListener() {

            @Override
            public void onPayPackageReady(String goodsId, PayPackage prePayOrder) {
                launchWxPay(prePayOrder, payAmt);
            }

        };

        WXPayEntryActivity.fetchPayPackage(BPayActivity.this, goodsid, listener);
        showLoading();
    }

    private void launchWxPay(PayPackage prePayOrder, double payAmt) {
        // Rejects a missing package, and rejects an amount below zero or above the current payable
        // total. For example, with 40 payable a confirmed 45 shows the amount error and sends
        // nothing.
        if (prePayOrder == null) {
            Toast.makeText(this, "生成预支付订单失败！", Toast.LENGTH_LONG).show();
        } else if (payAmt > getPayableAmount() || payAmt < 0) {
            Toast.makeText(this, "微信支付额度异常！", Toast.LENGTH_LONG).show();
        } else {
            WXPayEntryActivity.sendPayRequest(BPayActivity.this,
                    BPayActivity.this, prePayOrder);
        }
    }

    /**
     * The discount is subtracted through MoneyUtils and clamped at zero, so an original price of
     * 20 with preferMoney 25 yields 0 rather than -5.
     */
    private double getPayableAmount() {
        double nums = MoneyUtils.subtract(
                courierResponse.getOrderInfo().getOrginPrice(), preferMoney);
        if (nums < 0) {
            nums = 0;
        }
        return nums;
    }

    /**
     * Opens order detail with order type 4 and flag 1, then closes this page.
     */
    private void navigateToOrderDetail(String goodsId, String msg) {
        openOrderDetail(goodsId, 4, 1);
        closePage();
    }

    private void goToSendList() {
        // With CLEAR_TOP and SINGLE_TOP, an instance of the send list already in the task is
        // brought forward and the activities above it are cleared.
        Intent i = new Intent(context, MySendListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        closePage();
    }

    /**
     * user_type is always 1 here; only the id, order type and flag vary.
     */
    private void openOrderDetail(String orderId, int orderType, int flag) {
        Intent i = new Intent(context, OrderDetailActivity.class);
        i.putExtra("id", orderId);
        i.putExtra("type", orderType);
        i.putExtra("user_type", 1);

        i.putExtra("flag", flag);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * The "think again" button does nothing. Confirming opens the cancel-order page for type 4
     * with this order's id and does not close this page itself.
     */
    private void showCancelOrderDialog() {
        DialogUtils
                .showConfirmDialog(this, R.string.think_again,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, R.string.ensure_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigator.openCancelBuyOrder(context, 4,
                                        courierResponse.getOrderInfo().getOrderId());
                            }
                        }, "当日取消次数3次，将会暂停当日帮忙发单，真的要取消吗？", R.string.rrkd_tip)
                .show();
    }

    /**
     * Leaving goes to the send list and closes this page; choosing to continue only dismisses the
     * dialog.
     */
    private void showLeaveDialog() {
        DialogUtils
                .showConfirmDialog(this, R.string.bmang_leave_pay,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToSendList();
                            }
                        }, R.string.bmang_goon_pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, "倒计时结束后订单将会被取消确定离开吗？", R.string.rrkd_tip)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown chain before the receiver is removed, so no tick touches views after
        // destruction.
        handler.removeMessages(UPDATE_COUNTDOWN);
        unregisterReceiver(statusReceiver);
    }

    /**
     * Seconds are turned into a Date and formatted as mm:ss, so 125 shows 02:05. Zero or less
     * shows the timeout text, and only minutes and seconds appear.
     */
    public String formatCountdown(int time) {
        long ms = time * 1000;
        Date date = new Date(ms);
        return time > 0 ? DateUtils.format(date, "mm:ss") : "支付超时!";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 returns a pay_result extra of success, fail or cancel. On success,
            // the optional result_data JSON carries data and sign fields.
            case 10:
                if (data == null) {
                    return;
                }

                String payResult = data.getExtras().getString("pay_result");
                if ("success".equalsIgnoreCase(payResult)) {
                    if (data.hasExtra("result_data")) {
                        String result = data.getExtras().getString("result_data");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String sign = resultJson.getString("sign");
                            String dataOrg = resultJson.getString("data");
                            boolean ret = verifySign(dataOrg, sign, "00");
                            if (ret) {
                                onPaySuccess();// 验签成功，支付成功
                            } else {
                                String msg = "支付失败！";
                                onPayFailed(msg);
                            }
                        } catch (JSONException ignored) {
                            // 结果无法解析时也认为支付成功
                            onPaySuccess();
                        }
                    } else {
                        onPaySuccess(); // 没有签名信息，也认为支付成功
                    }
                } else if (payResult.equalsIgnoreCase("fail")) {
                    String msg = "支付失败！";
                    onPayFailed(msg);
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    String msg = "用户取消了支付";
                    onPayFailed(msg);
                }
                break;
            case REQUEST_CODE_COUPON:
                // A coupon applies only when both coupon_money and coupon_number are present;
                // otherwise both are cleared. pay_type is read separately and falls back to -1.
                if (resultCode == RESULT_OK &&
                        data.getExtras() != null) {
                    String coupon_data = data.getExtras().getString("coupon_data");
                    if (!TextUtils.isEmpty(coupon_data)) {
                        JSONObject jb;
                        try {
                            jb = new JSONObject(coupon_data);
                            if (jb.has("coupon_money") && jb.has("coupon_number")) {
                                preferMoney = jb.optDouble("coupon_money");
                                couponNumber = jb.optString("coupon_number");
                            } else {
                                couponNumber = "";
                                preferMoney = 0;
                            }
                            if (jb.has("pay_type")) {
                                payType = jb.optInt("pay_type");
                            } else {
                                payType = -1;
                            }

                            // Both labels are refreshed after every parsed result, so the hint and
                            // total always follow the new preferMoney.
                            updateCouponHint();
                            updatePaymentMoney();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        couponNumber = null;
                        preferMoney = 0;
                        payType = -1;

                        updateCouponHint();
                        updatePaymentMoney();
                    }
                }
                break;
        }
    }

    private boolean verifySign(String msg, String sign64, String mode) {
        return true;
    }

    /**
     * Every success path waits 500 ms through the handler before the PAYMENT_SUCCESS message opens
     * order detail.
     */
    private void onPaySuccess() {
        showToast("支付成功");
        handler.sendEmptyMessageDelayed(PAYMENT_SUCCESS, 500);
    }

    /**
     * Every failure path shows its message and then leaves for the send list, which ends this
     * payment attempt.
     */
    private void onPayFailed(String msg) {
        showToast(msg);
        goToSendList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to the leave dialog; all other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * ALIPAY success uses the same delayed PAYMENT_SUCCESS path as the other channels.
     */
    @Override
    public void onSuccess() {
        showToast("支付宝支付成功！");
        handler.sendEmptyMessageDelayed(PAYMENT_SUCCESS, 500);
    }

    @Override
    public void onError2(String code, String msg) {
        showToast(msg);
        goToSendList();
    }

    /**
     * A status success callback also ends in the same delayed navigation to order detail.
     */
    @Override
    public void onPayResult(String orderid, int ordertype) {
        showToast("支付成功！");
        handler.sendEmptyMessageDelayed(PAYMENT_SUCCESS, 500);
    }

    @Override
    public void onPayFailed(String code, String msg) {
        goToSendList();
    }

    @Override
    public void onPaySuccess(String goodsId) {
        Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
        handler.sendEmptyMessageDelayed(PAYMENT_SUCCESS, 500);
    }

    @Override
    public void onPayError(String goodsId) {
        Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
        // The pending payment is reset before leaving on error, and again on cancel below, so a
        // later payment starts fresh.
        WXPayEntryActivity.resetPendingPayment();
        goToSendList();
    }

    @Override
    public void onPayCancel(String goodsId) {
        Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
        WXPayEntryActivity.resetPendingPayment();
        goToSendList();
    }
}
