/*
 * Shows a full-screen payment-method picker: the amount to pay, the configured payment types, and
 * the chosen type reported when submit is pressed. The adapter starts empty. The configured types
 * are filtered asynchronously after the UnionPay SDK is asked for the device's secure-element
 * wallet name, and only then loaded. Each show path stores the amount and refreshes the selection
 * and button text from the cached user balance right away. It refreshes them again once an account
 * request returns a fresh user. The static onlySupportType, when set, narrows the list to one type
 * and overrides the default selection.
 */
package cn.weldetro.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.model.PaymentTypeBean;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.User;
import cn.weldetro.ui.adapter.PaymentTypeAdapter;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.MoneyUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Because the field is static, a value set through one dialog stays in effect for every later
     * instance until changed. 0 means no restriction.
     */
    public static int onlySupportType = 0;
    private ImageView closeButton;
    private Button submitButton;
    private RecyclerView recyclerView;

    private PaymentTypeAdapter adapter;

    private PaymentSubmitListener submitListener;
    private BalanceEnabledListener balanceListener;

    /**
     * Null when the dialog is shown through show(), meaning no amount is known. In that case the
     * balance never counts as insufficient.
     */
    private Double payMoney;

    /**
     * False only when the last refresh found the amount above the cached balance. The submit
     * handler reads it.
     */
    private boolean balanceEnough = true;

    private TextView priceDetailView;
    private TextView payMoneyView;
    private ImageView priceDetailArrow;

    private List<PaymentTypeBean> paymentTypes;
    /**
     * Starts empty and is replaced only when showWithPriceLists receives a non-null list.
     */
    private ArrayList<PriceListsBean> priceLists = new ArrayList<>();

    public PaymentTypeDialog(Context context) {
        super(context, R.style.rrkddlg_custom3);
     }

    private void querySePayInfo(Context context, List<PaymentTypeBean> paytypes) {
        //判断银联pos钱包和传统刷卡是否同时存在并更新paymentTypes列表
        UPPayAssistEx.checkInstalled(context);
        // The result comes back through callbacks: a wallet name on success, null on error. Both
        // paths go to filterPaymentTypes.
        UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String seName, String seType, int cardNum, Bundle reserved) {
                filterPaymentTypes(paytypes, seName);
            }

            @Override
            public void onError(String seName, String seType, String errorCode, String errorDesc) {
                filterPaymentTypes(paytypes, null);

            }
        });
    }

    /**
     * 过滤支付渠道
     *
     * @param paytypes
     * @param seName   银联pos钱包名
     */
    @SuppressLint("CheckResult")
    private void filterPaymentTypes(List<PaymentTypeBean> paytypes, String seName) {
        // Rebuilds the adapter's data from the configured list. Paytype 13 is always dropped.
        // Paytype 15 is kept only when a wallet name was found, and is renamed to that name.
        // Example: types 1, 13, 15 with no name leave only 1.
        Observable.fromIterable(paytypes)
                .filter(new Predicate<PaymentTypeBean>() {
                    @Override
                    public boolean test(PaymentTypeBean paymentTypeBean) throws Exception {
                        return paymentTypeBean.getPaytype() != 13;
                    }
                })
                .filter(new Predicate<PaymentTypeBean>() {
                    @Override
                    public boolean test(PaymentTypeBean paymentTypeBean) throws Exception {
                        boolean isFilter = true;

                        if (paymentTypeBean.getPaytype() == 15) {
                            if (TextUtils.isEmpty(seName)) {
                                isFilter = false;
                            } else {
                                paymentTypeBean.setPayname(seName);
                            }
                        }
                        return isFilter;
                    }
                }).toList().subscribe(new BiConsumer<List<PaymentTypeBean>,Throwable>() {
            @Override
            public void accept(List<PaymentTypeBean> paymentTypeBeans, Throwable throwable) throws Exception {
                adapter.replaceData(paymentTypeBeans);
                // A standing restriction is re-applied because replaceData has just overwritten
                // any earlier narrowed list.
                if (onlySupportType != 0) {
                    setOnlySupportType(onlySupportType);
                }
            }
        });
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_payment_tytpe;
    }

    @Override
    public void initViews() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); //使用透明背景
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setCanceledOnTouchOutside(false);

        closeButton = (ImageView) this.findViewById(R.id.ib_close);
        closeButton.setOnClickListener(this);

        submitButton = (Button) this.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        priceDetailView = (TextView) this.findViewById(R.id.tv_price_detail);
        priceDetailView.setOnClickListener(this);

        payMoneyView = (TextView) this.findViewById(R.id.tv_pay_money);

        priceDetailArrow = findViewById(R.id.imageView3);

        initDialog();
    }

    @SuppressLint("CheckResult")
    private void initDialog() {
        paymentTypes = new ArrayList<>();
        adapter = new PaymentTypeAdapter(getContext(), paymentTypes);
        // Index 0 is selected while the list has no data yet. The real selection is made later by
        // refreshPayState.
        adapter.selectItem(0);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        AutoLinearLayoutManager auto = new AutoLinearLayoutManager(
                getContext(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(auto);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        List<PaymentTypeBean> paytypes = RrkdApplication.getInstance().getSettingsManager().getConfig().paytypes;


        // The adapter stays empty until the query result arrives.
        querySePayInfo(getContext(), paytypes);

        adapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Double paymoney = payMoney;
                String balance = RrkdApplication.getInstance().getAccountManager().getUser().getBalance();
                // Any row can be picked except the balance entry (paytype 1) while a known amount
                // is not below the balance. Example: with amount 50 and balance "30", tapping
                // paytype 1 is ignored and tapping paytype 5 selects it.
                if (paymoney == null || paymoney < MoneyUtils.parseMoney(balance) || adapter.getItem(position).getPaytype() != 1) {
                    adapter.selectItem(position);
                }
            }
        });


    }

    @Override
    public void show() {
        CommonUtils.reportPageView("Page_Pay_Choose");
        // showWithAmount calls super.show(), which is the parent's show rather than this override,
        // so there is no loop.
        showWithAmount(null);
    }

    /**
     * 显示支付窗口
     *
     */
    public void showWithAmount(Double paymoney) {
        super.show();
        payMoney = paymoney;
        applyWindowParams();
        refreshPayState(paymoney);
    }
    /**
     * 显示支付窗口
     *
     */
    public void showWithPriceLists(Double paymoney, ArrayList<PriceListsBean> priceLists) {
        super.show();
        if (priceLists!=null){
            this.priceLists = priceLists;
        }
        payMoney = paymoney;
        applyWindowParams();
        refreshPayState(paymoney);
    }



    private void applyWindowParams() {
        // Sends an account request with this dialog as its argument. On success the returned user
        // is saved and the state refreshed again. Failure is ignored, leaving the cached balance
        // in use.
        AccountIndexRequest task = new AccountIndexRequest();
        task.setHandler(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                refreshUser(user);
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.send(this);
    }

    private void refreshUser(User user) {
        // The stored username and token are copied into the fetched user before saving, so the
        // saved record keeps them.
        user.setUsername(RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
        user.setToken(RrkdApplication.getInstance().getAccountManager().getUser().getToken());
        RrkdApplication.getInstance().getAccountManager().saveUser(user);
        refreshPayState(payMoney);
    }

    /**
     * 刷新支付方式的展示
     *
     * @param payMoney 需要支付的金额
     */
    private void refreshPayState(Double payMoney) {
        // Balance checks use the cached user's balance string, parsed by MoneyUtils.parseMoney.
        appendBalanceRemark();
        String balance = RrkdApplication.getInstance().getAccountManager().getUser().getBalance();
        balanceEnough = true;
        if (payMoney != null) {
            // Example: amount 50 with balance "30" marks the balance insufficient. The button
            // offers recharging only when a BalanceEnabledListener is registered. An amount equal
            // to the balance counts as enough.
            if (payMoney > MoneyUtils.parseMoney(balance)) {
                if (balanceListener != null) {
                    submitButton.setText("余额不足 去充值");
                } else {
                    submitButton.setText("确认支付");
                }

                // balanceEnough is recomputed on each refresh, so it reflects only this amount and
                // balance.
                balanceEnough = false;
            } else {
                submitButton.setText("确认支付");
            }

        } else {
            submitButton.setText("确认支付");
        }
        adapter.setUseBalance(balanceEnough);
        payMoneyView.setText(String.format("￥%s", payMoney));

        // Selection precedence: an active restriction picks the matching row. Otherwise the
        // balance row is picked when the balance covers the amount. Otherwise the rows flagged as
        // default are picked.
        if (onlySupportType > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                PaymentTypeBean type = adapter.getData().get(i);
                if (type.getPaytype() == onlySupportType) {
                    adapter.selectItem(i);
                }
            }
        } else if (balanceEnough) {
            selectBalanceDefault();
        } else {
            selectDefaultTypes();
        }
    }

    // 在余额支付方式后显示可用余额
    private void appendBalanceRemark() {
        List<PaymentTypeBean> list = adapter.getData();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PaymentTypeBean PaymentTypeBean = list.get(i);
                // Only the balance entry (paytype 1) gets the available-balance note.
                if (PaymentTypeBean.getPaytype() == 1) {
                    PaymentTypeBean.setRemark("(可用￥" + RrkdApplication.getInstance().getAccountManager().getUser().getBalance() + ")");
                }
            }
        }
    }

    // 默认选中余额支付
    private void selectBalanceDefault() {
        List<PaymentTypeBean> list = adapter.getData();
        for (PaymentTypeBean paymentTypeBean : list) {
            if (paymentTypeBean.getPaytype() == 1) {
                // Every other row is cleared, so only paytype 1 stays marked.
                paymentTypeBean.isSelected = true;
                adapter.selectItem(list.indexOf(paymentTypeBean));
            } else {
                paymentTypeBean.isSelected = false;
            }
        }
        adapter.notifyDataChanged();
    }

    private void selectDefaultTypes() {
        List<PaymentTypeBean> list = adapter.getData();
        for (PaymentTypeBean paymentTypeBean : list) {
            // Each row is marked from its isdefault flag, and selectItem is called for each
            // default row in list order.
            paymentTypeBean.isSelected = paymentTypeBean.isdefault();
            if (paymentTypeBean.isSelected) {
                adapter.selectItem(list.indexOf(paymentTypeBean));
            }
        }
        adapter.notifyDataChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // When the balance is too low and a BalanceEnabledListener is registered, submit
                // reports false to that listener instead of submitting. Without such a listener it
                // submits as in the normal case.
                if (!balanceEnough) {
                    if (balanceListener != null) {
                        balanceListener.onBalanceEnabledChanged(false);
                    } else {
                        if (submitListener != null) {
                            submitListener.onSubmit(getSelectedPaymentType());
                        }
                    }
                } else {
                    if (submitListener != null) {
                        submitListener.onSubmit(getSelectedPaymentType());
                    }
                }
                break;
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.tv_price_detail:
                // While the arrow is GONE, tapping the price text does nothing.
                if (priceDetailArrow.getVisibility() != View.GONE) {
                    showPriceDetail();
                }
                break;
            default:
                break;
        }
    }

    private void showPriceDetail() {

        // Uses the amount and price rows from the latest show call.
        CostDetailDialog detailDialog = new CostDetailDialog(getContext(), payMoney, priceLists,null);
        detailDialog.show();

    }

    private PaymentType getSelectedPaymentType() {
        PaymentType type;
        // No selection maps to BALANCE, and so does any paytype not listed below, including 1.
        if (adapter.getSelectedItem() == null) {
            type = PaymentType.BALANCE;
        } else {
            switch (adapter.getSelectedItem().getPaytype()) {
                case 5:
                    type = PaymentType.WEIXIN;
                    break;
                case 9:
                    type = PaymentType.ALIPAY;
                    break;
                case 10:
                    type = PaymentType.CMBPAY;
                    break;
                case 12:
                    type = PaymentType.YINLIAN;
                    break;
                case 15:
                    type = PaymentType.ANDROID;
                    break;
                default:
                    type = PaymentType.BALANCE;
                    break;
            }
        }
        return type;
    }

    public void setOnlySupportType(int supportType) {
        setOnlySupportType(supportType, "");
    }

    public void setOnlySupportType(int supportType, String remark) {
        // Values below 1 are ignored and leave any earlier restriction in place. Otherwise only
        // rows of that type are kept and marked selected. Rows 1, 5, 9 with type 5 leave just 5,
        // and a type that is not present empties the list.
        if (supportType >= 1) {
            onlySupportType = supportType;
            List<PaymentTypeBean> list = new ArrayList<>();
            List<PaymentTypeBean> paytypes = adapter.getData();
            for (int i = 0; i < paytypes.size(); i++) {
                PaymentTypeBean type = paytypes.get(i);
                if (type.getPaytype() == supportType) {
                    type.isSelected = true;
                    list.add(type);
                }
            }
            adapter.replaceData(list);
        }
    }

    /**
     * 设置提交按钮是否可用
     *
     * @param enabled 按钮的状态
     */
    public void setSubmitEnabled(boolean enabled) {
        // Relies on initViews having already found the button.
        submitButton.setEnabled(enabled);
    }

    public void setOnPaymentSubmitListener(PaymentSubmitListener listener) {
        submitListener = listener;
    }

    public void setBalanceEnabledListener(BalanceEnabledListener listener) {
        balanceListener = listener;
    }

    public interface PaymentSubmitListener {
        void onSubmit(PaymentType type);
    }

    public interface BalanceEnabledListener {
        void onBalanceEnabledChanged(boolean enabled);
    }

    public enum PaymentType {
        BALANCE, WEIXIN, ALIPAY, CMBPAY, YINLIAN, ANDROID
    }

}
