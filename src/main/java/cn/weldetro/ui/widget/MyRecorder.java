/*
 * Records a voice clip while the record label is held down, then swaps in a PlayerButton to play
 * it back. Touch down vibrates the phone and starts an AudioRecorder writing AMR narrow-band
 * ".amr" audio. Touch up or cancel stops it and reports the duration to the OnRcorderListener.
 * Clips shorter than MIN_LEN are discarded; longer ones hide the label and show the player with
 * their length. While recording, a Handler loop checks elapsed seconds once a second and finishes
 * at MAX_RECORED_TIME. initModifyMode shows an existing remote clip instead, and deleteVoiceFile
 * returns to record mode.
 */
package cn.weldetro.ui.widget;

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

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.ui.widget.recorder.AudioRecorder;
import cn.weldetro.ui.widget.recorder.VUMeter;
import cn.weldetro.utils.Tools;

import java.io.File;

public class MyRecorder extends FrameLayout implements View.OnTouchListener, AudioRecorder.StateListener,
		View.OnLongClickListener, View.OnClickListener {

	/**
	 * Limit in seconds, checked by updateTime against elapsed seconds; at 60 the recording is
	 * finished as if the finger were lifted.
	 */
	private static final long MAX_RECORED_TIME = 60;
	/**
	 * Shortest clip kept, in the units of AudioRecorder.getDuration(); a duration of 0 is
	 * discarded by onFinishRecord.
	 */
	public final static int MIN_LEN = 1;
	private static final String TAG = "MyRecorder";

	private TextView recorder;
	private PlayerButton palyer;
	private AudioRecorder mRecorder;
	long mMaxFileSize = -1;
	static final int BITRATE_AMR = 5900;
	/**
	 * Created on the constructing thread; runs mUpdateTimer there so the timer loop touches views
	 * on that thread.
	 */
	private final Handler mHandler = new Handler();

	private VUMeter uvMeter;
	private Vibrator vibrator;
	private OnRcorderListener onRcorderListener;
	/**
	 * Remote clip set by initModifyMode; while non-empty, a click plays it instead of the local
	 * sample file.
	 */
	private String voiceurl;
	/**
	 * Stored by the overridden setOnLongClickListener and called only from the player button's
	 * long clicks.
	 */
	private View.OnLongClickListener longClickListener;

	Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateTimerView();
		}
	};

	public MyRecorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public MyRecorder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyRecorder(Context context) {
		this(context, null);
	}

	public void onResume() {
		if (palyer != null) {
			palyer.onResume();
		}
	}

	public void onPause() {
		if (palyer != null) {
			palyer.onPause();
		}
	}

	public void setOnRcorderListener(OnRcorderListener onRcorderListener) {
		this.onRcorderListener = onRcorderListener;
	}

	private void updateUi() {
		switch (mRecorder.getState()) {
		case AudioRecorder.STATE_IDLE: // idle
			if (mRecorder.getDuration() == 0) {

			}
			break;
		default:
			break;
		}
		updateTimerView();
	}

	/**
	 * Shows elapsed seconds while recording or in the second ongoing state, otherwise the stored
	 * duration, and re-posts itself every 1000 ms only while ongoing.
	 */
	private void updateTimerView() {

		if (mRecorder != null) {
			int state = mRecorder.getState();
			// 1 = recording, 2 = playing
			boolean ongoing = state == AudioRecorder.STATE_RECORDING || state == AudioRecorder.STATE_RECORDED_LOGFILE_OK;

			long time = ongoing ? mRecorder.getElapsedSeconds() : mRecorder.getDuration();
			// For example, 75 seconds logs as "1 15".
			String timeStr = String.format("%1d %2d", time / 60, time % 60);
			Logger.i(TAG, timeStr);
			if (state == AudioRecorder.STATE_RECORDING) {
				updateTime(time);
			}
			if (ongoing) {
				mHandler.postDelayed(mUpdateTimer, 1000);
			}

		}
	}

	private void updateTime(long time) {
		if (time >= MAX_RECORED_TIME) {
			onFinishRecord();
		}

	}

	public File getSampleFile() {
		return mRecorder != null ? mRecorder.getSampleFile() : null;
	}

	public long getFileLength() {
		return mRecorder != null ? mRecorder.getDuration() : -1;
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			mRecorder.stopAll();
			deleteVoiceFile();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The record label gets the touch listener, so press-and-hold drives recording; this view
	 * listens to the recorder's state changes.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.myrecorder, this);
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		palyer = (PlayerButton) findViewById(R.id.player_btn);
		recorder = (TextView) findViewById(R.id.record_btn);
		recorder.setVisibility(VISIBLE);

		recorder.setOnTouchListener(this);
		palyer.setOnClickListener(this);
		palyer.setOnLongClickListener(this);
		mRecorder = new AudioRecorder();
		mRecorder.setListener(this);

	}

	@Override
	public void onStateChanged(int state) {

	}

	public void onRecording() {

	}

	@Override
	public void onError(int error) {

	}

	public interface OnRcorderListener {
		void onRecordFinished(long time);

		void onRecordStarted();
	}

	/**
	 * Plays the remote clip when one was set, otherwise the file just recorded.
	 */
	@Override
	public void onClick(View v) {
		if (palyer.getVisibility() == View.VISIBLE) {
			if (mRecorder != null) {
				if (!TextUtils.isEmpty(voiceurl)) {
					palyer.playOrDownload(voiceurl);
				} else {
					palyer.playPath(mRecorder.getSampleFile().getAbsolutePath());
				}
			}
		}
	}

	/**
	 * An empty url leaves the view unchanged, still in record mode.
	 */
	public void initModifyMode(String voiceurl, String time) {
		if (!TextUtils.isEmpty(voiceurl)) {
			this.voiceurl = voiceurl;
			palyer.setVoicUrl(voiceurl, time);
			palyer.setVisibility(View.VISIBLE);
			recorder.setVisibility(View.INVISIBLE);
			palyer.playOrDownload(voiceurl);
		}
	}

	/**
	 * Stores the listener instead of registering it on this layout, so only long presses on the
	 * player reach it.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		this.longClickListener = l;
	}

	@Override
	public boolean onLongClick(View v) {
		if (longClickListener != null) {
			longClickListener.onLongClick(v);
		}
		// False leaves the long press unconsumed, so the player's click can still fire on release.
		return false;
	}

	/**
	 * Returning true for every event keeps UP and CANCEL coming after DOWN; recording starts only
	 * if Tools.checkSD passes, but UP and CANCEL always finish.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (Tools.checkSD(getContext())) {
				onStartRecord();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onFinishRecord();

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The listener hears the length before the keep-or-discard choice, even for short clips.
	 * Duration 0 is below MIN_LEN 1, so it is discarded; duration 5 hides the label and shows the
	 * player with "5".
	 */
	public void onFinishRecord() {
		try {
			mRecorder.stopAll();
			File file = mRecorder.getSampleFile();
			String path = file.getAbsolutePath();
			long len = mRecorder.getDuration();
			if (onRcorderListener != null) {
				onRcorderListener.onRecordFinished(len);
			}
			if (mRecorder.getDuration() < MIN_LEN) {
				deleteVoiceFile();
			} else {
				showRecorderBtn(path, false);
				showPlayerBtn(path, "" + len, true);

			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void showRecorderBtn(String path, boolean isShow) {

		if (isShow) {
			recorder.setVisibility(VISIBLE);
		} else {
			recorder.setVisibility(INVISIBLE);
		}
	}

	private void showPlayerBtn(String path, String time, boolean isShow) {
		if (isShow) {
			palyer.setVisibility(VISIBLE);
			palyer.setSingleFileTime(time);
		} else {
			palyer.setVisibility(INVISIBLE);
		}

	}

	/**
	 * Order: notify listener, vibrate, start recording, refresh the meter, then start the
	 * one-second timer loop.
	 */
	public void onStartRecord() {

		if (onRcorderListener != null) {
			onRcorderListener.onRecordStarted();
		}
		startVibrato();
		mRecorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", getContext());
		uvMeter.refresh();
		updateTimerView();
	}

	private void startVibrato() {
		if (vibrator != null) {
			// Waits 400 ms, vibrates 100 ms; -1 means the pattern does not repeat.
			vibrator.vibrate(new long[] { 400, 100 }, -1);
		}
	}

	/**
	 * Discards the sample and remote url and puts the label back in place of the player.
	 */
	public void deleteVoiceFile() {
		if (recorder != null) {
			mRecorder.discard();
		}
		voiceurl = null;
		showPlayerBtn(null, "", false);
		showRecorderBtn(null, true);
	}

	/**
	 * Binds the meter to this view's recorder; onStartRecord refreshes it, so set it before
	 * recording.
	 */
	public void uvMeter(VUMeter uvMeter) {
		this.uvMeter = uvMeter;
		this.uvMeter.setRecorder(mRecorder);
	}
}
