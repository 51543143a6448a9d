/*
 * Runs the wallet recharge screen: the user picks a preset amount or types one, picks a payment
 * channel, and confirms. onClick checks the amount and starts a server request for that channel;
 * on success, the response goes to the matching SDK. Results come back by one of three routes:
 * alipayHandler for the Zhifubao flow, wxPayCallback for WeChat, and onActivityResult for
 * UnionPay. Each route ends in goToPayResult on success. The shared rechargeMoney field carries
 * the confirmed amount from the click to whichever result path fires, and the result screen
 * receives it too.
 */
package cn.weldetro.ui.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.weldetro.AppConfig;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.RechargeAdRequest;
import cn.weldetro.data.task.UnionPayPurchaseRequest;
import cn.weldetro.data.task.WxTradeRequest;
import cn.weldetro.data.task.ZhifubaoTradeRequest;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.GetRechargeAd;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.UnionPayPurchaseResponse;
import cn.weldetro.model.User;
import cn.weldetro.model.ZhifubaoPurchaseResponse;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.ui.widget.MyRadioGroup;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.image.TextChangeObservable;
import cn.weldetro.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import io.reactivex.functions.Consumer;

import java.net.URLDecoder;

import debug.log.DebugLogger;

/**
 * Acts both as the click handler for the confirm button and the ad image, and as the listener for
 * the preset-amount group rg_choice_money.
 */
public class RrkdPayActivity extends SimpleActivity implements View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.cb_0)
    RadioButton cb0;
    @BindView(R.id.cb_1)
    RadioButton cb1;
    @BindView(R.id.cb_3)
    RadioButton cb3;
    @BindView(R.id.cb_4)
    RadioButton cb4;
    @BindView(R.id.rg_choice_money)
    MyRadioGroup rgChoiceMoney;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.inpunt_money)
    ClearableEditText inpuntMoney;
    @BindView(R.id.ll_moneyInput)
    LinearLayout llMoneyInput;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.rb_zfb)
    RadioButton rbZfb;
    @BindView(R.id.rb_wx)
    RadioButton rbWx;
    @BindView(R.id.rb_yl)
    RadioButton rbYl;
    @BindView(R.id.rg_pay_type)
    RadioGroup rgPayType;
    @BindView(R.id.tv_moneyinfo)
    TextView tvMoneyinfo;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Written only in onClick after validation. It is read later by the result paths and by
     * goToPayResult, so it must hold the amount of the payment that is currently pending.
     */
    private double rechargeMoney = 0;

    private Dialog loadingDialog;
    private IWXAPI wxApi;
    /**
     * Forwarded to PayResultActivity. initIntentData replaces it with the "from" extra whenever an
     * intent exists, and getStringExtra gives null when that extra is absent.
     */
    private String fromPage = "RrkdPayActivity";
    /**
     * Holds the checked button's view id (for example R.id.cb_3), not a position. It is -1 when
     * nothing is selected, and getSelectedMoney switches on it.
     */
    private int selectedMoneyIndex = -1;
    private ImageView adImageView;
    private GetRechargeAd rechargeAd;

    /**
     * Given to PaymentHelper.startWeChatPay. Error and cancel call
     * WXPayEntryActivity.resetPendingPayment before the toast; success skips that reset and leaves
     * through goToPayResult.
     */
    WXPayEntryActivity.PayResultHandler wxPayCallback = new WXPayEntryActivity.PayResultHandler() {
        @Override
        public void onPaySuccess(String type) {
            showToast("微信支付成功!");
            goToPayResult();
        }

        @Override
        public void onPayError(String type) {
            WXPayEntryActivity.resetPendingPayment();
            showToast("支付失败!");
        }

        @Override
        public void onPayCancel(String type) {
            WXPayEntryActivity.resetPendingPayment();
            showToast("取消支付!");
        }
    };

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initIntentData() {
        // Only shows a message; the screen still goes on loading when no user is logged in.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            showMessage("请先进行登陆");
        }
        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("from");
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_pay);
        // The recharge ad's view, which requestRechargeAd shows or hides.
        adImageView = (ImageView) findViewById(R.id.iv_ad);
    }

    @SuppressLint("ObjectAnimatorBinding")
    @Override
    protected void bindListeners() {
        tvConfirm.setOnClickListener(this);
        // Runs before the first server refresh, so it uses the user the account manager already
        // holds.
        refreshBalance();
        TextChangeObservable.textChanges(inpuntMoney).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // 输入框有内容则清除RadioButton的check状态
                int lenth = s.length();

                if (lenth > 0) {
                    clearRadioCheck();
                }
                // Mirrors the typed text, including an empty string, into the summary label. The
                // amount actually charged is always read back from inpuntMoney in onClick.
                tvMoneyinfo.setText(s + "");

            }
        });
        // 处理充值金额选择
        rgChoiceMoney.setOnCheckedChangeListener(this);
        // The listener is attached just above, before this default is applied, so the default
        // choice goes through the same handler as a user tap.
        cb3.setChecked(true);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, including a return from an external payment app, so
        // the cached user and the ad stay current.
        requestUserInfo();
        requestRechargeAd();
    }

    private void clearRadioCheck() {
        // getCheckedRadioButtonId returns -1 when no button is checked, so lookup and unchecking
        // happen only for a real id.
        int radioButtonId = rgChoiceMoney.getCheckedRadioButtonId();
        if (radioButtonId != -1) {
            RadioButton rb = (RadioButton) findViewById(radioButtonId);
            rb.setChecked(false);
        }
    }

    private void requestUserInfo() {
        AccountIndexRequest task = new AccountIndexRequest();
        task.setCallback(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // Saves the fresh user before refreshBalance reads it back from the account
                // manager.
                RrkdApplication.getInstance().getAccountManager().updateAndSaveUser(user);
                refreshBalance();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                RrkdPayActivity.this.handleError(statusCode, error);
            }
        });
        task.execute(this);
    }

    private void requestRechargeAd() {
        RechargeAdRequest task = new RechargeAdRequest();
        task.setCallback(new ResponseCallback<GetRechargeAd>() {
            @Override
            public void onSuccess(GetRechargeAd getRechargeAd) {
                rechargeAd = getRechargeAd;
                String adImgUrl = getRechargeAd.getAdImgUrl();
                // An empty or null URL hides the ad. Otherwise the image loads asynchronously, and
                // taps on it are routed to this activity's onClick.
                if (TextUtils.isEmpty(adImgUrl)) {
                    adImageView.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().displayImage(adImgUrl, adImageView);
                    adImageView.setVisibility(View.VISIBLE);
                    adImageView.setOnClickListener(RrkdPayActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
        task.execute(this);
    }

    void refreshBalance() {
        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getString(R.string.my_current_money)).append(" ").append(user.getBalance());
        strBuilder.setLength(0);
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so
     * PaymentHelper.startAlipay's messages are handled on the UI thread. Only what == 1 is
     * processed. The outer catch also covers a failed String cast of msg.obj.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                String ret = (String) msg.obj;
                Log.e("alipayHandle", ret);
                switch (msg.what) {
                    case 1:

                        try {
                            // The status is the text between "resultStatus={" and "};memo=". For
                            // ret "resultStatus={9000};memo=..." the start is 0 + 14 = 14 and the
                            // end is 18, so substring(14, 18) gives "9000". A missing marker makes
                            // substring throw, and the inner catch reports it as "充值失败!".
                            String tradeStatus = "resultStatus={";

                            int imemoStart = ret.indexOf("resultStatus=");
                            Log.e("imemoStart", String.valueOf(imemoStart));
                            imemoStart += tradeStatus.length();
                            Log.e("imemoStart", String.valueOf(imemoStart));
                            int imemoEnd = ret.indexOf("};memo=");
                            Log.e("imemoEnd", String.valueOf(imemoEnd));
                            tradeStatus = ret.substring(imemoStart, imemoEnd);
                            Log.e("tradeStatus", tradeStatus);


                            // Only this status leads to the result screen. 6001 shows a cancel
                            // toast, and every other value shows a failure toast.
                            if (tradeStatus.equals("9000")) {// 支付成功
                                User myAcc = RrkdApplication.getInstance().getAccountManager().getUser();
                                String balance = myAcc.getBalance();
                                double m = Double.parseDouble(balance);
                                Logger.debug(context, "--------------payDouble" + rechargeMoney);
                                double a = m + rechargeMoney;
                                String format = String.format("%.2f", a);
                                myAcc.setBalance(String.valueOf(m));
                                refreshBalance();
                                goToPayResult();
                                break;

                            } else if (tradeStatus.equals("6001")) {
                                showToast("取消支付!");
                                break;

                            } else if (tradeStatus.equals("4006")) {
                                showToast("支付失败。");
                                break;
                            } else {
                                showToast("支付失败。");
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("充值失败!");
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Maps cb_0, cb_1 and cb_3 to entries 0, 1 and 2 of R.array.pay_solid_value. Any other id,
     * cb_4 included, leaves -1, which callers treat as "no preset amount".
     */
    private int getSelectedMoney() {
        int money = -1;
        if (selectedMoneyIndex != -1) {
            switch (selectedMoneyIndex) {
                case R.id.cb_0:
                    money = getResources().getIntArray(R.array.pay_solid_value)[0];
                    break;
                case R.id.cb_1:
                    money = getResources().getIntArray(R.array.pay_solid_value)[1];
                    break;
                case R.id.cb_3:
                    money = getResources().getIntArray(R.array.pay_solid_value)[2];
                    break;
            }
        }
        return money;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm:// 确认充值
                // Checks run in this order: network, payment channel, empty amount, then amount of
                // at least 0.01. Any failed check shows a toast and stops before a request is
                // sent.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast("网络不给力");
                    return;
                }
                String moneyString = inpuntMoney.getText().toString();
                int checkedRadioButtonId = rgPayType.getCheckedRadioButtonId();
                if (checkedRadioButtonId == -1) {
                    showToast("请选择充值方式");
                    return;
                }

                if (TextUtils.isEmpty(moneyString)) {
                    showToast("请输入或选择充值金额");
                    return;
                }

                // The amount comes from the text field, not the radio choice; a preset only fills
                // the field. Input such as "0.001" parses but fails the 0.01 minimum just below.
                rechargeMoney = Double.parseDouble(moneyString);
                if (rechargeMoney < 0.01) {
                    showToast("请输入正确的充值金额");
                    return;
                }
                // Built once and reused for later confirms. The request callbacks toggle it
                // through showLoading and hideLoading in onStart and onFinish.
                if (loadingDialog == null) {
                    loadingDialog = DialogUtils.createProgressDialog(this, "获取订单签名中...");
                }

                // Each channel sends its own integer type code along with the amount to its trade
                // request.
                switch (checkedRadioButtonId) {
                    case R.id.rb_zfb:
                        this.startZhifubaoPay(rechargeMoney, 1);
                        break;
                    case R.id.rb_wx:
                        this.startWxPay(3, rechargeMoney);
                        break;
                    case R.id.rb_yl:
                        this.startUnionPay(rechargeMoney, 2);
                        // Runs right after the purchase request is queued, without waiting for its
                        // response.
                        this.startUnionPaySdk();
                        break;
                }
                break;
        }
    }

    private void startUnionPaySdk() {
        boolean isInstall = UPPayAssistEx.checkInstalled(RrkdPayActivity.this);
        android.widget.Toast.makeText(context, "====isInstall===" + isInstall, android.widget.Toast.LENGTH_SHORT).show();
        // Queries the UnionPay SDK for secure-element pay info. Both callbacks only log the
        // returned fields and show them in a toast; neither affects the payment flow.
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {

            @Override
            public void onError(String seName, String seType, String errorCode,
                                String errorDesc) {
                DebugLogger.log("====onError==手机名字======" + seName);
                DebugLogger.log("====onError==seType======" + seType);
                DebugLogger.log("====onError==errorCode======" + errorCode);
                DebugLogger.log("====onError==errorDesc======" + errorDesc);
                android.widget.Toast.makeText(context, "====onError==手机名字======" + seName + "====onError==seType======" + seType + "====onError==errorCode======" + errorCode + "====onError==errorDesc======" + errorDesc, android.widget.Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(String seName, String seType, int cardNum,
                                 Bundle reserved) {
                DebugLogger.log("====onResult==手机名字======" + seName);
                DebugLogger.log("====onResult==seType======" + seType);
                DebugLogger.log("====onResult==cardNum======" + cardNum);
                android.widget.Toast.makeText(context, "====onResult==手机名字======" + seName + "====onResult==seType======" + seType + "====onResult==cardNum======" + cardNum, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void startZhifubaoPay(double rechargeMoney, int type) {
        ZhifubaoTradeRequest task = new ZhifubaoTradeRequest(rechargeMoney, type);
        task.setCallback(new ResponseCallback<ZhifubaoPurchaseResponse>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }

            @Override
            public void onSuccess(ZhifubaoPurchaseResponse unionPayPurchaseResponse) {
                // The server returns content and sign URL-encoded, so both are decoded before
                // PaymentHelper.startAlipay. The result later arrives as a message on
                // alipayHandler.
                String alicontent = URLDecoder.decode(unionPayPurchaseResponse.content);
                String alisign = URLDecoder.decode(unionPayPurchaseResponse.sign);
                PaymentHelper.startAlipay(RrkdPayActivity.this, alipayHandler, alicontent, alisign);
            }
        });
        task.execute(this);

    }


    private void startWxPay(int paytype, double payDouble) {
        // The server builds the WeChat pay package from the type and amount; handleWxPayPackage
        // decides whether the WeChat SDK can be launched with it.
        WxTradeRequest task = new WxTradeRequest(paytype, payDouble);
        task.setCallback(new ResponseCallback<PayPackage>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(PayPackage payPackageResponse) {
                handleWxPayPackage(payPackageResponse);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleError(statusCode, error);
            }
        });

        task.execute(this);
    }

    private void startUnionPay(double payDouble, int type) {
        UnionPayPurchaseRequest task = new UnionPayPurchaseRequest(payDouble, type);
        task.setCallback(new ResponseCallback<UnionPayPurchaseResponse>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(UnionPayPurchaseResponse unionPayPurchaseResponse) {
                // Starts the UnionPay plugin with the server's trade number tn and the AppConfig
                // sp id and provider. Its outcome is read in onActivityResult from the
                // "pay_result" extra.
                UPPayAssistEx.startPay(RrkdPayActivity.this, AppConfig.spId, AppConfig.sysProvider, unionPayPurchaseResponse.tn, "00");
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleError(statusCode, error);
            }
        });

        task.execute(this);
    }

    private void handleWxPayPackage(PayPackage response) {
        // A package with success false never reaches the WeChat SDK; only its msg, or a default
        // text, is shown.
        if (response.success) {
            // The WeChat API object is created and registered with the appid from this server
            // response, not a fixed one, and then stored in wxApi.
            wxApi = WXAPIFactory.createWXAPI(this, response.appid);
            wxApi.registerApp(response.appid);
            if (wxApi.isWXAppInstalled()) {
                // Payment starts only when the installed client reports a support level at or
                // above this constant. Otherwise the user is asked to upgrade.
                boolean futureSupported = wxApi.getWXAppSupportAPI() >= 0x22000001 ? true : false;
                if (futureSupported) {
                    // 启动微信支付
                    PaymentHelper.startWeChatPay(this, wxPayCallback, response);
                } else {
                    showToast("您的微信版本过低，不支持支付，请升级微信客户端版本...");
                }
            } else {
                showToast("你还未安装微信，请先安装微信客户端！");
            }
        } else {
            showToast(TextUtils.isEmpty(response.msg) ? "提交充值订单信息失败，请稍后再试..." : response.msg);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks neither requestCode nor resultCode; any result whose extras carry "pay_result" is
        // handled here. Values other than success, fail or cancel, compared without case, are
        // ignored.
        if (data != null && data.getExtras() != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                User myAcc = RrkdApplication.getInstance().getAccountManager().getUser();
                String balance = myAcc.getBalance();
                // Adds the pending amount to the cached balance locally and rounds it to two
                // decimals before saving. For example, balance "10.5" plus 20.0 becomes "30.50".
                double m = Double.parseDouble(balance);
                Logger.debug(context, "--------------payDouble" + rechargeMoney);
                double a = m + rechargeMoney;
                String result = String.format("%.2f", a);
                myAcc.setBalance(result);
                RrkdApplication.getInstance().getAccountManager().updateAndSaveUser(myAcc);
                refreshBalance();
                goToPayResult();
            } else if (str.equalsIgnoreCase("fail")) {
                showToastRes(R.string.pay_fail);// 支付失败！
            } else if (str.equalsIgnoreCase("cancel")) {
                showToastRes(R.string.pay_cancel);// 用户取消了支付
            }
        }

    }

    private void goToPayResult() {
        // Passes the origin page and the recharged amount to the result screen, then finishes this
        // one, so Back does not return to a completed payment form.
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("from", fromPage);
        intent.putExtra("rechargeMoney", rechargeMoney);
        startActivity(intent);
        finish();
    }

    @Override
    public void onMoneyOptionChecked(MyRadioGroup radioGroup, int checkedId) {
        if (radioGroup.getId() == R.id.rg_choice_money) {
            // Rechecking the already selected id counts as a toggle: the else branch clears
            // selectedMoneyIndex to -1 without touching the field or the animation.
            if (selectedMoneyIndex != checkedId) {
                selectedMoneyIndex = checkedId;
                // Only preset buttons fill the field. Choosing cb_4 gives -1 and keeps whatever
                // the user has typed.
                if (getSelectedMoney() != -1) {
                    String money = String.valueOf(getSelectedMoney());
                    inpuntMoney.setText(money);
                    inpuntMoney.setSelection(money.length());
                    tvMoneyinfo.setText(money + "");
                }
                // Checks the button again after setText, because the text subscriber in
                // bindListeners clears the group's check when the field becomes non-empty.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                rb.setChecked(true);

                if (checkedId == R.id.cb_4) {

                    // Cancels any running view Animation on llMoneyInput before the ObjectAnimator
                    // starts, so two animations do not drive the same layout at once.
                    if ((llMoneyInput.getAnimation() != null) && (!llMoneyInput.getAnimation().hasEnded())) {
                        llMoneyInput.getAnimation().cancel();
                    }

                    // Grows the custom-amount row's scaleY from 0 to 1 over 250 ms and sets it
                    // VISIBLE only when the animation ends.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llMoneyInput, "scaleY", 0.0f, 1.0f);
                    objectAnimator.setDuration(250);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            llMoneyInput.setVisibility(View.VISIBLE);
                        }
                    });
                    objectAnimator.start();

                } else {
                    if ((llMoneyInput.getAnimation() != null) && (!llMoneyInput.getAnimation().hasEnded())) {
                        llMoneyInput.getAnimation().cancel();
                    }
                    // Any preset choice collapses the custom-amount row from full height to 0 over
                    // 250 ms and then removes it from layout with GONE.
                    ObjectAnimator hideInputMoneyLayoutAnimator = ObjectAnimator.ofFloat(llMoneyInput, "scaleY", 1.0f, 0.0f);
                    hideInputMoneyLayoutAnimator.setDuration(250);
                    hideInputMoneyLayoutAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            llMoneyInput.setVisibility(View.GONE);
                        }
                    });

                    hideInputMoneyLayoutAnimator.start();
                }

            } else {
                selectedMoneyIndex = -1;
            }
        }
    }
}
