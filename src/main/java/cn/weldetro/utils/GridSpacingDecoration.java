/*
 * Gives each RecyclerView item a top offset of 12dp and no left, right or bottom offset. The
 * layout manager must be a GridLayoutManager, since the cast fails otherwise.
 */
package cn.weldetro.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        int column = pos % spanCount;

        int px = (int) dpToPx(12);
        outRect.set(0, px, 0, 0);
    }

    public float dpToPx(float dp) {
        // Uses the system display metrics rather than the RecyclerView's context. At density 2.0,
        // 12dp becomes 24.0, which the caller truncates to an int of 24 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
