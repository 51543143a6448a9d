package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid sized to all its rows (the auto grid), with a decoration that keeps the cells the given
 * spacing apart.
 */
public class FullyGridLayoutManager extends AutoGridLayoutManager {

    /** Half the spacing on each side of a cell, so neighbouring cells are spacing apart. */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        }
    }

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
