/*
 * Plays one sound at a time through a single MediaPlayer and reports each state change to the
 * current listener. A path is first looked up as a cached local file named by the MD5 of the URL;
 * if absent, an AsyncTask downloads it into Config.dir, looks it up again and plays it, unless a
 * newer listener has cancelled it. A raw resource is copied to a fixed file name and played from
 * there. A proximity-sensor listener switches between speaker and earpiece and restarts playback
 * when the route changes.
 */
package cn.weldetro.common.modules.mediaplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.weldetro.common.app.Config;
import cn.weldetro.utils.FileUtils;
import cn.weldetro.utils.StreamUtils;
import cn.weldetro.common.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MediaSound implements MediaImp {

	private static final int TYPE_IN_CALL = 1;
	private static final int TYPE_SPEAK = 2;
	/**
	 * Last audio route chosen by the proximity sensor, so changeType reports only real switches.
	 */
	private int currentType = TYPE_SPEAK;// 默认是扬声器播放

	private MediaCallBackImp mListener;

	private AudioManager audioManager;
	private SensorManager mSensorManager;
	private Sensor mSensor;

	private String soundpath;

	private boolean isAttachedOnActivity = true;

	private DownloadVoicTask downloadVoicTask;
	private MediaPlayer mediaPlayer;
	private Context mContext;

	private String dir = Config.dir;

	/**
	 * Set when a new listener is attached and cleared once mediaPlay starts playback.
	 */
	private boolean isNotifyChangeListener = false;

	private SoundSensorEventListener soundSensorEventListener = new SoundSensorEventListener();

	/**
	 * Gate for onActivityResume: the sensor listener is registered only while this is true.
	 */
	private boolean isOpenPhoneSpeakMode = false;

	public MediaSound(Context context) {
		this.mContext = context;
		init();
	}

	private void initSenser() {
		if (audioManager == null) {
			audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		if (mSensorManager == null) {
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}
		if (mSensor == null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	private void init() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		initSenser();
	}


	@Override
	public void play(String soundpath) {
		 /*
         * 一.播放,输入控制变量(soundpath)
         */
		if (!TextUtils.isEmpty(soundpath)) {
			this.soundpath = soundpath;
			play();
		}
	}

	@Override
	public void play(int resId) {

		// The copy is cached under one fixed name; once that file exists nothing is copied again,
		// whatever resId is passed.
		File file = new File(dir, "broadcast_rang");

		if (!file.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = mContext.getResources().openRawResource(resId);
				file = FileUtils.saveStreamToFile(mContext, inputStream, "broadcast_rang");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// MediaPlayer accepts setDataSource only in the idle state, which reset restores.
		reset();
		mediaPlay(file.getAbsolutePath());
	}

	/**
	 * 判断是否存在语音文件，存在则播放，否则从网络下载
	 */
	public void play() {
		// Resetting first stops any current sound and returns the player to idle so mediaPlay can
		// set a new source.
		reset();

		// getLocalVoiceFile can return a File that does not exist, hence the exists check.
		File file = MediaUtils.getLocalVoiceFile(mContext,
				soundpath);
		if (file != null && file.exists()) {
			mediaPlay(file.getAbsolutePath());
		} else {
			loadFileByNet(soundpath);
		}
	}

	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();

			if (mListener != null) {
				mListener.onChangeState(MediaCallBackImp.STATA_PAUSE);
			}
		}
	}

	private void mediaPlay(String filePath) {
		try {
			if (mediaPlayer != null) {
				// prepare is synchronous; a failure here or in setDataSource is caught below and
				// no state is reported.
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				// On completion stop reports STATA_STOP, then STATA_FINISH follows.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stop();
						if (mListener != null) {
							mListener.onChangeState(MediaCallBackImp.STATA_FINISH);
						}
					}
				});
				mediaPlayer.start();
				if (mListener != null) {
					mListener.onChangeState(MediaCallBackImp.STATA_PALYING);
				}
				isNotifyChangeListener = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载网络上声音文件的方法
	 *
	 * @param soundUrl
	 */
	private void loadFileByNet(String soundUrl) {
		if (soundUrl != null) {
			if (downloadVoicTask != null) {
				// A new download starts for a different URL, a cancelled task or a finished task,
				// provided the directory exists or can be created; otherwise the running task for
				// the same URL is left to play it.
				if ((!downloadVoicTask.checkLoadSoundPath(soundUrl) || !downloadVoicTask.isCanPlay
						|| downloadVoicTask.getStatus() == AsyncTask.Status.FINISHED) && MediaUtils.createVoiceDir(dir)) {// 表示没有在加载本地
					downloadVoicTask = new DownloadVoicTask(mListener, soundUrl);
					downloadVoicTask.execute();
				}
			} else {
				if (MediaUtils.createVoiceDir(dir)) {
					downloadVoicTask = new DownloadVoicTask(mListener, soundUrl);
					downloadVoicTask.execute();
				}
			}
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();

			if (mListener != null) {
				mListener.onChangeState(MediaCallBackImp.STATA_STOP);
			}
		}
	}

	@Override
	public void reset() {
		// If release nulled the player, a fresh one is created instead and no state is reported.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			if (mListener != null) {
				mListener.onChangeState(MediaCallBackImp.STATA_NORMAL);
			}
		} else {
			mediaPlayer = new MediaPlayer();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			// The listener is dropped after release, so no callbacks arrive until setMediaListener
			// is called again.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			if (mListener != null) {
				mListener.onChangeState(MediaCallBackImp.STATA_NORMAL);
				mListener = null;
			}
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	public boolean isAttachedOnActivity() {
		return isAttachedOnActivity;
	}

	public void setIsAttachedOnActivity(boolean isAttachedOnActivity) {
		this.isAttachedOnActivity = isAttachedOnActivity;
	}

	@Override
	public void setMediaListener(MediaCallBackImp listener) {
		// The outgoing listener is sent back to STATA_NORMAL, and a running download is told not
		// to play, which reports STATA_FINISH to the listener it captured.
		if (mListener != null) {
			mListener.onChangeState(MediaCallBackImp.STATA_NORMAL);
		}
		mListener = listener;

		if (downloadVoicTask != null && downloadVoicTask.getStatus() != AsyncTask.Status.FINISHED) {
			downloadVoicTask.setCanPlay(false);
		}
		isNotifyChangeListener = true;
	}


	@Override
	public void onActivityPause() {
		stop();
		try {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(soundSensorEventListener);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResume() {
		if (isOpenPhoneSpeakMode && mSensorManager != null) {
			mSensorManager.registerListener(soundSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public boolean isNotifyChangeListener() {
		return isNotifyChangeListener;
	}

	class SoundSensorEventListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float distance = event.values[0];
			int type;
			// Only a reading equal to the sensor's maximum range counts as far; with a maximum of
			// 5.0, a value of 5.0 selects the speaker and 0.0 the earpiece.
			if (distance == mSensor.getMaximumRange()) {
				type = TYPE_SPEAK;
				setSpeakerphoneOn(true);
			} else {
				type = TYPE_IN_CALL;
				setSpeakerphoneOn(false);
			}
			// A route change while playing restarts soundpath from the beginning on the new route.
			if (changeType(type)) {
				if (isPlaying()) {
					stop();
					play();
				}
			}
		}

		private boolean changeType(int type) {
			boolean flag = false;
			if (currentType != type) {
				currentType = type;
				flag = true;
			}
			return flag;
		}


		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		private void setSpeakerphoneOn(boolean on) {
			if (on) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setSpeakerphoneOn(false);
				// Earpiece output uses in-call mode; speaker output goes back to normal mode.
				audioManager.setRouting(AudioManager.MODE_NORMAL,
						AudioManager.ROUTE_EARPIECE,
						AudioManager.ROUTE_ALL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
	}

	/**
	 * Downloads soundUrl in the background and, if still allowed, plays the cached copy in
	 * onPostExecute; arguments to execute are ignored because the URL comes from the constructor.
	 */
	class DownloadVoicTask extends AsyncTask<String, Integer, String> {

		// 是否可以播放
		private boolean isCanPlay = true;
		private MediaCallBackImp listener;
		private String soundUrl;

		public DownloadVoicTask(MediaCallBackImp listener, String soundUrl) {
			this.listener = listener;
			this.soundUrl = soundUrl;
		}

		/**
		 * Cancelling also reports STATA_FINISH to this task's listener at once.
		 */
		public void setCanPlay(boolean isCanPlay) {
			this.isCanPlay = isCanPlay;
			if (listener != null)
				listener.onChangeState(MediaCallBackImp.STATA_FINISH);
		}

		public boolean checkLoadSoundPath(String path) {
			return path != null ? path.equals(soundUrl) : false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isCanPlay && listener != null) {
				listener.onChangeState(MediaCallBackImp.STATA_LOADING);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// 先获得本地的文件路径
			String fileName = MD5Util.MD5Encode(soundUrl) + ".amr";
			InputStream inputStream = null;
			File f = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(soundUrl);
				String outPath = dir + File.separator + fileName;
				f = new File(outPath);
				// An existing file is deleted and recreated so every download writes into an empty
				// file.
				if (f.exists()) {
					f.delete();
				}
				boolean crteateResult = f.createNewFile();

				fos = new FileOutputStream(f);

				if (url != null && crteateResult) {
					inputStream = url.openStream();
					byte[] temp = new byte[1024];
					int i = 0;
					while ((i = inputStream.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}

					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				StreamUtils.close(fos);
				if (f != null) {
					f.delete();
				}
			}
			return soundUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isCanPlay) {
				if (result != null) {
					if (listener != null) {
						// STATA_PALYING is reported before the file check and again by mediaPlay
						// if playback starts.
						listener.onChangeState(MediaCallBackImp.STATA_PALYING);
					}

					File file = MediaUtils.getLocalVoiceFile(
							mContext, result);
					if (file != null && file.exists()) {
						mediaPlay(file.getAbsolutePath());
					} else if (listener != null) {
						listener.onChangeState(MediaCallBackImp.STATA_FINISH);
					}
				} else if (listener != null) {
					listener.onChangeState(MediaCallBackImp.STATA_FINISH);
				}
			} else if (listener != null) {
				listener.onChangeState(MediaCallBackImp.STATA_FINISH);
			}
		}
	}
}
