/*
 * A ScrollLayout that sizes itself to its tallest child. It splits each drag between itself and
 * its parent by the gesture's dominant direction, so horizontal swipes page this layout while
 * vertical drags are left to a scrolling parent.
 */
package cn.weldetro.ui.widget.scrolllayout;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollTouchLayout extends ScrollLayout {

	private PointF downP = new PointF();
	private PointF curP = new PointF();
	
	private boolean fatherScrolling = false;
	private boolean viewPagerScrolling = false;
	
	public ScrollTouchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ScrollTouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Measures every child with unbounded height and fixes this layout's height to the tallest
	 * one; children of 120 px and 200 px give exactly 200 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthMeasureSpec, childHeightMeasureSpec);
			int childHeight = child.getMeasuredHeight();
			if (childHeight > height)
				height = childHeight;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	/**
	 * With a single child, events pass through untouched. Otherwise the first move decides who
	 * owns the drag. If horizontal travel dominates (dx 30, dy 10), this layout claims the gesture
	 * and blocks parent interception. If vertical travel dominates, it returns false without
	 * dispatching to children until the drag ends.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (getChildCount() == 1) {
			ret = super.dispatchTouchEvent(ev);
		} else {
			curP.x = ev.getX();
			curP.y = ev.getY();

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				downP.x = ev.getX();
				downP.y = ev.getY();
				viewPagerScrolling = false;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				viewPagerScrolling = false;
				fatherScrolling = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;

			case MotionEvent.ACTION_MOVE: {
				float dx = curP.x - downP.x;
				float dy = curP.y - downP.y;
				
				if (!fatherScrolling) {
					if (viewPagerScrolling) {
						return super.dispatchTouchEvent(ev);
					} else {
						if (Math.abs(dx) > Math.abs(dy)) {
							viewPagerScrolling = true;
							fatherScrolling = false;
							getParent().requestDisallowInterceptTouchEvent(true);
							break;
						} else {
							viewPagerScrolling = false;
							fatherScrolling = true;
							getParent().requestDisallowInterceptTouchEvent(false);
							return ret;
						}
					}
				} else {
					return ret;
				}
			}

			// Cancel and any other unlisted action reset both flags and let the parent intercept
			// again.
			default:
				viewPagerScrolling = false;
				fatherScrolling = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}
}
