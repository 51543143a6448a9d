/*
 * Base fragment that turns lifecycle callbacks into subclass hooks and logs each callback under
 * the subclass's simple class name. initData runs in onCreate. onCreateView then inflates
 * getLayoutId and calls initViews, and the first onResume after each view creation calls loadData.
 * onDestroyView resets firstResume so that a rebuilt view loads again, and both onStop and
 * onDestroyView pass this fragment to HttpManager's cancel. The soft keyboard and toast helpers
 * all go through the host activity.
 */
package cn.weldetro.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.HttpManager;
import cn.weldetro.common.modules.logger.Logger;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Simple class name of the concrete subclass, used as the log tag and as the page name given
     * to MobclickAgent.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Set to CREATE, RESUME and PAUSE in those callbacks, and back to NONE in onDestroyView.
     */
    private FragmentState state = FragmentState.NONE;
    private View contentView;
    // 第一次onResume
    private boolean firstResume = true;

    /**
     * 附加到Activity
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.log(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(tag, "onCreate");
        state = FragmentState.CREATE;
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log(tag, "onCreateView");
        View result = null;
        int id = getLayoutId();
        // A zero or negative id means the subclass supplies no layout, so initViews is skipped and
        // contentView stays null.
        if (id > 0) {
            contentView = inflater.inflate(id, container, false);
            initViews();
            result = contentView;
        } else {
            result = super.onCreateView(inflater, container, savedInstanceState);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Returns null until onCreateView has inflated a layout; the cast is unchecked, so a wrong
        // T fails at the caller.
        return (contentView == null) ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(tag, "onActivityCreated");
    }

    public void onStart() {
        super.onStart();
        Logger.log(tag, "onStart");
    }

    public void onResume() {
        super.onResume();
        Logger.log(tag, "onResume");
        state = FragmentState.RESUME;

        // Example: a fragment on the back stack loses its view, onDestroyView sets firstResume
        // back to true, and the next onResume loads data again.
        if (firstResume) {
            firstResume = false;
            loadData();// 首次显示时加载数据
        }
        // Paired with onPageEnd in onPause, so each visible span is reported under tag.
        MobclickAgent.onPageStart(tag); //页面统计
    }

    public void onPause() {
        super.onPause();
        Logger.log(tag, "onPause");
        state = FragmentState.PAUSE;
        MobclickAgent.onPageEnd(tag);
    }

    public void onStop() {
        HttpManager.getInstance().cancel(this);
        super.onStop();
        Logger.log(tag, "onStop");
    }

    @Override
    public void onDestroyView() {
        state = FragmentState.NONE;
        firstResume = true;
        HttpManager.getInstance().cancel(this);
        super.onDestroyView();
        Logger.log(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(tag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(tag, "onDetach");
    }


    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void loadData();

    /**
     * 弹出软键盘
     */
    protected void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed for its window token; nothing happens while the activity is
        // finishing.
        if (!getActivity().isFinishing() && imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示吐司
     */
    protected void showToast(String msg) {
        // Empty or null messages are dropped, and so are calls made after the fragment is detached
        // or while its activity is finishing.
        if (!TextUtils.isEmpty(msg) && getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.show(getActivity(), msg);
        }
    }

}
