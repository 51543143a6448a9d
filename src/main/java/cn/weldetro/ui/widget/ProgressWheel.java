/*
 * Draws two stroked circles over the image: a full grey rim, and an orange arc that starts at the
 * top, runs clockwise and sweeps according to the progress field. setAnimProgress replaces any
 * running ValueAnimator with a new one-second animation that updates progress and redraws on each
 * frame. The animation's end callback reports completion only if no cancel came first. The
 * forceStop flag is only stored and returned.
 */
package cn.weldetro.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image with a progress ring drawn over it: setAnimProgress(p) sweeps the ring from empty to p
 * percent and then tells the ProgressAnimStateListener, unless stopProgressAnim ended the sweep
 * first.
 */
public class ProgressWheel extends AppCompatImageView {

    public interface ProgressAnimStateListener {
        void onAnimFinished();
    }

    /**
     * These paints are protected so subclasses can change width and colour after this constructor
     * runs.
     */
    protected final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private boolean forceStop;
    private ValueAnimator animator;
    private ProgressAnimStateListener animStateListener;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.parseColor("#e5e5e5"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.parseColor("#ff7e00"));
    }

    public void setProgressAnimState(ProgressAnimStateListener listener) {
        this.animStateListener = listener;
    }

    /** Sweeps from 0 to progress percent (0 to 100). */
    public void setAnimProgress(int progress) {
        stopAnimator();
        // The target is clamped to 0..100, so 150 sweeps a full circle and -5 stays empty.
        animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(100, progress)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ProgressWheel.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag. ValueAnimator.cancel calls onAnimationCancel and
            // then onAnimationEnd, and the flag keeps a replaced or stopped sweep from reporting
            // completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animStateListener != null) {
                    animStateListener.onAnimFinished();
                }
            }
        });
        animator.start();
    }

    /** Ends a running sweep and empties the ring; the listener is not called. */
    public void stopProgressAnim() {
        stopAnimator();
        progress = 0;
        invalidate();
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public boolean getForceStop() {
        return forceStop;
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animation before detaching so the update listener stops invalidating a view
        // that has left the window.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so half the stroke width is inset on each side. The
        // circle fits the smaller dimension and starts at the top-left corner, so a 100x60 view
        // gets a 60 px circle at its left.
        float inset = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The arc starts at -90 degrees (twelve o'clock), and 25 percent sweeps 90 degrees.
        canvas.drawArc(bounds, -90, progress * 360 / 100, false, barPaint);
    }
}
