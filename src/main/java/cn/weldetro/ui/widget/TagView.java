/*
 * Turns a list of strings into TextView children and places them left to right, starting a new row
 * when the next tag would pass the available width. onMeasure and onLayout use the same wrapping
 * rule, so the measured height matches where onLayout puts the tags. Colours from setTagColor
 * apply only to tags made by a later setTagList.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;

import java.util.List;

/**
 * Tags as text labels that wrap onto new rows, spaced by the TagView attributes.
 */
public class TagView extends ViewGroup {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private int textColorRes;
    private int backgroundRes;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        // Spacings come from the XML attributes, defaulting to 8 dp between tags in a row and 4 dp
        // between rows.
        horizontalSpacing = (int) ta.getDimension(R.styleable.TagView_tagHorizontalSpacing, dpToPx(8));
        verticalSpacing = (int) ta.getDimension(R.styleable.TagView_tagVerticalSpacing, dpToPx(4));
        ta.recycle();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Text colour resource and background drawable of the tags set afterwards. */
    public void setTagColor(int textColorRes, int backgroundRes) {
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
    }

    public void setTagList(List<String> tags) {
        // Each call replaces all earlier tags.
        removeAllViews();
        int padH = (int) dpToPx(10), padV = (int) dpToPx(3);
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padH, padV, padH, padV);
            // A value of 0 means unset, so the TextView keeps its default colour and background.
            if (textColorRes != 0) {
                tv.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
            }
            if (backgroundRes != 0) {
                tv.setBackgroundResource(backgroundRes);
            }
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for tags inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a tag wider than the row on the current row instead of wrapping
            // it again. Example: with maxWidth 300, spacing 16 and tags 120 and 150 wide, the
            // second tag starts at 136 and ends at 286, so it fits.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + horizontalSpacing;
            // x carries a trailing spacing after each tag, which is taken off to get the row's
            // real right edge.
            widest = Math.max(widest, x - horizontalSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row gets no spacing below it.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same rule as onMeasure, counted from the left padding, so rows break at the same
            // tags when the laid-out width equals the measured width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
