package cn.weldetro.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.ui.dialog.LoadingDialog;

/**
 * Base of the order detail pages: onInitData once, createView for the view, and initDisplay /
 * onLazyLoad / onShow the first time the page is visible with its view built; messages and the
 * loading dialog.
 */
public class BaseFragment extends Fragment {

    private boolean shown;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shown = false;
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showOnce();
    }

    private void showOnce() {
        if (!shown && getUserVisibleHint() && getView() != null) {
            shown = true;
            initDisplay();
            onLazyLoad();
            onShow();
        }
    }

    protected void onInitData() {}

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void initDisplay() {}

    protected void onLazyLoad() {}

    protected void onShow() {}

    /** Empty messages and messages while detached are dropped. */
    protected void showToast(String msg) {
        Activity activity = getActivity();
        if (!TextUtils.isEmpty(msg) && activity != null && !activity.isFinishing()) {
            ToastUtil.show(activity, msg);
        }
    }

    protected void showMessage(String msg) { showToast(msg); }

    /** A dialog already showing is kept, with its own message. */
    protected void showProgressDialog(CharSequence msg) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, msg);
            loadingDialog.show();
        }
    }

    protected void showProgressDialog() { showProgressDialog(""); }
    protected void showLoading() { showProgressDialog(""); }
    protected void showLoadingMessage(String msg) { showProgressDialog(msg); }
    protected void showLoadingDialog(String msg) { showProgressDialog(msg); }

    protected void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    protected void dismissLoading() { dismissProgressDialog(); }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        super.onDestroyView();
    }

    /** New data for the page; the pages that show it override this. */
    public void refreshData(Object data) {}
}
