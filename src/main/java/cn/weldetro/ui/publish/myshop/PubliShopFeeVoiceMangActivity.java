/*
 * Publishes a voice-recorded help order and collects payment for it. The launching intent supplies
 * either a ready order form or an address plus a recording, and loadData relies on initData having
 * filled orderForm and address. The user sets a whole-yuan reward on a seek bar bounded by the
 * night config. The server may add a dynamic premium, and the amount shown and charged is reward
 * plus premium. After a payment type is chosen, the publish response's state selects balance
 * completion, WeChat, Alipay or CMB payment. Each payment outcome ends on the success page or on
 * the user's send list.
 */
package cn.weldetro.ui.publish.myshop;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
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
import cn.weldetro.model.ManyOrderForm;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.dialog.VoiceBuyDialog;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;
import cn.weldetro.ui.sendorder.SendOrderSuccessActivity;
import cn.weldetro.ui.widget.MiddleTextBothLineView;
import cn.weldetro.ui.widget.PayBottomView;
import cn.weldetro.ui.widget.VoiceShowView;
import cn.weldetro.ui.widget.VoiceView;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.util.Map;

public class PubliShopFeeVoiceMangActivity extends SimpleActivity implements
        View.OnClickListener, PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback,
        PaymentTypeDialog.PaymentSubmitListener, VoiceShowView.VoiceShowListener,
        VoiceView.VoiceViewListener, WXPayEntryActivity.PayResultHandler {

    private TextView receiveAddressView, feeText;
    private SeekBar feeSeekBar;
    private VoiceShowView voiceShowView;

    private View contentLayout;
    private TextView commissionTipView;
    private TextView premiumTipView;
    private MiddleTextBothLineView premiumLineView;
    private PayBottomView payBottomView;
    private PaymentTypeDialog paymentTypeDialog;

    /**
     * The order under construction. It carries the recording and address from the start, and
     * publishOrder later adds paytype, freight and contact details before sending it.
     */
    private ManyOrderForm orderForm;
    /**
     * The chosen location. It is displayed, and it is passed to the address picker as the default.
     */
    private Address address;
    /**
     * Set true when a WeChat pay request is sent and cleared in every WeChat result callback.
     */
    private boolean waitingWechatPay;

    /**
     * fee is the reward in yuan, taken from the seek bar. minFee is the lower bound that
     * onProgressChanged snaps the bar back to.
     */
    private int fee, minFee;
    /**
     * Premium returned by the cost request. It stays 0 until that request succeeds, and
     * getTotalFee adds it to fee.
     */
    private double increaseMoney;
    /**
     * Buy id from the latest publish response. The Alipay and CMB success callbacks open the
     * success page with it.
     */
    private String buyId;

    @Override
    protected View createTitleView() {
        return createDefaultTitleView("帮忙发单");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // This local shadows the field. The field is set only through setAddress or
        // ensureAddressFromOrder.
        Address address = (Address) intent.getSerializableExtra("buy_address");
        orderForm = (ManyOrderForm) intent.getSerializableExtra("buy_entry");
        // A passed-in order form wins, and the address is derived from it. Otherwise a new form is
        // built, but only if both a recording path and a non-zero length are present.
        if (orderForm != null) {
            ensureAddressFromOrder();
        } else if (address != null) {
            orderForm = new ManyOrderForm();
            String path = intent.getStringExtra("voice_path");
            long len = intent.getLongExtra("voice_len", 0);
            if (!TextUtils.isEmpty(path) && len != 0) {
                orderForm.voicePath = path;
                orderForm.voicetime = len;
                // Type 2 is also forced again in publishOrder and on the cost request's BuyEntry.
                orderForm.ordertype = 2;
                setAddress(address);
            } else {
                showToast("请重新录制音频");
                closeActivity();
            }
        } else {
            showToast("未选择接收地址");
            closeActivity();
        }
    }

    /**
     * Keeps the field and the order form in step, so the publish and cost requests both see the
     * displayed location.
     */
    private void setAddress(Address address) {
        this.address = address;
        BuyEntryFactory.updateManyOrderFormByAddress(orderForm, address);
    }

    private void ensureAddressFromOrder() {
        if (address == null) {
            address = BuyEntryFactory.createAddressByManyOrderForm(orderForm);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_publi_mang);

        receiveAddressView = (TextView) findViewById(R.id.tv_receive_address);

        feeText = (TextView) findViewById(R.id.tv_jiajia);
        feeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        payBottomView = (PayBottomView) findViewById(R.id.bottom_layout);
        voiceShowView = (VoiceShowView) findViewById(R.id.vv_voice);

        premiumLineView = (MiddleTextBothLineView) findViewById(R.id.middleLine_premium);
        contentLayout = findViewById(R.id.layout_content);
        commissionTipView = (TextView) findViewById(R.id.tv_commission_tip);
        premiumTipView = (TextView) findViewById(R.id.tv_premium_tip);

        receiveAddressView.setOnClickListener(this);

        voiceShowView.setOnVoiceListener(this);

        paymentTypeDialog = new PaymentTypeDialog(this);
        paymentTypeDialog.setOnPaymentSubmitListener(this);

        feeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Setting the progress re-enters this listener with minFee, which then takes the
                // else branch. Example: minFee 5, drag to 3, so the bar jumps to 5 and fee becomes
                // 5.
                if (progress < minFee) {
                    feeSeekBar.setProgress(minFee);
                } else {
                    fee = seekBar.getProgress();
                    feeText.setText("当前酬劳" + seekBar.getProgress() + "元");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                fee = seekBar.getProgress();
                feeText.setText("当前酬劳" + seekBar.getProgress() + "元");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The total is refreshed only when dragging ends, not on every tick.
                refreshTotalMoney();
            }
        });

        // Placeholder maximum until applyNightConfig replaces it with the configured max.
        feeSeekBar.setMax(100);

        payBottomView.setPaySubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RrkdApplication app = RrkdApplication.getInstance();
                if (!app.isLoggedIn()) {
                    // Login is started with request code 165, and onActivityResult reopens the
                    // payment dialog if the user is then logged in.
                    Navigator.openLoginForResult(PubliShopFeeVoiceMangActivity.this, (Map) null, 165);
                } else {
                    showPaymentDialog();
                }
            }
        });
    }

    private void applyNightConfig(SettingConfig.DgnightConfig config) {
        int start = config.getStart();
        int min = config.getMin();
        int max = config.getMax();
        boolean isnight = config.isnight();

        if (isnight) {
            commissionTipView
                    .setText("在您最需要的时候，加价让自由人更快为您服务\n－夜间帮忙服务" + start + "元起－");
        } else {
            commissionTipView.setText("在您最需要的时候，加价让自由人更快为您服务");
        }

        // Raises fee to at least the configured start. Example: start 8 and fee 5 gives 8, while
        // fee 12 stays 12.
        fee = start >= fee ? start : fee;

        // minFee is set before setProgress so that the clamp in onProgressChanged already uses the
        // new minimum.
        minFee = min;
        feeSeekBar.setMax(max);
        // This fires onProgressChanged, which updates fee and the reward label, or lifts the value
        // to minFee.
        feeSeekBar.setProgress(fee);
    }

    private void openAddressPicker() {
        Intent it = new Intent(this, SelectedOrderAddressActivity.class);
        it.putExtra("extra_default_address", address);
        it.putExtra("extra_title", "选择约定地点");
        it.putExtra("extra_show_keyboard", true);
        // Request code 164 is read back in onActivityResult.
        startActivityForResult(it, 164);
    }

    private void showPaymentDialog() {
        paymentTypeDialog.showWithAmount(getTotalFee());
    }

    private void refreshTotalMoney() {
        payBottomView.setMoney(getTotalFee());
    }

    /**
     * Returned as a double because the premium may be fractional. Example: fee 10 with premium 2.5
     * gives 12.5.
     */
    private double getTotalFee() {
        return fee + increaseMoney;
    }

    /**
     * Joins title, address and additional address with "-", skipping an empty title or additional
     * part. The main address is always shown.
     */
    private void refreshAddressText() {
        if (TextUtils.isEmpty(address.getTitle())) {
            if (TextUtils.isEmpty(address.getAdditionaladdress())) {
                receiveAddressView.setText(address.getAddress());
            } else {
                receiveAddressView.setText(address.getAddress() + "-"
                        + address.getAdditionaladdress());
            }
        } else {
            if (TextUtils.isEmpty(address.getAdditionaladdress())) {
                receiveAddressView.setText(address.getTitle() + "-"
                        + address.getAddress());
            } else {
                receiveAddressView.setText(address.getTitle() + "-"
                        + address.getAddress() + "-"
                        + address.getAdditionaladdress());
            }
        }
    }

    @Override
    protected void loadData() {
        SettingConfig.DgnightConfig config = RrkdApplication.getInstance()
                .getSettingsManager().getSettingConfig().getDgnightconfig();

        // Seeding fee with start makes the max in applyNightConfig resolve to start on first load.
        fee = config.getStart();
        applyNightConfig(config);
        refreshTotalMoney();

        voiceShowView.setVoice(orderForm.voicePath, orderForm.voicetime);

        refreshAddressText();

        // Requested last, because applyDgCost refreshes the total again once the premium arrives.
        requestDgCost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receive_address:
                openAddressPicker();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 164:
                if (resultCode == RESULT_OK) {
                    Address add = (Address) data.getSerializableExtra("extra_result_key");
                    address = add;
                    //主界面地址刷新
                    refreshAddressText();
                    setAddress(add);
                }
                break;
            case 165:
                // The login outcome is judged by the login state, not by resultCode.
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    showPaymentDialog();
                }
                break;
        }
    }

    @Override
    public void onSubmit(PaymentTypeDialog.PaymentType type) {
        // Maps the chosen type to the paytype code sent to the server. The same numbers are the
        // state values that handlePublishResponse branches on.
        switch (type) {
            case WEIXIN: {
                publishOrder(5);
                break;
            }
            case BALANCE: {
                publishOrder(4);
                break;
            }
            case ALIPAY: {
                publishOrder(9);
                break;
            }
            case CMBPAY: {
                publishOrder(10);
                break;
            }
        }
    }


    private void publishOrder(int paytype) {
        orderForm.paytype = paytype;
        orderForm.ordertype = 2;
        // freight carries only the seek-bar reward. The premium is not written into the form here.
        orderForm.freight = fee;
        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        // Contact phone and name come from the logged-in user. The submit listener ensures login
        // before the dialog can reach this.
        orderForm.ContactPhone = user.getUsername();
        orderForm.ContactName = user.getName();
        AgentPublishRequest task = new AgentPublishRequest(orderForm);
        task.setCallback(new ResponseCallback<PublishAgentResponse>() {
            @Override
            public void onStart() {
                // Submit stays disabled while the request is in flight, to block duplicate orders.
                // onFinish re-enables it.
                paymentTypeDialog.setSubmitEnabled(false);
                showLoadingDialog("", false);
            }

            @Override
            public void onFinish() {
                dismissLoading();
                paymentTypeDialog.setSubmitEnabled(true);
            }

            @Override
            public void onSuccess(PublishAgentResponse s) {
                handlePublishResponse(s);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.send(this);
    }

    private void applyDgCost(DgCostResponse s) {
        // The value is stored even when it is not positive. The premium line and tip are shown
        // only for amounts above 0.
        increaseMoney = s.increasemoney;
        if (s.increasemoney > 0) {
            premiumLineView.setVisibility(View.VISIBLE);
            premiumTipView.setVisibility(View.VISIBLE);
            premiumLineView.setMiddleText("动态溢价:" + s.increasemoney + "元");
            premiumTipView.setText(s.increasetext);

            // With the premium line visible the top padding is dropped. Otherwise it is restored
            // to 15dp, converted to pixels for the screen density.
            contentLayout.setPadding(contentLayout.getPaddingLeft(), 0,
                    contentLayout.getPaddingRight(),
                    contentLayout.getPaddingBottom());
        } else {
            premiumLineView.setVisibility(View.GONE);
            premiumTipView.setVisibility(View.GONE);

            contentLayout.setPadding(
                    contentLayout.getPaddingLeft(),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15, getResources().getDisplayMetrics()),
                    contentLayout.getPaddingRight(),
                    contentLayout.getPaddingBottom());
        }
        refreshTotalMoney();
    }

    private void requestDgCost() {
        // Without an address in the form no cost is requested, so increaseMoney keeps its current
        // value, 0 on first load.
        if (!TextUtils.isEmpty(orderForm.address)) {
            final BuyEntry buy = BuyEntryFactory.createBuyEntryByManyOrderForm(orderForm);
            buy.ordertype = 2;
            DgCostRequest task = new DgCostRequest(buy);
            task.setCallback(new ResponseCallback<DgCostResponse>() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(DgCostResponse response) {
                    applyDgCost(response);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                }
            });
            task.send(this);
        }
    }


    //--------------------------------------------------------start pay


    private void handlePublishResponse(PublishAgentResponse publishTaskResponse) {
        // The catch also covers a missing pay package on the Alipay path. In that case it
        // re-enables submit so the user can retry.
        try {
            buyId = publishTaskResponse.buyid;
            // State 4 is the balance path. ispay 1 means already paid and goes straight to the
            // success page; otherwise the server message is shown.
            if (publishTaskResponse.state == 4) {
                if (publishTaskResponse.ispay == 1) {
                    openSuccessPage(publishTaskResponse.buyid);
                } else {
                    showToast(publishTaskResponse.msg);
                }
            } else if (publishTaskResponse.state == 5) {
                startWechatPay(publishTaskResponse.paypackage, publishTaskResponse.buyid);
            } else if (publishTaskResponse.state == 9) {
                PaymentHelper.startAlipay(this, this, publishTaskResponse.paypackage.content, publishTaskResponse.paypackage.sign);
            } else if (publishTaskResponse.state == 10) {
                // CMB payment uses the returned payurl, the buy id and order type 2, and reports
                // back through onPayResult or onPayFailed.
                PaymentHelper.startCmbPay(this, publishTaskResponse.payurl, publishTaskResponse.buyid, 2, this);
            } else {
                showToast("支付存在异常");
            }
        } catch (Exception e) {
            paymentTypeDialog.setSubmitEnabled(true);
            e.printStackTrace();
        }
    }

    private void startWechatPay(PayPackage paypackage, String goodsid) {
        if (paypackage != null) {
            waitingWechatPay = true;
            // The buy id travels with the package, so the WeChat callbacks receive a goods id.
            paypackage.identification = goodsid;
            WXPayEntryActivity.sendPayRequest(this, this, paypackage);
        } else
            showToast("获取微信预支付订单失败！");
    }

    private void openSuccessPage(String goodsId) {
        Intent it = new Intent(this, SendOrderSuccessActivity.class);
        it.putExtra("extral_id", goodsId);
        it.putExtra("extral_book_type", 4);
        startActivity(it);
        // Finishing means Back from the success page does not return to this form.
        finish();
    }

    @Override
    public void onPaySuccess(String goodsId) {
        waitingWechatPay = false;
        Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
        openSuccessPage(goodsId);
    }

    @Override
    public void onPayError(String goodsId) {
        waitingWechatPay = false;
        Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
        // Clears the pending WeChat payment so that a later attempt starts fresh.
        WXPayEntryActivity.resetPendingPayment();
        paymentTypeDialog.setSubmitEnabled(true);
    }

    @Override
    public void onPayCancel(String goodsId) {
        paymentTypeDialog.setSubmitEnabled(true);
        waitingWechatPay = false;
        Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
        WXPayEntryActivity.resetPendingPayment();
        // On cancel the screen is left for the send list, where the already-created order can be
        // found.
        resetPaymentState();
    }

    //--------------------------------------------------------end pay

    @Override
    protected void onDestroy() {
        // Stops any playback before the view goes away.
        voiceShowView.stopPlayer();
        if (paymentTypeDialog != null) {
            paymentTypeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onReRecord() {
        // Recording again replaces the voice in place. The address and fee are kept.
        final VoiceBuyDialog voiceBuyDialog = new VoiceBuyDialog(this);
        voiceBuyDialog
                .setListener(new VoiceBuyDialog.VoiceResultListener() {
                    @Override
                    public void onResult(String aac_file, long time) {
                        // Both the order form and the player view get the new recording.
                        orderForm.voicePath = aac_file;
                        orderForm.voicetime = time;
                        voiceShowView.setVoice(aac_file, time);
                        voiceBuyDialog.dismiss();
                    }
                });
        voiceBuyDialog.show();
    }

    @Override
    public void onClose() {
        // Closing the voice view closes the whole screen, since the order needs a recording.
        closeActivity();
    }

    @Override
    public void onSuccess() {
        showToast("支付宝支付成功！");
        openSuccessPage(buyId);
    }

    @Override
    public void onError2(String code, String msg) {
        showToast(msg);
        resetPaymentState();
    }

    /**
     * Shared exit for Alipay error, WeChat cancel and CMB failure. It dismisses the dialog, opens
     * the send list and closes this screen.
     */
    public void resetPaymentState() {
        paymentTypeDialog.dismiss();
        Navigator.openMySendList(this);
        closeActivity();
    }

    @Override
    public void onPayResult(String orderid, int ordertype) {
        showToast("招商一网通支付成功！");
        openSuccessPage(buyId);
    }

    @Override
    public void onPayFailed(String orderid, String msg) {
        resetPaymentState();
    }
}
