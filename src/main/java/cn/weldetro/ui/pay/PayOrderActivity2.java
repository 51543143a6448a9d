/*
 * Runs the order checkout screen: it reads an Extra from the launching Intent, builds the list of
 * payment methods from the app config, and asks the server for the amount due according to the
 * business type. initData turns the configured pay types into display rows on an io thread and
 * hands them to the adapter on the main thread. initPage shows a loading state, checks the account
 * and sends one fee request. Results come back through the Alipay, pay-status and WeChat callback
 * interfaces and through onActivityResult. Each of these reads the shared extra field to pick its
 * message and order id.
 */
package cn.weldetro.ui.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.data.task.SelcostAgentPayRequest;
import cn.weldetro.data.task.SelcostPayRequest;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.model.PaymentTypeBean;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.SelcostAgentPayResponse;
import cn.weldetro.model.SelcostPayResponse;
import cn.weldetro.model.User;
import cn.weldetro.ui.adapter.PaymentSelectionAdapter;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three payment callback interfaces, so each SDK reports its result straight to this
 * screen.
 */
public class PayOrderActivity2 extends Level2Activity implements PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback, WXPayEntryActivity.PayResultHandler {

    /**
     * Holds one row per payment method; rows come from paymentTypeAdapter once initData's pipeline
     * delivers them.
     */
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
     * Created in initView and filled by the subscriber in initData; that setData call runs on the
     * main thread.
     */
    private PaymentSelectionAdapter paymentTypeAdapter;

    /**
     * Read from the Intent under the key "extra". payType is overwritten by the fee responses, and
     * every payment callback reads businessType and goodsId from here.
     */
    private Extra extra;

    /**
     * Serializable so the whole object can travel in the Intent bundle.
     */
    public static class Extra implements Serializable {

        public String goodsId;
        /**
         * Starts as the caller's value; payWithSelcost and payWithAgent replace it with the
         * server's paytype, and publishAgent sends it as it stands.
         */
        public int payType;
        /**
         * Chooses the request in dispatchBusinessType; the value 1 also chooses the success
         * message in the payment callbacks.
         */
        public int businessType;
        public PaymentTypeDialog.PaymentType mPaymentType;
    }

    public boolean payEnabled = true;
    public String payHint = "";

    /**
     * Closes the page when the Intent has no extras or no "extra" entry; otherwise it starts the
     * payment-type pipeline.
     */
    @Override
    protected void initData() {
        Bundle args = getIntent().getExtras();
        if(args != null) {
            extra = (Extra) args.getSerializable("extra");
        }

        if(extra == null) {
            closePage();
        } else {
            // Wraps the configured list as a single item so it can be filtered, flattened and
            // rebuilt on an io thread before the result is delivered on the main thread.
            Observable.<List<PaymentTypeBean>>fromArray(new List[]{RrkdApplication.getInstance().getSettingsManager().getConfig().paytypes})
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<List<PaymentTypeBean>>() {
                        @Override
                        public boolean test(List<PaymentTypeBean> paymentTypeBeans) throws Exception {
                            return paymentTypeBeans != null;
                        }
                    })
                    .flatMap(new Function<List<PaymentTypeBean>, ObservableSource<PaymentTypeBean>>() {
                        @Override
                        public ObservableSource<PaymentTypeBean> apply(List<PaymentTypeBean> paymentTypeBeans) throws Exception {
                            return Observable.fromIterable(paymentTypeBeans);
                        }
                    })
                    .filter(new Predicate<PaymentTypeBean>() {
                        @Override
                        public boolean test(PaymentTypeBean paymentTypeBean) throws Exception {
                            // Entries whose paytype is 13 are left out of the displayed list.
                            boolean isApple = paymentTypeBean.getPaytype() == 13;
                            return !isApple;
                        }
                    })

                    .map(new Function<PaymentTypeBean, PaymentTypeBean>() {
                        @Override
                        public PaymentTypeBean apply(PaymentTypeBean paymentTypeBean) throws Exception {
                            // Edits a new bean built from the config entry rather than the config
                            // entry itself.
                            PaymentTypeBean newPaymentTypeBean = new PaymentTypeBean(paymentTypeBean);
                            if(newPaymentTypeBean.getPaytype() == 1) {
                                // The balance is appended to the remark; for example, a balance of
                                // 12.5 gives "(可用￥12.5)".
                                newPaymentTypeBean.setRemark("(可用￥"+ RrkdApplication.getInstance().getAccountManager().getUser().getBalance() +")");
                            }
                            return newPaymentTypeBean;
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<PaymentTypeBean>>() {
                        @Override
                        public void accept(List<PaymentTypeBean> paymentTypeBeans) throws Exception {
                            paymentTypeAdapter.setData(paymentTypeBeans);
                        }
                    });
        }
    }

    @Override
    protected void initPage() {
        showLoading();
        checkUserInfo();
        dispatchBusinessType();
    }

    /**
     * Type 1 asks for the self-cost fee, 2 for the agent fee and 10 publishes an agent order; any
     * other value sends no request.
     */
    private void dispatchBusinessType() {
        switch (extra.businessType) {
            case 1:
                payWithSelcost();
                break;
            case 2:
                payWithAgent();
                break;
            case 10:
                publishAgent();
                break;
        }
    }

    /**
     * Only a failure is visible to the user, shown as a dialog with the server's error text.
     */
    public void checkUserInfo() {
        AccountIndexRequest task = new AccountIndexRequest();
        task.setHandler(new ResponseCallback<User>(){

            @Override
            public void onResponse(User user) {
            }

            @Override
            public void onError(int statusCode, String error) {
                showErrorDialog(error);
            }
        });
        task.send(this);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_order);
        ButterKnife.bind(this);

        paymentTypeAdapter = new PaymentSelectionAdapter(this);
        paymentTypeAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        recycler_view.setLayoutManager(new AutoLinearLayoutManager(this, AutoLinearLayoutManager.VERTICAL, false));
        // The list's height can change once the payment rows arrive, so the view is not marked as
        // fixed-size.
        recycler_view.setHasFixedSize(false);
        recycler_view.setAdapter(paymentTypeAdapter);

    }

    /**
     * Any exception thrown while building or showing the dialog is printed instead of being passed
     * to the caller.
     */
    private void showErrorDialog(String error) {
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
    private void showPaySuccessDialog(String msg, final String buyId) {
        // Broadcasts the order-status-changed action before the dialog shows, so receivers
        // registered for it can refresh.
        sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        };
        // Pressing OK closes the screen; until then the page stays open behind the dialog.
        Dialog amtChgTipsDlg = DialogUtils.showSingleButtonDialog(this, R.string.ok, okListener, msg);
        amtChgTipsDlg.show();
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

        if (data == null) {
            return;
        }

        String str = data.getExtras().getString("pay_result");
        assert str != null;
        if ("success".equalsIgnoreCase(str)) {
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
            // Fail and cancel share onPayFailed and differ only in the message, so the page stays
            // open in both cases.
            str = "支付失败！";
            onPayFailed(str);
        } else if ("cancel".equalsIgnoreCase(str)) {
            str = "用户取消了支付";
            onPayFailed(str);

        }
    }

    /**
     * Unlike the SDK success callbacks, this path shows a short message and closes at once,
     * without the success dialog or the broadcast.
     */
    private void onPaySuccess() {
        showMessage("支付成功");
        closePage();
    }

    private void onPayFailed(String msg) {
        showMessage(msg);
    }

    private boolean verifySignature(String msg, String sign64, String mode) {
        return true;
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {

        }
    }


    /**
     * Maps the response into a PayInfo, converting waitpayfee to text with String.valueOf. It also
     * replaces extra.payType with the server's paytype. onFinish and onError both clear the
     * loading state.
     */
    private void payWithSelcost() {
        SelcostPayRequest task = new SelcostPayRequest(extra.goodsId);

        task.setHandler(new ResponseCallback<SelcostPayResponse>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onResponse(SelcostPayResponse selcostPayResponse) {
                PayOrderViewModel.PayInfo res = new PayOrderViewModel.PayInfo();
                res.priceDetail = selcostPayResponse.priceDetail;
                res.waitPayFee = String.valueOf(selcostPayResponse.waitpayfee);
                res.waitPayTime = selcostPayResponse.waitPayTime;
                res.limitPayType = selcostPayResponse.limitPayType;
                extra.payType = selcostPayResponse.paytype;

                applyPriceDetail(res);
            }

            @Override
            public void onError(int statusCode, String error) {
                hideLoading();
                showErrorDialog(error);
            }
        });

        task.send(this);
    }


    private void applyPriceDetail(PayOrderViewModel.PayInfo res) {

    }

    /**
     * Does the same as payWithSelcost, but waitpayfee is assigned without conversion and onError
     * only shows the dialog.
     */
    private void payWithAgent() {
        SelcostAgentPayRequest task = new SelcostAgentPayRequest(extra.goodsId);
        task.setHandler(new ResponseCallback<SelcostAgentPayResponse>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onResponse(SelcostAgentPayResponse selcostAgentPayResponse) {
                PayOrderViewModel.PayInfo res = new PayOrderViewModel.PayInfo();
                res.priceDetail = selcostAgentPayResponse.priceDetail;
                res.waitPayFee = selcostAgentPayResponse.waitpayfee;
                res.waitPayTime = selcostAgentPayResponse.waitPayTime;
                res.limitPayType = selcostAgentPayResponse.limitPayType;
                extra.payType = selcostAgentPayResponse.paytype;

                applyPriceDetail(res);
            }

            @Override
            public void onError(int statusCode, String error) {
                showErrorDialog(error);
            }
        });

        task.send(this);
    }

    /**
     * Reached only for business type 10, which makes no fee request, so extra.payType is still the
     * value the caller passed in.
     */
    private void publishAgent() {
        AgentHelpOrderPayRequest task = new AgentHelpOrderPayRequest(extra.goodsId, extra.payType, 1);
        task.setHandler(new ResponseCallback<PublishAgentResponse>(){

            @Override
            public void onResponse(PublishAgentResponse data) {

            }

            @Override
            public void onError(int statusCode, String error) {
                showErrorDialog(error);
            }
        });
        task.send(this);
    }

    ////////////////////alipay callback///////////////////////////////
    @Override
    public void onSuccess() {
        showToast("支付宝支付成功！");
        String msg;
        if(extra.businessType == 1) {
            msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
        } else {
            msg = "请保持手机畅通，快递员会及时与您联系！";
        }
        showPaySuccessDialog(msg, extra.goodsId);
    }

    @Override
    public void onFailure(String code, String msg) {
        showToast("支付失败");
    }

    @Override
    public void onPayResult(String orderid, int ordertype) {
        showToast("招商一网通支付成功！");
        String msg;
        if(extra.businessType == 1) {
            msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
        } else {
            msg = "请保持手机畅通，快递员会及时与您联系！";
        }
        showPaySuccessDialog(msg, extra.goodsId);
    }

    @Override
    public void onPayFailed(String code, String msg) {
        showToast("支付失败");
    }

    protected void showToast(String s) {
        // Uses the context field inherited from the base activity.
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    ////////////////////////////////// wechat callback //////////////////////////////

    @Override
    public void onPaySuccess(String identification) {
        showToast("微信支付成功！");
        String msg;
        if(extra.businessType == 1) {
            msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
        } else {
            msg = "请保持手机畅通，快递员会及时与您联系！";
        }
        showPaySuccessDialog(msg, extra.goodsId);
    }

    @Override
    public void onPayError(String identification) {
        showToast("支付失败");
    }

    @Override
    public void onPayCancel(String identification) {
        showToast("你取消了微信支付！");
        WXPayEntryActivity.resetPendingPayment();
    }
}
