/*
 * Runs the payment screen for an order. The presenter from PayOrderViewModel emits signals, which
 * this activity subscribes to in bindViewModel to show the amount, the time left, price details,
 * dialogs and the list of payment methods. Clicks on the submit, close and price-detail views and
 * on list items all go back to presenter.actions. The payment list from the presenter passes
 * through a UnionPay SE query and filtering before it reaches the adapter; later signals pick an
 * item and report it through onPaymentTypeChosen. initView reads the presenter, so it relies on
 * initData having run first, and initPage starts the presenter only after every subscription
 * exists.
 */
package cn.weldetro.ui.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.rx.RxSchedulers;
import cn.weldetro.model.PaymentTypeBean;
import cn.weldetro.ui.adapter.PaymentSelectionAdapter;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.dialog.CostDetailDialog;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.DialogUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends Level2Activity {

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    @BindView(R.id.ib_close)
    protected ImageButton ib_close;

    @BindView(R.id.btn_submit)
    protected Button btn_submit;

    @BindView(R.id.tv_pay_money)
    protected TextView tv_pay_money;

    @BindView(R.id.tv_pay_time)
    protected TextView tv_pay_time;

    @BindView(R.id.tv_price_detail)
    protected TextView tv_price_detail;

    /**
     * Made visible only by applySingleLimitType, when the list holds exactly one payment method.
     */
    @BindView(R.id.tv_payname_tip)
    protected TextView tv_payname_tip;

    /**
     * Holds the payment list. The selection helpers read its data, and each index returned by
     * selectItem is passed on to the presenter.
     */
    private PaymentSelectionAdapter paymentTypeAdapter;

    /**
     * Created in initData. Its actions object is the listener for every clickable view, and its
     * subjects supply every signal bound in bindViewModel.
     */
    private PayOrderViewModel.PayOrderPresenter presenter;

    @Override
    protected void initData() {
        presenter = new PayOrderViewModel.PayOrderPresenter(this);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_order);
        // Binding must come after setContentView; otherwise the @BindView fields find no views.
        ButterKnife.bind(this);

        // One presenter.actions object receives clicks from the three views below and from list
        // items.
        btn_submit.setOnClickListener(presenter.actions);
        ib_close.setOnClickListener(presenter.actions);
        tv_price_detail.setOnClickListener(presenter.actions);

        paymentTypeAdapter = new PaymentSelectionAdapter(this);
        paymentTypeAdapter.setOnItemClickListener(presenter.actions);
        recycler_view.setLayoutManager(new AutoLinearLayoutManager(this, AutoLinearLayoutManager.VERTICAL, false));
        // The list grows and shrinks as payment types are loaded and filtered, so the view is not
        // told its size is fixed.
        recycler_view.setHasFixedSize(false);
        recycler_view.setAdapter(paymentTypeAdapter);

        // Subscriptions are made here, before initPage calls start, so signals raised by start
        // already have subscribers.
        bindViewModel();
    }

    @Override
    protected void initPage() {
        // Starts the presenter's work; the results arrive through the signals bound in
        // bindViewModel.
        presenter.actions.start();
    }

    private void bindViewModel() {
        // Every chain below follows the same pattern. bindToLifecycle ties the subscription to
        // this activity, and RxSchedulers.applySchedulers sets the threads before the view method
        // runs.
        presenter.subjects.getWaitTimeSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String waitPayTime) throws Exception {
                        showPayTime(waitPayTime);
                    }
                });

        presenter.subjects.getCloseSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        closePage();
                    }
                });

        presenter.subjects.getShowLoadingSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        showLoading();
                    }
                });

        presenter.subjects.getHideLoadingSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        hideLoading();
                    }
                });

        presenter.subjects.getErrorSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String error) throws Exception {
                        showErrorDialog(error);
                    }
                });

        presenter.subjects.getToastSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        showTip(msg);
                    }
                });

        presenter.subjects.getDialogSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Pair<String, String>>() {
                    @Override
                    public void accept(Pair<String, String> pair) throws Exception {
                        showAmountChangeTips(pair.first, pair.second);
                    }
                });

        // The list is not put into the adapter directly. It first waits for the asynchronous
        // UnionPay SE query, so the list appears only after that query answers.
        presenter.subjects.getPaymentTypes()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<List<PaymentTypeBean>>() {
                    @Override
                    public void accept(List<PaymentTypeBean> list) throws Exception {
                        queryUnionPaySeInfo(list);
                    }
                });

        presenter.subjects.getNoticeSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String content) {
                        showConfirmText(content);
                    }
                });

        // autoSelectPayType reads the adapter's data, so this signal relies on the payment list
        // having been loaded already.
        presenter.subjects.getDirectPaySignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) {
                        autoSelectPayType();
                    }
                });

        presenter.subjects.getLimitTypeSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer limitType) {
                        applySingleLimitType(limitType);
                    }
                });

        presenter.subjects.getPayMoneySignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String money) {
                        showPayMoney(money);
                    }
                });

        presenter.subjects.getPayInfoResultSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PayOrderViewModel.PayInfo>() {
                    @Override
                    public void accept(PayOrderViewModel.PayInfo selcostPayRes) {
                        showPriceDetail(selcostPayRes);
                    }
                });

        // The position arrives from the presenter and is accepted only if checkBalancePayment
        // allows it.
        presenter.subjects.getLimitPayTypeSignal()
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) throws Exception {
                        checkBalancePayment(position);
                    }
                });
    }

    private void showPayTime(String waitPayTime) {
        tv_pay_time.setText(waitPayTime);
    }

    private void showPayMoney(String money) {
        // Prefixes the yuan sign, so "12.50" is shown as "￥12.50".
        tv_pay_money.setText("￥" + money);
    }

    private void showConfirmText(String content) {
        btn_submit.setText("确认支付");
    }

    //查询银联支付相关信息
    @SuppressLint("CheckResult")
    private void queryUnionPaySeInfo(final List<PaymentTypeBean> list) {
        // The query answers through the callback. Either way loadPaymentTypes runs, with the SE
        // name on success and null on error. Because TextUtils.isEmpty treats null as empty, a
        // failed query only removes the paytype 15 entries.
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String seName, String seType, int cardNum, Bundle reserved) {
                loadPaymentTypes(list, seName);
            }

            @Override
            public void onError(String seName, String seType, String errorCode, String errorDesc) {
                loadPaymentTypes(list, null);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadPaymentTypes(final List<PaymentTypeBean> paytypes, final String seName) {
        // Works synchronously on the calling thread and changes the beans in place. For example,
        // types [1, 13, 15] with a null seName and extra.payType 1 become a single entry of type
        // 1, marked selected.
        Observable.fromIterable(paytypes)
                .filter(new Predicate<PaymentTypeBean>() {
                    @Override
                    public boolean test(PaymentTypeBean paymentTypeBean) throws Exception {
                        return paymentTypeBean.getPaytype() != 13; //去除苹果支付
                    }
                }).filter(new Predicate<PaymentTypeBean>() {
            @Override
            public boolean test(PaymentTypeBean paymentTypeBean) throws Exception {
                // A paytype 15 entry is kept only when the SE query returned a non-empty name, and
                // that name replaces its display name.
                if (paymentTypeBean.getPaytype() == 15) {
                    if (TextUtils.isEmpty(seName)) {
                        return false;
                    } else {
                        paymentTypeBean.setPayname(seName);
                    }
                }
                return true;
            }
        }).map(new Function<PaymentTypeBean, PaymentTypeBean>() {
            @Override
            public PaymentTypeBean apply(PaymentTypeBean paymentTypeBean) throws Exception {
                // Preselects entries whose paytype equals presenter.extra.payType and clears every
                // other entry. When extra.payType matches no entry, nothing starts selected.
                paymentTypeBean.isSelected = paymentTypeBean.getPaytype() == presenter.extra.payType;
                return paymentTypeBean;
            }
        })
                .toList()
                .subscribe(new BiConsumer<List<PaymentTypeBean>, Throwable>() {
                    @Override
                    public void accept(List<PaymentTypeBean> paymentTypeBeans, Throwable throwable) throws Exception {
                        // Replacing the adapter's data is what makes the filtered list visible.
                        paymentTypeAdapter.setData(paymentTypeBeans);
                    }
                });
    }

    private void showPriceDetail(PayOrderViewModel.PayInfo payInfo) {
        // Builds a new dialog for each price-detail signal, from the fee and the detail lines
        // carried in PayInfo.
        CostDetailDialog detailDialog = new CostDetailDialog(this, Double.valueOf(payInfo.payFee), payInfo.priceDetails, null);
        detailDialog.show();
    }

    /**
     * Priority order: an explicit extra.payType above 0 wins. Otherwise the paytype 1 entry is
     * chosen when presenter.payable is true, and otherwise the entries flagged as default. For
     * example, payType 0 with payable true leads to selectBalancePayType.
     */
    private void autoSelectPayType() {
        // Passes presenter.payable to the adapter before any item is selected, whichever branch
        // follows.
        paymentTypeAdapter.setUseBalance(presenter.payable);
        if (presenter.extra.payType > 0) {
            selectPaymentByType(presenter.extra.payType);
        } else if (presenter.payable) {
            selectBalancePayType();
        } else {
            selectDefaultType();
        }
    }

    /**
     * Acts only when the list holds exactly one method. It sets the limit on the adapter, shows
     * the tip, and selects and reports index 0. With zero entries, two or more entries, or no list
     * at all, nothing changes.
     */
    private void applySingleLimitType(int limitType) {
        List<PaymentTypeBean> list = paymentTypeAdapter.getData();
        if (list != null && list.size() == 1) {
            paymentTypeAdapter.setLimitType(limitType);
            tv_payname_tip.setVisibility(View.VISIBLE);
            presenter.actions.onPaymentTypeChosen(paymentTypeAdapter.selectItem(0));
        }
    }

    /**
     * The item at position is accepted when its paytype is not 1, or when the amount to pay is
     * strictly below the user's balance. For example, a payMoney of "30" against a balance of "30"
     * rejects a paytype 1 item, because 30 < 30 is false.
     */
    private void checkBalancePayment(int position) {
        double paymoney = Double.valueOf(presenter.payMoney);
        String balance = RrkdApplication.getInstance().getAccountManager().getUser().getBalance();
        if (paymoney < MoneyUtils.toDouble(balance) || paymentTypeAdapter.getItem(position).getPaytype() != 1) {
            presenter.actions.onPaymentTypeChosen(paymentTypeAdapter.selectItem(position));
        }
    }

    private void showErrorDialog(String error) {
        // Any exception from building or showing the dialog is caught and printed, so the error
        // signal does not end with a crash.
        try {
            DialogUtils.showSingleButtonDialogWithTitle(this, R.string.sendorder_know, null, error, R.string.mmp35).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param msg   提示语
     * @param buyId 订单id
     */
    private void showAmountChangeTips(String msg, final String buyId) {
        // Announces the order status change with this broadcast action before the dialog appears.
        sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog closes the page, so after an amount change the user cannot
                // continue paying here.
                closePage();
            }
        };
        Dialog amtChgTipsDlg = DialogUtils.showSingleButtonDialog(this, R.string.ok, okListener, msg);
        amtChgTipsDlg.show();
    }


    /**
     * Reports every entry whose paytype matches, then redraws the whole list. If no entry matches,
     * nothing is reported.
     */
    private void selectPaymentByType(int payType) {
        List<PaymentTypeBean> list = paymentTypeAdapter.getData();
        for (PaymentTypeBean bean : list) {
            if (bean.getPaytype() == payType) {
                presenter.actions.onPaymentTypeChosen(paymentTypeAdapter.selectItem(list.indexOf(bean)));
            }
        }
        paymentTypeAdapter.notifyDataSetChanged();
    }

    private void selectBalancePayType() {
        List<PaymentTypeBean> list = paymentTypeAdapter.getData();
        for (PaymentTypeBean bean : list) {
            // Paytype 1 is the same type that checkBalancePayment checks against the balance.
            if (bean.getPaytype() == 1) {
                presenter.actions.onPaymentTypeChosen(paymentTypeAdapter.selectItem(list.indexOf(bean)));
            }
        }
        paymentTypeAdapter.notifyDataSetChanged();
    }

    private void selectDefaultType() {
        List<PaymentTypeBean> list = paymentTypeAdapter.getData();
        for (PaymentTypeBean bean : list) {
            // Overwrites every entry's selection with its default flag, clearing earlier choices.
            // Each default entry is then selected and reported.
            bean.isSelected = bean.isdefault();
            if (bean.isSelected) {
                presenter.actions.onPaymentTypeChosen(paymentTypeAdapter.selectItem(list.indexOf(bean)));
            }
        }
        // Redraws the list, because the isSelected flags above were changed directly on the beans.
        paymentTypeAdapter.notifyDataSetChanged();
    }

    //////////////////////////////////////////union pay callback//////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent carries no pay_result, so it is ignored.
        if (data == null) {
            return;
        }

        String str = data.getExtras().getString("pay_result");
        assert str != null;
        // The three known results are matched without regard to case. Any other value leaves the
        // page as it is.
        if ("success".equalsIgnoreCase(str)) {
            // When result_data is present, its sign and data fields go through verifySignature
            // before success is reported. Without result_data, success is reported directly.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    // 验证签名，需要异步调用服务端验签，在此模拟
                    boolean ret = verifySignature(dataOrg, sign, "00");
                    if (ret) {
                        onPaySuccess();
                    } else {
                        str = "支付失败！";
                        onPayFailed(str);
                    }
                } catch (JSONException e) {
                    onPaySuccess();
                }
            } else {
                onPaySuccess();
            }
        } else if ("fail".equalsIgnoreCase(str)) {
            str = "支付失败！";
            onPayFailed(str);
        } else if ("cancel".equalsIgnoreCase(str)) {
            str = "用户取消了支付";
            onPayFailed(str);

        }
    }

    /**
     * Success shows a message and leaves the page.
     */
    private void onPaySuccess() {
        showMessage("支付成功");
        closePage();
    }

    /**
     * Failure or cancellation only shows the message, and the page stays open.
     */
    private void onPayFailed(String msg) {
        showMessage(msg);
    }

    private boolean verifySignature(String msg, String sign64, String mode) {
        return true;
    }
}
