/*
 * Provides a fragment base that inflates a subclass layout, binds its views with ButterKnife, and
 * wraps common screen actions: one loading dialog, toasts, activity launches and a delayed soft
 * keyboard. onCreateView inflates getLayoutId() and then calls initViews once the views are bound.
 * onDestroyView undoes that binding and clears the support Fragment's child manager through
 * reflection. The loading dialog field is shared by showLoading and dismissLoading, and the dialog
 * is dismissed again in onStop and onDestroyView. The hidden flag is saved in onSaveInstanceState
 * and reapplied in onCreate after recreation, and the host activity becomes the callback in
 * onActivityCreated when it implements ResultCallback.
 */
package cn.weldetro.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.common.ui.fragment.BaseFragment;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.rx.FragmentLifecycleable;
import cn.weldetro.ui.dialog.LoadingDialog;
import cn.weldetro.ui.webview.WebViewActivity;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

/**Fragment
 * @see Fragment
 * @see BaseFragment
 */
public abstract class BaseFragment2 extends BaseFragment implements FragmentLifecycleable{
    private View rootView;
    private Unbinder unbinder;
    /**
     * Stays null when the host activity doesn't implement ResultCallback, so subclasses must
     * null-check it before calling it.
     */
    protected  ResultCallback callback; //onActivityCreated

    /**
     * Holds the dialog that showLoading created last; dismissLoading nulls it so the next
     * showLoading builds a fresh one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Emits FragmentEvent values to subscribers of getLifecycleSubject(); the subject is final, so every
     * subscriber shares this one instance for the fragment's whole life.
     */
    private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    @Override
    public io.reactivex.subjects.BehaviorSubject<FragmentEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instanceof check means a host without the interface leaves callback null instead of
        // throwing ClassCastException.
        if (getActivity() instanceof ResultCallback) {
            callback = (ResultCallback) getActivity();
        }
    }

    /**
     * Lets a fragment report a request outcome to its host activity, either as a numeric result
     * code or as a message.
     */
    public interface ResultCallback {
        void onResult(int requestCode, int resultCode);
        void onResultMessage(int requestCode, String message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(tag,"onCreateView");
        int resId = getLayoutId();
        // A layout id of zero or below means the subclass supplies no layout, so the parent's view
        // creation is used and neither ButterKnife binding nor initViews runs.
        if (resId > 0) {
            rootView = inflater.inflate(resId, container, false);
            // Returning true consumes every touch on the root, so taps on blank areas don't fall
            // through to views stacked beneath it in the same container.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Binding happens before initViews so that the injected fields are already set when
            // subclasses read them there.
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Returns null before a layout is inflated or when no layout id was given; the cast is
        // unchecked, so a wrong T only fails where the caller uses the result.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public void onStop() {
        dismissLoading(); //防止Loading不消失
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // With no layout id, onCreateView skips binding and unbinder stays null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
        dismissLoading();

        try {
            // The private mChildFragmentManager of the support Fragment is set to null by
            // reflection; a missing field or denied access is rethrown as RuntimeException during
            // destroy.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void showToast(String text) {
        // getActivity() is null once the fragment is detached, so late callbacks skip the toast
        // instead of showing it over a closing screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.show(getActivity(), text);
        }
    }

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(CharSequence msg) {
        showLoading(msg, true);
    }

    protected void showLoading(CharSequence msg, boolean cancel) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A dialog that is already showing is kept even if msg or cancel differ:
            // showLoading("a") then showLoading("b") still shows "a", and dialogs never stack.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = LoadingDialog.createLoadingDialog(getActivity(), msg);
                // cancel governs both the back key and outside touches; the shorter overloads
                // always pass true.
                loadingDialog.setCancelable(cancel);
                loadingDialog.setCanceledOnTouchOutside(cancel);
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        // Only a dialog that is still showing is dismissed and dropped; one the user already
        // cancelled stays referenced until showLoading replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null, false);
    }

    /**
     * Each map entry is copied as a Serializable extra; a null cls does nothing, and finish closes
     * the host activity right after startActivity returns.
     */
    protected void openActivity(Class<?> cls, Map<String, Serializable> extras, boolean finish){
        if (cls != null) {
            Intent intent = new Intent(getActivity(), cls);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    intent.putExtra(key, extras.get(key));
                }
            }
            startActivity(intent);
            if (finish) {
                finishActivity();
            }
        }
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /** Called when a loaded list is empty; the pages that show an empty state of their own override it. */
    protected void onDataEmpty() {
    }

    /**
     * getActivity() is not checked here, so calling this while detached throws
     * NullPointerException.
     */
    protected void finishActivity() {
        getActivity().finish();
    }

    /**
     * 打开网页
     * @param webUrl
     */
    protected void openWebView(int titleRes, String webUrl) {

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The title is sent as a string resource id rather than as text, under these exact keys.
        intent.putExtra("extral_title", titleRes);
        intent.putExtra("extral_web_url", webUrl);
        startActivity(intent);
    }

    /**
     * Unlike the other overloads, this one takes an explicit context and does not guard against a
     * null cls.
     */
    protected void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //恢复重建前保存的隐藏状态
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            // The transaction is committed at once on the manager that holds this fragment, so
            // only this fragment's own visibility is changed.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }


    @Override
    protected void showSoftInput(final View view) {
        // The keyboard is requested 500 ms later, and the activity is checked again inside the
        // Runnable because the fragment may detach during the delay; toggleSoftInput flips the
        // current state, so it hides a keyboard that is already open.
        if (getActivity() != null){

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)!=null) {
                        InputMethodManager imn = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        assert imn != null;
                        imn.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
            },500);
        }
    }
}
