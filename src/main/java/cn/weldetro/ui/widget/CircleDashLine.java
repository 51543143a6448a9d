/*
 * Draws a row or column of filled circles by tiling a small bitmap that holds one circle across
 * the whole view. The bitmap, paint and shader are built lazily on the first draw from the view's
 * size at that moment, and later draws reuse them.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CircleDashLine extends View {
    private BitmapShader shader;
    private Paint paint;
    private int radius = 0;
    private int dashColor = Color.parseColor("#FF7733");

    public CircleDashLine(Context context) {
        this(context, null);
    }

    public CircleDashLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDashLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is built on the first draw, when width and height are known, and the paint is
        // created alongside it.
        if (shader == null) {
            createShader();
        }
        if (paint.getShader() == null) {
            paint.setShader(shader);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    private void createShader() {
        int mWidth = 0;
        if (getWidth() > getHeight()) {
            mWidth = getHeight();
        } else {
            mWidth = getWidth();
        }

        // The shorter side sets the circle's diameter; for example, 200x40 gives mWidth 40 and
        // radius 20.
        radius = mWidth / 2;

        Bitmap bitmap = null;
        if (getWidth() > getHeight()) {
            // The tile runs 2.5 diameters along the longer side, so 200x40 gives a 100x40 tile: a
            // 40px circle, then a 60px gap, repeated.
            bitmap = Bitmap.createBitmap((int) (mWidth * 2.5), mWidth, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(mWidth, (int) (mWidth * 2.5), Bitmap.Config.ARGB_8888);
        }

        Canvas cirCanvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dashColor);
        cirCanvas.drawCircle(radius, radius, radius, paint);
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
    }
}
