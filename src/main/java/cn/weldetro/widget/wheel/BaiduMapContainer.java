/*
 * Container for a map view that stops an enclosing BounceScrollView from intercepting touches that
 * land here, so gestures reach the map instead of scrolling the page.
 */
package cn.weldetro.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.weldetro.ui.widget.BounceScrollView;

public class BaiduMapContainer extends RelativeLayout {

    private BounceScrollView scrollView;

    public BaiduMapContainer(Context context) {
        super(context);
    }

    public BaiduMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every action asks scrollView to stop intercepting, so setScrollView must be called before
     * touches arrive. Returning false still lets the children receive the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP)
            scrollView.requestDisallowInterceptTouchEvent(true);
        else
            scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setScrollView(BounceScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
