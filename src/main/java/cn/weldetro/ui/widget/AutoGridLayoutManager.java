/*
 * Measures a vertical grid to the summed height of its rows, so it can sit inside a scrolling
 * parent. Each child is measured once through the recycler and then handed back. Horizontal and
 * empty grids use GridLayoutManager's own measuring, and an exact height spec overrides the summed
 * height.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridLayoutManager that sizes the list to its rows (for grids inside scrolling pages).
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The smaller of the state's count and the adapter's count, so no position past the
        // adapter's current data is ever requested.
        int count = Math.min(state.getItemCount(), getItemCount());
        if (count == 0 || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        // Each column gets an equal share of the width inside the padding. For example, 1000 px
        // wide with 20 px padding on each side and 3 spans gives 320 px cells; any remainder is
        // dropped.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / getSpanCount();
        int height = 0;
        // Rows advance one span at a time: 7 items in 3 spans give rows 0, 1 and 2, and the last
        // row holds one item.
        for (int row = 0; row * getSpanCount() < count; row++) {
            int rowHeight = 0;
            for (int i = row * getSpanCount(); i < Math.min(count, (row + 1) * getSpanCount()); i++) {
                View child = recycler.getViewForPosition(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Width is the cell minus the child's side margins, never below 0; height follows
                // lp.height against the parent's height.
                child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY),
                        getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), 0, lp.height, true));
                // A row is as tall as its tallest child, vertical margins included.
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                // Each measured view goes back to the recycler so layout can reuse it.
                recycler.recycleView(child);
            }
            height += rowHeight;
        }
        // An exact height spec wins over the summed rows. Padding is taken off here and added back
        // below, so the result equals the spec.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) height = View.MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }
}
