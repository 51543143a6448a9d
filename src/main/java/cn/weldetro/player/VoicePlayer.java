/*
 * Plays a voice clip from a local file when CommonUtils finds a cached one for the source;
 * otherwise it downloads the clip in an AsyncTask into cacheDir, named by the URL's MD5 plus .amr,
 * and then plays it. Progress goes to the current PlayStateListener as integer codes: 0 on reset
 * or listener swap, 1 when a download starts, 2 when a download ends or playback starts, 4 on
 * stop, and 5 on completion, a missing file after download or a cancelled download. While a clip
 * plays, a proximity sensor switches output between speaker and earpiece and restarts the clip
 * when the route changes.
 */
package cn.weldetro.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import cn.weldetro.common.util.MD5Util;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 音频文件播放器
 * 
 */
public class VoicePlayer implements AudioPlayer {
	private MediaPlayer mediaPlayer;
	private PlayStateListener listener;
	private Context context;
	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * Computed once at class load from the external storage root; playUrl creates the folder
	 * through CommonUtils.ensureDir before any download.
	 */
	public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "cn.weldetro" + File.separator + "expresses";
	private DownloadTask downloadTask;
	private String sourcePath;
	/**
	 * Starts at 2, the far or speaker value, so a first far reading changes nothing and a first
	 * near reading restarts the clip on the earpiece.
	 */
	private int currentType = 2;
	private boolean attachedOnActivity = true;// 是否绑定生命周期
	private boolean playPending = false;// 是否即将播放
	private ProximityListener proximityListener = new ProximityListener();
	private boolean released = false;

	@Override
	public void setAttachedOnActivity(boolean attachedOnActivity) {
		this.attachedOnActivity = attachedOnActivity;
	}

	public VoicePlayer(Context ctx) {
		context = ctx;
		initPlayer();
	}

	private void initServices() {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		if (proximitySensor == null) {
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		}
	}

	private void initPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		initServices();
	}

	@Override
	public void play(String source) {
		if (!TextUtils.isEmpty(source)) {
			sourcePath = source;
			playCurrent();
		}
	}

	public void playCurrent() {
		// reset returns the MediaPlayer to the idle state that setDataSource requires and sends 0
		// to the listener before the new source loads.
		reset();
		File file = CommonUtils.getCachedAmrFile(sourcePath);
		if (file != null && file.exists()) {
			playFile(file.getAbsolutePath());
		} else {
			playUrl(sourcePath);
		}
	}

	/**
	 * Loads and prepares the file synchronously on the calling thread, then starts it; any
	 * exception is only printed, and no state is sent.
	 */
	private void playFile(String file) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setDataSource(file);
				mediaPlayer.prepare();
				// When the clip ends, stop reports 4 and unregisters the sensor, and then 5
				// follows.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						stop();
						if (listener != null) {
							listener.onStateChanged(5);
						}
					}
				});
				mediaPlayer.start();
				// The proximity listener is registered once playback starts, and stop unregisters
				// it.
				sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
				if (listener != null) {
					listener.onStateChanged(2);
				}
				playPending=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new download starts unless the last task is still fetching the same URL to play it.
	 */
	public void playUrl(String url) {
		if (url != null) {
			// When ensureDir fails no task starts and the listener hears nothing.
			if (downloadTask != null) {
					if ((!downloadTask.matchesUrl(url) || !downloadTask.canPlay
							|| downloadTask.getStatus() == AsyncTask.Status.FINISHED)&&CommonUtils.ensureDir(cacheDir)) {
						downloadTask = new DownloadTask(listener, url);
						downloadTask.execute();
					}
			} else {
				if(CommonUtils.ensureDir(cacheDir)){
					downloadTask = new DownloadTask(listener, url);
					downloadTask.execute();
				}
			}
		}
	}

	class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Set at construction, so this task keeps reporting to the listener it started with even
		 * after setListener replaces the player's listener; playback that the task starts reports
		 * to the player's current listener.
		 */
		private PlayStateListener listener;
		private String url;
		private boolean canPlay = true;

		public DownloadTask(PlayStateListener listener, String url) {
			this.listener = listener;
			this.url = url;
		}

		/**
		 * Sends 5 to the task's listener on every call, whatever the flag.
		 */
		public void setCanPlay(boolean isCanPlay) {
			this.canPlay = isCanPlay;
			if (listener != null) {
				listener.onStateChanged(5);
			}
		}

		public boolean matchesUrl(String url) {
			return url != null ? url.equals(this.url) : false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(canPlay){
				if (listener != null) {
					listener.onStateChanged(1);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// 功能：下载音频文件
			String name = MD5Util.MD5Encode(url) + ".amr";
			// An existing file of that name is deleted and created again, then the stream is
			// copied in 1024-byte chunks until read returns no more bytes.
			try {
				URL myURL = new URL(url);
				InputStream in = null;
				String fileName = cacheDir + File.separator + name;
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				boolean isCrteated = file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				if (myURL != null && isCrteated) {
					in = myURL.openStream();
					byte[] buffer = new byte[1024];
					int index = 0;
					while ((index = in.read(buffer)) > 0) {
						fos.write(buffer, 0, index);
					}
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download removes the partial file, so a later cache lookup does not
				// find it.
				new File(cacheDir + File.separator + name).delete();
			}
			// The URL is returned whether or not the download worked; handleResult then checks for
			// the file.
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);

		}

		protected void handleResult(String result) {
			// A task that setListener has marked never plays; it only reports 5.
			if(canPlay){
				if (result != null) {
					if (listener != null) {
						listener.onStateChanged(2);
					}
					// After reporting 2, the task plays the cached file if one now exists for the
					// URL, and reports 5 if not.
					File file = CommonUtils.getCachedAmrFile(result);
					if (file != null && file.exists()) {
						playFile(file.getAbsolutePath());
					} else {
						if (listener != null) {
							listener.onStateChanged(5);
						}
					}

				} else {
					if (listener != null) {
						listener.onStateChanged(5);
					}
				}
			}else{
				if (listener != null) {
					listener.onStateChanged(5);
				}
			}
			
		}
	}

	@Override
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			sensorManager.unregisterListener(proximityListener);
			if (listener != null) {
				listener.onStateChanged(4);
			}

		}
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			if (listener != null) {
				listener.onStateChanged(0);
			}

		} else {
			// When there is no MediaPlayer a new one is created, and the listener is not notified.
			mediaPlayer = new MediaPlayer();
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public void setListener(PlayStateListener newListener) {
		// The old listener is told 0 before it is replaced; then a download that is still running
		// is marked not to play its result.
		if (this.listener != null) {
			this.listener.onStateChanged(0);
		}
		this.listener = newListener;
		if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			downloadTask.setCanPlay(false);
		}
		playPending=true;
	}

	class ProximityListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			int type;
			float distance = event.values[0];
			// A reading equal to the sensor's maximum range counts as far (type 2, speaker);
			// anything nearer is type 1, earpiece and in-call mode, so with a maximum of 5.0 a
			// reading of 0.0 gives type 1.
			if (distance == proximitySensor.getMaximumRange()) {
				type = 2;
				routeAudio(true);
			} else {
				type = 1;
				routeAudio(false);
			}
			Logger.debug("rrkd", "===\u64ad\u653e\u4e2d\u626c\u58f0\u5668\u53d8\u5316\u91cd\u65b0\u64ad\u653e\u5f55\u97f3===" + type);
			// Playback restarts only when the type changes while playing: stop, then playCurrent
			// reloads the same sourcePath from the start, and playFile registers the sensor again.
			if (updateType(type)) {
				if (isPlaying()) {
					stop();
					playCurrent();
				}
			}
		}

		private boolean updateType(int type) {
			boolean updated = false;
			if (currentType != type) {
				currentType = type;
				updated = true;
				Logger.debug("rrkd", "\u64ad\u653e\u4e2d\u626c\u58f0\u5668\u53d8\u5316currentType=" + currentType);
			}
			return updated;
		}

		private void routeAudio(boolean isSpeaker) {
			if (isSpeaker) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}

	}

}
