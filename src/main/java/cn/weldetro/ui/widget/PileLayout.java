/*
 * Measures and places children from left to right, pulling each one back by the overlap so that
 * later children draw over earlier ones. Every child is top-aligned at the top padding. The
 * overlap is a fixed 8 dp that can be read through getOverlap.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a row, each one covering the right part of the one before by
 * getOverlap() pixels, like a pile of cards.
 */
public class PileLayout extends ViewGroup {

    private int overlap;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public int getOverlap() {
        return overlap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Only the gaps between children overlap, so three 40 px children with an 8 px overlap
            // need 40 + 32 + 32 = 104 px.
            width += child.getMeasuredWidth() - (i > 0 ? overlap : 0);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Steps by the width minus the overlap, which matches the width summed in onMeasure.
            x += child.getMeasuredWidth() - overlap;
        }
    }
}
