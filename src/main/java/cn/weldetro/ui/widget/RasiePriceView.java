/*
 * Shows a hint that slides in while widening to reveal an arrow and a label, and shrinks back out.
 * Two AnimatorSets are built once in initViews; each runs three animators together: layout width
 * between ivWidth and bgWidth, arrow alpha, and translationX between offsetStart and -offsetEnd.
 * expand and collapse flip visible and start their set, cancelling the other one if it is still
 * running. The set listeners keep the expanding and collapsing flags.
 */
package cn.weldetro.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

public class RasiePriceView extends FrameLayout {
    private TextView labelView;
    private ImageView arrowView;
    /**
     * Both widths are pixel sizes from dimension resources: ivWidth is the collapsed width and
     * bgWidth the expanded width.
     */
    private int bgWidth, ivWidth;
    /**
     * Pixel offsets converted from 25 dp and 5 dp. The view rests offsetStart to the right when
     * collapsed and offsetEnd to the left when expanded.
     */
    private float offsetStart, offsetEnd;
    private AnimatorSet expandAnimator, collapseAnimator;
    private final int expandDuration = 500, collapseDuration = 300;
    /**
     * visible is the requested end state and is set before the animation runs. expanding and
     * collapsing are true only between their set's start and end callbacks.
     */
    private volatile boolean expanding = false, collapsing = false,
            visible = false;

    public RasiePriceView(Context context) {
        this(context, null);
    }

    public RasiePriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RasiePriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // With a null parent the layout's own root layout_ attributes are not applied, and addView
        // below gives it default FrameLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rasie_price_view, null);
        labelView = (TextView) view.findViewById(R.id.tv_label);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        bgWidth = context.getResources().getDimensionPixelSize(R.dimen.rasie_price_view_bg_width);
        ivWidth = context.getResources().getDimensionPixelSize(R.dimen.rasie_price_view_iv_width);
        offsetStart = DensityUtils.dip2px(context, 25.0F);
        offsetEnd = DensityUtils.dip2px(context, 5.0F);
        addView(view);
        expandAnimator = new AnimatorSet();
        // Each frame writes the width into this view's own layout params and sets them again,
        // which triggers a relayout. Example: with ivWidth 40 and bgWidth 200 px, the view is 120
        // px wide halfway through the 500 ms.
        ValueAnimator animator1 = ValueAnimator.ofInt(ivWidth, bgWidth);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams ll = getLayoutParams();
                ll.width = width;
                setLayoutParams(ll);
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                arrowView.setAlpha(alpha);
            }
        });
        // The arrow is made visible as the fade-in starts, while the label appears only once the
        // animation ends.
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                labelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                arrowView.setVisibility(View.VISIBLE);
            }
        });
        // Slides from offsetStart to the right of the resting place to offsetEnd to the left of
        // it, while the width grows.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, "translationX", offsetStart, -offsetEnd);
        expandAnimator.play(animator1).with(animator2).with(animator3);
        expandAnimator.setDuration(expandDuration);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanding = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                expanding = true;
            }
        });
        collapseAnimator = new AnimatorSet();
        ValueAnimator animator4 = ValueAnimator.ofInt(bgWidth, ivWidth);
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams ll = getLayoutParams();
                ll.width = width;
                setLayoutParams(ll);
            }
        });
        ValueAnimator animator5 = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                arrowView.setAlpha(alpha);
            }
        });
        // This mirrors the expand listener: the label hides at once and the arrow is removed after
        // it has faded out.
        animator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                labelView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                arrowView.setVisibility(View.GONE);
            }
        });
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(this, "translationX", -offsetEnd, offsetStart);
        collapseAnimator.play(animator4).with(animator5).with(animator6);
        collapseAnimator.setDuration(collapseDuration);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                collapsing = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                collapsing = true;
            }
        });
    }


    /**
     * 展开提示
     */
    public void expand() {
        // Repeated calls are ignored while the view is visible or already expanding. A collapse
        // still in progress is cancelled, which also runs its end callbacks before the expand
        // starts.
        if (visible) return;
        if (expanding) return;
        if (collapsing) collapseAnimator.cancel();
        visible = true;
        expandAnimator.start();
    }

    /**
     * 收起提示
     */
    public void collapse() {
        // Works like expand in reverse: it is ignored when the view is not visible or is already
        // collapsing, and a running expand is cancelled first.
        if (!visible) return;
        if (collapsing) return;
        if (expanding) expandAnimator.cancel();
        visible = false;
        collapseAnimator.start();
    }

}
