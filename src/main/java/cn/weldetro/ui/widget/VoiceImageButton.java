/*
 * Press-and-hold image record button that is selected while a recording is under way, so selector
 * drawables can reflect that state. ACTION_DOWN selects it and starts AMR recording through
 * AudioRecorder when the SD card check passes, then vibrates and polls once a second to report
 * progress. ACTION_UP or ACTION_CANCEL deselects it, stops recording and reports the file or a
 * failure through Callback. The recording flag gates the poll loop and stopRecord. Detaching from
 * the window stops the recorder and clears that flag without any callback.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.ui.dialog.VoiceLoadingDialog;
import cn.weldetro.ui.widget.recorder.AudioRecorder;
import cn.weldetro.utils.CommonUtils;

import java.io.File;

/**
 * 录音按钮
 */
public class VoiceImageButton extends ImageButton {

    private Context context;
    private AudioRecorder recorder;
    private VoiceLoadingDialog dialog;
    private Vibrator vibrator;
    /**
     * Set by beginTimer and cleared by resetRecording. The queued poll and stopRecord both check
     * it before doing anything.
     */
    private boolean recording = false;


    private Callback callback;

    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    public VoiceImageButton(Context context) {
        this(context, null);
    }

    public VoiceImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.StateListener() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onError(int error) {
            }
        });
        // The listener returns true for every event, so the ImageButton's own touch and click
        // handling never runs.
        setOnTouchListener(new TouchListener());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        dialog = new VoiceLoadingDialog(context);
    }

    /**
     * 开始录音，点击按钮，设置参数
     */
    public void startRecord() {
        // Selection happens before the SD check, so the button looks selected even when recording
        // cannot start, until the next ACTION_UP deselects it.
        setSelected(true);
        if (recorder == null) {
            recorder = new AudioRecorder();
        }

        // When the check fails, recording stays false, so the later stopRecord only deselects the
        // button.
        if (CommonUtils.checkSdCard(context)) {
            recorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", context);
            onRecordStart();
        } else {
            ToastUtil.show(context, "未检测到SD卡");
            if (null != callback) {
                callback.onRecordFailed();
            }
        }
    }

    private void onRecordStart() {
        if (null != callback) {
            callback.onStart();
        }
        vibrate();
        beginTimer();
    }

    private void vibrate() {
        if (null != vibrator) {
            // Waits 400 ms, then vibrates for 100 ms; a repeat index of -1 plays the pattern once.
            vibrator.vibrate(new long[]{400, 100}, -1);
        }
    }

    /**
     * 设置弹出框提示文字
     */
    public void setDialogText(String text) {
        dialog.setText(text);
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        // Deselecting comes before the guard, so it happens even when there is no recording to
        // stop.
        setSelected(false);
        if (recorder != null && recording) {
            recorder.stopAll();
            // Clears the flag before the result is read, so the pending poll message exits instead
            // of rescheduling.
            cancelRecording();

            File file = recorder.getSampleFile();
            if (null == file) {
                ToastUtil.show(context, "录音失败，文件无法创建！");
                if (null != callback) {
                    callback.onRecordFailed();
                }
            } else {
                String path = file.getAbsolutePath();
                final int recordTime = recorder.getDuration();
                // A duration below 1 is reported through onRecordFailed, and the path is not
                // passed on.
                if (recorder.getDuration() < 1) {
                    ToastUtil.show(context, "输入的时间太短哦，请重新输入");
                    if (null != callback) {
                        callback.onRecordFailed();
                    }
                } else {
                    if (null != callback) {
                        callback.onRecordFinished(path, recordTime);
                    }
                }
            }
        }
    }

    private void cancelRecording() {
        dismissDialog();
        resetRecording();
    }

    private void resetRecording() {
        recording = false;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A Handler built with no looper argument uses the looper of the thread that constructs the
     * view. Message 1 re-runs pollVolume.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pollVolume();
                    break;
            }
        }
    };

    private void beginTimer() {
        // Prevents a second chain of poll messages when recording is already flagged.
        if (recorder != null && !recording) {
            recording = true;
            pollVolume();
        }
    }

    private void pollVolume() {
        if (recorder == null || !recording) {
            return;
        }

        int state = recorder.getState();
        boolean isOnRecord = state == AudioRecorder.STATE_RECORDING || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK;
        // Elapsed seconds are used while recording or once the log file is written; otherwise the
        // recorder's stored duration is used.
        long duration = isOnRecord ? recorder.getElapsedSeconds() : recorder.getDuration();
        if (null != callback) {
            callback.onProgress(duration);
        }

        // After this stop the flag is false, so the message scheduled on the next line ends the
        // loop, and a later ACTION_UP does nothing except deselect.
        if (state == AudioRecorder.STATE_RECORDING && duration >= 120) {        // 两分钟时间限制
            stopRecord();
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * onStart fires after recording begins and onProgress fires once per poll with seconds.
     * onRecordFinished carries the absolute path and duration. onRecordFailed covers a failed SD
     * check, a missing file and a too-short recording.
     */
    public interface Callback {
        void onStart();

        void onProgress(long currentSecond);

        void onRecordFinished(String filePath, long duration);

        void onRecordFailed();
    }


    private class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    break;
                // ACTION_UP and a cancelled gesture both stop recording here.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRecord();
                    break;
            }

            // Consuming ACTION_DOWN is what lets this listener receive the later UP and CANCEL
            // events of the same gesture.
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag makes the next queued poll return, so polling stops once the view is
        // detached; a running recorder is stopped here as well.
        if (recording && recorder != null) {
            // This stop bypasses stopRecord, so no callback fires, the selected state is kept and
            // the dialog is not dismissed.
            recorder.stopAll();
        }
        resetRecording();
        super.onDetachedFromWindow();
    }
}
