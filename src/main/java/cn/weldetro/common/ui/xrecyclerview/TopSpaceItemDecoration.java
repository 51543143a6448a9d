/*
 * Adds a fixed top gap above every RecyclerView item except adapter position 0; the gap is given
 * in dp and converted to pixels once in the constructor.
 */
package cn.weldetro.common.ui.xrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;

    public TopSpaceItemDecoration(Context context, int spaceInDp) {
        spacing = dpToPx(context, spaceInDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 除第一项外，每项顶部留出间距
        int position = parent.getChildAdapterPosition(view);
        if (position != 0) {
            outRect.top = spacing;
        }
    }

    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

}
