/*
 * Creates and caches the order detail pages for three positions and pushes order data to them.
 * getFragment builds a page on first request, picks its class from titleType for positions 0 and
 * 2, and hands each page the same arguments Bundle; position 1 always gets a map page.
 * setOrderInfo must run before the first getFragment, because titleType is read only when a page
 * is created. setData stores the data and forwards it to the pages created so far.
 */
package cn.weldetro.ui.orderdetail.expressstatus;

import android.os.Bundle;
import android.util.SparseArray;

import cn.weldetro.ui.orderdetail.buydetail.BuyDetailFragment;
import cn.weldetro.ui.orderdetail.buydetail.BuyStatusFragment;
import cn.weldetro.ui.orderdetail.buydetail.HelpOrderDetailFragment;
import cn.weldetro.ui.orderdetail.buydetail.OrderHelpStatusFragment;

public class OrderDetailPagerAdapter {

    private int titleType;

    private int userType;

    private String orderId;

    private Object data;

    /**
     * Keyed by page position; the capacity of 3 matches positions 0 to 2.
     */
    private SparseArray<OrderDetailFragment> fragments = new SparseArray<>(3);

    /**
     * The same Bundle instance is set on every page that getFragment creates.
     */
    private Bundle arguments;

    public OrderDetailPagerAdapter(Bundle mArguments) {
        this.arguments = mArguments;
    }

    public void setOrderInfo(String mOrderId, int currentTitleType, int currentUserType) {
        this.orderId = mOrderId;
        titleType = currentTitleType;
        userType = currentUserType;
    }

    public void setData(Object data) {
        this.data = data;
        notifyFragments();
    }

    /**
     * Only fragments already created through getFragment are refreshed, so the pager sets the data
     * again after it creates a tab.
     */
    private void notifyFragments() {
        final int size = fragments.size();
        for (int i = 0; i < size; i++) {
            OrderDetailFragment fragment = fragments.valueAt(i);
            fragment.refreshData(data);
        }

    }

    /**
     * A position other than 0, 1 or 2, or a titleType outside 1–4 for positions 0 and 2, makes
     * createFragment return null.
     */
    public OrderDetailFragment getFragment(int position) {
        OrderDetailFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            fragment.setArguments(arguments);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    private OrderDetailFragment createFragment(int position) {
        OrderDetailFragment fragment = null;
        switch (position) {
            case 0: {
                fragment = createPrimaryFragment(fragment);
                break;
            }

            case 1: {
                fragment = createDeliveryFragment(fragment);
                break;
            }

            case 2: {
                fragment = createSecondaryFragment(fragment);
                break;
            }
        }
        return fragment;
    }

    private OrderDetailFragment createDeliveryFragment(OrderDetailFragment fragment) {
        return new OrderDetailMapFragment();
    }

    private OrderDetailFragment createPrimaryFragment(OrderDetailFragment fragment) {
        // titleType 1 and 2 share the express status page, 3 gives the buy status page and 4 the
        // help status page.
        switch (titleType) {
            case 1:
            case 2: {
                fragment = new ExpressStatusFragment();
                break;
            }
            case 3: {
                fragment = new BuyStatusFragment();
                break;
            }
            case 4: {
                fragment = new OrderHelpStatusFragment();
                break;
            }
        }
        return fragment;
    }

    private OrderDetailFragment createSecondaryFragment(OrderDetailFragment fragment) {
        // Same titleType mapping as createPrimaryFragment, here for the detail pages: 1 and 2 give
        // ExpressOrderDetailFragment.
        switch (titleType) {
            case 1:
            case 2: {
                fragment = new ExpressOrderDetailFragment();
                break;
            }
            case 3: {
                fragment = new BuyDetailFragment();
                break;
            }
            case 4: {
                fragment = new HelpOrderDetailFragment();
                break;
            }
        }
        return fragment;
    }
}
