/*
 * Base view that keeps the state of an overlapping icon-and-text view: text color and size, tip
 * text, a count, a string data array and a cap on shown icons. Attributes are read once at
 * construction. Each setter stores its value and then calls the empty onPropertiesChanged hook,
 * which subclasses can override to rebuild their views. tipsView and pileLayout are declared for
 * subclasses and are not assigned here.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

/**
 * 一个内部带有图片和文字的重叠View
 */

public class BaseOverLayIconView extends RelativeLayout {
    protected int textColor;
    protected float textSize;

    //data from which to show
    protected String[] dataList;
    protected CharSequence tips;
    /**
     * Defaults to 5 icons until setMaxIconNum changes it.
     */
    protected int maxIconNum = 5;
    protected int count = 0;
    protected TextView tipsView;
    protected PileLayout pileLayout;

    public BaseOverLayIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);

    }

    /**
     * Called after every setter with the new value already stored; it does nothing here.
     */
    protected void onPropertiesChanged() {
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int pxToDp(float px) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole dp for non-negative input.
        return (int) (px / scale + 0.5f);
    }

    public BaseOverLayIconView(Context context) {
        this(context, null);
    }

    public BaseOverLayIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OverLayIconView);
        textColor = ta.getColor(R.styleable.OverLayIconView_olTextColor, context.getResources().getColor(R.color.color_999999));
        // textSize is held in whole dp. The 14dp default becomes pixels and is converted back: at
        // density 2 that is 28px, then 28 / 2 + 0.5 = 14.5, cast to 14.
        textSize = pxToDp(ta.getDimension(R.styleable.OverLayIconView_olTextSize, dpToPx(14)));
        tips = ta.getString(R.styleable.OverLayIconView_olTips);
        ta.recycle();
    }

    public int getMaxIconNum() {
        return maxIconNum;
    }

    public String[] getArrayDataList() {
        return dataList;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float mTextSize) {
        this.textSize = mTextSize;
        onPropertiesChanged();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(final int mTextColor) {
        this.textColor = mTextColor;
        onPropertiesChanged();
    }

    public CharSequence getTips() {
        return tips;
    }

    public int getCount() {
        return count;
    }

    public void setMaxIconNum(int maxIconNum) {
        this.maxIconNum = maxIconNum;
        onPropertiesChanged();
    }

    public void setDataList(String[] dataList) {
        this.dataList = dataList;
        onPropertiesChanged();
    }

    public void setTips(CharSequence tips) {
        this.tips = tips;
        onPropertiesChanged();
    }

    public void setTipsCount(int count) {
        this.count = count;
        onPropertiesChanged();
    }

}
