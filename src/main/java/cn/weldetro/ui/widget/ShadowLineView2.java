/*
 * Draws only a shadow over the full view area: a rounded rectangle filled with a transparent paint
 * whose shadow layer uses the color, blur radius and offsets read from XML attributes. The
 * attributes are read once in the constructor, while onDraw resizes the rectangle to the current
 * measured size on every draw.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.weldetro.R;

public class ShadowLineView2 extends View {
    private Paint shadowPaint;
    private int shadowColor = 0;
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    /**
     * No code in this class assigns it, so it stays 0 and the corners are square.
     */
    private float cornerRadius;
    private RectF rect;

    public ShadowLineView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Null attrs pass through to obtainStyledAttributes, which then yields all defaults.
     */
    public ShadowLineView2(Context context) {
        this(context, null);
    }

    public ShadowLineView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs) {
        // Shadow layers on shapes need software rendering on hardware-accelerated views.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLineView2);
        if (typedArray != null) {
            // Missing attributes fall back to black and to dpToPx(0), which is 0.5 px rather than
            // 0, because dpToPx adds 0.5 without truncating.
            shadowColor = typedArray.getColor(R.styleable.ShadowLineView2_slvShadowColor, ContextCompat.getColor(getContext(), android.R.color.black));
            shadowRadius = typedArray.getDimension(R.styleable.ShadowLineView2_slvShadowRadius, dpToPx(0));
            shadowDx = typedArray.getDimension(R.styleable.ShadowLineView2_slvShadowDx, dpToPx(0));
            shadowDy = typedArray.getDimension(R.styleable.ShadowLineView2_slvShadowDy, dpToPx(0));
            typedArray.recycle();
        }

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The transparent fill keeps the rectangle itself invisible, so only its shadow is
        // painted.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        // shadowRect
        rect = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is reset on every draw, so it follows size changes without a size
        // callback.
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
    }

    private float dpToPx(float dpValue) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dpValue * dm.density + 0.5f;
    }
}
