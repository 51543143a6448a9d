/*
 * Records voice while its inner layout is held down. A touch down starts AudioRecorder, shows the
 * loading dialog and vibrates. Lifting or cancelling stops the recorder, dismisses the dialog and
 * passes the file path and duration to RecordListener, unless the duration is below 1.
 * pollRecordingProgress reports progress and stops the recording once it reaches 120.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.ui.dialog.VoiceLoadingDialog;
import cn.weldetro.ui.widget.recorder.AudioRecorder;
import cn.weldetro.utils.CommonUtils;

import java.io.File;

public class RecordVoiceView extends RelativeLayout {
    private TextView textView; // 语音录制/松开结束，文字展示区
    private LinearLayout yuyinLayout; // 语音录制、松开结束
    private Vibrator vibrator; // 震动
    private AudioRecorder recorder; // 语音操作的工具
    private VoiceLoadingDialog dialog; // 录音界面
    private RecordListener listener; // 语音录制回调
    private final Context context;
    // 录音进度是否开始
    private boolean recordingStarted = false;

    public RecordVoiceView(Context context) {
        this(context, null);
    }

    public RecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRecorder();
        initView();
    }

    private void initRecorder() {
        recorder = new AudioRecorder();
        // Both callbacks are empty, so the recorder's state is only read by polling.
        recorder.setListener(new AudioRecorder.StateListener() {
            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        dialog = new VoiceLoadingDialog(context);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_publish_voice, this);
        textView = (TextView) findViewById(R.id.tv_yuyin_text);
        yuyinLayout = (LinearLayout) findViewById(R.id.ll_yuyin);
        yuyinLayout.setOnTouchListener(new TouchHandler());
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setText(String text) {
        textView.setText(text);
    }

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
     * 停止录制
     */
    private void stopRecording() {
        if (recorder == null) return;
        // The recorder is stopped before its file and duration are read, so the values passed on
        // are the final ones.
        recorder.stopAll();
        finishRecording();
        File sampleFile = recorder.getSampleFile();
        String amrFile = sampleFile.getAbsolutePath();
        int duration = recorder.getDuration();
        // A duration below 1 shows a toast and the listener is not called.
        if (recorder.getDuration() < 1) {
            ToastUtil.show(context, "\u8fd8\u662f\u591a\u8bf4\u70b9\u5427\uff01");
        } else {
            if (listener != null) {
                listener.onRecordFinished(amrFile, duration);
            }
        }
    }

    private void finishRecording() {
        dismissDialog();
        resetRecordingFlag();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void beginRecording() {
        if (recorder == null)
            return;

        if (!recordingStarted) {
            recordingStarted = true;
            pollRecordingProgress();
        }
    }

    private void resetRecordingFlag() {
        recordingStarted = false;
    }

    /**
     * While recording, it reports the elapsed seconds; otherwise it reports the recorder's stored
     * duration. It is private and called only from beginRecording, so it runs once per press.
     */
    private void pollRecordingProgress() {
        if (recorder == null)
            return;

        if (!recordingStarted) {
            return;
        }

        int state = recorder.getState();
        boolean isRecording = state == AudioRecorder.STATE_RECORDING || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK;
        final long duration = isRecording ? recorder.getElapsedSeconds() : recorder.getDuration();
        if (listener != null) {
            listener.onProgress(duration);
        }
        // 录音时长达到120时自动停止
        if (state == AudioRecorder.STATE_RECORDING && duration >= 120L) {
            stopRecording();
        }
    }

    public void startVoiceInput() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        // Without an SD card nothing is recorded and only a toast is shown.
        if (CommonUtils.checkSdCard(context)) {
            recorder.startRecording(3, ".amr", context);
            onRecordStart();
        } else {
            ToastUtil.show(context, "\u672a\u68c0\u6d4b\u5230SD\u5361");
        }
    }

    private void onRecordStart() {
        showDialog();
        vibrate();
        beginRecording();
    }

    /**
     * 长按录音时给予提示震动
     */
    private void vibrate() {
        if (vibrator != null) {
            // The first value is the delay before vibrating and the second the vibration length,
            // both in milliseconds. An index of -1 plays the pattern once without repeating.
            long[] pattern = {400, 100};
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * 对录音按钮做触摸监听处理
     */
    class TouchHandler implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startVoiceInput();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRecording();
                    break;
                default:
                    break;
            }
            // Returning true for ACTION_DOWN is what makes the later UP and CANCEL events of the
            // same gesture reach this listener.
            return true;
        }
    }

    public void setRecordVoiceListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * onProgress receives the value computed in pollRecordingProgress. onRecordFinished receives
     * the recorder's sample file path and a duration of at least 1.
     */
    public interface RecordListener {
        // 录音进度
        void onProgress(long progress);

        // 语音录制完成
        void onRecordFinished(String amrFile, long duration);
    }
}
