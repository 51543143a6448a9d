package cn.weldetro.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the order detail pages: onInitData once, createView for the view, and initDisplay /
 * onLazyLoad / onShow the first time the page is visible with its view built.
 */
public class BaseFragment extends Fragment {

    private boolean shown;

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

    /** New data for the page; the pages that show it override this. */
    public void refreshData(Object data) {}
}
