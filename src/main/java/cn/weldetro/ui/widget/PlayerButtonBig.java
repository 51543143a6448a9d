/*
 * Downloads, caches and plays a voice clip through MediaPlayer, showing its state as the left icon
 * of a text view. currentStat moves among normal, loading, playing and pause. setCurrentStat posts
 * the icon refresh to the UI thread, so the background download can change state too. play uses a
 * local copy from Tools.getLocalVoiceFile; otherwise a DownloadVoicTask saves the clip under DIR
 * and plays it when done. Unless the isZxqmmp setting is on, the proximity sensor switches speaker
 * and earpiece during playback and restarts the clip. onPause and completion restore the saved
 * audio modes. setVoicUrl sets DIR, which the download branch needs.
 */
package cn.weldetro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.utils.Tools;

import cn.weldetro.common.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PlayerButtonBig extends TextView implements SensorEventListener {
	/**
	 * Button states; refreshIcon maps each one to a drawable, and setCurrentStat is the setter
	 * used everywhere but play(String,int,int).
	 */
	private static final int STATA_NORMAL = 0;
	private static final int STATA_LOADING = 1;
	private static final int STATA_PALYING = 2;
	private static final int STATA_PAUSE = 3;
	private DownloadVoicTask downloadVoicTask;
	/**
	 * Cache folder under external storage, built by setVoicUrl; downloads are written here.
	 */
	private String DIR;
	private String url;
	/**
	 * Written from both the UI thread and the download worker through setCurrentStat.
	 */
	private int currentStat = 0;
	public final static String TAG = "PlayerButton";
	private AudioManager audioManager;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	/**
	 * Ringer and audio modes captured by initSenser and written back by onPause, completion and
	 * speaker mode.
	 */
	private int currentRingerMode;
	private int currentMode;
	private Context mContext;
	private MediaPlayer mediaPlayer;
	private String time;
	/**
	 * Read once in init; when true, no sensor or AudioManager is set up and the sensor calls in
	 * onResume and onPause are skipped.
	 */
	private boolean isZxqmmp;

	public PlayerButtonBig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOneClickListener(Player_CompletionListener onCompletionListener) {
		mListener = onCompletionListener;
	}

	private void init(Context context) {
		mContext = context;
		isZxqmmp = RrkdApplication.getInstance().getSettingDataConfig().isIsZxqmmp();
		if (!isZxqmmp) {
			initSenser();
		}
		refreshIcon();

	}

	/**
	 * Chains to the three-argument constructor, which already runs init, so init runs again here.
	 */
	public PlayerButtonBig(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	public PlayerButtonBig(Context context) {
		this(context, null);
		init(context);
	}

	/**
	 * Pairs with the unregister in onPause; the sensor only reports while registered.
	 */
	public void onResume() {
		if (!isZxqmmp) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Also runs on detach: frees the player, restores the modes captured in initSenser and stops
	 * sensor updates.
	 */
	public void onPause() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (audioManager != null) {
			// 恢复原有系统声音播放模式
			audioManager.setRingerMode(currentRingerMode);
			audioManager.setMode(currentMode);
		}
		if (!isZxqmmp) {
			mSensorManager.unregisterListener(this);
		}
	}

	/**
	 * The modes read here, at construction, are the ones every later restore goes back to.
	 */
	private void initSenser() {
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// 传感器管理对象
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// 距离感应传感器实例
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// 记录原有的声音模式

		currentRingerMode = audioManager.getRingerMode();
		currentMode = audioManager.getMode();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		onPause();
		super.onDetachedFromWindow();
	}

	/**
	 * Acts only while a clip is playing. It switches output, frees the player, resets the state
	 * and replays from the start. The replay uses the method named by PLAY_TYPE with a null
	 * argument, so the stored url is reused; type 0 replays nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		// 当传感器的距离发生变化,获取距离
		float range = event.values[0];

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			String type;

			// A reading at or above the sensor's maximum range counts as nothing near the phone,
			// so the speaker is used.
			if (range >= mSensor.getMaximumRange()) {
				Log.d(TAG, "===打开扬声器===");
				type = "打开扬声器";
				System.out.println("");
				setSpeakerphoneOn(true);
			} else {
				// 关闭扬声器
				Log.d(TAG, "===关闭扬声器===");
				type = "关闭扬声器";
				setSpeakerphoneOn(false);
				System.out.println("");
			}

			Log.d(TAG, "===播放中扬声器变化重新播放录音===" + type);

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			reset();
			System.out.println("");
			switch (PLAY_TYPE) {
				case PLAY_SINGLEFILE :
					playSingleFile(null);
					break;
				case PLAY :
					play(null);
					break;
				default :
					break;
			}

		} else {
			Log.d(TAG, "===不做任何操作===");
			System.out.println("");
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Earpiece mode sets in-call audio and a silent ringer and points the volume keys at the
	 * voice-call stream; it casts mContext to Activity. Speaker mode puts back the saved modes.
	 */
	private void setSpeakerphoneOn(boolean isHands) {
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (isHands) {// 扬声器播放
			audioManager.setSpeakerphoneOn(true);
			audioManager.setRingerMode(currentRingerMode);

			audioManager.setMode(currentMode);

		} else {// 听筒播放
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		}
	}

	/**
	 * A time of "12" shows as 12" with a trailing double quote; an empty time keeps the current
	 * text.
	 */
	public void setVoicUrl(String url, String time) {
		DIR = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "cn.weldetro"
				+ File.separator + "expresses";
		this.url = url;
		if (!TextUtils.isEmpty(time)) {
			this.time = time;
			setText(this.time + "\"");
		}
		refreshIcon();

	}

	public int getCurrentStat() {
		return currentStat;
	}

	public void refreshIcon() {

		int stat = getCurrentStat();
		switch (stat) {
			case PlayerButtonBig.STATA_LOADING :
				Drawable drawable = getResources().getDrawable(R.drawable.n12);
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case PlayerButtonBig.STATA_NORMAL :
				drawable = getResources().getDrawable(R.drawable.z_noicestop);
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;

			case PlayerButtonBig.STATA_PALYING :
				drawable = getResources().getDrawable(R.drawable.nearby_new_p1);
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case PlayerButtonBig.STATA_PAUSE :
				drawable = getResources().getDrawable(R.drawable.z_noicestart);
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			default :
				break;
		}
	}

	/**
	 * Frame counter for updatePlayingIcon, cycling 0, 1, 2.
	 */
	int palyingCate = 0;
	/**
	 * PLAY_TYPE records which play method ran last, so the sensor can repeat it; the indexes are
	 * only stored here.
	 */
	private final int PLAY_SINGLEFILE = 1;
	private final int PLAY = 2;
	private int PLAY_TYPE = 0;
	private int PLAY_INDEX = -1;
	private int LAST_INDEX = -1;

	public interface Player_CompletionListener {
		/**
		 * 点击事件
		 * 
		 * @param playingIndex
		 */
		public void one_ItemClick(int playingIndex);

		public void OnpauseOrstart(int palyIndex);
	}

	private Player_CompletionListener mListener = null;
	/**
	 * 更新播放中的图标
	 */
	private void updatePlayingIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.pl1);
		if (palyingCate == 0) {
			drawable = getResources().getDrawable(R.drawable.pl1);
			palyingCate++;
		} else if (palyingCate == 1) {
			drawable = getResources().getDrawable(R.drawable.pl2);
			palyingCate++;
		} else if (palyingCate == 2) {
			drawable = getResources().getDrawable(R.drawable.pl3);
			palyingCate = 0;
		}
		this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	/**
	 * Updates the label and icon without touching url or DIR.
	 */
	public void setSingleFileTime(String time) {
		setText(time + "\"");
		refreshIcon();
	}

	/**
	 * At natural end, frees the player, returns to normal and restores the saved audio modes.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.i(TAG, "onCompletion------------");
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			reset();
			if (audioManager != null) {
				// 恢复原有系统声音播放模式
				audioManager.setRingerMode(currentRingerMode);
				audioManager.setMode(currentMode);
			}
		}
	};

	/**
	 * A null path reuses the stored url, and a given path replaces it; a missing file is only
	 * logged.
	 */
	public void playSingleFile(String path) {
		PLAY_TYPE = PLAY_SINGLEFILE;
		if (path == null) {
			path = this.url;
		} else {
			this.url = path;
		}
		File file = new File(url);

		try {
			if (file != null && file.exists()) {
				try {
					playFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				Logger.i(TAG, " path IS NULL");
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forces the normal state first, so a missing file always starts a download once SD and folder
	 * checks pass. A failed prepare deletes the cached copy and downloads it again.
	 */
	public void play(String url, int playingIndex, int lastIndex) {
		PLAY_TYPE = PLAY;
		PLAY_INDEX = playingIndex;
		LAST_INDEX = lastIndex;
		currentStat = STATA_NORMAL;
		if (url == null) {
			url = this.url;
		}
		File file = Tools.getLocalVoiceFile(url);
		if (file != null && file.exists()) {
			try {
				playFile(file);
			} catch (IOException e) {
				file.delete();
				if (Tools.createVoiceDir(DIR) && currentStat == STATA_NORMAL) {
					downloadVoicTask = new DownloadVoicTask();
					if (downloadVoicTask.getStatus() != AsyncTask.Status.RUNNING) {
						// Saved under DIR as the MD5 of the url plus ".amr".
						downloadVoicTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
					}
				}
			}
		} else {
			if (Tools.checkSD(getContext())) {
				if (Tools.createVoiceDir(DIR)) {
					if (currentStat == STATA_NORMAL) {// 当前未开启下载任务
						downloadVoicTask = new DownloadVoicTask();
						if (downloadVoicTask.getStatus() != AsyncTask.Status.RUNNING) {
							downloadVoicTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the three-argument form it keeps currentStat. After a pause, an existing file
	 * resumes; while loading, no second download starts.
	 */
	public void play(String url) {
		PLAY_INDEX = -1;
		PLAY_TYPE = PLAY;
		if (url == null) {
			url = this.url;
		}
		File file = Tools.getLocalVoiceFile(url);
		if (file != null && file.exists()) {
			try {
				playFile(file);
			} catch (IOException e) {
				file.delete();
				if (Tools.createVoiceDir(DIR) && currentStat == STATA_NORMAL) {
					downloadVoicTask = new DownloadVoicTask();
					if (downloadVoicTask.getStatus() != AsyncTask.Status.RUNNING) {
						downloadVoicTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
					}
				}
			}
		} else {
			if (Tools.checkSD(getContext())) {
				if (Tools.createVoiceDir(DIR)) {
					if (currentStat == STATA_NORMAL) {// 当前未开启下载任务
						downloadVoicTask = new DownloadVoicTask();
						if (downloadVoicTask.getStatus() != AsyncTask.Status.RUNNING) {
							downloadVoicTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
						}
					}
				}
			}
		}
	}

	/**
	 * Acts as a toggle: it pauses a playing clip, and otherwise resumes the existing player or
	 * builds and prepares a new one. A prepare failure releases the player and is thrown to the caller.
	 */
	private void playFile(File file) throws IOException {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			Log.d(TAG, "===播放暂停===");
			setCurrentStat(STATA_PAUSE);
			mediaPlayer.pause();
		} else {
			Log.d(TAG, "===准备播放===");
			setCurrentStat(STATA_PALYING);
			// A paused player is resumed as is, ignoring the file argument; only a null player
			// loads the given file.
			if (mediaPlayer == null) {
				Log.d(TAG, "===开始播放===");
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(file.getAbsolutePath());
					mediaPlayer.prepare();
				} catch (Exception e) {
					Log.e("player", "player  prepare() err");
					mediaPlayer.release();
					mediaPlayer = null;
					reset();
					throw new IOException(e.getMessage());
				}
			}
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.start();
		}

	}

	/**
	 * Frees the player without changing the state, the icon or the audio modes.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	// 创建下载音频Task
	class DownloadVoicTask extends AsyncTask<String, Integer, Integer> {
		private String voiceUrl;

		@Override
		protected Integer doInBackground(String... params) {
			setCurrentStat(STATA_LOADING);
			String urlStr = params[0];
			voiceUrl = urlStr;
			String filename = params[1];
			InputStream inputStream = null;
			URL url = null;
			int ret = 0;
			try {
				url = new URL(urlStr);
				String path = DIR + File.separator + filename;
				Logger.i(TAG, "path " + path);
				File f = new File(path);
				if (f != null && f.exists()) {
					f.delete();
				}
				boolean isCrteated = f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				if (url != null && isCrteated) {
					inputStream = url.openStream();
					byte[] temp = new byte[1024];
					int i = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((i = inputStream.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}
					fos.flush();
					fos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				new File(DIR + File.separator + filename).delete();
				return ret;
			}
			ret = 100;
			return ret;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			setCurrentStat(STATA_LOADING);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread: 100 plays the downloaded clip, and anything else returns the
			// button to normal.
			if (result == 100) {
				setCurrentStat(STATA_PALYING);
				// The url used here is the task's argument.
				File file = Tools.getLocalVoiceFile(voiceUrl);
				if (file != null) {
					try {
						playFile(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {

					reset();
				}

			} else {
				reset();
			}
		}
	}

	private void reset() {
		setCurrentStat(STATA_NORMAL);
	}

	/**
	 * 设置播放Button状态
	 * 
	 * @param state
	 */
	public void setCurrentStat(final int state) {
		currentStat = state;
		// Posting keeps refreshIcon on the UI thread even when doInBackground calls this from the
		// worker.
		post(new Runnable() {
			@Override
			public void run() {
				refreshIcon();
			}
		});
	}
}
