/*
 * Acts as a pass-through screen between a caller and OrderDetailActivity. It reads the order id,
 * requested type and user type from its Intent, then fetches the detail through OrderDetailRequest
 * for types 1 and 2 or AgentDetailRequest for types 3 and 4. It opens OrderDetailActivity with the
 * same extras, but with "type" replaced by the type derived from the response. A loading dialog is
 * shown while fetching and removed by the overridden finish; a failed fetch only toasts the error
 * and does not finish.
 */
package cn.weldetro.ui.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentDetailRequest;
import cn.weldetro.data.task.OrderDetailRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.dialog.LoadingDialog;

import java.io.Serializable;

/**
 * 订单详情的中转页
 * <p/>
 * 加载订单后按实际订单类型打开订单详情页。
 */
public class OrderDetailTransitActivity extends Activity {

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("id");
        // Missing extras default to type 1 and user type 1.
        int orderType = intent.getIntExtra("type", 1);
        int currentUserType = intent.getIntExtra("user_type", 1);

        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show(this, "订单Id为null");
            this.finish();

        } else {
            loadOrder(orderId, orderType, currentUserType);
        }
    }

    /* 获取订单详情内容 */
    public void loadOrder(String orderId, int orderType, int currentType) {
        // The dialog is shown before dispatch, so an orderType outside 1 to 4 leaves it showing
        // with no request sent.
        showLoading("", true);
        switch (orderType) {
            case 1:
            case 2:
                loadOrderDetail(orderId, currentType);
                break;
            case 3:
            case 4:
                loadAgentDetail(orderId, currentType);
                break;
        }
    }

    /* 打开订单详情页 */
    private void openOrderDetail(Serializable order) {

        // A null response toasts a message and closes the screen without opening the detail page.
        if (null == order) {
            showToast("订单不存在或已取消");
            finish();

        } else {
            int orderType = resolveOrderType(order);

            // The extras are non-null here because onCreate read a non-empty id from them; only
            // "type" is overwritten, so id and user_type reach OrderDetailActivity unchanged.
            Bundle extra = getIntent().getExtras();
            extra.putInt("type", orderType);

            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtras(extra);

            startActivity(intent);

            finish();
        }
    }

    @Override
    public void finish() {
        // Dismissing here covers each call to finish in this class, so the dialog is not left
        // attached to a finished activity.
        dismissLoading();
        super.finish();
    }

    /* 解析订单类型 */
    private int resolveOrderType(Serializable order) {
        // Example: an agent detail with isHelpOrder true becomes 4, otherwise 3; a regular detail
        // with isTakeOrder true becomes 2, otherwise 1; any other object keeps 1.
        int orderType = 1;
        if (order instanceof AgentOrderDetailResponse) {
            boolean isReceivedGoods = ((AgentOrderDetailResponse) order).isHelpOrder();
            orderType = isReceivedGoods ? 4 : 3;

        } else if (order instanceof OrderDetailResponse) {
            boolean isSender = ((OrderDetailResponse) order).isTakeOrder();
            orderType = isSender ? 2 : 1;
        } else {
            // Default is SEND.
            Log.w("OrderDetailTransit", "Unknown order type, take OrderType.SEND as default");
        }
        return orderType;
    }

    /**
     * 显示加载框
     */
    protected void showLoading(CharSequence tip, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = LoadingDialog.createLoadingDialog(this, tip);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showLoading build a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * toast
     */
    protected void showToast(String tip) {
        if (TextUtils.isEmpty(tip))
            return;

        if (isFinishing())
            return;

        ToastUtil.show(OrderDetailTransitActivity.this, tip);
    }


    /* 加载代取详情 */
    private void loadAgentDetail(String mOrderId, int currentUserType) {
        AgentDetailRequest agentDetailTask = new AgentDetailRequest(mOrderId, currentUserType);
        agentDetailTask.setHandler(new ResponseCallback<AgentOrderDetailResponse>() {
            @Override
            public void onSuccess(AgentOrderDetailResponse response) {
                openOrderDetail(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failed fetch only toasts the error, and the activity stays open.
                showToast(error);
            }
        });

        agentDetailTask.send(OrderDetailTransitActivity.this);
    }


    /* 加载快送详情 */
    private void loadOrderDetail(String goodsid, int usertype) {
        OrderDetailRequest task = new OrderDetailRequest(goodsid, usertype);
        task.setHandler(new ResponseCallback<OrderDetailResponse>() {
            @Override
            public void onSuccess(OrderDetailResponse orderDetailStu) {
                openOrderDetail(orderDetailStu);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.send(OrderDetailTransitActivity.this);
    }

}
