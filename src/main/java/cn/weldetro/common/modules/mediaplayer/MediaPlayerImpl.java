/*
 * Plays an audio clip given by URL and reports each step to one PlayStateListener as integer
 * states. play stores the URL and calls startPlayback, which resets the player and asks
 * AudioFileUtils for a local copy. A found copy is played at once; otherwise a DownloadTask
 * fetches the file in the background, and its completion on the main thread looks the file up
 * again and plays it. While sound plays, a proximity listener switches between speaker and
 * earpiece and restarts the clip when the reading flips.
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

import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class MediaPlayerImpl implements MediaPlayerApi {
	private Context context;
	private PlayStateListener listener;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * Last proximity state is 2 for far and 1 for near. It starts at 2, so a first far reading
	 * counts as no change and restarts nothing.
	 */
	private int proximityState = 2;
	private boolean attachedOnActivity = true;
	private DownloadTask downloadTask;
	/**
	 * Folder DownloadTask writes into. It is read once from the app config when the player is
	 * built, and downloadAndPlay creates it if it is missing.
	 */
	private String cacheDir = AppHelper.getApplication().getAppConfig().getWorkDir();
	private String path;
	private boolean playPending = false;
	/**
	 * A single instance, so stop can unregister exactly what playFile registered.
	 */
	private ProximitySensorListener proximityListener = new ProximitySensorListener();

	class ProximitySensorListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Only values[0] is read, and any reading other than the maximum range counts as near.
			// Example: with a sensor range of 5, a reading of 0 gives state 1 and the earpiece,
			// while a reading of 5 gives state 2 and the speaker.
			float distance = event.values[0];
			int state;
			if (distance == proximitySensor.getMaximumRange()) {
				state = 2;
				switchAudioRoute(true);

			} else {
				state = 1;
				switchAudioRoute(false);
			}
			// If proximity sensor state changed, restart playback
			if (updateProximityState(state) && isPlaying()) {
				// The restart goes through startPlayback, so the clip plays again from the
				// beginning on the new route, either from the local file or after a fresh
				// download.
				stop();
				startPlayback();
			}
		}

		/**
		 * Returns true only on a real change and records it, so repeated readings on the same side
		 * cause no restart.
		 */
		private boolean updateProximityState(int state) {
			if (proximityState != state) {
				proximityState = state;
				return true;
			}
			return false;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		private void switchAudioRoute(boolean isSpeaker) {
			if (isSpeaker) {
				// 使用扬声器播放
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				// 使用听筒播放
				audioManager.setSpeakerphoneOn(false);
				// The earpiece route also sets the in-call audio mode, and the speaker branch sets
				// the mode back to normal.
				audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}

	}

	private boolean released = false;

	public MediaPlayerImpl(Context con) {
		context = con;
		initMediaPlayer();
	}

	/**
	 * Fetches each service only once. The sensor lookup needs sensorManager, so it must come after
	 * it.
	 */
	private void initSystemServices() {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if (sensorManager == null) {
			this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		if (proximitySensor == null) {
			this.proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		}
		initSystemServices();
	}

	@Override
	public void play(String url) {
		// An empty or null URL is ignored and leaves any earlier path in place.
		if (!TextUtils.isEmpty(url)) {
			this.path = url;
			startPlayback();
		}
	}

	public void startPlayback() {
		// Returns the player to idle so playFile can set a new data source; it also reports
		// STATE_RESET.
		reset();
		// 检查本地是否有该文件
		File dirFile = AudioFileUtils.getAudioFile(context, path);
		// getAudioFile can return a path where nothing exists yet, so existence decides between
		// playing and downloading.
		if (dirFile != null && dirFile.exists()) {
			playFile(dirFile.getAbsolutePath());
		} else {
			downloadAndPlay(path);
		}
	}

	/**
	 * Prepares synchronously on the calling thread, then starts playback, registers the proximity
	 * listener and reports STATE_PLAY_START. Any failure is only printed, and in that case no
	 * state is reported and the sensor is not registered.
	 */
	private void playFile(String filePath) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();

				// At the natural end the listener hears STATE_PLAY_FINISH from stop, then
				// STATE_ALL_FINISH.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stop();
						if (listener != null) {
							listener.onPlayStateChanged(PlayStateListener.STATE_ALL_FINISH);
						}
					}
				});
				mediaPlayer.start();
				sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

				if (listener != null) {
					listener.onPlayStateChanged(PlayStateListener.STATE_PLAY_START);
				}
				playPending = false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void downloadAndPlay(String url) {
		if (url != null) {
			if (downloadTask != null) {
				// A request for the url already held by a running, playable task starts nothing.
				if (!downloadTask.isSameUrl(url) || !downloadTask.canPlay
						|| downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
					// If the folder cannot be made, no download starts and no state is reported.
					if (AudioFileUtils.ensureDirectory(cacheDir)) {
						downloadTask = new DownloadTask(listener, url);
						downloadTask.execute(new String[0]);
					}
				}
			} else {
				if (AudioFileUtils.ensureDirectory(cacheDir)) {
					downloadTask = new DownloadTask(listener, url);
					downloadTask.execute(new String[0]);
				}
			}
		}
	}

	/**
	 * Downloads url into cacheDir in the background and plays the result on the main thread unless
	 * canPlay was cleared first. It keeps the listener it was given at creation, so its states
	 * still reach that listener after setListener replaces the player's own.
	 */
	class DownloadTask extends AsyncTask {
		private String url;
		private PlayStateListener listener;

		@Override
		protected Object doInBackground(Object[] params) {
			// execute receives an empty String array, so this cast holds; downloadFile reads the
			// URL from the field, not from these arguments.
			return downloadFile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Receives this task's url whether or not the download succeeded.
			onDownloaded((String) result);
		}

		/**
		 * Cleared by setListener. Once it is false, no download start is reported, and
		 * onDownloaded plays nothing and reports only STATE_ALL_FINISH.
		 */
		private boolean canPlay = true;

		public DownloadTask(PlayStateListener listener, String url) {
			this.listener = listener;
			this.url = url;
		}

		/**
		 * Also sends STATE_ALL_FINISH to this task's own listener at once, before the download
		 * ends.
		 */
		public void setCanPlay(boolean isCanPlay) {
			this.canPlay = isCanPlay;
			if (this.listener != null) {
				listener.onPlayStateChanged(PlayStateListener.STATE_ALL_FINISH);
			}
		}

		public boolean isSameUrl(String compareUrl) {
			// A null argument never matches.
			return compareUrl != null ? compareUrl.equals(this.url) : false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (canPlay && listener != null) {
				listener.onPlayStateChanged(PlayStateListener.STATE_DOWN_START);
			}
		}

		/**
		 * Deletes any old copy, then streams the body in 1024-byte chunks. Example: a 3000-byte
		 * body is written as 1024, 1024 and 952 bytes.
		 */
		protected String downloadFile(String... f_url) {
			// 将url的摘要作为文件名
			String fileName = MD5Util.MD5Encode(url) + ".amr";

			InputStream input = null;
			FileOutputStream output = null;
			File f = null;
			String path = null;
			boolean isCrteated = false;

			try {
				URL url = new URL(this.url);
				path = cacheDir + File.separator + fileName;
				f = new File(path);
				if (f.exists()) {
					f.delete();
				}
				isCrteated = f.createNewFile();
				output = new FileOutputStream(f);

				// When createNewFile returns false, the network is not read.
				if (url != null && isCrteated) {
					input = url.openStream();
					byte data[] = new byte[1024];
					int count = 0;
					while ((count = input.read(data)) > 0) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// path is still null only if building the URL failed; otherwise a partial file is
				// removed so a later lookup finds no truncated audio.
				if (path != null) {
					f = new File(path);
					if (f.exists()) {
						f.delete();
					}
				}
			}
			return this.url;
		}

		/**
		 * A playable task reports STATE_DOWN_FINISH and then plays the file that getAudioFile
		 * finds, or reports STATE_ALL_FINISH when no file exists. A cleared task reports only
		 * STATE_ALL_FINISH.
		 */
		protected void onDownloaded(String url) {
			if (canPlay) {
				if (url != null) {
					if (listener != null) {
						listener.onPlayStateChanged(PlayStateListener.STATE_DOWN_FINISH);
					}
					File dirFile = AudioFileUtils.getAudioFile(context, url);
					if (dirFile != null && dirFile.exists()) {
						playFile(dirFile.getAbsolutePath());
					} else {
						if (listener != null) {
							listener.onPlayStateChanged(PlayStateListener.STATE_ALL_FINISH);
						}
					}
				} else {
					if (listener != null) {
						listener.onPlayStateChanged(PlayStateListener.STATE_ALL_FINISH);
					}
				}
			} else {
				if (listener != null) {
					listener.onPlayStateChanged(PlayStateListener.STATE_ALL_FINISH);
				}
			}
		}
	}

	@Override
	public void stop() {
		// With no player this does nothing and reports nothing.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Once unregistered, later sensor changes no longer reroute audio or restart the clip.
			sensorManager.unregisterListener(proximityListener);
			if (listener != null) {
				listener.onPlayStateChanged(PlayStateListener.STATE_PLAY_FINISH);
			}
		}
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			// An existing player reports STATE_RESET, while a missing one is recreated silently.
			mediaPlayer.reset();
			if (this.listener != null) {
				this.listener.onPlayStateChanged(PlayStateListener.STATE_RESET);
			}
		} else {
			mediaPlayer = new MediaPlayer();
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public void setAttachedOnActivity(boolean isAttachedOnActivity) {
		this.attachedOnActivity = isAttachedOnActivity;
	}

	@Override
	public void setListener(PlayStateListener listener) {
		// The outgoing listener hears STATE_RESET before it is replaced. A null argument is
		// accepted and silences later reports.
		if (this.listener != null) {
			this.listener.onPlayStateChanged(PlayStateListener.STATE_RESET);
		}
		this.listener = listener;
		// A download that is still running goes on, but it will not play for the new listener.
		if (downloadTask != null) {
			if (downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
				downloadTask.setCanPlay(false);
			}
		}
		playPending = true;
	}

}
