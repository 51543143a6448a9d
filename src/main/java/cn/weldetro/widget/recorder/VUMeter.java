/*
 * A View whose background steps through four drawables chosen by the time since lastUpdate, not by
 * any audio reading. While the attached recorder reports state 1, it keeps redrawing itself.
 * refresh starts the first draw, and each onDraw may queue another 500 ms later. setRecorder links
 * it to a recorder widget's AmrRecorder.
 */
package cn.weldetro.widget.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.R;

public class VUMeter extends View {
  Paint paint;
  Paint dimPaint;
  Drawable quietDrawable;
  Drawable lowDrawable;
  Drawable midDrawable;
  Drawable loudDrawable;
  AmrRecorder recorder;

  float level;
  
  long lastUpdate;

  public VUMeter(Context context) {
    super(context);
    loadResources(context);
  }

  public VUMeter(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadResources(context);
  }

  public void refresh(){
    invalidate();
  }

  void loadResources(Context context) {
    quietDrawable = context.getResources().getDrawable(R.drawable.vumeter_quiet);
    lowDrawable = context.getResources().getDrawable(R.drawable.vumeter_low);
    midDrawable = context.getResources().getDrawable(R.drawable.vumeter_mid);
    loudDrawable = context.getResources().getDrawable(R.drawable.vumeter_loud);
    setBackgroundDrawable(quietDrawable);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xFFFFFFFF);
    dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dimPaint.setColor(Color.argb(60, 0, 0, 0));
    recorder = null;
    level = 0;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Elapsed milliseconds pick the drawable: up to 500 quiet, up to 1000 low, up to 1500 mid, up
    // to 2000 loud. At 2200 or more lastUpdate is reset so the cycle starts over, and 2001 to 2199
    // keeps the current drawable. For example, 1200 ms picks mid.
    long lastVoicingInterval = System.currentTimeMillis() - lastUpdate;
    // Below 200 ms another draw is queued whatever the recorder's state.
    if(lastVoicingInterval < 200) {
      postInvalidateDelayed(500);
    }
    if(lastVoicingInterval <= 500) {
      setBackgroundDrawable(quietDrawable);
    } else if(lastVoicingInterval <= 1000) {
      setBackgroundDrawable(lowDrawable);
    } else if(lastVoicingInterval <= 1500) {
      setBackgroundDrawable(midDrawable);
    } else if(lastVoicingInterval <= 2000) {
      setBackgroundDrawable(loudDrawable);
    } else if(lastVoicingInterval >= 2200) {
      lastUpdate = System.currentTimeMillis();
    }
    // While the state is 1, a redraw every 500 ms moves the cycle forward.
    if (recorder != null && recorder.getState() == 1)
      postInvalidateDelayed(500);
  }
  
  public void setRecorder(AmrRecorder recorder) {
    this.recorder = recorder;
  }
}
