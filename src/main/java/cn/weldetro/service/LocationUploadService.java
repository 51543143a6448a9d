/*
 * Keeps a foreground service that reports the device's current coordinates, city, foreground state
 * and a call counter to the location endpoint while a user is logged in. onStartCommand schedules
 * a repeating wake-up alarm and starts a loop thread. The loop and two broadcast receivers post
 * message codes to a handler on a private HandlerThread, which runs the uploads one after another.
 * uploadInterval is the shared switch: the handler ignores every message while it is 0 or no user
 * is logged in. A partial wake lock, taken when the alarm broadcast arrives with the screen off,
 * is released at the end of uploadLocation or when the handler rejects a message.
 */
package cn.weldetro.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.api.AppUrls;
import cn.weldetro.data.task.HttpRequestTask;
import cn.weldetro.model.Address;
import cn.weldetro.session.RrkdLocationManager;

import java.util.List;

public class LocationUploadService extends Service {
	private static final String TAG = LocationUploadService.class
			.getSimpleName();
	/**
	 * Static so the static receiver classes can post to the handler. Set in onCreate and read from
	 * the loop thread and from the receivers.
	 */
	private volatile static Looper uploadLooper;
	private volatile static UploadHandler uploadHandler;
	private static PowerManager.WakeLock wakeLock = null;
	private Thread uploadThread;
	/**
	 * Set to uploadInterval * 1000 right after an alarm is scheduled. The loop falls back to the
	 * 120-second default if it is still 0 or less.
	 */
	private long sleepMillis;// 执行间隔
	private PendingIntent uploadIntent;
	/**
	 * Also the gate for UploadHandler: cancelAlarm resets it to 0, and every message is then
	 * dropped until scheduleAlarm sets it again.
	 */
	private long uploadInterval;// 秒
	private ActivityManager activityManager;
	private BroadcastReceiver alarmReceiver;
	private BroadcastReceiver uploadReceiver = null;
	/**
	 * Only set by a successful response, so a failed upload does not suppress a retry at the same
	 * coordinates.
	 */
	private Address lastAddress;
	private long onlineTime = 0;// 在线时长
	private long lastUploadTime = 0;
	private boolean running = true;
	private RrkdLocationManager locationProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "onCreate 定位上传服务启动");
		Logger.debug(TAG, "onCreate~~~threadID:" + Thread.currentThread());
		startForeground(9438, new Notification());

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		uploadLooper = thread.getLooper();
		uploadHandler = new UploadHandler(uploadLooper);

		locationProvider = RrkdApplication.getInstance()
				.getLocationManager();

		registerAlarmReceiver();
		registerUploadReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		long time = getDefaultInterval();
		Logger.debug(TAG, "onStartCommand 定位上传频率：" + time + "秒");
		// A non-positive interval turns uploading off: cancelAlarm resets uploadInterval to 0, so
		// the handler drops messages.
		if (time <= 0) {
			cancelAlarm();
		} else if (getUploadInterval() != time) {
			cancelAlarm();
			scheduleAlarm(time);
			sleepMillis = getUploadInterval() * 1000;
			startUploadThread();
		}
		return START_STICKY;
	}

	private void startUploadThread() {
		if (uploadThread == null || !uploadThread.isAlive()) {
			uploadThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Each pass posts 9998 and then sleeps, so the first upload is requested
						// right away and later ones every sleepMillis.
						while (running) {
							if (uploadHandler != null)
								uploadHandler.sendEmptyMessage(9998);

							if (sleepMillis <= 0) {
								sleepMillis = getDefaultInterval() * 1000;
							}
							Thread.sleep(sleepMillis);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			uploadThread.start();
		}
	}

	private void stopUploadThread() {
		running = false;
		uploadThread = null;
	}

	private void uploadLocation() {
		// Counts every call, whether or not anything is sent. The total goes out as onlinetime.
		onlineTime++;
		if (NetworkUtils.isNetworkAvailable(this) && (locationProvider != null)) {
			try {
				Address location = locationProvider.getCurrentAddress();
				if (location != null) {
					boolean isNeedUpload = true;
					// Exact double equality with the last successfully uploaded point. Any change
					// in either coordinate triggers an upload.
					if (lastAddress != null) {
						if ((lastAddress.getLongitude() == location
								.getLongitude())
								&& (lastAddress.getLatitude() == location
										.getLatitude())) {
							isNeedUpload = false;
							Logger.debug(TAG, "相邻相同的经纬度,不用再次上传");
						}
					}
					if (isNeedUpload) {
						postLocation(location, locationProvider.getCity());
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		// Reached on every path, exceptions included, so a wake lock taken by
		// LocationUploadReceiver is freed after each attempt.
		releaseWakeLock();
	}

	private void postLocation(final Address location, final String city) {
		Logger.debug(TAG, "开始定位位置上传");
		HttpRequestTask task = new HttpRequestTask();
		task.addParam("city", city);
		task.addParam("lat", String.valueOf(location.getLatitude()));
		task.addParam("lon", String.valueOf(location.getLongitude()));
		task.addParam("isonline", isAppInForeground() ? "1" : "0");
		task.addParam("onlinetime", String.valueOf(onlineTime));
		task.addParam("reqName", "userLocate");
		task.setUrl(AppUrls.LOCATION_URL);
		task.setCallback(new ResponseCallback<String>() {

			@Override
			public void onSuccess(String response) {
				Logger.debug(TAG, "uploadHttpReuqest - " + response);
				lastAddress = location;
				lastUploadTime = System.currentTimeMillis();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				Logger.debug(TAG, "uploadHttpReuqest" + statusCode + " - " + error);
			}
		});
		task.execute(this);
	}

	private long getDefaultInterval() {
		return 2 * 60;
	}

	private void registerAlarmReceiver() {
		if (alarmReceiver == null) {
			alarmReceiver = new LocationAlarmReceiver();
		}
		IntentFilter filter = new IntentFilter("cn.weldetro.courier.location.alarm");
		registerReceiver(alarmReceiver, filter);
	}

	private void unregisterAlarmReceiver() {
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
	}

	private void registerUploadReceiver() {
		if (uploadReceiver == null) {
			uploadReceiver = new LocationUploadReceiver();
			IntentFilter filter = new IntentFilter("cn.weldetro.courier.location.upload");
			registerReceiver(uploadReceiver, filter);
		}
	}

	private void unregisterUploadReceiver() {
		if (uploadReceiver != null) {
			unregisterReceiver(uploadReceiver);
			uploadReceiver = null;
		}
	}

	private void scheduleAlarm(long time) {
		Intent intent = new Intent();
		intent.setAction("cn.weldetro.courier.location.upload");
		uploadIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		long current = System.currentTimeMillis();
		setUploadInterval(time);
		// RTC_WAKEUP fires even while the device sleeps. Inexact repeating lets the system batch
		// the firings, so periods are approximate, and the first firing is due at once.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, current, time
				* 1000, uploadIntent);
	}

	private void cancelAlarm() {
		if (uploadIntent != null) {
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(uploadIntent);
			uploadIntent = null;
			// Resetting to 0 closes the handler gate. It also makes the next onStartCommand
			// reschedule, since 0 differs from any positive interval.
			setUploadInterval(0);
		}
	}

	private static void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			if (wakeLock == null)
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			if (!wakeLock.isHeld()) {
				Logger.debug(TAG, "call acquire WakeLock");
				// Not reference counted: one release frees the lock however many times acquire
				// ran.
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire();
			}
		}
	}

	private static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			Logger.debug(TAG, "call release WakeLock");
			wakeLock.release();
		} else {
			Logger.debug(TAG, "WakeLock under-locked");
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy()");
		stopUploadThread();
		uploadLooper.quit();
		try {
			unregisterUploadReceiver();
			unregisterAlarmReceiver();
			// unregisterReceiver throws for a receiver that is not registered, so these steps
			// share one catch and super.onDestroy() is still reached.
			cancelAlarm();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, e.getMessage());
		}

		super.onDestroy();
	}

	public static void startLocationService(Context context) {
		Logger.debug(TAG, "startService  LocationUploadService.class");
		Intent startIntent = new Intent(context, LocationUploadService.class);
		context.startService(startIntent);
	}

	public static void stopLocationService(Context context) {
		Logger.debug(TAG, "stopService  LocationUploadService.class");
		Intent stopIntent = new Intent(context, LocationUploadService.class);
		context.stopService(stopIntent);
	}

	/**
	 * 9997 restarts a dead loop thread, 9998 uploads unconditionally, and 9999 uploads only when
	 * the last success is stale. If uploadInterval is 0 or no user is logged in, the message is
	 * ignored and the wake lock is released.
	 */
	private final class UploadHandler extends Handler {

		public UploadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (uploadInterval > 0
					&& RrkdApplication.getInstance().isLoggedIn()) {
				switch (msg.what) {
				case 9997:
					if (uploadThread == null || !uploadThread.isAlive()) {
						startUploadThread();
					}
					break;
				case 9998:// 循环上传定位信息
					uploadLocation();
					break;
				case 9999:// 闹钟唤醒只上传一次定位信息
					// 如果在线状态轮询中发现超时则另外上报一次定位信息
					if (((System.currentTimeMillis() - lastUploadTime) / 1000) > (uploadInterval + 60)) {
						uploadLocation();
					}
					break;
				}
			} else {
				releaseWakeLock();
			}
		}
	}

	public static class LocationAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "LocationAlarmReceiver:onReceive");
			if (uploadHandler != null)
				uploadHandler.sendEmptyMessage(9999);
		}
	}

	public static class LocationUploadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Taken before posting, so the device stays awake until the handler runs.
			acquireWakeLock(context);
			Logger.debug(TAG, "LocationUploadReceiver：" + intent.getAction());
			if (uploadHandler != null)
				uploadHandler.sendEmptyMessage(9997);
		}
	}

	private long getUploadInterval() {
		return uploadInterval;
	}

	private void setUploadInterval(long currentUploadInterval) {
		this.uploadInterval = currentUploadInterval;
	}

	/**
	 * Scans the running processes for the one named cn.weldetro. Foreground or visible importance
	 * counts as online; anything else, or a missing list, gives false.
	 */
	private boolean isAppInForeground() {
		boolean isForeground = false;
		if (activityManager != null) {
			List<RunningAppProcessInfo> processInfos = activityManager
					.getRunningAppProcesses();
			if (processInfos != null) {
				for (RunningAppProcessInfo processInfo : processInfos) {
					if (processInfo.processName
							.equals("cn.weldetro")) {
						if ((processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
								|| (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
							isForeground = true;
						}
					}
				}
			}
		}
		return isForeground;
	}
}
