/*
 * Paints divider lines between RecyclerView items, vertically or horizontally. getItemOffsets
 * reserves mItemSize pixels beside chosen items and onDraw paints rectangles into that reserved
 * space; both decide which items get dividers from the same FIRST, MIDDLE and LAST flag bits and
 * the same start and end skip counts. Every divider is placed before its item (above or left),
 * except the LAST one, which goes after the final decorated item.
 */
package cn.weldetro.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView.ItemDecoration
 * 描述:添加分割线,
 * - 支持设置开始和结尾不需要divider
 * - 支持添加首尾的divider
 *
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * RecyclerView.VERTICAL or HORIZONTAL; the full constructor throws for any other value.
     */
    private int mOrientation;//排列方向
    private int mItemSize;//分割线的宽度或者高度
    private Paint mPaint;//分割线paint
    /**
     * Count of leading adapter positions left undecorated; the item at this position is treated as
     * the first decorated one.
     */
    private int mStartPadding;//开始时候留出的空白处
    /**
     * Count of trailing positions left undecorated; the last decorated position is itemCount - 1 -
     * mEndPadding.
     */
    private int mEndPadding;//结束的时候留出的空白处
    /**
     * The FLAG of decoration config
     */
    private int mDecorationFlag = LineItemDecorationFlag.MIDDLE;//flag配置

    /**
     * config the flag of decoration
     */
    public interface LineItemDecorationFlag {
        /**
         * Distinct bits so they combine with |; FIRST | MIDDLE | LAST = 273 draws before the first
         * item, between items and after the last.
         */
        int FIRST = 1;
        int LAST = 256;
        int MIDDLE = 16;
    }

    public LineItemDecoration(int size, int color) {//默认为垂直排列
        this(RecyclerView.VERTICAL, size, color);
    }

    public LineItemDecoration(int orientation, int size, int color) {
        this(orientation, size, color, LineItemDecorationFlag.MIDDLE);
    }

    /**
     *
     * @param orientation 排列方向
     * @param color       分割线颜色
     */
    public LineItemDecoration(int orientation, int size, int color, int flag) {
        // Stored before validation; an invalid orientation still ends in IllegalArgumentException.
        mOrientation = orientation;
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }

        mItemSize = size;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mDecorationFlag = flag;
    }

    /**
     * 设置开始
     */
    public void setStart(int startPadding) {
        this.mStartPadding = startPadding;
    }

    /**
     * 设置结束
     */
    public void setEnd(int endPadding) {
        this.mEndPadding = endPadding;
    }

    /**
     * 设置起始值
     */
    public void setRange(int startPadding, int endPadding) {
        this.mStartPadding = startPadding;
        this.mEndPadding = endPadding;
    }

    /**
     * 绘制Divider
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Guards against a missing adapter, because both drawing helpers call
        // getAdapter().getItemCount().
        if (parent.getAdapter() != null) {
            if (mOrientation == RecyclerView.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }
    }

    /**
     * 设置item的边界
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child with no adapter position yields -1, which fails the lower bound whenever
        // mStartPadding is zero or more, so it gets no offset.
        int index = parent.getChildAdapterPosition(view);
        // Example: 10 items, start 1, end 2 gives offsets to positions 1 through 7 only; 0, 8 and
        // 9 stay flush.
        if (index >= mStartPadding && index <= state.getItemCount() - mEndPadding - 1) {
            if (mOrientation == RecyclerView.VERTICAL) {
                setVerticalRect(index, outRect, parent.getAdapter().getItemCount());
            } else {
                setHorizontalRect(index, outRect, parent.getAdapter().getItemCount());
            }
        }
    }

    /**
     * 设置水平item的边界
     *
     * @param index     位置
     * @param outRect   分割线的矩形
     * @param itemCount item的个数
     */
    private void setHorizontalRect(int index, Rect outRect, int itemCount) {
        // Example with 5 items, no skips and flag MIDDLE: items 1 to 4 get left = mItemSize and
        // item 0 gets none, giving four gaps between five items.
        if (index == mStartPadding && (mDecorationFlag & LineItemDecorationFlag.FIRST) == LineItemDecorationFlag.FIRST) {
            outRect.left = mItemSize;
        }
        // The LAST gap sits on the right of the last decorated item, matching where drawHorizontal
        // paints it.
        if (index == itemCount - 1 - mEndPadding && (mDecorationFlag & LineItemDecorationFlag.LAST) == LineItemDecorationFlag.LAST) {
            outRect.right = mItemSize;
        }
        if (index > mStartPadding && (mDecorationFlag & LineItemDecorationFlag.MIDDLE) == LineItemDecorationFlag.MIDDLE) {
            outRect.left = mItemSize;
        }
    }

    /**
     * 设置垂直item的边界
     *
     * @param index     位置
     * @param outRect   要绘制的矩形
     * @param itemCount item的个数
     */
    private void setVerticalRect(int index, Rect outRect, int itemCount) {
        // Same rules as the horizontal case, using top for leading gaps and bottom for the
        // trailing one.
        if (index == mStartPadding && (mDecorationFlag & LineItemDecorationFlag.FIRST) == LineItemDecorationFlag.FIRST) {
            outRect.top = mItemSize;
        }
        if (index == itemCount - 1 - mEndPadding && (mDecorationFlag & LineItemDecorationFlag.LAST) == LineItemDecorationFlag.LAST) {
            outRect.bottom = mItemSize;
        }
        if (index > mStartPadding && (mDecorationFlag & LineItemDecorationFlag.MIDDLE) == LineItemDecorationFlag.MIDDLE) {
            outRect.top = mItemSize;
        }
    }

    /**
     * 画垂直的divider
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Vertical dividers span the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int top, bottom;
        int itemCount = parent.getAdapter().getItemCount();
        View child;
        int index;

        // Only attached children are visited, so only dividers of items currently laid out are
        // painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            child = parent.getChildAt(i);
            index = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (index == mStartPadding && (mDecorationFlag & LineItemDecorationFlag.FIRST) == LineItemDecorationFlag.FIRST) {//首个
                // Fills the gap reserved above the child: with top 100, topMargin 4 and size 2 the
                // rect runs from 94 to 96.
                top = child.getTop() - params.topMargin - mItemSize;
                bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
            if (index == itemCount - 1 - mEndPadding && (mDecorationFlag & LineItemDecorationFlag.LAST) == LineItemDecorationFlag.LAST) {//最后一个
                // Starts just below the bottom margin, inside the bottom offset set for the last
                // decorated item.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
            // The upper bound keeps trailing skipped items undecorated, matching the range used in
            // getItemOffsets.
            if (index > mStartPadding && index < itemCount - mEndPadding && (mDecorationFlag & LineItemDecorationFlag.MIDDLE) == LineItemDecorationFlag.MIDDLE) {//中间
                top = child.getTop() - params.topMargin - mItemSize;
                bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * 画水平方向的divider
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Horizontal dividers span the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int left, right;
        int itemCount = parent.getAdapter().getItemCount();
        int index;
        View child;
        for (int i = 0; i < parent.getChildCount(); i++) {
            child = parent.getChildAt(i);
            index = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (index == mStartPadding && (mDecorationFlag & LineItemDecorationFlag.FIRST) == LineItemDecorationFlag.FIRST) {//首个
                // Fills the gap reserved left of the child, just outside its left margin.
                left = child.getLeft() - params.leftMargin - mItemSize;
                right = left + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
            if (index == itemCount - 1 - mEndPadding && (mDecorationFlag & LineItemDecorationFlag.LAST) == LineItemDecorationFlag.LAST) {//最后
                // Starts just right of the right margin, inside the right offset given to the last
                // decorated item.
                left = child.getRight() + params.rightMargin;
                right = left + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
            if (index > mStartPadding && index < itemCount - mEndPadding && (mDecorationFlag & LineItemDecorationFlag.MIDDLE) == LineItemDecorationFlag.MIDDLE) {//中间
                left = child.getLeft() - params.leftMargin - mItemSize;
                right = left + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
