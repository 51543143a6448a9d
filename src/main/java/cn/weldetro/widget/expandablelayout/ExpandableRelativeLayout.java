/*
 * A RelativeLayout that opens and closes by animating its layout height. It hides itself after
 * inflation. expand measures the full content height, shows the view and grows from 0; collapse
 * shrinks from the current height to 0. One shared ValueAnimator drives both, and when it ends the
 * height goes back to wrap_content and visibility follows the expanded flag.
 */
package cn.weldetro.widget.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that folds away and unfolds (animating its height); it starts folded.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    /**
     * Set at once by expand and collapse, before the animation runs, and read by the end listener
     * to choose the final visibility.
     */
    private boolean expanded;
    /**
     * The running height animation, kept so a new one can cancel it.
     */
    private ValueAnimator animator;

    public ExpandableRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts folded: gone right after inflation, with expanded false.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        // The parent's width, as an upper bound, gives the content the same width room it will
        // have on screen.
        int widthSpec = MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.AT_MOST);
        // With an unspecified height, getMeasuredHeight returns the full content height, which is
        // the animation's target.
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setVisibility(VISIBLE);
        animateHeight(0, getMeasuredHeight());
    }

    public void collapse() {
        expanded = false;
        // Starts from the current on-screen height, so a collapse that interrupts an expand
        // shrinks from wherever it reached.
        animateHeight(getHeight(), 0);
    }

    private void animateHeight(int from, final int to) {
        if (animator != null) {
            // Stops the previous animation so two animators never write the height at the same
            // time.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing the layout params height and calling requestLayout resizes the view on
                // each frame; for example expanding to 200 goes 0, ..., 200 over 300 ms.
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to wrap_content, so later content changes resize the view freely.
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setVisibility(expanded ? VISIBLE : GONE);
                requestLayout();
            }
        });
        animator.start();
    }
}
