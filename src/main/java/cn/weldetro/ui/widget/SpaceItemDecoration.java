/*
 * Pads grid cells in a RecyclerView with a fixed gap, choosing edges from the item's position and
 * the column count so inner gaps are not doubled.
 */
package cn.weldetro.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    private int columnCount;

    /**
     *
     * @param space item之间的间隔
     * @param columnNum 列数
     */
    public SpaceItemDecoration( int space,int columnNum) {
        this.columnCount = columnNum;
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state)
    {
        int index = parent.getChildLayoutPosition(view); // 获取View的位置
        // Example with 3 columns: position 4 is row 1, column 1 and gets only bottom and right;
        // position 0 also gets top and left.
        int row = index / columnCount;
        int column = index  % columnCount;

        if ( row == 0 )
            outRect.top = space;

        outRect.bottom = space;

        if(column == 0)
            outRect.left = space;

        outRect.right = space;
    }
}
