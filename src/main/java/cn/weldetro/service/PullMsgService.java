/*
 * Polls a server for messages on a repeating wake-up alarm and rebroadcasts each one to the app.
 * onCreate starts a worker thread and registers the alarm receiver; each alarm tick takes the wake
 * lock and posts code 9529 to the static worker handler, which sends the pull request. The
 * response callback hands every message to the main-thread handler, which broadcasts it with its
 * place and batch size and then releases the wake lock. The wake lock and worker handler are
 * static so the receiver can reach them, while the pull counter and interval live on the service
 * instance. onStartCommand can change or stop the alarm at run time.
 */
package cn.weldetro.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.ModuleManager;
import cn.weldetro.data.model.MsgPullState;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.RequestUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullMsgService extends Service {
	static final String TAG = PullMsgService.class.getSimpleName();

	private static volatile Looper workerLooper;
	/**
	 * Set in onCreate and read by the alarm receiver on every tick.
	 */
	static volatile PullWorkerHandler pullHandler;
	/**
	 * One partial wake lock shared by all calls, created lazily in acquireWakeLock and not
	 * reference counted, so a single release frees it however many times it was acquired.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Used both for the alarm's PendingIntent and for the receiver's IntentFilter, so the two must
	 * stay the same string.
	 */
	private static String pullAction = "com.cn.rrkd.pullmsg.test";
	long threadId;
	private PendingIntent alarmIntent;
	MsgPullState pullState = new MsgPullState();

	private PullMsgAlarmReceiver alarmReceiver = null;

	/**
	 * Schedules a repeating RTC wake-up alarm that fires at once and then every time seconds, e.g.
	 * 180 gives 180000 ms; the PendingIntent is kept so cancelAlarm can cancel the same one.
	 */
	private void startAlarm(long time) {
		Intent tIntent = new Intent();
		tIntent.setAction(pullAction);
		alarmIntent = PendingIntent.getBroadcast(this, 0, tIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time * 1000, alarmIntent);
	}

	public static void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock is taken only with the screen off; with it on nothing is acquired and
		// releaseWakeLock later finds no held lock.
		boolean isScreenOn = pm.isScreenOn();
		if (!isScreenOn) {
			if (wakeLock == null) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rrkd_WakeLock");
			}
			if (!wakeLock.isHeld()) {
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire();
			}
		}
	}

	static void pullMessages(PullMsgService service) {
		// The request body is an empty JSON object; pullState is shared with the callback, which
		// records the last pull time in it.
		JSONObject object = new JSONObject();
		PullMsgCallback callback = new PullMsgCallback(service);
		RequestUtils.requestPullMessage(service, service.pullState, object, callback);
	}

	// Broadcasts a pulled message, then lets the device sleep again
	static void sendPushMessage(PullMsgService service, String data, int sequence, int sum) {
		Intent intent = new Intent();
		intent.setAction("cn.weldetro.push.PUSH_MESSAGE");
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		// count is the number of answered pulls so far, sum the batch size and sequence the
		// zero-based place in the batch.
		bundle.putLong("count", service.pullCount);
		bundle.putInt("sum", sum);
		bundle.putInt("sequence", sequence);
		intent.putExtras(bundle);
		service.sendBroadcast(intent);
		// Runs for every message, and since the lock is not reference counted the first call frees
		// it and later calls find nothing held.
		releaseWakeLock();
	}

	private void unregisterAlarmReceiver() {
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
			// Cleared so a second call, or onDestroy after onStartCommand stopped the alarm, does
			// not unregister twice.
			alarmReceiver = null;
		}
	}

	private void cancelAlarm() {
		if (alarmIntent != null) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(alarmIntent);
			// Nulled so onStartCommand's alarmIntent check sees that no alarm is running.
			alarmIntent = null;
		}
	}

	static void releaseWakeLock() {
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Built with the no-argument Handler constructor on the thread creating the service, so pulled
	 * messages are broadcast on that thread.
	 */
	Handler handler = new MessageHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "onCreate ===========-----------------");
		ModuleManager.getInstance().init(getApplicationContext(), new ModuleManager.InitObserver() {
		});
		// The worker HandlerThread runs pull requests off the main thread; its id is kept in
		// threadId.
		HandlerThread thread = new HandlerThread("PullMsgService.Service");
		thread.start();
		threadId = thread.getId();

		workerLooper = thread.getLooper();
		pullHandler = new PullWorkerHandler(this, workerLooper);

		// Interval in seconds from settings, 180 if unset; a negative value skips the receiver and
		// the alarm and leaves pullInterval at its default of 300.
		long checkTime = RrkdApplication.getInstance().getSettingDataConfig().getLong("checktime", 180l);
		Log.i(TAG, "checktime =----------- " + checkTime);
		if (checkTime >= 0) {
			pullInterval = checkTime;
			if (alarmReceiver == null) {
				alarmReceiver = new PullMsgAlarmReceiver();
				IntentFilter tIntentFilter = new IntentFilter(pullAction);
				registerReceiver(alarmReceiver, tIntentFilter);
			}
			startAlarm(checkTime);
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "----------====-DDDDD----onDestroy -----------------");
		// A failure while tearing down the receiver or alarm is only logged, so the looper still
		// quits and the lock is still released.
		try {
			unregisterAlarmReceiver();
			cancelAlarm();
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
			e.printStackTrace();
		}

		workerLooper.quit();
		releaseWakeLock();
		pullCount = 0;
		super.onDestroy();
	}

	long pullCount = 0;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Seconds between pulls; onStartCommand compares against it to skip restarting an unchanged
	 * alarm.
	 */
	long pullInterval = 5 * 60l;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String changeAlarm = intent.getStringExtra("changeAlarm");
			// Only an intent with changeAlarm equal to "change" reschedules; time defaults to 300
			// seconds, 0 stops the alarm and receiver, and the same time with a running alarm
			// changes nothing.
			if (!TextUtils.isEmpty(changeAlarm) && changeAlarm.equals("change")) {
				long time = intent.getLongExtra("time", 5 * 60l);
				if (time == 0) {
					cancelAlarm();
					unregisterAlarmReceiver();
					return super.onStartCommand(intent, flags, startId);
				}
				Logger.debug(TAG, " old time  = " + pullInterval + " ----- time = " + time);
				if (time == pullInterval && alarmIntent != null) {
					return super.onStartCommand(intent, flags, startId);
				} else {
					pullInterval = time;
				}
				if (alarmReceiver == null) {
					alarmReceiver = new PullMsgAlarmReceiver();
					registerReceiver(alarmReceiver, new IntentFilter(pullAction));
				}
				// The old alarm is cancelled before the new one starts, so only the new interval
				// stays scheduled.
				cancelAlarm();
				startAlarm(pullInterval);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs a pull on the worker thread for each alarm tick (message 9529).
	 */
	static class PullWorkerHandler extends Handler {
		private final PullMsgService service;

		PullWorkerHandler(PullMsgService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9529) {
				pullMessages(service);
			}
		}
	}

	/**
	 * Broadcasts, on the main thread, each pulled message handed over by the callback: arg1 is its
	 * place in the batch and arg2 the batch size.
	 */
	static class MessageHandler extends Handler {
		private final PullMsgService service;

		MessageHandler(PullMsgService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			sendPushMessage(service, (String) msg.obj, msg.arg1, msg.arg2);
		}
	}

	/**
	 * Counts the answered pull, remembers its time and hands each message of "data" to the main
	 * handler; with no message (or on failure) the wake lock is let go at once.
	 */
	static class PullMsgCallback extends RrkdHttpStringResponse {
		private final PullMsgService service;

		PullMsgCallback(PullMsgService service) {
			this.service = service;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// The counter and last pull time advance on every 200 answer, even one that holds no
			// message.
			service.pullCount++;
			service.pullState.setLastPullTime(System.currentTimeMillis());
			JSONArray messages = null;
			try {
				// A body that is not a JSON object is logged and handled like an empty batch.
				messages = new JSONObject(responseString).optJSONArray("data");
			} catch (Exception e) {
				Logger.error(TAG, e.getMessage());
			}
			if (messages == null || messages.length() == 0) {
				releaseWakeLock();
				return;
			}
			int sum = messages.length();
			for (int i = 0; i < sum; i++) {
				// arg1 is the index and arg2 the count, so three messages post (0,3), (1,3) and
				// (2,3) to the main handler.
				service.handler.obtainMessage(0, i, sum, messages.optString(i)).sendToTarget();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			Logger.debug(TAG, "pull failed: " + statusCode + " " + responseString);
			releaseWakeLock();
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
