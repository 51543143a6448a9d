package cn.weldetro.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.db.MessageDbHelper;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.ui.dialog.LoadingDialog;

/**
 * Base fragment of the older screens: the loopj client, messages, loading dialog and navigation.
 */
public class SimpleFragment extends Fragment {

    protected final String tag = getClass().getSimpleName();
    /** The loopj client of the older requests; both names are the same client. */
    protected RrkdHttpClient httpClient = new RrkdHttpClient(), bbHttpClient = httpClient;
    private LoadingDialog loadingDialog;

    /** Empty messages and messages while detached are dropped. */
    protected void showToast(String msg) {
        Activity activity = getActivity();
        if (!TextUtils.isEmpty(msg) && activity != null && !activity.isFinishing()) {
            ToastUtil.show(activity, msg);
        }
    }

    protected void showMessage(String msg) { showToast(msg); }
    protected void displayMsg(String msg) { showToast(msg); }

    protected void displayMsg(int msgRes) {
        if (getActivity() != null) showToast(getString(msgRes));
    }

    /** Shows the server's message of a failed request, or a network hint when it has none. */
    protected void dispFailMsg(int statusCode, String msg) {
        showToast(TextUtils.isEmpty(msg) ? "网络不给力，请稍后再试" : msg);
    }

    protected void showLoading() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, "");
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    protected void toActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    protected void toActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    /** Number of unread messages, for the message icon of the title bar. */
    protected int countMsg() {
        return getActivity() == null ? 0 : MessageDbHelper.getCountMsg(getActivity());
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
