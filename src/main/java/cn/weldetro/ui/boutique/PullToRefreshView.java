/*
 * Watches touch moves over its first child, when that child is a list, without taking the moves
 * from it. A long enough drag becomes one refresh call: a drag down from the list's top calls the
 * header listener, and a drag up at its end calls the footer listener. After either call, no
 * further calls are made until the screen reports completion.
 */
package cn.weldetro.ui.boutique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Holds a list and reports a pull down at its top (refresh) or a pull up at its end (next page) to its listeners;
 * the screen calls onHeaderRefreshComplete / onFooterRefreshComplete when the page has come.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    /**
     * Set when a listener is called and cleared by either completion method, so header and footer
     * share one lock.
     */
    private boolean refreshing;
    private float downY;
    private final int pullDistance;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The pull distance is four times the touch slop, so a slop of 8 px gives 32 px. A finger
        // moving from y 100 to 140 with the list at its top makes a 40 px pull and refreshes.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        refreshing = false;
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && getChildAt(0) instanceof AbsListView) {
            AbsListView list = (AbsListView) getChildAt(0);
            float dy = event.getY() - downY;
            // The list counts as at its top only when the first item shows and is not scrolled
            // partly out of view; an empty list also counts as at its top.
            boolean atTop = list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
            boolean atEnd = list.getLastVisiblePosition() >= list.getCount() - 1;
            if (dy > pullDistance && atTop && headerListener != null) {
                refreshing = true;
                headerListener.onHeaderRefresh(this);
            } else if (-dy > pullDistance && atEnd && footerListener != null) {
                refreshing = true;
                footerListener.onFooterRefresh(this);
            }
        }
        // Never intercepts, so the list keeps receiving every event and keeps scrolling.
        return false;
    }
}
