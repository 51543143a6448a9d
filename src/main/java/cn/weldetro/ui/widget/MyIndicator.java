/*
 * Draws one filled rectangle from the left edge that is a count-th of the view's width and as tall
 * as the view. setCount redraws it, and a count of zero or less draws nothing.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar under a row of tabs: split into count equal parts, the first part drawn as the selected one.
 */
public class MyIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public MyIndicator(Context context) {
        this(context, null);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF8618"));
        setMinimumHeight((int) (3 * context.getResources().getDisplayMetrics().density));
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            // Float division keeps the fraction, so a width of 1080 with a count of 4 gives a 270
            // px rectangle.
            canvas.drawRect(0, 0, getWidth() / (float) count, getHeight(), paint);
        }
    }
}
