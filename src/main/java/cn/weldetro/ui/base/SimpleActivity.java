package cn.weldetro.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

import butterknife.ButterKnife;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.rx.ActivityLifecycleable;
import cn.weldetro.rx.RxLifecycleUtils;
import cn.weldetro.ui.dialog.LoadingDialog;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.DialogUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * Base screen: runs the setup hooks once in onCreate, puts the title bar above the content and
 * offers the toast, loading and navigation helpers.
 * <p>
 * Subclasses name their hooks in several ways; each group below is called in this order:
 * extras (onPrepare, readExtras, readIntentExtras, readIntent ...), then initData when the
 * subclass reads no extras in readExtras/readIntentExtras, then the content hooks
 * (setupContentView, setContentLayout, initContentView, setLayout), then the title (the first
 * non-null of createTitleBar, createActionBar, createTitleView ... or initActionBar()), then the
 * views (initView, initViews, setupViews ...), then initData when extras were read in
 * readExtras/readIntentExtras, then events and loading (initEvents ... loadData, initLoad,
 * onStartShow).
 */
public class SimpleActivity extends AppCompatActivity implements ActivityLifecycleable {

    /**
     * The concrete class's simple name, for log tags.
     */
    protected final String tag = getClass().getSimpleName();
    protected Activity context;
    /** The loopj client of the older requests; all these names are the same client. */
    protected RrkdHttpClient httpClient = new RrkdHttpClient(), bbHttpClient = httpClient, requestClient = httpClient,
            requestUrl = httpClient, requestKey = httpClient, requestTag = httpClient, apiUrl = httpClient, requestHelper = httpClient, requestId = httpClient;
    /** Fed by ActivityLifecycleTracker; bindToLifecycle ends a stream with the screen. */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /** The bar that initActionBar() fills; shown when initActionBar() returns true. */
    protected ActionBarLayout mActionBar;
    private LinearLayout rootView;
    private View titleView, contentView;
    private LoadingDialog loadingDialog;
    /** The loading dialog that the older screens show and dismiss themselves around a request. */
    protected Dialog progressDialog;
    /**
     * Follows the lifecycle callbacks below; NONE until onCreate runs.
     */
    private ActivityState activityState = ActivityState.NONE;
    /** Set by the base readExtras/readIntentExtras: the subclass reads its extras in initData. */
    private int extrasHooksLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activityState = ActivityState.CREATE;
        // Made for every screen before any hook, so hooks can show it.
        progressDialog = DialogUtil.createProgressDlg(this, R.string.loading);
        // such a screen's view hooks would run before its layout is set: none runs here
        if (setsUpItself()) return;
        // Every extras hook runs, in this order. A subclass may override any number of them.
        onPrepare(); readExtras(); readIntentExtras(); readIntent(); readIntentData(); initIntentData(); initFromIntent(); parseIntent(); handleLaunchIntent(); loadUser();
        // 2 only when both base versions ran, that is, neither hook is overridden or each override
        // calls super. For example, overriding readExtras without super gives 1, and initData
        // moves after the views.
        boolean dataFirst = extrasHooksLeft == 2;
        if (dataFirst) initData();
        setupContentView(); setContentLayout(); initContentView(); setLayout();
        // All ten hooks are called, since they are varargs arguments, even when an earlier one
        // returns a view. Only the first non-null is used.
        View title = firstNonNull(createTitleBar(), createActionBar(), createTitleView(), buildTitleView(), initTitleBar(), buildActionBar(), createHeaderView(), createCustomView(), createContentView(), getLayoutView());
        // Created before initActionBar() so that it can fill the bar. It is shown only when no
        // hook above returned a view and initActionBar() returns true.
        mActionBar = new ActionBarLayout(this);
        setTitleView(title != null ? title : initActionBar() ? mActionBar : null);
        initView(); initViews(); setupViews(); initPage(); initPages(); initFragments(); populateViews();
        if (!dataFirst) initData();
        initEvents(); initEvent(); initListeners(); bindListeners(); registerLoginReceivers(); bindData(); bindOrderData(); loadIntentData(); loadExtraData(); scheduleValidation(); loadData(); initLoad(); onStartShow();
    }

    /**
     * A screen with its own onCreate, no layout yet and none of the content or title hooks sets its layout in its
     * onCreate, after this one, and then its views itself (RechargeSuccessActivity, WithdrawalSuccessActivity).
     */
    private boolean setsUpItself() {
        boolean ownOnCreate = false;
        // Walks from the concrete class up to, but not including, this class, so an onCreate
        // declared in any class in between counts.
        for (Class<?> c = getClass(); c != SimpleActivity.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                // Any declared no-argument method returning View, whatever its name, counts as a
                // title hook.
                if (m.getParameterTypes().length == 0 && (m.getReturnType() == View.class
                        || m.getName().matches("setupContentView|setContentLayout|initContentView|setLayout|initActionBar"))) {
                    return false;
                }
                ownOnCreate |= m.getName().equals("onCreate");
            }
        }
        // A layout already set by this point means the screen is set up here as usual.
        return ownOnCreate && contentView == null;
    }

    private static View firstNonNull(View... views) {
        // Null when every view is null.
        for (View v : views) if (v != null) return v;
        return null;
    }

    // ---- setup hooks, see the class comment for their order ----
    protected void onPrepare() {}
    /**
     * An override that skips super does not count, which moves initData after the views.
     */
    protected void readExtras() { extrasHooksLeft++; }
    protected void readIntentExtras() { extrasHooksLeft++; }
    protected void readIntent() {}
    protected void readIntentData() {}
    protected void initIntentData() {}
    protected void initFromIntent() {}
    protected void parseIntent() {}
    protected void handleLaunchIntent() {}
    protected void loadUser() {}
    protected void initData() {}
    protected void setupContentView() {}
    protected void setContentLayout() {}
    protected void initContentView() {}
    protected void setLayout() {}
    protected View createTitleBar() { return null; }
    protected View createActionBar() { return null; }
    protected View createTitleView() { return null; }
    protected View buildTitleView() { return null; }
    protected View initTitleBar() { return null; }
    protected View buildActionBar() { return null; }
    protected View createHeaderView() { return null; }
    protected View createCustomView() { return null; }
    protected View createContentView() { return null; }
    protected View getLayoutView() { return null; }
    protected boolean initActionBar() { return false; }
    protected void initView() {}
    protected void initViews() {}
    protected void setupViews() {}
    protected void initPage() {}
    protected void initPages() {}
    protected void initFragments() {}
    protected void populateViews() {}
    protected void initEvents() {}
    protected void initEvent() {}
    protected void initListeners() {}
    protected void bindListeners() {}
    protected void registerLoginReceivers() {}
    protected void bindData() {}
    protected void bindOrderData() {}
    protected void loadIntentData() {}
    protected void loadExtraData() {}
    protected void scheduleValidation() {}
    protected void loadData() {}
    /** Starts the first load; onRetry loads the page again. */
    protected void initLoad() { onRetry(); }
    protected void onStartShow() {}

    /** Loads the page's data; the screens that load override it. */
    public void onRetry() {}

    /** Called when a loaded list is empty; the screens that show an empty state of their own override it. */
    protected void onNoData() {}

    // ---- title bar and content ----

    private LinearLayout rootView() {
        // Created once and installed with super.setContentView. Every title and content view after
        // that goes inside it.
        if (rootView == null) {
            rootView = new LinearLayout(this);
            rootView.setOrientation(LinearLayout.VERTICAL);
            super.setContentView(rootView);
        }
        return rootView;
    }

    /** Puts the title bar above the content; null removes it. */
    protected void setTitleView(View title) {
        // Only one title view at a time; the old one is removed first.
        if (titleView != null) rootView().removeView(titleView);
        titleView = title;
        // Index 0 keeps the title above the content, whichever of the two is set first.
        if (title != null) rootView().addView(title, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        // The root is passed only for layout params. The view is not attached, since the call
        // below adds it.
        setContentView(getLayoutInflater().inflate(layoutResID, rootView(), false));
    }

    @Override
    public void setContentView(View view) {
        if (contentView != null) rootView().removeView(contentView);
        contentView = view;
        // Height 0 with weight 1 lets the content fill what the title leaves.
        rootView().addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Rebinds after every content change, so ButterKnife fields point into the current layout.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The given params are ignored; content always gets the weighted params.
        setContentView(view);
    }

    /** A title bar with the title and a back button that finishes the screen. */
    protected ActionBarLayout createActionBar(String title) {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBar;
    }

    protected ActionBarLayout createTitleBar(String title) { return createActionBar(title); }
    protected ActionBarLayout setupActionBar(String title) { return createActionBar(title); }
    protected ActionBarLayout buildTitleBar(String title) { return createActionBar(title); }
    protected ActionBarLayout createSimpleTitle(String title) { return createActionBar(title); }
    protected ActionBarLayout createTitleView(String title) { return createActionBar(title); }
    protected ActionBarLayout createActionBarLayout(String title) { return createActionBar(title); }
    protected ActionBarLayout createTitleActionBar(String title) { return createActionBar(title); }
    protected ActionBarLayout createDefaultActionBar(String title) { return createActionBar(title); }
    protected ActionBarLayout createDefaultTitleView(String title) { return createActionBar(title); }
    protected ActionBarLayout createTitle(String title) { return createActionBar(title); }
    protected ActionBarLayout buildTitle(String title) { return createActionBar(title); }

    protected boolean initActionBar(int titleRes) {
        return initActionBar(getString(titleRes));
    }

    /** Fills mActionBar with the title and a back button; returns true so it is shown. */
    protected boolean initActionBar(String title) {
        // mActionBar exists only once onCreate reaches the title step. Calling this from the
        // extras or content hooks would hit null.
        mActionBar.setTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

    /** Sets the text of the title bar shown, or else of the title (R.id.tv_title) of the layout. */
    protected void setTitleText(String title) {
        // Only a title bar that is an ActionBarLayout is used. Otherwise the layout's
        // R.id.tv_title is set, if it is a TextView.
        if (titleView instanceof ActionBarLayout) ((ActionBarLayout) titleView).setTitle(title);
        else if (findViewById(R.id.tv_title) instanceof TextView) ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    protected void setTitleText(int titleRes) {
        setTitleText(getString(titleRes));
    }

    protected void setTitleInfo(String title) { setTitleText(title); }
    protected void setTitleInfo(int titleRes) { setTitleText(titleRes); }
    protected void setTitleString(String title) { setTitleText(title); }
    protected void setHeaderTitle(String title) { setTitleText(title); }
    protected void setHeaderTitle(int titleRes) { setTitleText(titleRes); }
    protected void setTitleRes(int titleRes) { setTitleText(titleRes); }
    protected void setTitleResource(int titleRes) { setTitleText(titleRes); }
    protected void setHeaderTitleResource(int titleRes) { setTitleText(titleRes); }
    protected void setNavigationTitle(int titleRes) { setTitleText(titleRes); }
    protected void setToolbarTitle(int titleRes) { setTitleText(titleRes); }

    /** Sets the text of the right button of the layout's title (R.id.right_btn, or else R.id.action_btn). */
    protected void setTitleRightInfo(int textRes) {
        // R.id.right_btn wins when both exist. Without either, nothing changes.
        View right = findViewById(R.id.right_btn) != null ? findViewById(R.id.right_btn) : findViewById(R.id.action_btn);
        if (right instanceof TextView) ((TextView) right).setText(textRes);
    }

    // ---- messages ----

    /** Empty messages and messages after the screen began finishing are dropped. */
    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            ToastUtil.show(this, msg);
        }
    }

    protected void showToast(int msgRes) {
        showToast(getString(msgRes));
    }

    protected void showToastRes(int msgRes) { showToast(msgRes); }
    protected void makeToast(String msg) { showToast(msg); }
    protected void makeToast(int msgRes) { showToast(msgRes); }
    protected void showTip(String msg) { showToast(msg); }
    protected void showMessage(String msg) { showToast(msg); }
    protected void displayMsg(String msg) { showToast(msg); }
    protected void displayMsg(int msgRes) { showToast(msgRes); }
    protected void showError(String msg) { showToast(msg); }
    protected void showErrorMessage(String msg) { showToast(msg); }

    /** Shows the server's message of a failed request, or a network hint when it has none. */
    protected void dispFailMsg(int statusCode, String msg) {
        // Any empty message, null included, gives the network hint.
        showToast(TextUtils.isEmpty(msg) ? "网络不给力，请稍后再试" : msg);
    }

    protected void handleRequestError(int statusCode, String msg) { dispFailMsg(statusCode, msg); }
    protected void handleError(int statusCode, String msg) { dispFailMsg(statusCode, msg); }
    protected void handleRequestFailure(int statusCode, String msg) { dispFailMsg(statusCode, msg); }

    /** False, with a toast naming the field, when the field is empty. */
    protected boolean confirmNotNull(EditText edit, String name) {
        // Text of spaces only counts as empty.
        if (edit.getText().toString().trim().length() > 0) return true;
        showToast(name + "不能为空");
        return false;
    }

    /** The number in the text, or 0 when it holds none. */
    protected double getDouble(String text) {
        try {
            // Null text and text that is not a number both give 0. Spaces around a number are
            // accepted.
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
    protected void showRequestError(int statusCode, String msg) { dispFailMsg(statusCode, msg); }

    /** The message in a dialog with an OK button. */
    protected void showAlert(String msg) {
        // Nothing shows once the screen is finishing.
        if (!isFinishing()) new android.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A dialog with a title (0: the default one), the content and one button, which closes it and runs okListener. */
    protected Dialog createSimpleOkDialog(int okTextRes, View.OnClickListener okListener, String content, int titleRes) {
        return DialogUtil.createSimpleOkDialog(this, okTextRes, okListener, content, titleRes);
    }

    protected Dialog createSimpleOkDialog(int okTextRes, View.OnClickListener okListener, int contentRes, int titleRes) {
        return DialogUtil.createSimpleOkDialog(this, okTextRes, okListener, contentRes, titleRes);
    }

    /** A dialog with the content and two buttons (a text of 0 hides one); each closes it and runs its listener. */
    protected Dialog createSimpleOkCacelDialog(int okTextRes, View.OnClickListener okListener, int cancelTextRes, View.OnClickListener cancelListener, String content, int titleRes) {
        return DialogUtil.createSimpleOkCacelDialog(this, okTextRes, okListener, cancelTextRes, cancelListener, content, titleRes);
    }

    protected Dialog createSimpleOkCacelDialog(int okTextRes, View.OnClickListener okListener, int cancelTextRes, View.OnClickListener cancelListener, int contentRes, int titleRes) {
        return DialogUtil.createSimpleOkCacelDialog(this, okTextRes, okListener, cancelTextRes, cancelListener, contentRes, titleRes);
    }

    protected Dialog buildDialog(int okTextRes, View.OnClickListener okListener, int cancelTextRes, View.OnClickListener cancelListener, int contentRes, int titleRes) {
        return createSimpleOkCacelDialog(okTextRes, okListener, cancelTextRes, cancelListener, contentRes, titleRes);
    }

    /** An AlertDialog builder with the message, the title (0: none) and the two buttons (a text of 0 leaves one out). */
    protected android.app.AlertDialog.Builder buildConfirmDialog(int okTextRes, DialogInterface.OnClickListener okListener, int cancelTextRes, DialogInterface.OnClickListener cancelListener, String message, int titleRes) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setMessage(message);
        if (titleRes != 0) builder.setTitle(titleRes);
        if (okTextRes != 0) builder.setPositiveButton(okTextRes, okListener);
        if (cancelTextRes != 0) builder.setNegativeButton(cancelTextRes, cancelListener);
        return builder;
    }

    protected android.app.AlertDialog.Builder buildConfirmDialog(int okTextRes, DialogInterface.OnClickListener okListener, String message) {
        return buildConfirmDialog(okTextRes, okListener, 0, null, message, 0);
    }

    /** The dialog of buildConfirmDialog, created, so that its views (android.R.id.message ...) can be looked up before it shows. */
    protected Dialog createMessageDialog(int okTextRes, DialogInterface.OnClickListener okListener, int cancelTextRes, DialogInterface.OnClickListener cancelListener, String message, int titleRes) {
        Dialog dialog = buildConfirmDialog(okTextRes, okListener, cancelTextRes, cancelListener, message, titleRes).create();
        dialog.create();
        return dialog;
    }

    protected Dialog createMessageDialog(int okTextRes, DialogInterface.OnClickListener okListener, int cancelTextRes, DialogInterface.OnClickListener cancelListener, int messageRes, int titleRes) {
        return createMessageDialog(okTextRes, okListener, cancelTextRes, cancelListener, getString(messageRes), titleRes);
    }

    protected Dialog createMessageDialog(int okTextRes, DialogInterface.OnClickListener okListener, String message) {
        return createMessageDialog(okTextRes, okListener, 0, null, message, 0);
    }

    // ---- loading ----

    public void showLoading() {
        showLoading("", true);
    }

    /** A dialog already showing is kept, with its own message. */
    protected void showLoading(CharSequence msg, boolean cancelable) {
        if (!isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, msg);
            // Controls both the back key and a touch outside the dialog.
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared either way, so the next showLoading makes a new dialog.
        loadingDialog = null;
    }

    protected void showProgressDialog() { showLoading(); }
    protected void showProgressDialog(String msg) { showLoading(msg, true); }
    protected void showProgressDialog(int msgRes) { showLoading(getString(msgRes), true); }
    protected void showProgressDialog(String msg, boolean cancelable) { showLoading(msg, cancelable); }
    protected void showProgress() { showLoading(); }
    protected void showProgressMessage(String msg) { showLoading(msg, true); }
    protected void showLoadingDialog(String msg, boolean cancelable) { showLoading(msg, cancelable); }
    protected void showLoadingDialog(int msgRes) { showLoading(getString(msgRes), true); }
    public void dismissProgressDialog() { hideLoading(); }
    public void dismissProgress() { hideLoading(); }
    public void dismissLoading() { hideLoading(); }
    public void dismissLoadingDialog() { hideLoading(); }
    public void hideProgress() { hideLoading(); }

    // ---- navigation ----

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null, false);
    }

    protected void openActivity(Context from, Class<?> cls) {
        // Starting from a context that is not an Activity throws unless the intent has
        // FLAG_ACTIVITY_NEW_TASK.
        from.startActivity(new Intent(from, cls));
    }

    protected void openActivity(Class<?> cls, Map<String, Serializable> extras, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }
        startActivity(intent);
        // The new screen is started before this one finishes.
        if (finish) {
            finish();
        }
    }

    protected void launchActivity(Class<?> cls) { openActivity(cls); }
    protected void toActivity(Class<?> cls) { openActivity(cls); }

    /** Starts the screen for a result with the params as extras (their values are Serializable). */
    protected void openActivityForResult(Class<?> cls, Map<String, Object> params, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (params != null) {
            for (String key : params.keySet()) {
                // A value that is not Serializable throws ClassCastException here.
                intent.putExtra(key, (Serializable) params.get(key));
            }
        }
        startActivityForResult(intent, requestCode);
    }

    protected void toActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    protected void openWebPage(int titleRes, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("extral_title", getString(titleRes));
        intent.putExtra("extral_web_url", url);
        startActivity(intent);
    }

    protected void startWebActivity(int titleRes, String url) { openWebPage(titleRes, url); }
    protected void showWebPage(int titleRes, String url) { openWebPage(titleRes, url); }
    protected void openPage(int titleRes, String url) { openWebPage(titleRes, url); }

    /** Calls the number. */
    protected void phoneMmp(String mobile) {
        // ACTION_CALL needs the CALL_PHONE permission; without it this throws SecurityException.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
    }

    protected void openBrowser(String url) {
        // Throws ActivityNotFoundException when no app handles the link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected void closePage() { finish(); }
    protected void exitPage() { finish(); }
    protected void goBack() { finish(); }
    protected void closeActivity() { finish(); }
    protected void finishActivity() { finish(); }

    /** Finishes the screen after the delay, in ms. */
    protected void finishDelay(int delayMillis) {
        // Posted to the decor view, so finish() runs on the main thread after delayMillis.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    /**
     * 1000 ms.
     */
    protected void finishDelay() { finishDelay(1000); }

    protected void finishWithoutAnim() {
        finish();
        // Comes after finish() so that no closing animation plays.
        overridePendingTransition(0, 0);
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, the keyboard is left as it is.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void hideKeyboard() { hideSoftInput(); }

    // ---- state ----

    @Override
    public BehaviorSubject<ActivityEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    /** Ends the stream it is composed into when the screen reaches the matching stage. */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    public ActivityState getActivityState() {
        return activityState;
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityState = ActivityState.START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ActivityState.RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ActivityState.PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ActivityState.STOP;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away with the screen.
        hideLoading();
        activityState = ActivityState.DESTROY;
        super.onDestroy();
    }
}
