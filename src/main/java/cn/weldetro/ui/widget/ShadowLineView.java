/*
 * Fills the whole view with a blurred vertical gradient whose darkness varies along its height,
 * giving a shadow strip. The gradient is built on the first draw from the measured height, cached
 * in a field and reused by every later draw.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ShadowLineView extends View {

    /**
     * Both static values are shared by every instance.
     */
    private static int gradientStopCount = 5;
    private static int gradientColor = 0x00FFFFFF;
    private LinearGradient gradient;
    private Paint paint;

    public ShadowLineView(Context context) {
        this(context, null);
    }

    public ShadowLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    private void initPaint() {
        // BlurMaskFilter only takes effect with software rendering, hence the software layer. The
        // blur radius is 15 px.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient is built once, so its length stays at the height seen on the first draw
        // even if the view is resized later.
        if (gradient == null) {
            synchronized (this) {
                if (gradient == null) {
                    int color = 0x1A000000;

                    int[] colors = new int[gradientStopCount];
                    float[] positions = new float[gradientStopCount];
                    float scale = 153.0F / gradientStopCount;

                    for (int i = 0; i < gradientStopCount; i++) {
                        // Alpha rises by 153/5 = 30.6 per stop, truncated to 0, 30, 61, 91 and
                        // 122. The RGB part is 0x00FFFFFF & 0x1A000000, which is 0, so every stop
                        // is black.
                        colors[i] = (int) (i * scale) << 24 | gradientColor & color;
                        positions[i] = (float) i / gradientStopCount;
                    }

                    // The last stop becomes alpha 26 at position 1, so the strip darkens to alpha
                    // 91 at 0.6 and then lightens to 26 at the bottom.
                    colors[colors.length - 1] = color;
                    positions[positions.length - 1] = 1f;

                    // The gradient runs from top to bottom, and MIRROR reflects the pattern beyond
                    // those ends.
                    gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), colors, positions, Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                }
            }
        }
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }
}
