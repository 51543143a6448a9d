/*
 * A FrameLayout widget for press-and-hold voice capture. Pressing the hint text view starts an
 * AmrRecorder, and releasing or cancelling the touch stops it; a result of length 1 or more then
 * shows on a PlayerButton that plays the file when clicked. After each start, updateTimer reads
 * the recorder every second by reposting recordTimer and stops capture once the reading reaches 60
 * in state 1. The stoppedByCap flag lets onTouch skip the stop when a release follows an automatic
 * stop. setVuMeter must be called before startRecording, which uses the meter without a null
 * check.
 */
package cn.weldetro.widget.recorder;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.Tools;
import cn.weldetro.common.math.ToastUtil;

import java.io.File;

public class MyRecorder extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, RecorderListener {

  private AmrRecorder recorder;

  private long startTime = -1;

  private Vibrator vibrator;

  private OnLongClickListener longClickListener;

  private PlayerButton playerButton;

  private TextView hintView;

  private RecordListener recordListener;

  private VUMeter vuMeter;
  
  private String filePath;
  
  /**
   * Built with the no-argument constructor, so it posts to the Looper of the thread that
   * constructs the view.
   */
  private final Handler handler = new Handler();
  Runnable recordTimer = new MyRecorderTimer(this);

  /**
   * This constructor and the two-argument one chain to the three-argument one, which calls
   * initView once.
   */
  public MyRecorder(Context context) {
    this(context, null);
  }

  public MyRecorder(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Raised after the 60 cap stops a recording, and cleared by the next UP or CANCEL instead of
   * stopping a second time.
   */
  private boolean stoppedByCap;

  /**
   * The argument is updateTimer's progress reading, so a reading of 60 or more, such as 60, stops
   * capture from the timer rather than from the user's release.
   */
  private void stopIfTooLong(long elapsedSeconds) {
    if (elapsedSeconds >= 60) {
      stopRecording();
      stoppedByCap = true;
    }
  }

  public MyRecorder(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * The touch listener goes on the hint text, which starts and stops capture, while click and long
   * click go on the player button. The recorder is created last and reports back through this
   * view's RecorderListener methods.
   */
  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.my_recorder, this);
    vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
    playerButton = (PlayerButton) findViewById(R.id.player_button);
    hintView = (TextView) findViewById(R.id.button_play);
    hintView.setVisibility(View.VISIBLE);
    hintView.setOnTouchListener(this);
    playerButton.setOnClickListener(this);
    playerButton.setOnLongClickListener(this);

    recorder = new AmrRecorder();
    recorder.setListener(this);
  }

  /**
   * The duration string is displayed by the button; hiding uses INVISIBLE, so the button keeps its
   * layout space.
   */
  private void showPlayer(String duration, boolean show) {
    if (show) {
      playerButton.setVisibility(View.VISIBLE);
      playerButton.setSingleFileTime(duration);
    } else {
      playerButton.setVisibility(View.INVISIBLE);
    }
  }

  private void setHintVisible(boolean show) {
    if (show) {
      hintView.setVisibility(View.VISIBLE);
    } else {
      hintView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * States 1 and 2 read getProgress and repost recordTimer after 1000 ms. Any other state reads
   * getSampleLength once and lets the cycle end. The value is logged as value/60 and value%60, so
   * 75 logs 1 and 15.
   */
  final void updateTimer() {
    if (recorder != null) {
      int state = recorder.getState();
      boolean willContinue = (state == 1) || (state == 2);
      long playbackMillis = (willContinue) ? recorder.getProgress() : recorder.getSampleLength();
      Logger.debug("MyRecorder", String.format("%1d %2d", playbackMillis / 60, playbackMillis % 60));
      if (state == 1)
        stopIfTooLong(playbackMillis);
      if (willContinue)
        handler.postDelayed(recordTimer, 1000);
    }
  }

  private void vibrate() {
    // The pattern waits 400 ms and then vibrates for 100 ms; a repeat index of -1 plays it once.
    if (vibrator != null)
      vibrator.vibrate(new long[] { 400, 100 }, -1);
  }

  public void pausePlayer() {
    if (playerButton != null) {
      playerButton.pause();
    }
  }

  @Override
  public void onStepTime(int steptime) {
  }

  public void setVuMeter(VUMeter vuMeter) {
    this.vuMeter = vuMeter;
    // The meter is given this view's recorder; a null argument fails here because it is
    // dereferenced.
    this.vuMeter.setRecorder(this.recorder);
  }

  public void resumePlayer() {
    if (playerButton != null) {
      playerButton.resume();
    }
  }

  @Override
  public void onPlayedTime(int playkedtime) {

  }

  /**
   * Stops the recorder, sends its sample length to the listener, then either discards a length
   * below 1 or swaps the hint for the player. An IllegalStateException instead shows a toast
   * asking the user to enable the recording permission in settings, and restores the starting
   * layout.
   */
  public void stopRecording() {
    try {
      recorder.stop();
      recorder.getSampleFile().getAbsolutePath();
      long duration = recorder.getSampleLength();
      if (recordListener != null) {
        recordListener.onStop(duration);
      }
      // onStop has already gone out with the short length, so for a length of 0 the listener sees
      // onStop(0) and no further callback.
      if (recorder.getSampleLength() < 1) {
        cancelRecording();
      } else {
        setHintVisible(false);
        showPlayer(duration + "", true);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
      ToastUtil.show(getContext(), "录音失败，请到设置中打开录音权限");
      showPlayer("", false);
      setHintVisible(true);
      if (recordListener != null) {
        // On failure the listener is still told the recording stopped, with a length of 0.
        recordListener.onStop(0L);
      }
    }
  }

  /**
   * The listener is told first, then the phone vibrates, then capture starts with 3 and ".amr".
   * Calling updateTimer at once takes the first reading now and the rest every second.
   */
  public void startRecording() {
    if (recordListener != null) {
      recordListener.onStart();
    }
    vibrate();
    recorder.startRecording(3, ".amr", getContext());
    vuMeter.refresh();
    updateTimer();
  }

  /**
   * Clears the recorder's sample and returns to the starting look, with the player hidden and the
   * hint shown. No listener callback is sent.
   */
  public void cancelRecording() { // 放弃 清空
    if (hintView != null)
      recorder.clear();
    showPlayer("", false);
    setHintVisible(true);
  }

  public long getFileLength() {
    return recorder != null ? recorder.getSampleLength() : -1;
  }

  public File getSampleFile() {
    return recorder != null ? recorder.getSampleFile() : null;
  }

  /**
   * Only a visible player responds. A non-empty filePath goes to playOrDownload; otherwise the
   * recorder's own sample file is played.
   */
  @Override
  public void onClick(View v) {
    if (playerButton.getVisibility() == View.VISIBLE) {
      if (recorder != null) {
        if (!TextUtils.isEmpty(filePath)) {
          playerButton.playOrDownload(filePath);
        } else {
          playerButton.playFile(recorder.getSampleFile().getAbsolutePath());
        }
      }
    }
  }

  /**
   * Stops and clears capture when the view leaves its window. Runtime exceptions are printed and
   * swallowed, so super.onDetachedFromWindow is still reached.
   */
  @Override
  protected void onDetachedFromWindow() {
    try {
      recorder.stop();
      cancelRecording();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    super.onDetachedFromWindow();
  }

  /**
   * Forwards the event to the listener stored by setOnLongClickListener and returns false, so the
   * long press is reported as not consumed.
   */
  @Override
  public boolean onLongClick(View v) {
    if (longClickListener != null)
      longClickListener.onLongClick(v);
    return false;
  }

  /**
   * DOWN starts capture only if Tools.checkSD passes, and UP and CANCEL share one path. Returning
   * true keeps the rest of the gesture coming to this listener.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      if (Tools.checkSD(getContext())) {
        startRecording();
      }
      break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      // After a cap stop the release only clears the flag, so the next gesture stops normally.
      if (!stoppedByCap)
        stopRecording();
      stoppedByCap = false;
      break;
    }
    return true;
  }

  /**
   * Overrides View's setter, so the listener is not installed on this layout but is called from
   * the player button's long click.
   */
  @Override
  public void setOnLongClickListener(OnLongClickListener listener) {
    longClickListener = listener;
  }

  public void setOnRcorderListener(RecordListener listener) {
    recordListener = listener;
  }
}
