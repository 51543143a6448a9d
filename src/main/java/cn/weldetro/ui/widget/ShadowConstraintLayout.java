/*
 * A ConstraintLayout that paints a soft shadow behind its children by drawing a rounded rectangle
 * with a transparent paint carrying a shadow layer. Color, blur, offsets, corner radius, padding
 * and side come from XML attributes read once in the constructor. shadowRect is shared state:
 * onMeasure and onSizeChanged write it, and onDraw reads it. The padding leaves room around the
 * rectangle for the shadow to show, and children paint over the rectangle because onDraw runs
 * before they are drawn.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.weldetro.R;

/**
 * 作用，通过自定义View实现阴影
 */
public class ShadowConstraintLayout extends ConstraintLayout {
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowRect = new RectF();
    private int shadowColor = 0;
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    private float cornerRadius;
    // 阴影方向：0x1111 四周，0x0010 顶部，0x1000 底部
    private int shadowSide = 0x1111;
    /**
     * Padding in pixels, 4 dp by default via dpToPx.
     */
    private float shadowPadding = 0f;

    public ShadowConstraintLayout(Context context) {
        this(context, null);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the children first, so their measured heights can be read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int resultHeight = 0;
        // An EXACTLY height leaves the rectangle's bottom to onSizeChanged. For children of 40 and
        // 60 px with 12 px padding, the AT_MOST branch sets the bottom to 100 and the height to
        // 112.
        if (heightMode == MeasureSpec.EXACTLY) {
            resultHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Under AT_MOST or UNSPECIFIED, children's measured heights are summed as if stacked
            // vertically. The shadow ends there, and the padding (already in px) is added below it.
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                resultHeight += childView.getMeasuredHeight();
            }
            shadowRect.bottom = resultHeight;
            resultHeight += shadowPadding;
        }

        int resultWidth = widthSize;
        // Only AT_MOST widens the view. For a 300 px limit and 12 px padding, the result is 324
        // and the rectangle spans 12 to 300. The float sum is narrowed to int by the compound
        // assignment. EXACTLY and UNSPECIFIED keep the spec size.
        if (widthMode == MeasureSpec.AT_MOST) {
            shadowRect.left = shadowPadding;
            shadowRect.right = widthSize;
            resultWidth += shadowPadding * 2;
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint's own color is transparent, so only the shadow layer is visible.
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This runs during layout when the size changes and overwrites what onMeasure wrote for
        // the three known sides. A remeasure at the same size keeps onMeasure's values.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (shadowSide == 0x1111) {
            // All sides: with width 324, height 112 and padding 12, the rectangle runs from 12,12
            // to 312,100.
            shadowRect.left = shadowPadding;
            shadowRect.right = width - shadowPadding;
            shadowRect.top = shadowPadding;
            shadowRect.bottom = height - shadowPadding;
        }

        if (shadowSide == 0x0010) {
            // Top only: full width, inset only at the top.
            shadowRect.left = 0;
            shadowRect.right = width;
            shadowRect.top = shadowPadding;
            shadowRect.bottom = height;
        }

        if (shadowSide == 0x1000) {
            // Bottom only: full width, inset only at the bottom.
            shadowRect.left = 0;
            shadowRect.right = width;
            shadowRect.top = 0;
            shadowRect.bottom = height - shadowPadding;
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // Shadow layers on shapes need software rendering on hardware-accelerated views, and a
        // ViewGroup skips onDraw unless willNotDraw is cleared.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        // With null attrs from the shorter constructors, every read below falls back to its
        // default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowConstraintLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(R.styleable.ShadowConstraintLayout_sclShadowColor, ContextCompat.getColor(getContext(), android.R.color.black));
            shadowRadius = typedArray.getDimension(R.styleable.ShadowConstraintLayout_sclShadowRadius, dpToPx(0));
            shadowDx = typedArray.getDimension(R.styleable.ShadowConstraintLayout_sclShadowDx, dpToPx(0));
            shadowDy = typedArray.getDimension(R.styleable.ShadowConstraintLayout_sclShadowDy, dpToPx(0));
            shadowSide = typedArray.getInt(R.styleable.ShadowConstraintLayout_sclShadowSide, 0x1111);
            cornerRadius = typedArray.getDimension(R.styleable.ShadowConstraintLayout_sclCornerRadius, dpToPx(0));
            shadowPadding = typedArray.getDimension(R.styleable.ShadowConstraintLayout_sclShadowPadding, dpToPx(4));
            typedArray.recycle();
        }

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0x00000000);
        // The shadow settings are fixed here; no method in the class changes them later.
        shadowPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
    }

    private float dpToPx(float dpValue) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The 0.5 is added but never truncated, so 0 dp gives 0.5 px, and 4 dp at density 2 gives
        // 8.5 px.
        return dpValue * dm.density + 0.5f;
    }

}
