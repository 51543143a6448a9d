/*
 * Shows a screen for cancelling an order with a reason, using the order id and type passed in the
 * launching intent. initData reads those extras and, given an id, loads the reason list from the
 * server into the CancleOrderView. The confirm button runs submitCancel, which validates input and
 * then calls checkCancelTip. For type 3 a tip request runs first: an empty tip closes the screen
 * as a success, and a non-empty tip opens a confirm dialog that calls sendCancelRequest. Other
 * types call sendCancelRequest directly, and its success broadcasts an order status change and
 * closes the page.
 */
package cn.weldetro.ui.orderdetail;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.CancelAgentOrderTask;
import cn.weldetro.data.task.CancelAgentReasonTask;
import cn.weldetro.data.task.CancelAgentTipTask;
import cn.weldetro.model.CancelAgentResponse;
import cn.weldetro.model.CancelAgentTipResponse;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.combinview.orderview.CancleOrderView;
import cn.weldetro.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消订单(买单的取消)
 */
public class CancleBuyOrderActivity extends SimpleActivity {
    /**
     * Shows the reasons from the server; sendCancelRequest treats the last entry as the one that
     * takes the typed text instead.
     */
    private CancleOrderView orderView;// 选择取消的理由
    private EditText reasonInput; // 其他原因
    private ActionBarLayout actionBar;
    private TextView remarkView;
    private TextView countView;
    private Button cancelButton, confirmButton;
    /**
     * Starts as an empty list in initData and is replaced by the server's list in loadReasons.
     */
    private List<String> reasons;
    /**
     * Read from the "type" extra, defaulting to 3; only 3 goes through the tip check.
     */
    private int cancelType;
    private String orderId;

    @Override
    protected View createActionBar() {
        actionBar = new ActionBarLayout(this);
        actionBar.setTitle("取消订单", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        return actionBar;
    }

    /**
     * Nothing is sent when validation fails; validateReason has already shown a toast.
     */
    private void submitCancel() {
        if (validateReason()) {
            checkCancelTip();
        }
    }

    private void sendCancelRequest() {
        String reason = "";
        String selectedStr = orderView.getSelectedStr();
        // With reasons ["A","B","C"], choosing "A" sends "A", while choosing "C" or nothing sends
        // whatever is typed in reasonInput.
        if (!TextUtils.isEmpty(selectedStr) && !reasons.get(reasons.size() - 1).equals(selectedStr)) {
            reason = selectedStr;
        } else {
            reason = reasonInput.getText().toString();
        }
        CancelAgentOrderTask cancelAgentH2Task = new CancelAgentOrderTask(orderId,
                reason);
        cancelAgentH2Task.setHandler(new ResponseCallback<HttpState>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(HttpState baseBean) {
                // The same action is sent globally and through LocalBroadcastManager, so receivers
                // registered either way hear of the status change.
                sendBroadcast(new Intent(
                        "cn.weldetro.order.status_changed"));
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                Intent intent = new Intent("cn.weldetro.order.status_changed");
                broadcastManager.sendBroadcast(intent);

                onCancelSuccess(baseBean);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showError(error);
                // For type 3 a failed cancel runs the tip check again, which can show the confirm
                // dialog once more.
                if (cancelType == 3) {
                    checkCancelTip();
                }
            }
        });
        cancelAgentH2Task.send(this);

    }

    /**
     * Passes when either a reason is selected or text is typed; it does not require text when the
     * last reason is chosen.
     */
    private boolean validateReason() {
        boolean isOk = true;
        if (TextUtils.isEmpty(orderView.getSelectedStr())
                && TextUtils.isEmpty(reasonInput.getText().toString())) {
            ToastUtil.show(this, "请选择取消原因");
            isOk = false;
        }

        return isOk;

    }

    @Override
    protected void initData() {
        if (reasons == null) {
            reasons = new ArrayList<String>();
        }
        // 订单数据
        Intent intent = getIntent();
        if (intent != null) {
            this.orderId = intent.getStringExtra("id");
            // A missing "type" extra gives 3, which sends the flow through checkCancelTip.
            this.cancelType = intent.getIntExtra("type", 3);
        }

        // A missing or empty id closes the screen at once, so no request is ever made.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show(this, "订单Id不能为null");
            this.finish();
        } else {
            loadReasons(orderId);
        }
    }

    private void loadReasons(String order_id) {
        CancelAgentReasonTask cancelAgentH22Task = new CancelAgentReasonTask(
                order_id);
        cancelAgentH22Task.setHandler(new ResponseCallback<CancelAgentResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(CancelAgentResponse cancelAgentResponse) {
                // The field now points at the response's list, which sendCancelRequest reads when
                // it picks the reason; the view is filled only if that list has entries.
                reasons.clear();
                reasons = cancelAgentResponse.getReasonLists();
                if (orderView != null && reasons.size() != 0) {
                    orderView.setData(reasons);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showError(error);
            }
        });
        cancelAgentH22Task.send(this);
    }

    /**
     * The tip text is shown as the dialog body; "确认取消" sends the cancel request and the "我再想想"
     * listener does nothing.
     */
    private void showTipDialog(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        DialogUtils.showSpannableConfirmDialog(
                CancleBuyOrderActivity.this, "确认取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        sendCancelRequest();
                    }
                }, "我再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, builder).show();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cancle_buy_order);
        cancelButton = (Button) findViewById(R.id.cb_cancel);
        confirmButton = (Button) findViewById(R.id.cb_ok);
        orderView = (CancleOrderView) findViewById(R.id.view_cancle_order_selected);
        reasonInput = (EditText) findViewById(R.id.et_cancle_order_text);
        countView = (TextView) findViewById(R.id.tv_cancle_order_count);
        remarkView = (TextView) findViewById(R.id.tv_cancle_order_remark);
        // Leaves the screen without contacting the server.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCancel();
            }
        });
    }

    /**
     * 提交前检查
     */
    private void checkCancelTip() {
        // Only the selected reason string goes into the tip request, so typed text does not reach
        // it.
        if (cancelType == 3) {
            String content = "";
            String selectedStr = orderView.getSelectedStr();
            content = selectedStr;
            CancelAgentTipTask cancelAgentH23Task = new CancelAgentTipTask(
                    orderId, content);
            cancelAgentH23Task.setHandler(new ResponseCallback<CancelAgentTipResponse>() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(
                        CancelAgentTipResponse cancelAgentTipResponse) {
                    dismissProgressDialog();
                    String tips = cancelAgentTipResponse.getTipContent();
                    // An empty tip is handled as a finished cancellation: only the global
                    // broadcast is sent, and a local HttpState carries the success message.
                    if (TextUtils.isEmpty(tips)) {
                        sendBroadcast(new Intent(
                                "cn.weldetro.order.status_changed"));

                        HttpState baseBean = new HttpState();
                        baseBean.setMsg("取消订单成功");
                        onCancelSuccess(baseBean);
                        finish();
                    } else {
                        showTipDialog(tips);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // A failure is only logged, so no dialog appears and no cancel request is
                    // sent.
                    Logger.log("zeng", error + "");
                }
            });
            cancelAgentH23Task.send(this);
        } else {
            sendCancelRequest();
        }
    }

    /**
     * Nothing loads here; the reasons are requested from initData.
     */
    @Override
    protected void loadData() {

    }

    private void onCancelSuccess(HttpState response) {
        // Supplies the default success text when the response has no message, including the one
        // built in checkCancelTip.
        if (TextUtils.isEmpty(response.msg)) {
            response.msg = "取消订单成功";
        }
        showMessage(response.msg);
        finish();
    }
}
