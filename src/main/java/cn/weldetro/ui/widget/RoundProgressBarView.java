/*
 * Draws a grey full ring and an orange arc from the top whose sweep is the whole-percent share of
 * progress in max, with that percentage written in the centre. The setters are synchronized and
 * use postInvalidate, so they may be called off the UI thread. setProgress clamps against whatever
 * max is set at that moment.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise to progress / max, with the percentage written in its middle.
 */
public class RoundProgressBarView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBarView(Context context) {
        this(context, null);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.parseColor("#ff7e00"));
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    /** Clamped to 0..max. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring's outer edge inside the square.
        float inset = ringPaint.getStrokeWidth() / 2;
        // The ring fits the top-left square whose side is min(width, height).
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Integer division truncates: progress 33 of max 70 gives 3300 / 70 = 47 %. A max of 0 or
        // less shows 0 %.
        int percent = max > 0 ? progress * 100 / max : 0;
        ringPaint.setColor(Color.parseColor("#ff7e00"));
        // Starts at -90 degrees (the top) and sweeps clockwise; 47 % sweeps 169.2 degrees.
        canvas.drawArc(bounds, -90, percent * 360 / 100f, false, ringPaint);
        // Ascent is negative, so this shift puts the text's vertical middle on the ring's centre.
        float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent + "%", size / 2, baseline, textPaint);
    }
}
