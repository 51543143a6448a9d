/*
 * Measures a list to fit its children, so it can sit inside a scrolling parent. Up to
 * maxVisibleItems children are measured through the recycler; their sizes are summed along the
 * orientation, and the largest is kept across it. An empty list falls back to
 * LinearLayoutManager's own measuring, and an exact spec on either side overrides the measured
 * size.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that sizes the list to its rows (for lists inside scrolling pages), up to
 * maxVisibleItems rows when a limit is given.
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    /**
     * No limit unless the constructor that takes a count is used.
     */
    private int maxVisibleItems = Integer.MAX_VALUE;

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AutoLinearLayoutManager(Context context, int orientation, int maxVisibleItems) {
        // This constructor always lays out in normal order, never reversed.
        super(context, orientation, false);
        this.maxVisibleItems = maxVisibleItems;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // the adapter's count: a list emptied before its next layout still shows the old count in the state
        int count = Math.min(Math.min(state.getItemCount(), getItemCount()), maxVisibleItems);
        // With nothing to measure, the default measuring decides the size.
        if (count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        boolean vertical = getOrientation() == VERTICAL;
        int width = 0, height = 0;
        // Only the first count positions are measured, so 10 items with a limit of 3 give a size
        // for three rows.
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Child specs come from the parent's size minus its padding, together with the child's
            // own width and height params.
            child.measure(getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), getPaddingLeft() + getPaddingRight(), lp.width, true),
                    getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), getPaddingTop() + getPaddingBottom(), lp.height, true));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // In a vertical list, width is the widest child and height is the sum. Children of
            // 300×100, 250×120 and 320×80, margins included, give 320 wide and 300 tall; a
            // horizontal list swaps the roles.
            width = vertical ? Math.max(width, w) : width + w;
            height = vertical ? height + h : Math.max(height, h);
            // Returned to the recycler so layout can reuse the view.
            recycler.recycleView(child);
        }
        // An exact spec on either side replaces the measured size. Padding is removed here only to
        // be added back below, so the result equals the spec.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) width = View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) height = View.MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }
}
