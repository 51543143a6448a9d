package cn.weldetro.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.R;
import cn.weldetro.db.MessageDbHelper;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.ui.dialog.LoadingDialog;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.DialogUtil;

/**
 * Base fragment of the older screens: init when created, the layout of onObtainLayoutResId with
 * initViews, load once the host activity is created; the loopj client, messages, loading dialog
 * and navigation.
 */
public class SimpleFragment extends Fragment {

    /**
     * The runtime subclass's simple name, so each screen logs under its own name rather than this
     * base class's.
     */
    protected final String tag = getClass().getSimpleName();
    /** The loopj client of the older requests; both names are the same client. */
    protected RrkdHttpClient httpClient = new RrkdHttpClient(), bbHttpClient = httpClient;
    private LoadingDialog loadingDialog;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so init must not touch views; findViewById still returns
        // null here.
        init();
    }

    /** With a layout id, the view is that layout and initViews finds its views. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = onObtainLayoutResId();
        // A layout id of 0 or less falls back to Fragment's default, which gives no view; rootView
        // then stays null.
        if (layoutResId <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(layoutResId, container, false);
        // Runs after rootView is set, so findViewById works inside initViews.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and initViews, so load can use the views and the host activity.
        load();
    }

    protected void init() {}

    protected int onObtainLayoutResId() {
        return 0;
    }

    protected void initViews() {}

    protected void load() {}

    protected View findViewById(int id) {
        // Null before onCreateView, or when the fragment has no layout id.
        return rootView == null ? null : rootView.findViewById(id);
    }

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
        // getString needs an attached fragment, so the resource is only read while an activity is
        // present.
        if (getActivity() != null) showToast(getString(msgRes));
    }

    /** Shows the server's message of a failed request, or a network hint when it has none. */
    protected void dispFailMsg(int statusCode, String msg) {
        showToast(TextUtils.isEmpty(msg) ? "网络不给力，请稍后再试" : msg);
    }

    /** A dialog with a title (0: the default one), the content and one button, which closes it and runs okListener. */
    protected Dialog createSimpleOkDialog(int okTextRes, View.OnClickListener okListener, String content, int titleRes) {
        return DialogUtil.createSimpleOkDialog(getActivity(), okTextRes, okListener, content, titleRes);
    }

    /** A dialog with the content and two buttons (a text of 0 hides one); each closes it and runs its listener. */
    protected Dialog createSimpleOkCacelDialog(int okTextRes, View.OnClickListener okListener, int cancelTextRes, View.OnClickListener cancelListener, String content, int titleRes) {
        return DialogUtil.createSimpleOkCacelDialog(getActivity(), okTextRes, okListener, cancelTextRes, cancelListener, content, titleRes);
    }

    protected Dialog createSimpleOkCacelDialog(int okTextRes, View.OnClickListener okListener, int cancelTextRes, View.OnClickListener cancelListener, int contentRes, int titleRes) {
        return DialogUtil.createSimpleOkCacelDialog(getActivity(), okTextRes, okListener, cancelTextRes, cancelListener, contentRes, titleRes);
    }

    /** Sets the title (R.id.tv_title) of the fragment's view v. */
    protected void setTitleInfo(View v, String title) {
        View titleView = v.findViewById(R.id.tv_title);
        if (titleView instanceof TextView) ((TextView) titleView).setText(title);
    }

    protected void setTitleInfo(View v, int titleRes) {
        setTitleInfo(v, getString(titleRes));
    }

    /** Sets the text of the right button (R.id.right_btn) of the fragment's view v. */
    protected void setTitleRightInfo(View v, int textRes) {
        View right = v.findViewById(R.id.right_btn);
        if (right instanceof TextView) ((TextView) right).setText(textRes);
    }

    protected void showLoading() {
        Activity activity = getActivity();
        // At most one loading dialog at a time; a call while one is showing keeps that one.
        if (activity != null && !activity.isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, "");
            loadingDialog.show();
        }
    }

    protected void showProgressDialog() { showLoading(); }
    protected void dismissProgressDialog() { hideLoading(); }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next showLoading builds a fresh dialog on
        // the current activity.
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

    protected void startWebActivity(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("extral_title", title);
        intent.putExtra("extral_web_url", url);
        startActivity(intent);
    }

    protected void finishActivity() {
        if (getActivity() != null) getActivity().finish();
    }

    /** Number of unread messages, for the message icon of the title bar. */
    protected int countMsg() {
        // 0 while detached, since the count needs the activity as context.
        return getActivity() == null ? 0 : MessageDbHelper.getCountMsg(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so a loading dialog never outlives the fragment's view.
        hideLoading();
        super.onDestroyView();
    }
}
