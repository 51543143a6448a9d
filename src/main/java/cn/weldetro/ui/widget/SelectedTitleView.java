/*
 * Builds a row of equal-width, centered TextView tabs from a list of strings and draws a filled
 * bar under the selected one, with optional thin vertical lines between tabs. setDate rebuilds the
 * children and marks the current index selected. A tab click finds the clicked view's position
 * with indexOfChild and goes through setCurrentItem, which updates the selected states, notifies
 * the listener and requests a redraw. onDraw reads currentIndex and the child count on each pass,
 * so the bar follows whatever setCurrentItem last stored. Indicator and separator sizes are raw
 * pixels, not dp.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;

import java.util.List;

/**
 * 标题Tab栏，选中项底部绘制指示条，可选绘制分割线
 */
public class SelectedTitleView extends LinearLayout {
    private List<String> titles;
    /**
     * Position of the selected tab. It starts at 0 and is kept across setDate calls, and both
     * onDraw and setCurrentItem rely on it being below the child count.
     */
    private int currentIndex;
    private int indicatorWidth;
    private int indicatorLeft;
    private Paint indicatorPaint;
    private Paint separatorPaint;

    private OnItemSelectedListener listener;
    private Context context;

    private boolean needSeparate;
    private int unselectedTextColor = 0x333333;
    /**
     * Passed to TextView.setTextSize(float), which treats the value as sp.
     */
    private int textSize = 15;

    private int indicatorHeight = 5;
    private int indicatorColor = 0XFFFF884D;
    /**
     * Inset in pixels trimmed from each side of the indicator bar within its tab.
     */
    private int indicatorPadding = 30;

    /**
     * Gap in pixels between each separator line and the top and bottom edges.
     */
    private int separatorPadding = 12;
    private int separatorWidth = 1;
    private int separatorColor = 0X1A000000;

    public SelectedTitleView(Context context) {
        this(context, null);
    }

    public SelectedTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * Paint colors and the stroke width are copied from the fields once, here.
     */
    private void initPaints() {
        // 不调用此方法，onDraw()不被调用
        // 初始化画笔方法
        setWillNotDraw(false);

        this.indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);

        // 分割线画笔
        separatorPaint = new Paint();
        separatorPaint.setAntiAlias(true);
        separatorPaint.setStrokeWidth(separatorWidth);
        separatorPaint.setColor(separatorColor);
    }

    /**
     * 为 Tab点击级监听 TapView设置数据，并绘制（初始化）
     */
    public void setDate(List<String> list) {
        // The list reference is stored as given, and onDraw later uses its size to count
        // separators, so it should keep matching the children.
        titles = list;
        // Old tabs and their click listeners are dropped first, so repeated calls do not stack
        // tabs.
        this.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView childView = createTitleView(titles.get(i));
            // currentIndex is not reset here, so a selection from earlier data carries over. If
            // the new list is shorter, the first child is selected instead.
            if (currentIndex >= titles.size()) {
                currentIndex = 0;
            }
            if (i == currentIndex) {
                // Only the selected state is set here; the listener is not notified for this
                // initial selection.
                childView.setSelected(true);
            }

            // Each listener looks up its position at click time instead of capturing i, so it
            // matches the current child order.
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = indexOfChild(v);
                    SelectedTitleView.this.setCurrentItem(index);

                }
            });
            addView(childView);
        }
    }

    /**
     * 实现具体点击Item，修改选中状态的逻辑
     */
    public void setCurrentItem(int index) {
        // Choosing the tab that is already selected does nothing: no state change, no callback and
        // no redraw. Callers should pass an index from 0 to child count minus 1, since onDraw
        // fetches the child at this index.
        if (currentIndex != index) {
            currentIndex = index;

            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i != currentIndex) {
                    getChildAt(i).setSelected(false);
                } else {
                    getChildAt(i).setSelected(true);
                    if (listener != null) {
                        // The listener fires inside the loop, so tabs after this one may still
                        // report selected during the callback.
                        listener.onItemSelected(getChildAt(i), i);
                    }
                    // The redraw moves the indicator under the new tab.
                    postInvalidate();
                }
            }
        }
    }

    /**
     * 动态创建TextView
     */
    private TextView createTitleView(String title) {
        TextView childView = new TextView(context);
        childView.setText(title);
        // A width of 0 with weight 1 gives every tab an equal share of the row.
        LayoutParams childLayoutParam = new LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        childLayoutParam.weight = 1;
        childView.setGravity(Gravity.CENTER);
        childView.setLayoutParams(childLayoutParam);

        // Text color comes from a color state list, so the selected state set in setDate and
        // setCurrentItem switches the tab's color.
        ColorStateList csl = ContextCompat.getColorStateList(context, R.color.color_tab_title);
        childView.setTextColor(csl);
        childView.setTextSize(textSize);

        return childView;
    }

    /**
     * 画矩形框和分割线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() > 0) {
            int height = getHeight();

            // The left edge assumes equal tab widths. For a 900 px row with 3 tabs, index 1 and
            // padding 30, the left edge is 300 + 0.5 + 30 = 330.5, truncated to 330. The width is
            // 300 - 60 = 240, giving a bar from 330 to 570.
            indicatorLeft = (int) ((float) this.getWidth() / getChildCount() * currentIndex + 0.5F + indicatorPadding);
            indicatorWidth = getChildAt(currentIndex).getWidth() - indicatorPadding * 2;

            // The bar sits on the bottom edge and is indicatorHeight pixels tall.
            canvas.drawRect(indicatorLeft, height - indicatorHeight, indicatorLeft + indicatorWidth, height, indicatorPaint);

            if (needSeparate) {
                // One line goes at the right edge of each tab except the last, so n tabs get n-1
                // lines, and GONE tabs get none.
                for (int i = 0; i < titles.size() - 1; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        if (child != null) {
                            canvas.drawLine(child.getRight(), separatorPadding, child.getRight(), child.getHeight() - separatorPadding, separatorPaint);
                        }
                    }
                }
            }

        }
    }

    /**
     * 设置是否绘制分割线
     */
    public void setIsNeedSeparate(boolean isNeedSeparate) {
        this.needSeparate = isNeedSeparate;
        // invalidateOnUiThread posts the redraw, so these setters work from any thread.
        invalidateOnUiThread();
    }

    /**
     * 底部横条Padding像素
     */
    public void setIndicatorPadding(int padding) {
        // The value is in pixels and applies on the next draw.
        this.indicatorPadding = padding;
        invalidateOnUiThread();
    }

    /**
     * 在UI线程中重新绘制
     */
    private void invalidateOnUiThread() {
        SelectedTitleView.this.postInvalidate();//View自带的刷新方法
    }

    /**
     * Only one listener is kept. A later call replaces it, and null turns notifications off.
     */
    public void setOnCheckedChangeListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the same list passed to setDate, or null before setDate is called.
     */
    public List<String> getTitles() {
        return titles;
    }

    /**
     * 自定义Item点击级监听
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }
}
