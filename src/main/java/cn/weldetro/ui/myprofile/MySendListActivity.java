/*
 * Shows the user's posted orders in one content container, swapping among six OrderListFragment
 * instances, one for each status filter picked from a dropdown popup. The fragments call back
 * through OrderListProvider to load pages and to report taps for paying, opening details or
 * confirming completion. Payment results from three channels arrive through callbacks that show a
 * dialog leading to the order detail screen. onOrderTap stores selectedEntry and sendType, and the
 * payment callbacks and startPay read them, so a tap has to come before a payment result. A
 * broadcast receiver is registered on resume and removed on pause, and it reloads the lists when
 * order events arrive.
 */
package cn.weldetro.ui.myprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.data.task.HelpPayPageDataRequest;
import cn.weldetro.data.task.MyFastAgentListRequest;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.retrofit.bean.OrderTypeBean;
import cn.weldetro.ui.adapter.OrderTypeAdapter;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.myprofile.order.OrderListFragment;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.pay.PayOrderViewModel;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 我的发单列表
 */
public class MySendListActivity extends Level2Activity implements PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback, OrderListFragment.OrderListProvider, WXPayEntryActivity.PayResultHandler {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.fl_cover)
    FrameLayout flcover;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_orderType)
    TextView tvorderType;
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    private PopupWindow popupWindow;

    /**
     * Index in this array equals the order type carried by each popup entry (0 to 5), which
     * switchFragment uses directly; all six are created eagerly when the activity is constructed.
     */
    private OrderListFragment[] fragments = new OrderListFragment[]{
            OrderListFragment.newInstance(0),
            OrderListFragment.newInstance(1),
            OrderListFragment.newInstance(2),
            OrderListFragment.newInstance(3),
            OrderListFragment.newInstance(4),
            OrderListFragment.newInstance(5)
    };

    /**
     * Any of the three filtered actions triggers refreshFragments, which leaves each fragment to
     * decide whether to reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFragments();
        }
    };
    /**
     * Last order tapped for payment; startPay reads isTakeOrder from it for datatype 1 and treats
     * null as not a take order.
     */
    private MySendListEntry selectedEntry;

    private String currentTag;
    /**
     * Datatype of the last tapped order; the payment callbacks use 1 to choose the packing message
     * and startPay uses it to pick the detail page type.
     */
    private int sendType;

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOrderedBroadcast describes the broadcast currently being handled and is false outside
        // onReceive, so the receiver is registered on every resume; the matching unregister is in
        // onPause.
        if (!refreshReceiver.isOrderedBroadcast()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.weldetro.mmp.newmsg");
            filter.addAction("cn.weldetro.action.order_signed");
            filter.addAction("cn.weldetro.order.status_changed");
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected View createContentView() {
        // The layout is supplied by initView through setContentView rather than returned here.
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order_list);
    }

    @Override
    protected void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the "全部" fragment (index 0) is shown at first, matching the popup entry that starts
        // out selected.
        ft.add(R.id.fl_content, fragments[0], "全部");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSuccess() {/*支付宝支付回调 成功*/
        showToast("支付宝支付成功！");
        // sendType holds the datatype of the last tapped order; the first message is shown only
        // when it is 1.
        String msg = sendType == 1 ? "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!" : "请保持手机畅通，快递员会及时与您联系！";
        showConfirmDialog(currentTag, msg);
    }

    @Override
    public void onError2(String code, String msg) {/*支付宝支付回调 失败*/
        showToast(msg);
    }

    @Override
    public void onPayResult(String orderid, int ordertype) {/*招商一网通支付回调 成功*/
        showToast("招商一网通支付成功！");
        // Same message choice as the Alipay success path, based on the datatype of the last tapped
        // order.
        String msg = sendType == 1 ? "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!" : "请保持手机畅通，快递员会及时与您联系！";
        showConfirmDialog(currentTag, msg);
    }

    @Override
    public void onPayFailed(String code, String msg) {/*招商一网通支付回调 失败*/
        showToast("支付失败");
    }

    @Override
    public void loadOrders(int type, int pageNum, ResponseCallback<SimpleListResponse<MySendListEntry>> handler) {
        // The fragment supplies its status type and page number; the response goes straight to the
        // fragment's handler, with this activity as the sending context.
        MyFastAgentListRequest task = new MyFastAgentListRequest(pageNum, type);
        task.setHandler(handler);
        task.send(this);
    }

    @Override
    public void onOrderTap(View v, MySendListEntry order) {
        selectedEntry = order;/*支付*/
        sendType = order.datatype;
        // Datatypes 1 and 2 open the payment screen with businessType equal to the datatype; 10
        // fetches pay info first; any other datatype does nothing.
        switch (order.datatype) {
            case 1:
                Intent intent = new Intent(this, PayOrderActivity.class);
                PayOrderViewModel.Extra extra = new PayOrderViewModel.Extra();
                extra.businessType = 1;
                extra.goodsId = order.goodsid;
                intent.putExtra("extra", extra);
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(this, PayOrderActivity.class);
                PayOrderViewModel.Extra extra1 = new PayOrderViewModel.Extra();
                extra1.businessType = 2;
                extra1.goodsId = order.goodsid;
                intent1.putExtra("extra", extra1);
                startActivity(intent1);
                break;
            case 10:
                requestCourier(order);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderDetail(View v, MySendListEntry order) {
        // Maps datatype to the detail page type: 1 gives 2 for a take order, else 1; 2 gives 4 for
        // a help order, else 3. For datatype 10 with status 1 no page opens.
        switch (order.datatype) {
            case 1:
                Navigator.openOrderDetailTransit(this, order.goodsid, order.isTakeOrder() ? 2 : 1, order.usertype, 0);
                break;
            case 2:
                Navigator.openOrderDetailTransit(this, order.goodsid, order.isHelpOrder() ? 4 : 3, order.usertype, 0);
                break;
            case 10:
                if (order.status != 1)
                    Navigator.openOrderDetailTransit(this, order.goodsid, 4, order.usertype, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderAction(View v, MySendListEntry order) {/*确认完成*/
        completeOrder(order);
    }

    @Override
    public void onPaySuccess(String goodsid) {/*微信支付回调*/
        Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
        String msg = sendType == 1 ? "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!" : "请保持手机畅通，快递员会及时与您联系！";
        // Unlike the other two success callbacks, this one passes the goods id received from the
        // payment result to the dialog.
        showConfirmDialog(goodsid, msg);
    }

    @Override
    public void onPayError(String identification) {
        // Clears the pending payment record before reloading, so the lists reflect the unpaid
        // state.
        WXPayEntryActivity.resetPendingPayment();
        refreshFragments();
        Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPayCancel(String identification) {
        Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
        refreshFragments();
        WXPayEntryActivity.resetPendingPayment();
    }

    @OnClick({R.id.iv_close, R.id.tv_orderType})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_orderType:
                showOrderTypePopup();
                break;
            default:
                break;
        }
    }

    private void showOrderTypePopup() {
        // The popup is built once on first use; later calls only toggle its visibility.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setBackgroundDrawable(null);
            //设置popwindow的宽和高
            popupWindow.setWidth(DensityUtils.getScreenWidth(getApplicationContext()));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.popwindow_ordertype, null);
            RecyclerView rvorderType = (RecyclerView) view.findViewById(R.id.rv_orderType);
            setupOrderTypeList(rvorderType, popupWindow);
            popupWindow.setContentView(view);
            // Outside touches do not close the popup; instead the flcover overlay catches taps and
            // dismisses it.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.popmenu_animation);
            //背景变暗
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    flcover.setVisibility(View.GONE);
                }
            });
            flcover.setOnClickListener((view1) -> popupWindow.dismiss());
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The overlay is shown before the popup so the content behind it is dimmed and blocked
            // while the popup is open.
            flcover.setVisibility(View.VISIBLE);
            popupWindow.showAsDropDown(tvTitle);
        }
    }

    private void setupOrderTypeList(RecyclerView recyclerView, PopupWindow popupWindow) {
        List<OrderTypeBean> orderTypeBeans = new ArrayList<>();
        // The last argument is the order type used as the fragments index; only this first entry
        // starts selected.
        orderTypeBeans.add(new OrderTypeBean(R.drawable.icon_dd_quanbu, "全部", true, 0));
        orderTypeBeans.add(new OrderTypeBean(R.drawable.icon_dd_daizhifu, "待支付", false, 1));
        orderTypeBeans.add(new OrderTypeBean(R.drawable.icon_dd_daizhifu, "待接单", false, 2));
        orderTypeBeans.add(new OrderTypeBean(R.drawable.icon_dd_jinxing, "进行中", false, 3));
        orderTypeBeans.add(new OrderTypeBean(R.drawable.icon_dd_wancheng, "已完成", false, 4));
        orderTypeBeans.add(new OrderTypeBean(R.drawable.icon_dd_quxiao, "已取消", false, 5));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OrderTypeAdapter adapter = new OrderTypeAdapter(this, orderTypeBeans);
        adapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps a single selection by clearing every entry before marking the tapped one.
                for (OrderTypeBean bean : adapter.getData()) {
                    bean.setSelected(false);
                }
                adapter.getData().get(position).setSelected(true);
                adapter.notifyDataChanged();
                // Updates the filter label and the visible list together; for example, tapping
                // "进行中" at position 3 shows fragments[3].
                tvorderType.setText(orderTypeBeans.get(position).getTitle());
                switchFragment(orderTypeBeans.get(position));
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void switchFragment(OrderTypeBean orderTypeBean) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace removes the current fragment from the container, and the tag is the entry title.
        ft.replace(R.id.fl_content, fragments[orderTypeBean.getOrderType()], orderTypeBean.getTitle());
        ft.commitAllowingStateLoss();
    }

    /**
     * 请求配送费用详情
     */
    protected void requestCourier(MySendListEntry order) {
        // Datatype 10 orders fetch payment details before the pay screen opens.
        requestPayInfo(order);
    }

    /**
     * 请求支付信息
     */
    protected void requestPayInfo(MySendListEntry data) {
        showLoading();
        HelpPayPageDataRequest task = new HelpPayPageDataRequest(data.goodsid);
        task.setHandler(new ResponseCallback<BMSelectCourierResponse>() {
            @Override
            public void onSuccess(BMSelectCourierResponse bmSelectCourierResponse) {
                dismissLoading();
                // A null or unsuccessful response shows an error and does not navigate.
                if (bmSelectCourierResponse == null || !bmSelectCourierResponse.isSuccess()) {
                    showErrorMessage("获取支付信息出错");
                    return;
                }
                Navigator.openPay(MySendListActivity.this, bmSelectCourierResponse);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Loading is dismissed on both success and failure before the result is handled.
                dismissLoading();
                onRequestFailed(statusCode, error);
            }
        });
        task.send(this);
    }

    /**
     * 代购 完成
     */
    private void completeOrder(MySendListEntry order) {/*快递员完成*/
        // Captured as final so the async callback can use it after this method returns.
        final String goodsid = order.goodsid;
        AgentSignforRequest task = new AgentSignforRequest(goodsid);
        task.setHandler(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseBean simpleResponse) {
                // After sign-off the evaluation page opens with type 4 for help orders, else 3,
                // and a broadcast is sent for other listeners.
                Navigator.openServiceEvaluation(MySendListActivity.this, goodsid, order.isHelpOrder() ? 4 : 3);
                sendBroadcast(new Intent("cn.abel.action.broadcasts"));
            }

            @Override
            public void onFailure(int statusCode, String error) {
                onRequestFailed(statusCode, error);
            }
        });
        task.send(this);
    }

    /**
     * 显示提示窗
     */
    private void showConfirmDialog(final String goodsId, String msg) {
        // The "know" button goes on to the detail page via confirmAndPay; the "continue" button
        // only closes this activity.
        DialogUtils.showConfirmDialog(this,
                R.string.sendorder_know,
                v -> confirmAndPay(goodsId),
                R.string.sendorder_continue,
                v -> finish(),
                msg,
                R.string.sendorder_sucess)
                .show();
    }

    private void confirmAndPay(String goodsId) {
        // The user type is fixed at 1 here; sendType supplies the datatype stored at the last tap.
        startPay(goodsId, 1, sendType);
        // Runs even when startPay returns early for an unmapped datatype, so the page exits either
        // way.
        exitPage();
    }

    /**
     * 支付成功后 根据订单类型来判断 去往 你正在代购哪一页 你正在帮买你们哪一页 你发布的代购哪一页 你发布的帮买哪一页
     */
    private void startPay(String goodsid, int usertype, int datatype) {
        // Worked mapping: datatype 2 gives 3, datatype 1 gives 1 or 2 for a take order, datatype
        // 10 gives 4; any other value returns without navigating.
        int type = 1;
        switch (datatype) {
            case 2:
                type = 3;
                break;
            case 1:
                boolean isTake = selectedEntry != null && selectedEntry.isTakeOrder();
                type = 1;
                if (isTake) type = 2;
                break;
            case 10:
                type = 4;
                break;
            default:
                return;
        }
        Navigator.openOrderDetailTransit(this, goodsid, type, usertype, 0);
        exitPage();
    }

    private void refreshFragments() {
        // Every fragment is asked, and loadIfVisible decides whether that fragment actually
        // reloads.
        for (OrderListFragment item : fragments) {
            item.loadIfVisible();
        }
    }
}
