/*
 * A FrameLayout press-to-record widget with an added cancel text view. Pressing the hint starts an
 * AmrRecorder and releasing stops it; a take of length 1 or more replaces the hint with the cancel
 * view and a PlayerButton. Pressing the cancel view then discards the take through
 * cancelRecording, which always sends onCancel. The recording flag is set by startRecording and
 * cleared by stopRecording, so a release after the 60 cap in updateTimer has stopped capture does
 * nothing. SendOrderListener receives onStart, onStop with the length, and onCancel.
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

public class SendOrderRecorder extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, RecorderListener {

  private AmrRecorder recorder;

  private long startTime = -1;

  private Vibrator vibrator;

  private OnLongClickListener longClickListener;

  private PlayerButton playerButton;

  /**
   * hintView starts capture. cancelView is hidden at first, appears only after a take is kept, and
   * discards that take when pressed.
   */
  private TextView hintView, cancelView;

  private SendOrderListener listener;

  private VUMeter vuMeter;
  
  private String filePath;
  
  private final Handler handler = new Handler();
  Runnable recordTimer = new SendOrderTimer(this);

  /**
   * Whether a recording started by startRecording has not yet been stopped.
   */
  private boolean recording;

  /**
   * Chained constructors leave initView to the three-argument constructor, so the layout is
   * inflated once.
   */
  public SendOrderRecorder(Context context) {
    this(context, null);
  }

  public SendOrderRecorder(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * At 60 or more, stopRecording runs from the timer and clears recording, so the user's later
   * release is ignored.
   */
  private void stopIfTooLong(long elapsedSeconds) {
    if (elapsedSeconds >= 60) {
      stopRecording();
    }
  }

  public SendOrderRecorder(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Both text views share one touch listener, and onTouch tells them apart by which one is
   * visible, not by the view it is passed. Hidden views use GONE here and in the show helpers, so
   * they take no space.
   */
  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.send_order_recorder, this);
    vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
    // 监听button（录音跟播放）
    playerButton = (PlayerButton) findViewById(R.id.player_button);
    hintView = (TextView) findViewById(R.id.button_play);
    hintView.setVisibility(View.VISIBLE);
    hintView.setOnTouchListener(this);
    
    cancelView = (TextView) findViewById(R.id.button_cancel);
    cancelView.setVisibility(View.GONE);
    cancelView.setOnTouchListener(this);
    
    playerButton.setOnClickListener(this);
    playerButton.setOnLongClickListener(this);

    recorder = new AmrRecorder();
    recorder.setListener(this);
  }

  private void showPlayer(String duration, boolean show) {
    if (show) {
      playerButton.setVisibility(View.VISIBLE);
      playerButton.setSingleFileTime(duration);
    } else {
      playerButton.setVisibility(View.GONE);
    }
  }

  private void setHintVisible(boolean show) {
    if (show) {
      hintView.setVisibility(View.VISIBLE);
    } else {
      hintView.setVisibility(View.GONE);
    }
  }
  
  private void setCancelVisible(boolean show){
    if (show) {
      cancelView.setVisibility(View.VISIBLE);
    } else {
      cancelView.setVisibility(View.GONE);
    }
  }

  /**
   * In states 1 and 2 the recorder's progress is read and recordTimer is reposted after 1000 ms,
   * and state 1 also checks the 60 cap. Other states read the sample length once and end the
   * cycle.
   */
  final void updateTimer() {
    if (recorder != null) {
      int state = recorder.getState();
      boolean willContinue = (state == 1) || (state == 2);
      
      
      
      long playbackMillis = (willContinue) ? recorder.getProgress() : recorder.getSampleLength();
      // The value is logged as value/60 and value%60, so 125 gives 2 and 5.
      Logger.debug("SendOrderRecorder", String.format("%1d %2d", playbackMillis / 60, playbackMillis % 60));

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
   * The recording flag is cleared first, so a later UP or CANCEL is ignored even if stopping
   * throws. A length below 1 goes to cancelRecording, which follows this onStop with onCancel;
   * otherwise the cancel view and player replace the hint.
   */
  public void stopRecording() { // 点击结束录音
    recording = false;
    try {
      recorder.stop();
      long duration = recorder.getSampleLength();
      if (listener != null) {
        listener.onStop(duration);
      }
      if (duration < 1) {
        cancelRecording();
      } else {
        setCancelVisible(true);
        setHintVisible(false);
        showPlayer(duration + "", true);
      }
    } catch (IllegalStateException e) {
      // The toast asks the user to enable the recording permission in settings, and the view goes
      // back to its starting layout.
      e.printStackTrace();
      ToastUtil.show(getContext(), "录音失败，请到设置中打开录音权限");
      setCancelVisible(false);
      setHintVisible(true);
      showPlayer("", false);
      // On failure listeners get onStop(0) and then onCancel, in that order.
      if (listener != null) {
        listener.onStop(0L);
      }
      if (listener != null) {
        listener.onCancel();
      }
    }
  }

  @Override
  public void onStepTime(int steptime) {

  }

  public void setVuMeter(VUMeter vuMeter) {
    this.vuMeter = vuMeter;
    this.vuMeter.setRecorder(this.recorder);
  }

  /**
   * recording is set before anything else, so the release that ends this press calls
   * stopRecording. vuMeter must already be set through setVuMeter, as it is used without a check.
   */
  public void startRecording() {
    recording = true;
    if (listener != null) {
      listener.onStart();
    }
    vibrate();
    recorder.startRecording(3, ".amr", getContext());
    vuMeter.refresh();
    updateTimer();
  }
  
  @Override
  public void onPlayedTime(int playkedtime) {

  }

  /**
   * Resets to the starting layout, with cancel hidden, hint shown and player gone. It tells the
   * listener onCancel every time, including when it is reached from stopRecording or on detach.
   */
  public void cancelRecording() { // 放弃 清空
    if (hintView != null)
      recorder.clear();
    setCancelVisible(false);
    setHintVisible(true);
    showPlayer("", false);
    if (listener != null) {
      listener.onCancel();
    }
  }

  public long getFileLength() {
    return recorder != null ? recorder.getSampleLength() : -1;
  }

  public File getSampleFile() {
    return recorder != null ? recorder.getSampleFile() : null;
  }

  /**
   * Dispatches on view id; in initView, only the player button is given this click listener.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.player_button:
      
      if (playerButton.getVisibility() == View.VISIBLE) {
        if (recorder != null) {
          // A non-empty filePath is handed to playOrDownload; otherwise the recorder's local
          // sample file is played.
          if (!TextUtils.isEmpty(filePath)) {
            playerButton.playOrDownload(filePath);
          } else {
            playerButton.playFile(this.recorder.getSampleFile().getAbsolutePath());
          }
        }
      }
      break;
      
      case R.id.button_cancel:
        cancelRecording();
        break;
    default:
      break;
    }
  }

  /**
   * Stopping and cancelling here also sends onCancel to the listener. Runtime exceptions are
   * printed, so super still runs.
   */
  @Override
  protected void onDetachedFromWindow() { // 分离窗体
    try {
      recorder.stop();
      cancelRecording();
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
      // A press while the hint is visible starts a take if Tools.checkSD allows it. A press while
      // the cancel view is visible discards the kept take instead.
      if (this.hintView.getVisibility() == View.VISIBLE && Tools.checkSD(getContext())) {
        startRecording();
      }
      else if (this.cancelView.getVisibility() == View.VISIBLE) {
        cancelRecording();
      }
      break;
    
    // UP also comes after a cancel tap or an automatic stop; stopRecording runs only while a
    // recording is still in progress.
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      if (recording) {
        stopRecording();
      }
      break;
    }
    // Returning true keeps the rest of the gesture arriving here.
    return true;
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener listener) {
    longClickListener = listener;
  }
  
  /**
   * Holds a single listener: a later call replaces it, and null silences every callback.
   */
  public void setOnRcorderListener(SendOrderListener listener) {
    this.listener = listener;
  }
}
