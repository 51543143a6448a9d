/*
 * Turns three lifecycle callbacks into hooks that subclasses override. onCreate calls init after
 * super, onCreateView returns createView, which is null by default so there is no view, and
 * onActivityCreated calls load. The message and loading helpers forward only when the host is a
 * SimpleActivity. Otherwise they do nothing, including while detached, when getActivity returns
 * null.
 */
package cn.weldetro.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment with three hooks: init when created, createView for the view, load once the host
 * activity is created.
 */
public class AppBaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load runs after super.onActivityCreated, by which time the view from createView, if one
        // was made, already exists.
        load();
    }

    protected void init() {}

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void load() {}

    /** The host screen's toast and loading dialog. */
    protected void displayMsg(String msg) {
        Activity activity = getActivity();
        if (activity instanceof SimpleActivity) ((SimpleActivity) activity).showToast(msg);
    }

    protected void showProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof SimpleActivity) ((SimpleActivity) activity).showLoading();
    }

    protected void dismissProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof SimpleActivity) ((SimpleActivity) activity).hideLoading();
    }
}
