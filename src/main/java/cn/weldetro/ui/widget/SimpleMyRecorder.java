/*
 * A hold-to-talk recording widget. Pressing the inflated button starts a Recorder writing AMR_NB
 * into an ".amr" file. Releasing or cancelling the press stops it. While a take runs, a
 * once-a-second timer on the main Handler checks the elapsed time and ends the take itself at
 * MAX_RECORED_TIME. The autoFinished flag links the timer path and the touch path, so the release
 * after an automatic stop does not stop the take a second time. After stopping, the listener gets
 * the length, and takes shorter than MIN_LEN are deleted; uvMeter(...) must be called before the
 * first press because onStartRecord calls startVu on that meter.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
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
import cn.weldetro.utils.Recorder;
import cn.weldetro.utils.Tools;

import java.io.File;

/**
 * 
 * 录音组件_简单模式
 * 
 */
public class SimpleMyRecorder extends FrameLayout
		implements
    	View.OnTouchListener,
    	Recorder.OnStateChangedListener,
    	View.OnLongClickListener,
    	View.OnClickListener
{
	private static final String TAG = "MyRecorder";
	/**最大录音时长：60s**/
	private static final long MAX_RECORED_TIME = 60;
    private VUMeter uvMeter; //录音波动线条
    public static final int MIN_LEN = 1;
	
    static final int BITRATE_AMR = 5900; // bits/sec
    
    private TextView record_btn_info;
	private TextView recorder;//录音按钮

    long mMaxFileSize = -1;

	private Vibrator vibrator;

	private Recorder mRecorder;
	// 已达最大时长自动结束，本次抬起不再结束
	private boolean autoFinished;
	/**
	 * Created on the thread that builds the view, so mUpdateTimer runs there; the runnable reposts
	 * itself through updateTimerView.
	 */
	private final Handler mHandler = new Handler();
	// 定时刷新录音时长
	Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateTimerView();
		}
	};

	public SimpleMyRecorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SimpleMyRecorder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleMyRecorder(Context context) {
		this(context, null);
	}

	/** 设置在录音过程中发生事件的监听器 */
	public void setOnRcorderListener(OnRcorderListener onRcorderListener)
	{
		this.onRcorderListener = onRcorderListener;
	}

	/**
	 * 根据录音状态刷新界面
	 */
	private void updateUi()
	{
		switch (mRecorder.state())
		{
		case 0:
			if (mRecorder.sampleLength() == 0)
			{ 
			}
			break;
		default:
			break;
		}
		updateTimerView();
	}

	/**
	 * 更新录音的时间
	 */
	private void updateTimerView()
	{
		if(mRecorder!=null)
		{
			// States 1 and 2 count as ongoing and read the live progress; any other state reads
			// the finished sampleLength.
			int state = mRecorder.state();
			boolean ongoing = state == 1
					|| state == 2;
			long time = ongoing ? (mRecorder.progress())
					: (mRecorder.sampleLength());
			// Used only for the log: 75 gives "1 15", and 5 gives "0  5" because the seconds field
			// is two wide.
			String m = String.format("%1d %2d",
					time / 60, time % 60);
			Logger.i(TAG, m);
			// Only state 1 is checked against the limit, so state 2 keeps ticking without ever
			// finishing automatically.
			if (state == 1)
			{
				updateTime(time);
			}
			if (ongoing)
			{
				// Reposting only while ongoing is what keeps the loop alive; once the state leaves
				// 1 and 2, the next tick does not reschedule and the timer dies.
				mHandler.postDelayed(mUpdateTimer, 1000);
			}
		}
	}

	private void updateTime(long time)
	{
		// With progress 60, 60 >= 60 stops the take here, and the later ACTION_UP sees
		// autoFinished and skips a second stop.
		if (time >= MAX_RECORED_TIME)
		{
			autoFinished = true;
			onFinishRecord();
		}
	}

    public File getSampleFile() {
        return mRecorder != null ? mRecorder.sampleFile() : null;
    }

    /**
     * 
     * @return 如果没有录音器，返回值为-1，否则返回录音时长
     */
    public long getFileLength() {
        return mRecorder != null ? mRecorder.sampleLength() : -1;
    }

    @Override
	protected void onDetachedFromWindow() {
        try {
            // Stops any take when the view leaves the window; a RuntimeException from stop is
            // printed rather than thrown, so detaching is not interrupted.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
		super.onDetachedFromWindow();
	}
    
    private void init(Context context)
	{
    	LayoutInflater.from(context).inflate(R.layout.simple_myrecorder, this);

        vibrator = (Vibrator) getContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        record_btn_info = (TextView) findViewById(R.id.record_btn_info);
		recorder = (TextView) findViewById(R.id.record_btn);
		recorder.setVisibility(View.VISIBLE);
		recorder.setOnTouchListener(this);
		mRecorder = new Recorder();
		mRecorder.setOnStateChangedListener(this);
	}
    
	public void onRecording()
	{
	}

	public void onFinishRecord()
	{
		// stop runs first so that sampleFile and sampleLength describe the finished take; a
		// RuntimeException anywhere here is printed and the rest of the steps are skipped.
		try {
			mRecorder.stop();
			final File file = mRecorder.sampleFile();
			String path = file.getAbsolutePath();
			long length = mRecorder.sampleLength();
			// The listener is told before the length check, so it also receives lengths below
			// MIN_LEN, for example 0, whose file is then deleted.
			if(onRcorderListener != null)
			{
				onRcorderListener.onRecordFinished(length);
			}
			if (mRecorder.sampleLength() < MIN_LEN)
			{
				deleteVoiceFile();
			} else 
			{
				showRecorderBtn(path, false);
				showPlayerBtn(path, length + "", true);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	private void showRecorderBtn(String path, boolean visibility)
	{
		if(visibility)
		{
			recorder.setVisibility(View.VISIBLE);
		}else
		{
			recorder.setVisibility(View.VISIBLE);
		}
	}
	
	private void showPlayerBtn(String path, String length, boolean visibility)
	{
	}

	/**
	 * The order is listener, vibration, recording, meter, and then one timer tick that starts the
	 * once-a-second loop.
	 */
	public void onStartRecord()
	{
		if(onRcorderListener != null)
		{
			onRcorderListener.onRecordStarted();
		}
		startVibrato();
		mRecorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", getContext());
		uvMeter.startVu();
		updateTimerView();
	}

	private void startVibrato()
	{
		if (vibrator != null) 
		{
			// Android pattern: wait 400 ms, vibrate 100 ms; -1 means the pattern is not repeated.
			vibrator.vibrate(new long[] { 400, 100 }, -1);
		}
	}

	/**
	 * Always returns true, so the button keeps the gesture and receives the matching ACTION_UP or
	 * ACTION_CANCEL.
	 */
	public boolean onTouch(View v, MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN: 
			autoFinished = false;
			// Recording starts only if checkSD passes, but the label and background below switch
			// to the pressed look in every case.
			if(Tools.checkSD(getContext()))
			{
				onStartRecord();
			}
			{
				record_btn_info.setText("松开结束");
				record_btn_info.setTextColor(0xffffffff);
				recorder.setBackgroundResource(R.drawable.mmp581);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		// Cancel is handled like a release, so a gesture taken away by a parent still stops the
		// take.
		case MotionEvent.ACTION_UP:
			if (!autoFinished)
			{
				onFinishRecord();
			}
			{
				record_btn_info.setText("按住说话");
				record_btn_info.setTextColor( getResources().getColor(R.color.default_item_yellow_color));
				recorder.setBackgroundResource(R.drawable.mmp580);
			}
			break;
		}
		return true;
	}

	public void onStateChanged(int state)
	{

	}
	
	@Override
	public void onError(int error)
	{
	}

	@Override
	public void onClick(View v)
	{
	}

	private View.OnLongClickListener longClickListener;

	/**
	 * Stores the listener instead of passing it to View, so it is reached only through onLongClick
	 * forwarding.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener l)
	{
		this.longClickListener = l;
	}

	@Override
	public boolean onLongClick(View v)
	{
		if(longClickListener != null)
		{
			longClickListener.onLongClick(v);
		}
		
		// Returns false after forwarding, so the event is reported as not consumed whatever the
		// forwarded listener returns.
		return false;
	}

	public void deleteVoiceFile()
	{
		if (recorder != null)
		{
			// Deletes the take held by mRecorder and then puts the record button back.
			mRecorder.delete();
		}
		showPlayerBtn(null, "", false);
		showRecorderBtn(null, true);
	}
	
	public void uvMeter(VUMeter uvMeter){
		this.uvMeter = uvMeter;
		// Hands the meter the same Recorder that this widget drives, so the meter reads the take
		// that is in progress.
		this.uvMeter.setRecorder(mRecorder);
	}
	
	private OnRcorderListener onRcorderListener;

	/** 录音 监听 */
	public static interface OnRcorderListener
	{
		/** 录音已经开始 */
		public void onRecordStarted();

		/** 录音已经结束 */
		public void onRecordFinished(long time);
	}
}
