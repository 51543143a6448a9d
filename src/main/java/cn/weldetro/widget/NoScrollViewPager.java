/*
 * A ViewPager that ignores swipes unless setScrollable(true) is called. While scrollable is false,
 * both touch hooks return false, so the pager neither intercepts nor consumes touches and they
 * pass to its children and parents. Page changes made from code are not blocked.
 */
package cn.weldetro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts false, so swiping stays off until it is enabled.
     */
    private boolean scrollable = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    /**
     * 设置ViewPager能否滑动
     *
     * @param scrollable 是否可以滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
