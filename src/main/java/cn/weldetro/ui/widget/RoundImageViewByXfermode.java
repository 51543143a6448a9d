/*
 * Draws the ImageView's normal picture into an offscreen bitmap and clips it to a circle or
 * rounded rectangle. It does this by drawing an opaque shape mask over the picture with the DST_IN
 * paint, then copies the result to the screen. setType switches the shape and redraws. Any type
 * other than TYPE_ROUND draws the circle.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that masks its picture to a circle (type 0) or a rounded rectangle (type 1) with a
 * DST_IN xfermode.
 */
public class RoundImageViewByXfermode extends AppCompatImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    /**
     * Corner radius of the rounded rectangle: 6 dp in pixels.
     */
    private final float radius;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageViewByXfermode(Context context) {
        this(context, null);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        // DST_IN keeps the destination (the picture) only where the source (the mask) is opaque,
        // scaled by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With no picture or no size there is nothing to mask, and createBitmap would reject a
        // zero dimension.
        if (getDrawable() == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap content = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layer = new Canvas(content);
        super.onDraw(layer);
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas maskCanvas = new Canvas(mask);
        if (type == TYPE_ROUND) {
            maskCanvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, fill);
        } else {
            // The circle fits the shorter side: a 200x120 view gets radius 60, centred at (100,
            // 60).
            maskCanvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, fill);
        }
        layer.drawBitmap(mask, 0, 0, maskPaint);
        canvas.drawBitmap(content, 0, 0, null);
        // Both bitmaps are made on every draw and freed once their content is copied to the
        // canvas.
        mask.recycle();
        content.recycle();
    }
}
