/*
 * Base type for order detail pages: it supplies empty lifecycle hooks, a null view and a
 * refreshData that the pager adapter calls to push order data, which subclasses override.
 */
package cn.weldetro.ui.orderdetail.expressstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.ui.base.BaseFragment;

public class OrderDetailFragment  extends BaseFragment{
    @Override
    protected void onInitData() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onShow() {

    }

    public void refreshData(Object data) {
    }
}
