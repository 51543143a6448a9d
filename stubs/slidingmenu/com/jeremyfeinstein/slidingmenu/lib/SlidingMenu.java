// Stand-in for jfeinstein10 SlidingMenu: a menu view behind the content; the content slides right to show it,
// by a horizontal drag or by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downOffset;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        above.setBackgroundColor(0xFFFFFFFF);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled) {
            slideTo(0);
        }
    }

    public boolean isMenuShowing() {
        return above.getTranslationX() > 0;
    }

    public void showMenu() {
        slideTo(menuWidth());
    }

    public void showContent() {
        slideTo(0);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /**
     * Unlike the library, which scrolls smoothly to the new position, this stub moves the content
     * to its offset at once, so showMenu, showContent and toggle have no animation.
     */
    private void slideTo(float x) {
        x = Math.max(0, Math.min(menuWidth(), x));
        above.setTranslationX(x);
        float open = menuWidth() == 0 ? 0 : x / menuWidth();
        behind.setAlpha(1f - fadeDegree * (1f - open));
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downOffset = above.getTranslationX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            boolean inTouchArea = touchModeAbove == TOUCHMODE_FULLSCREEN || isMenuShowing()
                    || downX < shadowWidth + touchSlop * 2;
            if (inTouchArea && Math.abs(event.getX() - downX) > touchSlop) {
                dragging = true;
            }
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downOffset = above.getTranslationX();
            return true;
        case MotionEvent.ACTION_MOVE:
            slideTo(downOffset + event.getX() - downX);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // On release, the content settles only by whether it passed half the menu width. The
            // library also weighs the fling speed.
            if (above.getTranslationX() > menuWidth() / 2f) {
                showMenu();
            } else {
                showContent();
            }
            return true;
        default:
            return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = above.getTranslationX();
        if (shadowDrawable != null && shadowWidth > 0 && x > 0) {
            shadowDrawable.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
