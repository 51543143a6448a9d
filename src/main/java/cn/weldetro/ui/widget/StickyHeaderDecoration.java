/*
 * Draws grouped section headers for a RecyclerView whose data items carry a tag. getItemOffsets
 * leaves headerHeight pixels above the first data item and above each item whose tag differs from
 * the one before it. onDraw paints a grey band with the tag into that gap. onDrawOver pins the
 * current group's header at the top and slides it up as the next group arrives. Adapter positions
 * are shifted by headerCount leading rows before they index items.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import cn.weldetro.model.MoneyInfoEntry;
import cn.weldetro.retrofit.bean.BaseIndexTagBean;

import java.util.List;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private static int headerBgColor = Color.parseColor("#f2f2f2");
    private static int headerTextColor = Color.parseColor("#FF999999");
    /**
     * Static, so every instance shares it, and each new decoration rewrites it.
     */
    private static int textSize;
    private Paint paint;
    private Rect textBounds;
    private List<? extends BaseIndexTagBean> items;
    private int headerHeight, textPaddingLeft;
    private LayoutInflater inflater;


    // 列表底部不绘制标题的项数
    private int trailingCount = 1;
    private int headerCount;

    public StickyHeaderDecoration(Context context, List<MoneyInfoEntry> datas, int headerCount) {
        this.headerCount = headerCount;
        this.items = datas;

        this.paint = new Paint();
        textBounds = new Rect();

        // At a density of 3, 36dp gives a 108px header; at a scaled density of 3, 14sp text is
        // 42px and the 24sp left padding is 72px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        textPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 在每组第一个 item 上方留出的空白处绘制分组标题
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Walks attached children, not adapter rows: with headerCount 1, trailingCount 1 and 10
        // children, only indices 1 to 7 are checked.
        for (int i = headerCount; i < childCount - trailingCount - headerCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = lp.getViewAdapterPosition() - headerCount;
            if (position > -1) {
                if (position == 0) {
                    drawHeader(c, left, right, view, lp, position);
                } else {
                    if (position == -1) {
                        return;
                    }
                    // Uses the same group rule as getItemOffsets, and the two must stay in step or
                    // bands land where no gap was left; a null tag never starts a group.
                    if (items.get(position).getTag() != null && !items.get(position).getTag().equals(items.get(position - 1).getTag())) {
                        drawHeader(c, left, right, view, lp, position);
                    }
                }
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams lp, int position) {
        paint.setColor(headerBgColor);
        // The band fills the gap above the child's top margin and is painted even when the tag is
        // null.
        c.drawRect(left, child.getTop() - lp.topMargin - headerHeight, right, child.getTop() - lp.topMargin, paint);
        String tag = items.get(position).getTag();
        if (tag == null) {
            return;
        }
        paint.setColor(headerTextColor);
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        // With child top 300, no margin, a 108px band and 30px-tall text, the baseline is 300 -
        // (54 - 15) = 261, which centres the text in the 192 to 300 band.
        c.drawText(tag, child.getPaddingLeft() + textPaddingLeft, child.getTop() - lp.topMargin - (headerHeight / 2 - textBounds.height() / 2), paint);
    }

    /**
     * 在 parent 顶部绘制悬停的分组标题, 下一组的标题到达时将其向上推出
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (items.size() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        // Position 0 draws no pinned header; a null tag or a row with no view holder yet also
        // draws nothing.
        if (position != 0) {
            String tag = items.get(position - headerCount).getTag();
            if (tag == null) return;
            if (parent.findViewHolderForLayoutPosition(position) == null) return; // 为空，说明view还未被创建，且view的位置会超出屏幕之外
            View childLayout = parent.findViewHolderForLayoutPosition(position).itemView;
            boolean flag = false;
            if (  position < items.size()) {
                // With headerCount 1, items.get(position) is the data item of the row below the
                // first visible one, so a different tag means the next group is close.
                if ((tag != null && !tag.equals(items.get(position).getTag()))) {
                    Log.d("zxt", "onDrawOver() called with: c = [" + childLayout.getTop());
                    if (childLayout.getHeight() + childLayout.getTop() < headerHeight) {
                        c.save();
                        flag = true;
                        // A 100px row at top -80 ends at 20, which is under a 108px header, so the
                        // pinned band moves up by 88 and appears pushed out.
                        c.translate(0, childLayout.getHeight() + childLayout.getTop() - headerHeight);
                    }
                }
            }

            paint.setColor(headerBgColor);
            c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
            paint.setColor(headerTextColor);
            paint.getTextBounds(tag, 0, tag.length(), textBounds);
            // Uses the same x offset as drawHeader, so pinned and inline titles line up.
            c.drawText(tag, childLayout.getPaddingLeft() + textPaddingLeft, parent.getPaddingTop() + headerHeight - (headerHeight / 2 - textBounds.height() / 2), paint);

            if (flag) {
                c.restore();
            }
        }

    }


    /**
     * 给每组第一个 item 的上方留出空间, 用来绘制 header
     * <p/>
     * 头布局和尾布局不处理
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() - headerCount;
        // Leading rows (negative index) and the one row just past the data get no offset.
        if (position == items.size() || items.size() == position || position <= -1) {
            return;
        }
        // Tags A, A, B give top offsets headerHeight, 0, headerHeight.
        if (position == 0) {
            outRect.set(0, headerHeight, 0, 0);
        } else if (items.get(position).getTag() != null && !items.get(position).getTag().equals(items.get(position - 1).getTag())) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
