/*
 * Base for the order detail tab fragments, giving them a shared setData entry point. Data that
 * arrives before the view exists is held in dataBeforeView and handed to setData once
 * onViewCreated runs.
 */
package cn.weldetro.ui.orderdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.ui.base.AppBaseFragment;

public class OrderDetailBaseFragment extends AppBaseFragment {
    @Override
    protected void init() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

    @Override
    protected void load() {

    }

    /**
     * Does nothing here; subclasses override it to take an order response and fill their views.
     */
    public void setData(Object data) {

    }

    /** Data handed over before the view exists; setData gets it once the view is made. */
    private Object dataBeforeView;

    public void setDataBeforeView(Object data) {
        dataBeforeView = data;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only if data was stashed. Clearing the field afterwards means the stashed data is
        // delivered once, not again on a later view re-creation.
        if (dataBeforeView != null) {
            setData(dataBeforeView);
            dataBeforeView = null;
        }
    }
}
