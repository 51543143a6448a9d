/*
 * Animated level meter that cycles four background drawables, one per half second, over a cycle of
 * about 2.2 seconds measured from animationStartTime. Each onDraw picks the drawable for the time
 * into the cycle. While the attached AudioRecorder is recording, it also schedules another draw
 * 500 ms later, so the animation keeps running only during a recording.
 */
package cn.weldetro.ui.widget.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.R;

public class VUMeter extends View
{
    Drawable level1Drawable, level2Drawable, level3Drawable, level4Drawable;

    AudioRecorder recorder;
    long animationStartTime;

    float amplitude;
    Paint highlightPaint;
    Paint shadowPaint;

    public VUMeter(Context context)
    {
        super(context);
        initResources(context);
    }

    public VUMeter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initResources(context);
    }

    void initResources(Context context)
    {
        level1Drawable = context.getResources().getDrawable(R.drawable.vu1);
        level2Drawable = context.getResources().getDrawable(R.drawable.vu2);
        level3Drawable = context.getResources().getDrawable(R.drawable.vu3);
        level4Drawable = context.getResources().getDrawable(R.drawable.vu4);
        // Shows the lowest level until the first draw.
        setBackgroundDrawable(level1Drawable);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(0xffffffff);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.argb(60, 0, 0, 0));

        recorder = null;
        amplitude = 0;
    }

    public void setRecorder(AudioRecorder recorder)
    {
        this.recorder = recorder;
    }

    /*
     *  called by the parent when recording starts, to redraw the meter
     */
    public void refresh()
    {
        // Only invalidates; without a recorder set through setRecorder, onDraw does not keep
        // reposting, so the meter stops after a draw or two.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // At 1,200 ms into the cycle, level three shows; from 2,001 to 2,199 ms the level four
        // image stays, and at 2,200 ms the cycle restarts. animationStartTime starts at 0, so the
        // first draw restarts the cycle.
        long ms = System.currentTimeMillis() - animationStartTime;
        // In the first 200 ms of a cycle, another draw is scheduled 500 ms later.
        if (ms < 200)
            postInvalidateDelayed(500);
        if (ms <= 500){
            setBackgroundDrawable(level1Drawable);
        } else if (ms <= 1000){
            setBackgroundDrawable(level2Drawable);
        } else if (ms <= 1500){
            setBackgroundDrawable(level3Drawable);
        } else if (ms <= 2000){
            setBackgroundDrawable(level4Drawable);
        } else if (ms >= 2200){
            animationStartTime = System.currentTimeMillis();
        }

        // While recording, a redraw every 500 ms keeps stepping through the levels.
        if (recorder != null && recorder.getState() == AudioRecorder.STATE_RECORDING)
        {
            postInvalidateDelayed(500);
        }
    }
}
