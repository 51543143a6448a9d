/*
 * Shows one category of the user's orders as a paged list, and hands loading and most clicks to
 * the host activity through OrderListProvider. newInstance stores the category in the arguments,
 * and initData reads it back. getTypeName maps it to a label used in the empty-state text.
 * requestPage asks the provider for a page with one shared callback, which passes results to the
 * base class's setPageData. Item actions are routed by code to the provider or to Navigator. A
 * refresh asked for while the fragment is hidden is deferred through pendingRefresh until it
 * becomes visible.
 */
package cn.weldetro.ui.myprofile.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.PageLoadingLayout;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.TopSpaceItemDecoration;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter.MySendListAdapter2;
import cn.weldetro.ui.base.RecyclerListFragment;
import cn.weldetro.ui.widget.orderitem.BaseOrderItemView;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.EmptyViews;

public class OrderListFragment extends RecyclerListFragment<MySendListEntry> {

    /**
     * Built before super.onCreateView so createAdapter can return it during view creation rather
     * than null.
     */
    private MySendListAdapter2 orderAdapter;
    private int orderType;
    /**
     * Set when loadIfVisible runs while hidden; setUserVisibleHint then refreshes once the
     * fragment is shown.
     */
    private boolean pendingRefresh = false;

    /**
     * One instance serves every page request; pages go to setPageData and failures to onLoadError.
     */
    private ResponseCallback<SimpleListResponse<MySendListEntry>> loadCallback = new ResponseCallback<SimpleListResponse<MySendListEntry>>() {
        @Override public void onStart() {

        }

        @Override public void onFinish() {

        }

        @Override public void onSuccess(SimpleListResponse<MySendListEntry> response) {
            // The total is estimated as ten entries per page: pagecount 3 gives 30.
            int totalSize = response.pagecount * 10;
            setPageData(response.data, totalSize, response.pagecount);
        }

        @Override public void onFailure(int statusCode, String error) {
            onLoadError(error);
        }
    };

    /**
     * Type 1 to 5 selects a named category; any other value gives no name and the generic empty
     * message.
     */
    public static OrderListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        OrderListFragment f = new OrderListFragment();
        f.setArguments(args);
        return f;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        orderAdapter = new MySendListAdapter2(activity, null);
        orderAdapter.setListener(itemListener);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        PageLoadingLayout pageLoadingLayout = getPageLoadingLayout();
        String typeName = getTypeName();
        // With no type name the generic message is used; otherwise the category label is placed
        // inside it.
        ViewGroup emptyView = (ViewGroup) EmptyViews.createEmptyViewWithIcon(getActivity(), R.drawable.ic_empty_noorder, TextUtils.isEmpty(typeName) ? "您目前还没有订单" : "你还没有" + typeName + "订单");
        pageLoadingLayout.setEmptyView(emptyView);
        pageLoadingLayout.showLoading();

        return view;
    }

    /**
     * Returns null for any type outside 1 to 5, including the 0 left by initData when there are no
     * arguments.
     */
    private String getTypeName() {
        int resId = 0;
        switch (orderType) {
            case 1:
                resId = R.string.Order_Wait_Pay;
                break;
            case 2:
                resId = R.string.Order_Wait_Receive;
                break;
            case 3:
                resId = R.string.Order_Ongoing;
                break;
            case 4:
                resId = R.string.Order_Finished;
                break;
            case 5:
                resId = R.string.Order_Canceled;
                break;
        }

        return resId > 0 ? getString(resId) : null;
    }

    @Override protected BaseListAdapter2<MySendListEntry> createAdapter() {
        return orderAdapter;
    }

    /**
     * Refreshes now if the user can see the fragment; otherwise it only records that a refresh is
     * owed.
     */
    public void loadIfVisible() {
        if (getUserVisibleHint()) {
            onRefresh();
            pendingRefresh = false;
        } else {
            pendingRefresh = true;
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Since && binds tighter than ||, this reads as: pendingRefresh, or an adapter that
            // exists but holds no data, so a tab first shown empty also fetches.
            if (pendingRefresh || orderAdapter != null && orderAdapter.getDataCount() == 0) {
                loadIfVisible();
            }
        }
    }

    @Override protected void loadFirstPage() {
        requestPage(1);
    }

    @Override protected void loadPage(int pageIndex) {
        requestPage(pageIndex);
    }

    @Override public void onItemClick(View view, int position) {

    }

    /**
     * Long press opens detail (action 3) for every order except datatype 10 with status 1, which
     * goes to action 100.
     */
    @Override public void onItemLongClick(View view, int position) {
        MySendListEntry order = orderAdapter.getData().get(position);
        if (order.datatype == 10) {
            if (itemListener != null) {
                if (order.status == 1) {
                    itemListener.onAction(view, 100, order);
                } else {
                    itemListener.onAction(view, 3, order);
                }
            }
        } else {
            itemListener.onAction(view, 3, order);
        }
    }

    /**
     * Action codes: 1 tap, 2 order action, 3 detail (after reporting a page view), 5 add tip, 6
     * evaluate, 100 help-order list; any other code returns false to mark it unhandled.
     */
    private BaseOrderItemView.OnActionListener itemListener = new BaseOrderItemView.OnActionListener() {
        @Override
        public boolean onAction(View v, int action, MySendListEntry data) {
            switch (action) {
                case 1:
                    onOrderClick(v, data);
                    return true;
                case 2:
                    onOrderAction(v, data);
                    return true;
                case 3:
                    CommonUtils.reportPageView("Page_Detail_From_List");
                    onOrderDetail(v, data);
                    return true;
                case 5: //追加小费
                    // order_type 1 or 2 opens add-tip with type 1; anything else, for example 3,
                    // uses type 2.
                    int type = 2;
                    if (data.order_type == 1 || data.order_type == 2) {
                        type = 1;
                    }
                    Navigator.openAddMoney2(OrderListFragment.this.getActivity(), data.goodsid, type);
                    return true;
                case 6: //立即评价
                    onEvaluate(data);
                    return true;
                case 100://帮他订单
                    Navigator.openHelpFightOrderList(OrderListFragment.this.getActivity(), data.goodsid, 0);
                    return true;
            }

            return false;
        }
    };

    @Override
    protected void initData() {
        // Without arguments orderType stays 0, which gets the generic empty message and is still
        // passed to loadOrders.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("type", 0);
        }

    }

    @Override protected void onRecyclerViewReady(cn.weldetro.common.ui.xrecyclerview.XRecyclerView recyclerView) {
        // Adds the top-spacing decoration with its argument of 10 to the list's items.
        getRecyclerView().addItemDecoration(new TopSpaceItemDecoration(getActivity(), 10));
    }

    @Override public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, as a pull does, whether or not the fragment is visible.
        onRefresh();
    }

    /**
     * Returns null when the host does not implement the interface; loading and the click callbacks
     * then do nothing.
     */
    protected OrderListProvider getProvider() {
        Activity activity = getActivity();
        return activity instanceof OrderListProvider ? (OrderListProvider) activity : null;
    }

    protected void requestPage(int pageNum) {
        OrderListProvider provider = getProvider();
        if (provider != null) {
            provider.loadOrders(orderType, pageNum, loadCallback);
        }
    }

    protected void onOrderClick(View v, MySendListEntry order) {
        OrderListProvider provider = getProvider();
        if (provider != null) {
            provider.onOrderTap(v, order);
        }
    }

    protected void onOrderDetail(View v, MySendListEntry order) {
        OrderListProvider provider = getProvider();
        if (provider != null) {
            provider.onOrderDetail(v, order);
        }
    }

    protected void onOrderAction(View v, MySendListEntry order) {
        OrderListProvider provider = getProvider();
        if (provider != null) {
            provider.onOrderAction(v, order);
        }
    }

    private void onEvaluate(MySendListEntry data) {
        // Opens the order's commenturl in a web page titled with the evaluationService string.
        Navigator.openWebPage(getActivity(), R.string.evaluationService, data.commenturl);
    }

    /**
     * The host activity implements this to fetch a page of orders for a category and to handle
     * taps, detail requests and item actions.
     */
    public interface OrderListProvider {
        void loadOrders(
                int orderType,
                int page, ResponseCallback<SimpleListResponse<MySendListEntry>> callback);

        void onOrderTap(View v, MySendListEntry entry);

        void onOrderDetail(View v, MySendListEntry entry);

        void onOrderAction(View v, MySendListEntry entry);
    }
}
