/*
 * Detects a downward pull that starts while the content is scrolled to the top. Once the pull
 * passes pullDistance, it shows the header built by setupContainer and calls the listener once.
 * onTouchEvent keeps the pull's start in downY, and the refreshing flag blocks further refreshes
 * until finishRefresh clears it and hides the header. If setupContainer has not run, a pull still
 * calls the listener but no header shows. Every touch event is still passed on to ScrollView, so
 * normal scrolling keeps working.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView around one content view that refreshes when pulled down at its top: a header shows
 * while the OnRefreshListener works, until finishRefresh.
 */
public class RefreshScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private TextView header;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Y where the tracked pull started, in view coordinates; -1 (any negative value) means no pull
     * is being tracked.
     */
    private float downY = -1;
    private final int pullDistance;

    public RefreshScrollView(Context context) {
        this(context, null);
    }

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels; at density 3 this is 180 px, so the finger must travel more than 180
        // px.
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** Puts content under the refresh header as the only child. */
    public void setupContainer(Context context, View content) {
        // Drops any earlier container, since ScrollView accepts only one direct child.
        removeAllViews();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // A quarter of the pull distance, 15 dp, above and below the text.
        header.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        header.setText("正在刷新...");
        header.setVisibility(GONE);
        container.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);
    }

    public void setOnRefreshScrollViewListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Hides the header; the next pull may refresh again. */
    public void finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only when the touch begins at the top; otherwise it stays -1
                // until a move reaches the top.
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the content is scrolled back to the top mid-gesture, the pull is measured
                // from this point.
                if (downY < 0 && getScrollY() == 0) {
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example at density 2: pullDistance is 120, so a release at y=400 after a start
                // at y=250 (150 px) refreshes, but a release at y=350 does not.
                if (downY >= 0 && getScrollY() == 0 && ev.getY() - downY > pullDistance && !refreshing) {
                    refreshing = true;
                    if (header != null) {
                        header.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // Reset so the next gesture must find its own start.
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
