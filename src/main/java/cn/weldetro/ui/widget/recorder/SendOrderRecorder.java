/*
 * Press-and-hold voice recorder with a delete button. A touch down on the visible record button
 * starts an AudioRecorder and sets the recording flag; UP or CANCEL stops only while that flag is
 * set, and refreshTimer stops automatically at AUDIO_MAX_DURATION_SECOND. A stop of at least one
 * second swaps the record button for the player and delete buttons, and shorter recordings reset.
 * reset is reached from the delete button, from short recordings and from detaching. It discards
 * the file and calls onRecordCancelled on the SendOrderRecordListener.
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
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.CommonUtils;

import java.io.File;

/**
 * 录音控制类
 *
 */
public class SendOrderRecorder extends FrameLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AudioRecorder.StateListener {

    // 录音控制
    private AudioRecorder recorder;
    // 振动器
    private Vibrator vibrator;

    private PlayerButton playerButton;
    private TextView recordButton;
    private TextView deleteButton;
    private VUMeter vuMeter;
    private OnLongClickListener longClickListener;

    private long startTime = -1;
    // 录音已开始且尚未结束；自动停止或删除后，抬起不再结束录音
    private boolean recording;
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
     * Remote path; when it is non-empty, clicking the player plays it instead of the local sample
     * file.
     */
    private String filePath;

    private SendOrderRecordListener listener;

    public SendOrderRecorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SendOrderRecorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendOrderRecorder(Context context) {
        this(context, null);
    }

    public void setOnRcorderListener(SendOrderRecordListener onRcorderListener) {
        listener = onRcorderListener;
    }

    /**
     * 刷新录音时间
     */
    private void refreshTimer() {
        if (recorder != null) {

            int state = recorder.getState();
            // While recording, the seconds come from the recorder's start time; otherwise they are
            // the stored duration.
            boolean isRecording = (state == AudioRecorder.STATE_RECORDING
                    || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK);

            long duration = isRecording ? recorder.getElapsedSeconds() : recorder
                    .getDuration();
            String.format("%1d %2d",
                    duration / 60,
                    duration % 60);
            // The limit is checked only in the recording state; stopRecording returns the recorder
            // to idle, so the check cannot fire twice.
            if (state == AudioRecorder.STATE_RECORDING) {
                checkMaxDuration(duration);
            }

            // Reposting only while recording ends the loop once stopRecording returns the recorder
            // to idle.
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
            // stopRecording clears the recording flag, so the finger's later UP is ignored.
            stopRecording();
        }
    }

    public File getSampleFile() {
        return recorder != null ? recorder.getSampleFile() : null;
    }

    public long getFileLength() {
        // Recorded whole seconds, or -1 without a recorder.
        return recorder != null ? recorder.getDuration() : -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Stopping and resetting here deletes the temp file and, through reset, tells the
            // listener the recording was cancelled; a RuntimeException is swallowed so super still
            // runs.
            recorder.stopAll();
            reset();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_send_order_recorder,
                this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        playerButton = (PlayerButton) findViewById(R.id.player_btn);
        recordButton = (TextView) findViewById(R.id.record_btn);

        recordButton.setVisibility(View.VISIBLE);
        recordButton.setOnTouchListener(this);
        // The delete button starts GONE and shares this view's touch listener; onTouch tells the
        // two buttons apart by which one is visible, not by the view passed in.
        deleteButton = (TextView) findViewById(R.id.record_btn_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnTouchListener(this);
        playerButton.setOnClickListener(this);
        // This reaches PlayerButton's own setter, so the player's long presses come to onLongClick
        // below.
        playerButton.setOnLongClickListener(this);
        recorder = new AudioRecorder();
        recorder.setListener(this);
    }

    /**
     * onRecordFinished gets whole seconds; onRecordCancelled follows every reset and the failure
     * path of stopRecording.
     */
    public interface SendOrderRecordListener {
        public void onRecordStart();

        public void onRecordFinished(long durationSeconds);

        public void onRecordCancelled();
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        // Cleared first so an UP after an automatic stop, or after this method, does not stop
        // again.
        recording = false;
        try {
            recorder.stopAll();
            // stopAll has just stored the whole seconds, for example 3 for a press of 3,400 ms.
            long recordedSeconds = recorder.getDuration();
            if (listener != null) {
                listener.onRecordFinished(recordedSeconds);
            }
            // Under one second, reset discards the file, so the listener hears onRecordFinished
            // and then onRecordCancelled.
            if (recordedSeconds < 1) {
                reset();
            } else {
                // The record button goes GONE, leaving the layout to the delete and player
                // buttons.
                setDeleteButtonVisible(true);
                setRecordButtonVisible(false);
                showPlayerButton("" + recordedSeconds, true);
            }
        } catch (IllegalStateException e) {
            // On an IllegalStateException the view returns to the record button, and the listener
            // hears onRecordFinished with the constant 2 and then onRecordCancelled; the file is
            // not discarded here.
            e.printStackTrace();
            ToastUtil.show(getContext(), "录音失败，请到设置中打开录音权限");
            setDeleteButtonVisible(false);
            setRecordButtonVisible(true);
            showPlayerButton("", false);
            if (listener != null) {
                listener.onRecordFinished(2);
            }
            if (listener != null) {
                listener.onRecordCancelled();
            }
        }
    }

    private void setRecordButtonVisible(boolean isShow) {
        if (isShow) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.GONE);
        }
    }

    private void setDeleteButtonVisible(boolean isShow) {
        if (isShow) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void showPlayerButton(String textString, boolean isShow) {

        if (isShow) {
            playerButton.setVisibility(View.VISIBLE);
            playerButton.setSingleFileTime(textString);
        } else {
            playerButton.setVisibility(View.GONE);
        }

    }

    /**
     * 录音开始
     */
    public void startRecording() {
        // Set before starting so the release stops this gesture even if the start then failed;
        // that stop finds zero seconds and resets.
        recording = true;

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
        // Waits 400 ms, vibrates for 100 ms and does not repeat (-1).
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
                // On DOWN, a visible record button with storage available starts recording;
                // otherwise a visible delete button resets. The record button is GONE whenever the
                // delete button shows, so a press on the delete button lands in the reset branch.
                if (recordButton.getVisibility() == View.VISIBLE
                        && CommonUtils.checkSdCard(this.getContext())) {
                    startRecording();
                } else {
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        reset();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP or CANCEL calls stopRecording only while a recording is in progress, so not
                // after one from the delete button or an automatic stop at the maximum duration.
                if (recording) {
                    stopRecording();
                }
                break;

            default:
                break;
        }
        // Returning true consumes the gesture so UP and CANCEL arrive here, and the buttons' own
        // click handling does not run for these touches.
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
        // Dispatches by view id: the player button plays while it is shown, and the delete id
        // resets.
        switch (v.getId()) {
            case R.id.player_btn:
                if (playerButton.getVisibility() == View.VISIBLE && recorder != null) {
                    if (!TextUtils.isEmpty(filePath)) {
                        playerButton.playOrDownload(filePath);
                    } else {
                        // Without a remote path, the local temp file is played.
                        playerButton.playPath(recorder.getSampleFile().getAbsolutePath());
                    }
                }
                break;
            case R.id.record_btn_delete:
                reset();
                break;
            default:
                break;
        }

    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Stores the listener instead of registering it on this view; onLongClick forwards the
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
        setDeleteButtonVisible(false);
        setRecordButtonVisible(true);
        showPlayerButton("", false);
        // Every reset tells the listener the recording was cancelled, including resets from short
        // recordings and from detaching.
        if (listener != null) {
            listener.onRecordCancelled();
        }
    }
}
