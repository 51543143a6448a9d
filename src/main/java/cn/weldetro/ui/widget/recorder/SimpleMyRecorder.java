/*
 * Press-and-hold voice recorder with only a record button and an info label. A touch down
 * vibrates, starts an AudioRecorder and switches the label and button background to the pressed
 * look; release restores them and stops. While recording, refreshTimer reposts itself every second
 * and stops automatically at AUDIO_MAX_DURATION_SECOND, setting autoStopped so the release does
 * not stop again. After each stop the SimpleRecordListener gets the whole seconds; under one
 * second the file is discarded, otherwise it stays available through getSampleFile.
 */
package cn.weldetro.ui.widget.recorder;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.utils.CommonUtils;

import java.io.File;

/**
 * 录音控制类
 */
public class SimpleMyRecorder extends FrameLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AudioRecorder.StateListener {

    // 录音控制
    private AudioRecorder recorder;
    // 振动器
    private Vibrator vibrator;

    private VUMeter vuMeter;

    private TextView recordButton;

    private TextView infoText;

    private SimpleRecordListener listener;
    
    private OnLongClickListener longClickListener;

    /**
     * True once this gesture's recording was stopped at the maximum duration; cleared on each
     * DOWN.
     */
    private boolean autoStopped;

    public SimpleMyRecorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SimpleMyRecorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMyRecorder(Context context) {
        this(context, null);
    }

    public void setOnRcorderListener(SimpleRecordListener onRcorderListener) {
        listener = onRcorderListener;
    }

    long startTime = -1;
    private final Handler handler = new Handler();
    /**
     * Reposted each second on the view's Handler so refreshTimer runs again.
     */
    Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            refreshTimer();
        }
    };

    /**
     * 刷新录音时间
     */
    private void refreshTimer() {
        if (recorder != null) {

            int state = recorder.getState();
            // While recording, the seconds come from the start time; otherwise they are the stored
            // duration.
            boolean isRecording = (state == AudioRecorder.STATE_RECORDING
                    || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK);

            long duration = isRecording ? recorder.getElapsedSeconds() : recorder
                    .getDuration();
            String.format("%1d %2d",
                    duration / 60,
                    duration % 60);
            // Only a running recording is checked against the limit.
            if (state == AudioRecorder.STATE_RECORDING) {
                checkMaxDuration(duration);
            }

            // The loop ends on its own once the recorder returns to idle.
            if (isRecording) {
                handler.postDelayed(updateTask, 1000);
            }

        }
    }

    /**
     * 大于最大长度自动停止录音
     * @param seconds 已录音秒数
     */
    private void checkMaxDuration(long seconds) {
        if (seconds >= AudioRecorder.AUDIO_MAX_DURATION_SECOND) {
            // Set before stopping so the release of this gesture skips stopRecording and the
            // listener hears only one finish.
            autoStopped = true;
            stopRecording();
        }
    }

    public File getSampleFile() {
        return recorder != null ? recorder.getSampleFile() : null;
    }

    public long getFileLength() {
        // Whole seconds recorded, or -1 without a recorder.
        return recorder != null ? recorder.getDuration() : -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Only stops and does not call reset, so the file and duration survive detaching.
            recorder.stopAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.simple_myrecorder,
                this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Label whose text and colour onTouch switches between the pressed and released looks.
        infoText = (TextView) findViewById(R.id.record_btn_info);
        recordButton = (TextView) findViewById(R.id.record_btn);
        recordButton.setVisibility(View.VISIBLE);
        // Only the record button is wired, and onTouch consumes its events.
        recordButton.setOnTouchListener(this);
        recorder = new AudioRecorder();
        recorder.setListener(this);
    }

    public interface SimpleRecordListener {
        public void onRecordStart();

        /**
         * Receives whole seconds, or 0 on the failure path of stopRecording.
         */
        public void onRecordFinished(long seconds);
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        try {
            // stopAll stores the whole seconds read below, for example 59 for a 59,800 ms press.
            recorder.stopAll();
            File file = recorder.getSampleFile();
            // No sample file exists when nothing was recorded, e.g. when the permission check
            // blocked the start; its duration is then 0 and the view resets.
            String recordPath = file != null ? file.getAbsolutePath() : null;
            long recordedSeconds = recorder.getDuration();
            // The listener hears the duration before the view decides whether to discard.
            if (listener != null) {
                listener.onRecordFinished(recordedSeconds);
            }
            // Under one second the recording is discarded through reset, which deletes the file,
            // so getSampleFile then returns null.
            if (recorder.getDuration() < 1) {
                reset();
            } else {
                setRecordButtonVisible(recordPath, false);
                showPlayerButton(recordPath, "" + recordedSeconds, true);
            }
        } catch (IllegalStateException e) {
            // On an IllegalStateException a toast asks for the record permission and the listener
            // is told 0 seconds; the file is kept.
            e.printStackTrace();
            ToastUtil.show(getContext(), "录音失败，请到设置中打开录音权限");
            showPlayerButton(null, "", false);
            setRecordButtonVisible(null, true);
            if (listener != null) {
                listener.onRecordFinished(0);
            }
        }
    }

    private void setRecordButtonVisible(String path, boolean isShow) {
        if (isShow) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    private void showPlayerButton(String path, String textString, boolean isShow) {
    }

    /**
     * 录音开始
     */
    public void startRecording() {

        // The listener hears of the start before the recorder is tried, so it is told even if the
        // start then fails.
        if (listener != null) {

            listener.onRecordStart();

        }

        vibrate();

        recorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", this.getContext());

        if (vuMeter != null) {
            vuMeter.refresh();
        }

        // Starts the one-second loop; after a failed start the state is idle and nothing is
        // reposted.
        refreshTimer();
    }

    /**
     * 录音开始震动
     */
    private void vibrate() {
        // A 400 ms pause, then a 100 ms vibration, with no repeat (-1).
        if (vibrator != null)
            vibrator.vibrate(new long[] {
                    400,
                    100
            }, -1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press clears the flag so its own release can stop it.
                autoStopped = false;
                boolean hasSdcard = CommonUtils.checkSdCard(this.getContext());
                if (hasSdcard) {
                    startRecording();
                }
                // The pressed look is applied even when the storage check fails and nothing
                // records.
                infoText.setText("松开结束");
                infoText.setTextColor(Color.WHITE);
                recordButton.setBackgroundResource(R.drawable.mmp581);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After an automatic stop, the release only restores the released look.
                if (!autoStopped) {
                    stopRecording();
                }
                infoText.setText("按住说话");
                infoText.setTextColor(getResources().getColor(R.color.default_item_yellow_color));
                recordButton.setBackgroundResource(R.drawable.mmp580);
                break;
            default:
                break;
        }
        // Returning true keeps UP and CANCEL coming to this listener.
        return true;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
    }

    @Override
    public boolean onLongClick(View v) {
        // Forwards long presses to the listener stored by setOnLongClickListener; returning false
        // leaves them unconsumed.
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        return false;
    }
   
    // 恢复到最初状态
    public void reset() {
        if (recordButton != null) {
            // discard stops any recording, deletes the temp file and zeros the duration.
            recorder.discard();
        }
        showPlayerButton(null, "", false);
        setRecordButtonVisible(null, true);
    }
}
