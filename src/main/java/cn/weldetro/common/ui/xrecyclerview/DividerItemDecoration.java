/*
 * Draws solid dividers between RecyclerView items laid out vertically or horizontally, with
 * optional dividers before the first and after the last decorated item. The constructor fixes the
 * orientation, size, color and a set of flag bits, and setPadding leaves a number of leading and
 * trailing positions undecorated. getItemOffsets reserves space on each item for its dividers, and
 * onDraw paints rectangles into that space using the same position and flag tests, so the two must
 * change together.
 */
package cn.weldetro.common.ui.xrecyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 适用于Linearylayoutmanager和Gridlayoutmanager horizontal和vertical排列的divider
 *
 * 可实现开始偏移，结束偏移，后面所有间隔插入
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Thickness in pixels, used both as the item offset and as the painted rectangle's extent.
     */
    private int dividerSize;
    private Paint paint;

    private int orientation;
    /**
     * Number of leading positions left undecorated; the first decorated item sits at this
     * position.
     */
    private int startPadding;
    /**
     * Number of trailing positions left undecorated.
     */
    private int endPadding;

    private int flags = DIVIDER_MARGIN_INSERT;

    /**
     * Flags are separate bits that combine with |; for example, DIVIDER_START_OFFSET |
     * DIVIDER_MARGIN_INSERT gives 0x11.
     */
    public static final int DIVIDER_START_OFFSET = 0x1;

    public static final int DIVIDER_END_OFFSET = 0x100;

    public static final int DIVIDER_MARGIN_INSERT = 0x10;

    /**
     * @param orientation 垂直或是水平
     * @param dividerSize 具体大小
     * @param color 颜色
     * @param flags {@link #DIVIDER_START_OFFSET} etc.
     *              开始偏移
     *              结束偏移
     *              全部插入,插入到除去开始和结束之间
     */
    public DividerItemDecoration(int orientation,int dividerSize,int color,int flags) {
        this.orientation = orientation;
        // Any value other than the two LinearLayoutManager constants is rejected, and the
        // exception aborts construction.
        if(orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.flags = flags;
    }

    public DividerItemDecoration(int orientation,int dividerSize,int color) {
        // Defaults to dividers only between items, with none before the first or after the last.
        this(orientation,dividerSize,color,DIVIDER_MARGIN_INSERT);
    }

    /**
     * Both values are counts of item positions, not pixels.
     */
    public void setPadding(int startPadding, int endPadding) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() != null) {
            if(orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            }else {
                drawHorizontal(c, parent);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildLayoutPosition(view);
        // Example with startPadding 1, endPadding 1 and 5 items: positions 0 and 4 get no offsets,
        // and positions 1 to 3 go on.
        if (itemPosition < startPadding || itemPosition > (state.getItemCount() - endPadding - 1)) {
            return;
        }
        if(orientation == LinearLayoutManager.VERTICAL) {
            setVerticalOffsets(itemPosition, outRect,parent.getAdapter().getItemCount());
        } else {
            setHorizontalOffsets(itemPosition, outRect,parent.getAdapter().getItemCount());
        }
    }

    private void setVerticalOffsets(int itemPosition, Rect outRect,int itemCount) {

        // The start offset touches only the first decorated item and the margin rule only later
        // items, so they never both write top for the same position.
        if(itemPosition == startPadding && (flags & DIVIDER_START_OFFSET) == DIVIDER_START_OFFSET) {
            outRect.top = dividerSize;
        }
        // The last decorated item, position 3 in the example above, gets a divider below it as
        // well as any divider above.
        if(itemPosition == (itemCount - 1 - endPadding) && (flags & DIVIDER_END_OFFSET) == DIVIDER_END_OFFSET){
            outRect.bottom = dividerSize;
        }
        // Each later item carries the divider above itself, so every consecutive pair gets a gap
        // and the first item gets none from this rule.
        if(itemPosition > startPadding && (flags & DIVIDER_MARGIN_INSERT) == DIVIDER_MARGIN_INSERT) {
            outRect.top = dividerSize;
        }
    }

    private void setHorizontalOffsets(int itemPosition, Rect outRect,int itemCount) {

        if(itemPosition == startPadding && (flags & DIVIDER_START_OFFSET) == DIVIDER_START_OFFSET) {
            outRect.left = dividerSize;
        }
        if(itemPosition == (itemCount - 1 - endPadding) && (flags & DIVIDER_END_OFFSET) == DIVIDER_END_OFFSET){
            outRect.right = dividerSize;
        }
        if(itemPosition > startPadding && (flags & DIVIDER_MARGIN_INSERT) == DIVIDER_MARGIN_INSERT) {
            outRect.left = dividerSize;
        }
    }

    /**
     * Each divider spans the parent's width inside its horizontal padding and sits just outside
     * the child's top or bottom margin, matching the space reserved in setVerticalOffsets.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        //获取实际item总数
        int size = parent.getAdapter().getItemCount();

        for (int i = 0; i < parent.getChildCount(); i++) {

            View view = parent.getChildAt(i);
            int itemPosition = parent.getChildLayoutPosition(view);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                    .getLayoutParams();

            int top = 0;
            int bottom = 0;

            if(itemPosition == startPadding && (flags & DIVIDER_START_OFFSET) == DIVIDER_START_OFFSET) {
                top = view.getTop() - lp.topMargin - dividerSize;
                bottom = top + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
            if(itemPosition == (size - 1 - endPadding) && (flags & DIVIDER_END_OFFSET) == DIVIDER_END_OFFSET){
                top = view.getBottom() + lp.bottomMargin;
                bottom = top + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }

            // The extra upper bound keeps dividers off trailing undecorated items, which receive
            // no offset in getItemOffsets.
            if(itemPosition > startPadding && (itemPosition < size - endPadding) && (flags & DIVIDER_MARGIN_INSERT) == DIVIDER_MARGIN_INSERT) {
                top = view.getTop() - lp.topMargin - dividerSize;
                bottom = top + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Horizontal counterpart of drawVertical: each divider spans the parent's height inside its
     * vertical padding and sits to the left or right of its child.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int size = parent.getAdapter().getItemCount();

        // Every attached child is visited; leading items are excluded by their position below.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int itemPosition = parent.getChildLayoutPosition(view);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                    .getLayoutParams();

            int left = 0;
            int right = 0;

            if(itemPosition == startPadding && (flags & DIVIDER_START_OFFSET) == DIVIDER_START_OFFSET) {
                left = view.getLeft() - lp.rightMargin - dividerSize;
                right = left + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
            if(itemPosition == (size - 1 - endPadding) && (flags & DIVIDER_END_OFFSET) == DIVIDER_END_OFFSET){
                left = view.getRight() + lp.rightMargin;
                right = left + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }

            if(itemPosition > startPadding && (itemPosition < size - endPadding) && (flags & DIVIDER_MARGIN_INSERT) == DIVIDER_MARGIN_INSERT) {
                left = view.getLeft() - lp.rightMargin - dividerSize;
                right = left + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
