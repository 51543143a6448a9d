/*
 * A FrameLayout press-to-talk widget with no player. Pressing the hint view starts an AmrRecorder
 * and sets the status text to "release to finish" in white, and releasing stops capture and
 * restores "hold to talk" with another background. updateTimer reposts recordTimer every second
 * while the state is 1 or 2 and stops capture at a reading of 60 in state 1. That stop sets
 * stoppedByCap so the release does not stop again, and each new press clears the flag.
 * SimpleRecordListener receives onStart, then onStop with the sample length, or 0 when stopping
 * throws.
 */
package cn.weldetro.widget.recorder;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.utils.Tools;
import cn.weldetro.common.math.ToastUtil;

import java.io.File;

public class SimpleMyRecorder extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, RecorderListener {

  private AmrRecorder recorder;

  long startTime = -1;

  private Vibrator vibrator;

  private OnLongClickListener longClickListener;

  private TextView statusView, hintView;

  private SimpleRecordListener recordListener;

  private VUMeter vuMeter;
  
  private final Handler handler = new Handler();
  /**
   * Field is set when this class is constructed, passing the instance being built.
   */
  Runnable recordTimer = new SimpleRecorderTimer(this);

  // Set when the cap stopped this gesture's recording, so its release does not stop it again.
  private boolean stoppedByCap;

  /**
   * Chains to the three-argument constructor with style 0, where initView runs; there is no
   * one-argument constructor.
   */
  public SimpleMyRecorder(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The flag is raised before stopRecording, so it stays set even if stopping then throws.
   */
  private void stopIfTooLong(long elapsedSeconds) {
    if (elapsedSeconds >= 60) {
      stoppedByCap = true;
      stopRecording();
    }
  }

  public SimpleMyRecorder(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Only hintView gets the touch listener, and statusView is only relabelled by onTouch. No click
   * or long-click listener is registered on any child.
   */
  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.simple_recorder_view, this);
    vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
    statusView = (TextView) findViewById(R.id.recorder_status);
    
    hintView = (TextView) findViewById(R.id.button_play);
    hintView.setVisibility(View.VISIBLE);
    hintView.setOnTouchListener(this);

    recorder = new AmrRecorder();
    recorder.setListener(this);
  }

  private void updatePlayerInfo(String uri, String duration, boolean show) {}

  private void setHintVisible(String uri, boolean show) {
    if (show) {
      hintView.setVisibility(View.VISIBLE);
    } else {
      hintView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A reading of 60 in state 1 stops capture, and the log splits it as 1 and 0. Other states read
   * the sample length once and stop reposting.
   */
  final void updateTimer() {
    if (recorder != null) {
      int state = recorder.getState();
      boolean willContinue = (state == 1) || (state == 2);
      
      
      
      long playbackMillis = (willContinue) ? recorder.getProgress() : recorder.getSampleLength();
      
      Logger.debug("MyRecorder", String.format("%1d %2d", playbackMillis / 60, playbackMillis % 60));

      if (state == 1) {
        stopIfTooLong(playbackMillis);
      }
      if (willContinue) {
        handler.postDelayed(recordTimer, 1000);
      }
    }
  }

  private void vibrate() {
    if (vibrator != null)
      vibrator.vibrate(new long[] { 400, 100 }, -1);
  }

  /**
   * Reads the file path and length after stopping. A length below 1 is then discarded through
   * cancelRecording, after the listener has already heard onStop with that length.
   */
  public void stopRecording() { // 点击结束录音
    try {
      recorder.stop();
      String savePath = recorder.getSampleFile().getAbsolutePath();
      long duration = recorder.getSampleLength();
      if (recordListener != null) {
        recordListener.onStop(duration);
      }
      if (recorder.getSampleLength() < 1) {
        cancelRecording();
      } else {
        setHintVisible(savePath, false);
        updatePlayerInfo(savePath, duration + "", true);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
      // The toast asks the user to enable the recording permission in settings.
      ToastUtil.show(getContext(), "录音失败，请到设置中打开录音权限");
      updatePlayerInfo(null, "", false);
      setHintVisible(null, true);
      if (recordListener != null) {
        // On failure the listener receives onStop with a length of 0, as for nothing recorded.
        recordListener.onStop(0L);
      }
    }
  }

  @Override
  public void onStepTime(int steptime) { 

  }

  /**
   * The listener is told first, then the phone vibrates and capture starts. A missing VU meter is
   * skipped here, and updateTimer takes the first reading at once.
   */
  public void startRecording() {
    if (recordListener != null) {
      recordListener.onStart();
    }
    vibrate();
    recorder.startRecording(3, ".amr", getContext());// 开启录音
    if (vuMeter != null) {
      vuMeter.refresh();
    }
    updateTimer();

  }

  @Override
  public void onPlayedTime(int playkedtime) {

  }

  /**
   * Clears the recorder's sample and shows the hint; no listener callback is sent.
   */
  public void cancelRecording() { // 放弃 清空
    if (hintView != null)
      recorder.clear();
    updatePlayerInfo(null, "", false);
    setHintVisible(null, true);
  }

  public long getFileLength() {
    return recorder != null ? recorder.getSampleLength() : -1;
  }

  public File getSampleFile() {
    return recorder != null ? recorder.getSampleFile() : null;
  }

  @Override
  public void onClick(View v) {
  }

  /**
   * Only stops the recorder, without clearing the sample. Runtime exceptions are printed so super
   * is still reached.
   */
  @Override
  protected void onDetachedFromWindow() { // 分离窗体
    try {
      recorder.stop();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onLongClick(View v) {
    if (longClickListener != null)
      longClickListener.onLongClick(v);
    return false;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // The status text and background change even when Tools.checkSD refuses and capture never
      // starts.
      stoppedByCap = false;
      if(Tools.checkSD(getContext()))
        startRecording();
      
      statusView.setText("松开结束");
      // As an ARGB color int, -1 is 0xFFFFFFFF, which is opaque white.
      statusView.setTextColor(-1);
      hintView.setBackgroundResource(R.drawable.record);
      
      break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      // The stop is skipped when the 60 cap already stopped this gesture's capture; the status
      // text changes back either way.
      if (!stoppedByCap)
        stopRecording();
      
      statusView.setText("按住说话");
      statusView.setTextColor(getResources().getColor(R.color.color_0bbbff));
      hintView.setBackgroundResource(2130838171);
      
      break;
    }
    
    // Returning true keeps the rest of the gesture coming to this listener.
    return true;
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener listener) {
    longClickListener = listener;
  }
  
  public void setOnRcorderListener(SimpleRecordListener listener){
    recordListener = listener;
  }
}
