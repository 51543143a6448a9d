/*
 * Press-and-hold record button. ACTION_DOWN starts AMR recording through AudioRecorder if the SD
 * card check passes, then shows a loading dialog, vibrates and starts a once-a-second poll.
 * ACTION_UP or ACTION_CANCEL stops recording and reports either the file path and duration or a
 * failure through Callback. The recording flag ties these steps together: beginTimer sets it, the
 * poll loop continues only while it is set, and stopRecord acts only when it is set and then
 * clears it. The poll also stops recording on its own once 120 seconds are reached.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.ui.dialog.VoiceLoadingDialog;
import cn.weldetro.ui.widget.recorder.AudioRecorder;
import cn.weldetro.utils.CommonUtils;

import java.io.File;

/**
 * 录音按钮
 */
public class VoiceButton extends AppCompatButton {

    private Context context;
    private AudioRecorder recorder;
    private VoiceLoadingDialog dialog;
    private Vibrator vibrator;
    /**
     * True from beginTimer until cancelRecording. It gates both the poll loop and stopRecord.
     */
    private boolean recording = false;


    private Callback callback;

    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The listener returns true for every event, so the button's own touch handling, including
        // click listeners, never runs.
        setOnTouchListener(new TouchListener());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        dialog = new VoiceLoadingDialog(context);
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }

        // On failure onRecordStart is skipped, so recording stays false and the following
        // ACTION_UP's stopRecord does nothing.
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
        showDialog();
        vibrate();
        beginTimer();
    }

    private void vibrate() {
        if (null != vibrator) {
            // Waits 400 ms, then vibrates for 100 ms; a repeat index of -1 plays the pattern once.
            vibrator.vibrate(new long[]{400, 100}, -1);
        }
    }

    public void setDialogImg(int res) {
        dialog.setBackgroundRes(res);
    }

    /**
     * 设置弹出框提示文字
     */
    public void setDialogText(String text) {
        dialog.setText(text);
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new VoiceLoadingDialog(context);
        }
        dialog.show();
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        // Ignores a stop when nothing was started, for example after a failed SD check. It also
        // ignores the ACTION_UP that follows the 120-second auto-stop.
        if (recorder != null && recording) {
            recorder.stopAll();
            // Clearing the flag here, before the result is checked, makes the already queued poll
            // message return without rescheduling.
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
                // A duration below 1 counts as too short: the caller gets onRecordFailed and never
                // receives the path. For example, a release after a duration of 0 produces the
                // toast and a failure.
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
        // The flag check stops a second poll chain from starting while one is already running.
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
        // While recording, or once the log file is written, the elapsed seconds are reported;
        // otherwise the recorder's final duration is reported.
        boolean isOnRecord = state == AudioRecorder.STATE_RECORDING || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK;
        long duration = isOnRecord ? recorder.getElapsedSeconds() : recorder.getDuration();
        if (null != callback) {
            callback.onProgress(duration);
        }

        // Auto-stop at 120 seconds. stopRecord clears the flag, so the message queued just below
        // returns at once.
        if (state == AudioRecorder.STATE_RECORDING && duration >= 120) {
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
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRecord();
                    break;
            }

            return true;
        }
    }

}
