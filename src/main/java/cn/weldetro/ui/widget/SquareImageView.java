/*
 * When a square size is set, the view measures as that side plus its padding, ignoring the
 * parent's measure specs. FIT_XY then stretches the picture over the area inside the padding. A
 * bottom padding makes the view taller while the picture stays square at its top.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 正方形图片：图片按给定边长显示，底部可留出一段空白（地图中心圈用它把圆心抬到中心图标的尖端）
 */
public class SquareImageView extends ImageView {
    private int squareSize;

    public SquareImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImageSquareSize(int size) {
        squareSize = size;
        requestLayout();
    }

    public void setBottomPadding(int bottom) {
        setPadding(0, 0, 0, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of zero or less falls back to normal ImageView measuring.
        if (squareSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(squareSize + getPaddingLeft() + getPaddingRight(),
                squareSize + getPaddingTop() + getPaddingBottom());
    }
}
