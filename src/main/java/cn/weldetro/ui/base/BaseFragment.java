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
 * Base of the order detail pages: onInitData/initData once, createView (or createContentView) for
 * the view, then the view hooks, and initDisplay /
 * onLazyLoad / onShow the first time the page is visible with its view built; messages and the
 * loading dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * Set once initDisplay, onLazyLoad and onShow have run for the current view.
     */
    private boolean shown;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData(); initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for each new view, so a rebuilt view, after the pager destroyed the old one, gets
        // the first-visible hooks again.
        shown = false;
        View view = createView(inflater, container, savedInstanceState);
        // createContentView is asked only when createView returns null.
        if (view == null) view = createContentView(inflater, container, savedInstanceState);
        // These hooks run before the view is returned, so getView() is still null inside them.
        // They must use the local view.
        initViews(); onViewCreatedHook(); initListener(); onViewReady();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called from both places because either the visible hint or the built view may come last.
        showOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showOnce();
    }

    private void showOnce() {
        // All three must hold. The flag keeps later hint changes from running the hooks twice.
        if (!shown && getUserVisibleHint() && getView() != null) {
            shown = true;
            initDisplay();
            onLazyLoad();
            onShow();
        }
    }

    protected void onInitData() {}
    protected void initData() {}

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called in this order once the view is made. */
    protected void initViews() {}
    protected void onViewCreatedHook() {}
    protected void initListener() {}
    protected void onViewReady() {}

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
        // Cleared even when it was not showing, so the next show makes a new dialog.
        loadingDialog = null;
    }

    protected void dismissLoading() { dismissProgressDialog(); }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not outlive its page.
        dismissProgressDialog();
        super.onDestroyView();
    }

    /** New data for the page; the pages that show it override this. */
    public void refreshData(Object data) {}
}
