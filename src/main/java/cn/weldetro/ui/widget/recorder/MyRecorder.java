/*
 * Press-and-hold voice recorder widget: a touch down on the record button vibrates and starts an
 * AudioRecorder, and lifting the finger stops it. While recording, refreshTimer reposts itself
 * every second on a Handler and stops at AUDIO_MAX_DURATION_SECOND, setting a flag so the later
 * lift does not stop again. After a stop, the RecordListener receives the whole seconds recorded.
 * Under one second the file is discarded; otherwise the record button is hidden and a PlayerButton
 * showing the seconds takes its place. Tapping the player plays the recording, and reset or
 * detaching from the window discards it and restores the record button.
 */
package cn.weldetro.ui.widget.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.CommonUtils;

import java.io.File;

/**
 * 录音控制类
 */
public class MyRecorder extends FrameLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AudioRecorder.StateListener {

    // 录音控制
    private AudioRecorder recorder;
    // 振动器
    private Vibrator vibrator;

    private PlayerButton playerButton;
    private TextView recordButton;
    private VUMeter vuMeter;
    private OnLongClickListener longClickListener;

    private long startTime = -1;
    // The current gesture's recording already stopped at the maximum duration.
    private boolean stoppedByMaxDuration;
    private final Handler handler = new Handler();
    /**
     * Posted on the view's Handler so refreshTimer runs again one second later.
     */
    Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            refreshTimer();
        }
    };
    /**
     * Remote path; when it is non-empty, clicking the player uses it instead of the local sample
     * file.
     */
    private String filePath;

    private RecordListener listener;

    public MyRecorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MyRecorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecorder(Context context) {
        this(context, null);
    }

    public void setOnRcorderListener(RecordListener onRcorderListener) {
        listener = onRcorderListener;
    }

    /**
     * 刷新录音时间
     */
    private void refreshTimer() {
        if (recorder != null) {

            int state = recorder.getState();
            // Both recording states count; the time comes from the start timestamp while
            // recording, otherwise from the stored duration.
            boolean isRecording = (state == AudioRecorder.STATE_RECORDING
                    || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK);

            long duration = isRecording ? recorder.getElapsedSeconds() : recorder
                    .getDuration();
            // Minutes and seconds, only logged: 75 seconds gives "1 15" and 65 gives "1  5".
            String timeText = String.format("%1d %2d",
                    duration / 60,
                    duration % 60);
            Logger.log("MyRecorder", timeText);
            // The limit applies only while actually recording, so a stopped recorder is not
            // stopped again here.
            if (state == AudioRecorder.STATE_RECORDING) {
                checkMaxDuration(duration);
            }

            // Reposting only while recording ends the loop on its own once the recorder returns to
            // idle.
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
            // The flag is set before stopping so the ACTION_UP that ends this gesture skips
            // stopRecording and the listener is not told twice.
            stoppedByMaxDuration = true;
            stopRecording();
        }
    }

    public File getSampleFile() {
        return recorder != null ? recorder.getSampleFile() : null;
    }

    public long getFileLength() {
        // Recorded whole seconds, or -1 when there is no recorder.
        return recorder != null ? recorder.getDuration() : -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping and resetting here deletes the temp file so no recording outlives the view; a
        // RuntimeException is swallowed so super still runs.
        try {
            recorder.stopAll();
            reset();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        // The layout is inflated straight into this FrameLayout, so findViewById below finds its
        // buttons.
        LayoutInflater.from(context).inflate(R.layout.myrecorder,
                this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        playerButton = (PlayerButton) findViewById(R.id.player_btn);
        recordButton = (TextView) findViewById(R.id.record_btn);

        recordButton.setVisibility(View.VISIBLE);
        // Only the record button gets the touch listener, and onTouch consumes every event from
        // it.
        recordButton.setOnTouchListener(this);
        playerButton.setOnClickListener(this);
        // This goes to PlayerButton's own setOnLongClickListener, not to the override below, so
        // the player's long presses reach onLongClick here.
        playerButton.setOnLongClickListener(this);
        recorder = new AudioRecorder();
        // Callbacks come back to this view's empty onStateChanged and onError; refreshTimer polls
        // the state instead.
        recorder.setListener(this);
    }

    public interface RecordListener {
        public void onRecordStart();

        /**
         * The value passed is the recorder's duration, which is counted in whole seconds.
         */
        public void onRecordFinished(long durationSeconds);
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        try {
            // Stops both recorder and any player; stopAll stores the recordedSeconds read just
            // below.
            recorder.stopAll();
            // No sample file exists when nothing was recorded, for example when the permission
            // check blocked the start; its duration is then 0, so the listener hears of it and the
            // view resets.
            long recordedSeconds = recorder.getDuration();
            // The listener hears the duration before the view changes, even when it is zero.
            if (listener != null) {
                listener.onRecordFinished(recordedSeconds);
            }
            // A duration of 0 whole seconds, meaning a recording under 1,000 ms, is discarded
            // through reset.
            if (recorder.getDuration() < 1) {
                reset();
            } else {
                // INVISIBLE keeps the record button's space in the layout while the player is
                // shown.
                setRecordButtonVisible(false);
                showPlayerButton("" + recordedSeconds, true);
            }
        } catch (IllegalStateException e) {
            // On an IllegalStateException the view returns to the record button, and the listener
            // is still told the recording finished, with the constant 2.
            e.printStackTrace();
            ToastUtil.show(getContext(), "录音失败，请到设置中打开录音权限");
            showPlayerButton("", false);
            setRecordButtonVisible(true);
            if (listener != null) {
                listener.onRecordFinished(2);
            }
        }
    }

    private void setRecordButtonVisible(boolean isShow) {
        if (isShow) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showPlayerButton(String textString, boolean isShow) {
        if (isShow) {
            playerButton.setVisibility(View.VISIBLE);
            playerButton.setSingleFileTime(textString);
        } else {
            playerButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 录音开始
     */
    public void startRecording() {

        // The listener is told of the start before the recorder is tried, so it hears of it even
        // if the permission check or the start then fails.
        if (listener != null) {

            listener.onRecordStart();

        }

        vibrate();

        recorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", this.getContext());

        if (vuMeter != null) {
            vuMeter.refresh();
        }

        // The first call starts the one-second loop; if the start failed the state is idle and
        // nothing is reposted.
        refreshTimer();
    }

    /**
     * 录音开始震动
     */
    private void vibrate() {
        // The pattern {400, 100} waits 400 ms and then vibrates for 100 ms; -1 means it does not
        // repeat.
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
                // Clears the auto-stop flag so each new press can be stopped by its own release.
                stoppedByMaxDuration = false;
                // Recording starts only when CommonUtils.checkSdCard passes; otherwise the press
                // records nothing, but the release still calls stopRecording.
                boolean hasSdcard = CommonUtils.checkSdCard(this.getContext());
                if (hasSdcard) {
                    startRecording();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!stoppedByMaxDuration) {
                    stopRecording();
                }
                break;
            default:
                break;
        }
        // Returning true consumes DOWN, so MOVE, UP and CANCEL for the same gesture keep coming
        // here.
        return true;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onError(int error) {
    }

    // 播放录音
    @Override
    public void onClick(View v) {
        // Plays only while the player is shown, which is after a recording of at least one second.
        if (playerButton.getVisibility() == View.VISIBLE && recorder != null) {
            if (!TextUtils.isEmpty(filePath)) {
                playerButton.playOrDownload(filePath);
            } else {
                playerButton.playPath(recorder.getSampleFile().getAbsolutePath());
            }
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Stores the listener rather than registering it on this view; onLongClick forwards the
        // player button's long presses to it.
        longClickListener = l;
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    // 恢复到最初状态
    public void reset() {
        if (recordButton != null) {
            // discard stops any recording or playback, deletes the temp file and zeros the
            // duration.
            recorder.discard();
        }
        showPlayerButton("", false);
        setRecordButtonVisible(true);
    }

}
