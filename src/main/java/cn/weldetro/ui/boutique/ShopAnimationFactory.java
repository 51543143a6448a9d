/*
 * Animates a small red circular badge reading "1" from a given rectangle along a rise-and-fall
 * curve, and also builds a separate pulse scale animation. One initShopFactory overload must run
 * first, because it sets the container the balls are added to and the oval drawable they share.
 * startBallAnimation takes a ball from the mViews pool or creates one, then attaches, sizes and
 * positions it before starting the curve. When the animation ends it hides and detaches the ball
 * and returns it to the pool, so later calls reuse the same views.
 */
package cn.weldetro.ui.boutique;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopAnimationFactory {
    private Activity mActivity;
    private ViewGroup mAnimationVg;
    private Drawable mDrawable;
    private Queue<TextView> mViews = new ArrayDeque<>();
    /**
     * Number of balls currently attached to mAnimationVg; it goes up only when a ball is added and
     * down only when one is removed at animation end.
     */
    private AtomicInteger mAnimationViewCount = new AtomicInteger(0);
    private Context context;

    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public ShopAnimationFactory(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void initShopFactory() {
        this.mAnimationVg = createAnimLayout(this.mActivity);
        this.mDrawable = createBallBackground();
    }

    public void initShopFactory(Context context, Window window) {
        this.context = context;
        ViewGroup rootView = (ViewGroup) window.getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        // Unlike the Activity overload, this makes the decor view itself the ball container, and
        // animLayout is only added to it. mActivity stays null on this path, so balls are created
        // from context.
        this.mAnimationVg = rootView;
        this.mDrawable = createBallBackground();
    }

    /**
     * This single drawable instance is shared by every ball created afterwards.
     */
    private Drawable createBallBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setUseLevel(false);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.RED);
        return drawable;
    }

    private ViewGroup createAnimLayout(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private TextView createBallView(Context context) {
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setText("1");
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundDrawable(mDrawable);
        return tv;
    }

    /**
     * Moves the view endX sideways while a curve coordinate x, equal to (value/endX)*600, drives
     * three vertical phases: it rises from speed v0 under deceleration g until x = t1, falls back
     * to its start height by x = 2*t1, then keeps falling from speed v0 with acceleration g. For
     * endY = 120: t2 = 100, t1 = 250, s0 = 125 and v0 = 1.0. The peak is 125 px up at x = 250, and
     * at x = 600 the drop is 100 + 20 = 120.
     */
    private static Animator createBallAnimation(final View view, final int endX, final int endY) {
        final int endCurveY = 600;
        final float g = 0.004f;
        // Only the magnitude of endY is used, so the final phase always moves the view downward.
        final double t2 = 2 * Math.abs(endY) / 2.4f;
        final double t1 = (endCurveY - t2) / 2;
        final double s0 = (g * (Math.pow(t1, 2)) / 2);
        final double v0 = g * (t1);

        // The start position is read once, when the animator is built, so the view must already be
        // placed before this call.
        final float tranlationY = view.getY();
        final float tranlationX = view.getX();

        ValueAnimator animator = ValueAnimator.ofFloat(endX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float offset = ((float) animation.getAnimatedValue()) / endX;
                double realCurveX = offset * endCurveY;

                if (offset * endCurveY < t1) {
                    view.setY(tranlationY - (float) ((v0 * realCurveX) - g * Math.pow(realCurveX, 2) / 2));
                } else if (offset * endCurveY < 2 * t1) {
                    view.setY(tranlationY + (float) (g * Math.pow(realCurveX - t1, 2) / 2 - (s0)));
                } else {
                    view.setY(tranlationY + (float) (v0 * (realCurveX - t1 * 2) + g * Math.pow(realCurveX - t1 * 2, 2) / 2));
                }
                view.setX(tranlationX + (float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(endCurveY);
        return animator;
    }

    /**
     * Places a ball over rect at rect's size and sends it endX across and down along the curve.
     * animatorListener must not be null, because start and end are forwarded to it without a
     * check.
     */
    public void startBallAnimation(Rect rect, int endX, int endY, final AnimatorListenerAdapter animatorListener) {
        TextView tv = mViews.poll();
        if (tv == null) {
            tv = createBallView(this.mActivity == null ? this.context : this.mActivity);
        }
        // A pooled ball was detached when it ended, so it has no parent here and is re-added. The
        // count rises only when a view is actually attached.
        if (tv.getParent() == null) {
            mAnimationViewCount.incrementAndGet();
            mAnimationVg.addView(tv);
        }

        int offsetX = rect.width() * (mAnimationViewCount.get() - 1);
        offsetX = 0;
        rect.left -= offsetX;
        rect.right -= offsetX;

        tv.setX(rect.left);
        tv.setY(rect.top);
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        tv.setLayoutParams(layoutParams);
        final TextView ballView = tv;
        ballView.setVisibility(View.VISIBLE);
        Animator set = ShopAnimationFactory.createBallAnimation(ballView, endX + offsetX, endY);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animatorListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ball is hidden, detached and counted down before it goes back into the pool,
                // so the next startBallAnimation receives a parentless view and re-adds it.
                ballView.setVisibility(View.GONE);
                if (ballView.getParent() != null) {
                    mAnimationVg.removeView(ballView);
                    mAnimationViewCount.decrementAndGet();
                }
                mViews.offer(ballView);
                animatorListener.onAnimationEnd(animation);
            }

        });

        set.start();
    }

    /**
     * Grows a view to 1.2 times its size around its centre over 300 ms, then reverses once,
     * returning to normal size after 600 ms in all.
     */
    public Animation createCarScaleAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
