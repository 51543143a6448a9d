/*
 * Builds a buy order from launch extras, gets a fee quote, publishes the order and then runs the
 * payment. initData fills buyEntry and the PublishBuyWidget from the extras. initViews attaches
 * the widget and keeps submit disabled until the first quote arrives. Widget callbacks keep the
 * quote current. A tap checks login, runs submitIfValid and opens the payment dialog. onSubmit
 * maps the chosen type to a pay code. submitOrder publishes the order, and handlePublishResult
 * starts the matching pay path. Its callbacks either open the order detail or return to the
 * dialog.
 */
package cn.weldetro.ui.publish.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.data.task.DgCostRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.BuyEntryFactory;
import cn.weldetro.model.DgCostResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.dialog.VoiceBuyDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.publish.myshop.buywidget.PublishBuyWidget;
import cn.weldetro.ui.widget.MiddleTextBothLineView;
import cn.weldetro.ui.widget.PayBottomView;
import cn.weldetro.ui.widget.RemarkView;
import cn.weldetro.ui.widget.VoiceShowView;
import cn.weldetro.wxapi.WXPayEntryActivity;

/**
 * Publishes a buy order without a shop cart: the goods are described by text (extras goods_name,
 * goods_tags: the tags prefill the remark) or by a recording (voice_path, voice_len); buy_type is
 * the order type (1, buy) and buy_address the receiver address (optional). Receiver, time, tip and coupon come from PublishBuyWidget;
 * the service fee is quoted for the receiver address, then the order is published and paid like
 * PubliGoodsActivity does for a cart.
 */
public class PubliShopFeeTextOrVoiceActivity extends SimpleActivity implements PaymentHelper.AlipayCallback,
        PaymentHelper.PayStatusCallback, PaymentTypeDialog.PaymentSubmitListener, PublishBuyWidget.BuyWidgetCallback,
        WXPayEntryActivity.PayResultHandler, VoiceShowView.VoiceShowListener {

    private TextView goodsNameView;
    private VoiceShowView voiceShowView;
    private MiddleTextBothLineView premiumView;
    private TextView premiumTipView;
    private PayBottomView bottomLayout;
    private PaymentTypeDialog paymentDialog;
    private PublishBuyWidget orderInfoFragment;

    /**
     * The order being built. initData fills it from the extras, and onAddressChanged writes the
     * address. submitOrder copies in the widget's fields. The same object is sent for both the
     * quote and the publish request.
     */
    private BuyEntry buyEntry;
    /**
     * Latest fee quote. It is null until the first quote succeeds, and until then getPayableMoney
     * counts the service fee as 0.
     */
    private DgCostResponse costResponse;
    /**
     * Order id from the latest publish reply. The Alipay and CMB success callbacks use it to open
     * the order detail.
     */
    private String payingBuyId;

    @Override
    protected View createTitleBar() {
        return createActionBar("帮我买");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        buyEntry = new BuyEntry();
        // Defaults to 1 when the extra is missing.
        buyEntry.ordertype = intent.getIntExtra("buy_type", 1);
        buyEntry.title = intent.getStringExtra("goods_name");
        buyEntry.voicePath = intent.getStringExtra("voice_path");
        // Read as a long; it is 0 when the extra is absent.
        buyEntry.voicetime = intent.getLongExtra("voice_len", 0);
        // A recording makes it a voice order; otherwise the goods are described by text.
        buyEntry.textOrVoiceOrder = TextUtils.isEmpty(buyEntry.voicePath) ? 0 : 1;
        Address address = (Address) intent.getSerializableExtra("buy_address");
        // Without a buy_address extra, the current location's address becomes the widget's
        // starting address.
        if (address == null) {
            address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("address", address);
        arguments.putSerializable("remarks", intent.getStringExtra("goods_tags"));
        orderInfoFragment = new PublishBuyWidget();
        orderInfoFragment.setArguments(arguments);
        // The callback is set before the fragment is attached, so the widget's address, time and
        // price changes reach this screen.
        orderInfoFragment.setCallback(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_publi_empty_text);
        goodsNameView = (TextView) findViewById(R.id.et_goods_name);
        voiceShowView = (VoiceShowView) findViewById(R.id.vv_voice);
        premiumTipView = (TextView) findViewById(R.id.tv_premium_tip);
        premiumView = (MiddleTextBothLineView) findViewById(R.id.mt_prenium);
        findViewById(R.id.goodsDetailView).setVisibility(View.GONE);
        findViewById(R.id.tv_buy_address).setVisibility(View.GONE);
        bottomLayout = (PayBottomView) findViewById(R.id.bottom_layout);
        // Stays disabled until onCostLoaded, so nothing can be paid before a fee quote exists.
        bottomLayout.setSubmitBtnEnable(false);
        paymentDialog = new PaymentTypeDialog(this);
        paymentDialog.setOnPaymentSubmitListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, orderInfoFragment).commit();
        // Runs the commit now rather than on a later pass of the main loop, so the widget is
        // attached when initViews returns.
        getSupportFragmentManager().executePendingTransactions();
        // A voice order shows the player and hides the text field. A text order shows the goods
        // name, which submitOrder later reads back from the view.
        if (buyEntry.textOrVoiceOrder == 1) {
            goodsNameView.setVisibility(View.GONE);
            voiceShowView.setVisibility(View.VISIBLE);
            voiceShowView.setOnVoiceListener(this);
            voiceShowView.setVoice(buyEntry.voicePath, buyEntry.voicetime);
        } else {
            voiceShowView.setVisibility(View.GONE);
            goodsNameView.setText(buyEntry.title);
        }
        bottomLayout.setPaySubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    // A user who is not logged in goes to login with request code 1281.
                    // onActivityResult resumes the submission after a successful login.
                    Navigator.openLoginForResult(PubliShopFeeTextOrVoiceActivity.this, null, 1281);
                } else {
                    submitIfValid();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one message.
     * buyEntry.address is only set through onAddressChanged, so no chosen address fails here. Only
     * when every check passes does the dialog open, limited to the widget's pay type.
     */
    private void submitIfValid() {
        if (buyEntry.textOrVoiceOrder != 1 && TextUtils.isEmpty(goodsNameView.getText().toString().trim())) {
            showErrorMessage("请输入要买的商品");
        } else if (buyEntry.textOrVoiceOrder == 1 && TextUtils.isEmpty(buyEntry.voicePath)) {
            showErrorMessage("请重新录制音频");
        } else if (TextUtils.isEmpty(buyEntry.address)) {
            showErrorMessage("请选择收货地址");
        } else if (TextUtils.isEmpty(orderInfoFragment.getReceiverName()) || TextUtils.isEmpty(orderInfoFragment.getReceiverMobile()) || !orderInfoFragment.hasReceiveAddress()) {
            showErrorMessage("请完善收货人信息");
        } else if (orderInfoFragment.getReceiverMobile().length() != 11) {
            // Only the length is checked, not whether the characters are digits.
            showErrorMessage("手机号格式错误");
        } else {
            paymentDialog.setOnlySupportType(orderInfoFragment.getPayType());
            paymentDialog.showWithAmount(getPayableMoney());
        }
    }

    /** Service fee less the coupon (not below 0), plus the tip; the goods are paid on delivery. */
    private double getPayableMoney() {
        // Example: a fee of 12.0 with a coupon of 15.0 gives -3.0, which is clamped to 0; a tip of
        // 2.0 then makes the payable amount 2.0. The coupon can cancel the fee but not the tip.
        double money = (costResponse == null ? 0 : costResponse.allmoney) - orderInfoFragment.getCouponMoney();
        return (money < 0 ? 0 : money) + orderInfoFragment.getTipAmount();
    }

    private void requestDgCost() {
        // Without a receiver address no quote is requested, and the submit button keeps its
        // current state.
        if (TextUtils.isEmpty(buyEntry.address)) {
            return;
        }
        DgCostRequest request = new DgCostRequest(buyEntry);
        request.setHandler(new ResponseCallback<DgCostResponse>() {
            @Override
            public void onStart() {
                bottomLayout.showLoading();
            }

            @Override
            public void onFinish() {
                bottomLayout.hideLoading();
            }

            @Override
            public void onSuccess(DgCostResponse response) {
                onCostLoaded(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure, costResponse keeps the previous quote or stays null, and the submit
                // button is not changed.
                showErrorMessage(error);
            }
        });
        request.send(this);
    }

    private void onCostLoaded(DgCostResponse response) {
        costResponse = response;
        orderInfoFragment.setTotalMoney(response.allmoney);
        orderInfoFragment.setCouponCount(response.coupon_counts);
        // The coupon is reset before the best coupon config is applied, so a coupon chosen for an
        // earlier quote is not carried over to the new fee.
        orderInfoFragment.resetCoupon();
        orderInfoFragment.applyCouponConfig(response.getOptimalCouponConfig());
        // The surcharge line and its text are shown only when the quote carries a positive
        // surcharge.
        if (response.increasemoney > 0) {
            premiumView.setVisibility(View.VISIBLE);
            premiumTipView.setVisibility(View.VISIBLE);
            premiumView.setMiddleText("动态溢价:" + response.increasemoney + "元");
            premiumTipView.setText(response.increasetext);
        } else {
            premiumView.setVisibility(View.GONE);
            premiumTipView.setVisibility(View.GONE);
        }
        // The total is refreshed after the coupon is applied, so it already includes the coupon
        // and the tip.
        bottomLayout.setMoney(getPayableMoney());
        bottomLayout.setSubmitBtnEnable(true);
    }

    @Override
    public void onSubmit(PaymentTypeDialog.PaymentType type) {
        // Turns the dialog choice into the pay code kept in buyEntry.paytype; handlePublishResult
        // reads the same codes back as state. A type not listed here sends nothing.
        switch (type) {
            case WEIXIN:
                submitOrder(5);
                break;
            case BALANCE:
                submitOrder(4);
                break;
            case ALIPAY:
                submitOrder(9);
                break;
            case CMBPAY:
                submitOrder(10);
                break;
        }
    }

    private void submitOrder(int payType) {
        buyEntry.paytype = payType;
        // A text order takes its title from the field at submit time, so edits made after launch
        // count. A voice order keeps the title from the extras.
        if (buyEntry.textOrVoiceOrder != 1) {
            buyEntry.title = goodsNameView.getText().toString().trim();
        }
        buyEntry.addprice = orderInfoFragment.getTipAmount();
        buyEntry.ContactPhone = orderInfoFragment.getReceiverMobile();
        buyEntry.ContactName = orderInfoFragment.getReceiverName();
        // Reading the remark needs the widget's view to exist, which the immediate commit in
        // initViews ensures.
        RemarkView remarkView = (RemarkView) orderInfoFragment.getView().findViewById(R.id.remark_view);
        buyEntry.other = remarkView.getRemark();
        buyEntry.expectedtime = orderInfoFragment.getSelectedTime();
        buyEntry.couponnumber = orderInfoFragment.getCouponNumber();

        AgentPublishRequest request = new AgentPublishRequest(buyEntry);
        request.setHandler(new ResponseCallback<PublishAgentResponse>() {
            @Override
            public void onStart() {
                // Submit is disabled while the request runs, so a second tap cannot publish the
                // order twice; onFinish enables it again.
                paymentDialog.setSubmitEnabled(false);
                showLoading("", false);
            }

            @Override
            public void onFinish() {
                dismissLoading();
                paymentDialog.setSubmitEnabled(true);
            }

            @Override
            public void onSuccess(PublishAgentResponse response) {
                handlePublishResult(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showErrorMessage(error);
            }
        });
        request.send(this);
    }

    /** The server answers with the pay type as state: 4 balance, 5 WeChat, 9 Alipay, 10 CMB. */
    private void handlePublishResult(PublishAgentResponse response) {
        // Stored before branching, so the Alipay and CMB success callbacks can open this order
        // later.
        payingBuyId = response.buyid;
        if (response.state == 4) {
            // A balance payment is settled in the publish reply itself: ispay 1 opens the order
            // detail, and anything else shows the server's message.
            if (response.ispay == 1) {
                goToOrderDetail(response.buyid);
            } else {
                showErrorMessage(response.msg);
            }
        } else if (response.state == 5) {
            startWeixinPay(response.paypackage, response.buyid);
        } else if (response.state == 9 && response.paypackage != null) {
            PaymentHelper.startAlipay(this, this, response.paypackage.content, response.paypackage.sign);
        } else if (response.state == 10) {
            PaymentHelper.startCmbPay(this, response.payurl, response.buyid, 2, this);
        } else {
            showErrorMessage("支付存在异常");
        }
    }

    private void startWeixinPay(PayPackage payPackage, String buyId) {
        if (payPackage != null) {
            // The order id goes into the package as identification, so the pay request carries the
            // order it belongs to.
            payPackage.identification = buyId;
            WXPayEntryActivity.sendPayRequest(this, this, payPackage);
        } else {
            showErrorMessage("获取微信预支付订单失败！");
        }
    }

    private void goToOrderDetail(String buyId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("id", buyId);
        intent.putExtra("type", 3);
        intent.putExtra("user_type", 1);
        intent.putExtra("flag", 1);
        // CLEAR_TOP removes any activities above an OrderDetailActivity that is already in the
        // back stack. finish then removes this screen, so Back does not return to an order that
        // has been paid.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shared exit for payments that failed or were cancelled. The order is already published and
     * payingBuyId is kept; the dialog is enabled again, closed, and the widget refreshed.
     */
    private void onPayNotDone() {
        paymentDialog.setSubmitEnabled(true);
        paymentDialog.dismiss();
        orderInfoFragment.refreshAfterLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes only when coming back from the login request with the user now logged in;
        // resultCode is not looked at.
        if (requestCode == 1281 && RrkdApplication.getInstance().isLoggedIn()) {
            submitIfValid();
        }
    }

    @Override
    public void onAddressChanged(Address address) {
        // The address is copied into buyEntry first, because requestDgCost quotes from buyEntry
        // and skips when its address is empty.
        BuyEntryFactory.updateBuyEntryByReceiveAddress(buyEntry, address);
        requestDgCost();
    }

    @Override
    public void onTimeChanged() {
        // A time change also asks for a fresh quote from the current buyEntry.
        requestDgCost();
    }

    @Override
    public void onPriceChanged() {
        // A tip or coupon change only recomputes the total on the device; no request is sent.
        bottomLayout.setMoney(getPayableMoney());
    }

    @Override
    public void onReRecord() {
        final VoiceBuyDialog voiceBuyDialog = new VoiceBuyDialog(this);
        voiceBuyDialog.setListener(new VoiceBuyDialog.VoiceResultListener() {
            @Override
            public void onResult(String path, long time) {
                // The new recording replaces the path and length that submitIfValid checks and the
                // publish request sends.
                buyEntry.voicePath = path;
                buyEntry.voicetime = time;
                voiceShowView.setVoice(path, time);
                voiceBuyDialog.dismiss();
            }
        });
        voiceBuyDialog.show();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onPaySuccess(String buyId) {
        Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
        goToOrderDetail(buyId);
    }

    @Override
    public void onPayError(String buyId) {
        Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
        // Clears the pending payment in WXPayEntryActivity before the user is sent back to the
        // dialog.
        WXPayEntryActivity.resetPendingPayment();
        onPayNotDone();
    }

    @Override
    public void onPayCancel(String buyId) {
        Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
        WXPayEntryActivity.resetPendingPayment();
        onPayNotDone();
    }

    @Override
    public void onSuccess() {
        // Alipay success is announced through showErrorMessage, then the order detail opens.
        showErrorMessage("支付宝支付成功！");
        goToOrderDetail(payingBuyId);
    }

    @Override
    public void onError2(String code, String message) {
        showErrorMessage(message);
        onPayNotDone();
    }

    @Override
    public void onPayResult(String orderId, int orderType) {
        showErrorMessage("招商一网通支付成功！");
        goToOrderDetail(payingBuyId);
    }

    @Override
    public void onPayFailed(String errorCode, String errorMsg) {
        // A CMB failure shows no message; it only returns to the dialog.
        onPayNotDone();
    }

    @Override
    protected void onDestroy() {
        // Playback stops and the dialog is closed before the activity goes away, so neither
        // outlives it.
        voiceShowView.stopPlayer();
        paymentDialog.dismiss();
        super.onDestroy();
    }
}
