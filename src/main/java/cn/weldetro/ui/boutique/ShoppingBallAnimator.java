/*
 * Throws a small red oval labelled "1" from a source rectangle along an arc and hides it when the
 * 600 ms flight ends, and also supplies a short pulse scale animation. init() or attachToWindow()
 * must run first, since only they set the container and the ball drawable. dropBall takes a ball
 * from the pool or builds one, places it on the rect, and runs the arc from createDropAnimator.
 * When the flight ends, the end listener detaches the ball and queues it for reuse before telling
 * the caller.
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

/**
 * 抛物线添加进入购物车效果及放大缩时效果
 *
 */
public class ShoppingBallAnimator {
	private Context context;
	private Activity activity;
	/**
	 * Finished balls wait here, and dropBall takes one from this queue before it builds a new
	 * view.
	 */
	private Queue<TextView> ballPool = new ArrayDeque<>();
	private ViewGroup container;
	private Drawable ballDrawable;
	/**
	 * Number of balls attached to the container now. It goes up when dropBall attaches a ball and
	 * down when the end listener detaches it.
	 */
	private AtomicInteger activeCount = new AtomicInteger(0);
	private ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
		@Override
		public void onChildViewAdded(View parent, View child) {

		}

		@Override
		public void onChildViewRemoved(View parent, View child) {

		}
	};

	public ShoppingBallAnimator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * build animator params
	 */
	public void init() {
		// Balls are added to the transparent full-size layout that createContainer places over the
		// activity's decor view.
		container = createContainer(activity);
		ballDrawable = createBallDrawable();
	}

	/**
	 * bulid animator params
	 *
	 * @param context
	 * @param window
	 */
	public void attachToWindow(Context context, Window window) {
		this.context = context;
		ViewGroup rootView = (ViewGroup) window.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		// The full-size layout is still added, but the decor view itself becomes the container
		// here, so balls are added straight to it.
		container = rootView;
		ballDrawable = createBallDrawable();
	}

	//build ball style
	private Drawable createBallDrawable() {
		GradientDrawable drawable = new GradientDrawable();
		// A single instance is built per init or attach call and shared by every ball made
		// afterwards.
		drawable.setUseLevel(false);
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(Color.RED);
		return drawable;
	}

	//build ball container
	private ViewGroup createContainer(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * build ball view
	 *
	 * @param context
	 * @return
	 */
	private TextView createBallView(Context context) {
		TextView tv = new TextView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setText("1");
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundDrawable(ballDrawable);
		return tv;
	}

	// calculate the top of the parabola
	private static Animator createDropAnimator(final View view, final int endX, final int endY) {

		// calculate the flight intervals
		final double t2 = Math.abs(endY) * 2 / 2.4f;
		// The flight always lasts 600 ms. t2 is the final drop below the start height and t1 is
		// the time to rise to the peak, so the ball spends t1 rising, t1 falling back and t2
		// falling further. Example: endY 240 gives t2 = 480 / 2.4 = 200 and t1 = (600 - 200) / 2 =
		// 200.
		final double t1 = (600 - t2) / 2;

		// acceleration
		final float a = 0.004f;
		// Peak height s0 and launch speed v0 under the constant acceleration a, in pixels per ms
		// squared. With t1 = 200, s0 = 0.004 * 40000 / 2 = 80 and v0 = 0.8.
		final double s0 = a * Math.pow(t1, 2) / 2;
		final double v0 = a * t1;

		// These are read when the animator is built, after dropBall has moved the view to the
		// rect's top-left, so the whole path is relative to that point.
		final float tranlationY = view.getY();
		final float tranlationX = view.getX();
		// With a single value the animator runs from 0 to endX. That value is the horizontal
		// offset, and divided by endX it is also the progress that drives the vertical path, so x
		// and y stay on one curve whatever easing is applied.
		final ValueAnimator animator = ValueAnimator.ofFloat(endX);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float interpolatedTime = (float) animation.getAnimatedValue() / endX;

				double tempT1 = 600 * interpolatedTime;
				// Rising phase: the ball climbs by v0*t - a*t*t/2 and reaches s0 above the start
				// at t1.
				if (600 * interpolatedTime < t1) {
					view.setY(tranlationY - (float)(v0 * tempT1 - Math.pow(tempT1, 2) * a / 2));
				} else if (600 * interpolatedTime < t1 * 2) {
					// Falling back: the offset goes from s0 above the start at t1 to the start
					// height at 2*t1.
					view.setY(tranlationY + (float)(Math.pow(tempT1 - t1, 2) * a / 2 - s0));
				} else {
					// Final drop from the start height at speed v0. With the example numbers, at
					// 600 ms this gives 0.8 * 200 + 0.004 * 40000 / 2 = 240, so the ball lands
					// endY below where it began.
					view.setY(tranlationY + (float)(v0 * (tempT1 - t1 * 2) + Math.pow(tempT1 - t1 * 2, 2) * a / 2));
				}

				view.setX((float) animation.getAnimatedValue() + tranlationX);
			}
		});

		// This duration must match the 600 used in the time formulas above.
		animator.setDuration(600L);
		return animator;
	}


	/**
	 * show animation
	 * @param rect
     *
	 * @param endX
	 * @param endY
	 * @param listener
	 */
	public void dropBall(final Rect rect
			, int endX, int endY, final AnimatorListenerAdapter listener) {
		final TextView tv = ballPool.poll();
		// A ball from the pool is reused if there is one. Otherwise a new one is built with the
		// activity as context, or with the context stored by attachToWindow when there is no
		// activity.
		final TextView ballView = tv == null ? createBallView(activity == null ? context : activity) : tv;

		// Pooled balls were detached when their last flight ended, so they are attached and
		// counted again here.
		if (ballView.getParent() == null) {
			activeCount.incrementAndGet();
			container.addView(ballView);
		}
		// computed but not applied: the horizontal offset stays 0
		int stackedOffsetX = (activeCount.get() - 1) * rect.width();
		int offsetX = 0;
		rect.left -= offsetX;
		rect.right -= offsetX;

		ballView.setX(rect.left);
		ballView.setY(rect.top);

		ViewGroup.LayoutParams layoutParams = ballView.getLayoutParams();
		// The ball takes the rect's width and height, so its size follows the view it starts from.
		layoutParams.width = rect.width();
		layoutParams.height = rect.height();

		ballView.setLayoutParams(layoutParams);
		ballView.setVisibility(View.VISIBLE);
		Animator set = createDropAnimator(ballView, endX + offsetX, endY);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The caller's listener is called on both start and end, so it must not be null.
				listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The ball is hidden, detached and queued before the caller is told, so a dropBall
				// started from the caller's end callback can reuse it.
				ballView.setVisibility(View.GONE);
				if (ballView.getParent() != null) {
					container.removeView(ballView);
					activeCount.decrementAndGet();
				}
				ballPool.offer(ballView);
				listener.onAnimationEnd(animation);
			}
		});

		set.start();
	}

	/**
	 * the second effect of shop ball when animation is end;
	 * @return
     */
	public Animation createScaleAnimation() {
		// Grows to 1.2 times its size around its centre over 300 ms, then the one reversed repeat
		// shrinks it back, so it ends at its normal size after 600 ms.
		ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}
}
