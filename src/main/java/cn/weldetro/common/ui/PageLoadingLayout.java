/*
 * Switches a frame between its own layout children and three state views built in code: a spinner,
 * a centred text used as the default empty view, and a vertical box with an error text above a
 * retry button. Each show method passes one state view, or null for the content, to show(), which
 * attaches that view to fill the frame, detaches the other state views and hides or reveals every
 * remaining child. The state views are made once in the constructor but attached only on demand,
 * so none is in the frame until a show method runs.
 */
package cn.weldetro.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame around a page's content that shows one of four states: the content (its children from
 * the layout), a loading spinner, an empty view or an error message with a retry button.
 */
public class PageLoadingLayout extends FrameLayout {

    private ProgressBar loadingView;
    private View emptyView;
    private TextView emptyText;
    private LinearLayout errorView;
    private TextView errorText;
    private Button errorButton;

    public PageLoadingLayout(Context context) {
        this(context, null);
    }

    public PageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyView = emptyText;
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorButton = new Button(context);
        errorButton.setText("重新加载");
        errorView.addView(errorText);
        errorView.addView(errorButton);
    }

    /** The views of the states other than the content are kept on top of it. */
    private void show(View state) {
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            // The wanted view is added only when it has no parent, so calling the same show twice
            // never adds it twice; a view already in another parent is not added here.
            if (view == state && view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else if (view != state && view.getParent() == this) {
                removeView(view);
            }
        }
        // Runs after the adds and removes, so only content children are touched: they are GONE
        // while any state view shows and VISIBLE again on showContent.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != emptyView && child != errorView) {
                child.setVisibility(state == null ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void setEmptyView(View view) {
        if (emptyView.getParent() == this) {
            removeView(emptyView);
        }
        // The old view is detached first so it does not stay over the content; the new one appears
        // only at the next showEmpty, and setEmptyMessage still writes to the built-in text, not
        // to this view.
        emptyView = view;
    }

    public void setEmptyMessage(String message) {
        emptyText.setText(message);
    }

    public void setErrorMessage(String message) {
        errorText.setText(message);
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorButton.setOnClickListener(listener);
    }
}
