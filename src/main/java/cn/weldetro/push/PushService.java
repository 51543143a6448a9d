/*
 * Runs the push connection as a sticky background service driven by intents that the static
 * helpers send. onStartCommand reschedules alarms, stops the connection, restarts push, or queues
 * INIT, PING and KEEP_ALIVE intents in messageQueue. That queue, along with connection, deviceId
 * and paused, is package-visible state shared with the ConnectionThread and KeepAliveController,
 * which are built with this service. Repeating RTC_WAKEUP alarms broadcast ping and keepalive
 * actions, and the AlarmReceiver registered in onCreate turns them back into start commands. The
 * running flag decides whether onDestroy restarts the service.
 */
package cn.weldetro.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.RrkdApplication;
import cn.weldetro.connection.Connection;
import cn.weldetro.connection.exception.ConnectionException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PushService extends Service {
	static final String TAG = PushService.class.getSimpleName();

	private static PushService instance;
	/**
	 * True from onCreate until stopPushService or a STOP command clears it; onDestroy restarts the
	 * service while it is still true.
	 */
	private static boolean running;

	/**
	 * Created on the first acquireWakeLock call and then shared by every caller.
	 */
	static PowerManager.WakeLock wakeLock = null;

	BlockingQueue messageQueue;
	private PendingIntent pingIntent;
	private PendingIntent keepAliveIntent;
	private BroadcastReceiver networkReceiver;
	private AlarmReceiver alarmReceiver;
	private ConnectionThread connectionThread = new ConnectionThread(this);
	/**
	 * Starts at 4, so the first request for any strategy other than 4 counts as a change and
	 * schedules the alarms.
	 */
	private int networkStrategy = 4;
	private int pingInterval = 0;
	private int keepAliveInterval = 0;
	String deviceId = "pushapp";
	Connection connection;
	volatile boolean paused = false;
	KeepAliveController keepAliveController = new KeepAliveController(this);

	/**
	 * Does nothing when strategy equals the current one. Otherwise it sets both intervals, which
	 * every case sets to 180 * 1000 = 180000 ms, then cancels and recreates both repeating alarms.
	 * The first trigger time is now, so a ping and a keepalive follow soon after any change.
	 */
	private void changeNetworkStrategy(int strategy) {
		if (networkStrategy != strategy) {
			switch (strategy) {
			case 1:
				pingInterval = 180 * 1000;
				keepAliveInterval = 180 * 1000;
				break;

			case 2:
				pingInterval = 180 * 1000;
				keepAliveInterval = 180 * 1000;
				break;

			default:
				pingInterval = 180 * 1000;
				keepAliveInterval = 180 * 1000;
			}

			Logger.debug(TAG, "---------change network strategy from "
					+ networkStrategy + " to " + strategy + ", ping:"
					+ pingInterval + ", keepalive:" + keepAliveInterval);
			networkStrategy = strategy;
			cancelPing();

			if (pingInterval > 0) {
				Intent i = new Intent();
				i.setAction("cn.weldetro.push.intent.PING");

				pingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
				((AlarmManager) getSystemService(Context.ALARM_SERVICE))
						.setInexactRepeating(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis(), pingInterval,
								pingIntent);
			}

			cancelKeepAlive();

			if (keepAliveInterval > 0) {
				Intent i = new Intent();
				i.setAction("cn.weldetro.push.intent.KEEPALIVE");

				keepAliveIntent = PendingIntent.getBroadcast(this, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				((AlarmManager) getSystemService(Context.ALARM_SERVICE))
						.setInexactRepeating(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis(), keepAliveInterval,
								keepAliveIntent);
			}
		}
	}

	/**
	 * On the first call with the screen on, it only creates the lock and returns without acquiring
	 * it. Otherwise it acquires the lock if it is not already held. With reference counting off,
	 * repeated acquires leave a single hold.
	 */
	public static void acquireWakeLock(Context ctx) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) ctx
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushService");

			if (pm.isScreenOn()) {
				return;
			}
		}
		if (!wakeLock.isHeld()) {
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	public static void sendNetworkStrategy(Context context, int strategy) {
		Intent i = new Intent(context, PushService.class);
		i.setAction("cn.weldetro.push.CHANGE_NETWORK_STRATEGY");
		i.putExtra("network_strategy", strategy);
		context.startService(i);
	}

	/**
	 * Packs the XMPP login into extras, with the port fixed at the standard 5222, and starts the
	 * service with INIT.
	 */
	public static void initPush(Context context, String host, String domain,
			String name, String password) {
		Intent i = new Intent(context, PushService.class);
		i.setAction("cn.weldetro.push.INIT");
		Bundle bundle = new Bundle();
		bundle.putString("xmpp_host", host);
		bundle.putInt("xmpp_port", 5222);
		bundle.putString("xmpp_domain", domain);
		bundle.putString("xmpp_name", name);
		bundle.putString("xmpp_password", password);
		i.putExtras(bundle);
		context.startService(i);
	}

	public static void stopPushService(Context context) {
		// Cleared before stopService so that onDestroy does not send RESTART.
		running = false;
		Intent i = new Intent(context, PushService.class);
		context.stopService(i);
	}

	private void cancelPing() {
		if (pingIntent != null) {
			((AlarmManager) getSystemService(Context.ALARM_SERVICE))
					.cancel(pingIntent);
			pingIntent = null;
		}
	}

	public static void sendPing(Context context) {
		Intent i = new Intent(context, PushService.class);
		i.setAction("cn.weldetro.push.PING");
		context.startService(i);
	}

	private void cancelKeepAlive() {
		if (keepAliveIntent != null) {
			((AlarmManager) getSystemService(Context.ALARM_SERVICE))
					.cancel(keepAliveIntent);
			keepAliveIntent = null;
		}
	}

	public static void sendPause(Context context) {
		Intent i = new Intent(context, PushService.class);
		i.setAction("cn.weldetro.push.PAUSE");
		context.startService(i);
	}

	public static void sendKeepAlive(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction("cn.weldetro.push.KEEP_ALIVE");
		ctx.startService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "Push onCreate");
		instance = this;
		deviceId = ((TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		messageQueue = new LinkedBlockingQueue();
		connectionThread.setDaemon(true);
		connectionThread.start();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkStatusReceiver();
		registerReceiver(networkReceiver, intentFilter);
		// Both receivers are registered at runtime and unregistered in onDestroy. The alarm
		// receiver catches the implicit PING and KEEPALIVE broadcasts fired by the scheduled
		// alarms.
		IntentFilter intent2 = new IntentFilter();
		intent2.addAction("cn.weldetro.push.intent.PING");
		intent2.addAction("cn.weldetro.push.intent.KEEPALIVE");
		alarmReceiver = new AlarmReceiver();
		registerReceiver(alarmReceiver, intent2);
		running = true;
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG,
				"Push -----------------------------------------onDestroy");
		super.onDestroy();
		// Alarms, receivers and the connection thread are torn down before the running check below
		// decides whether to restart.
		cancelKeepAlive();
		cancelPing();
		unregisterReceiver(alarmReceiver);
		unregisterReceiver(networkReceiver);
		connectionThread.shutdown();
		instance = this;
		// Still true when the service is destroyed without stopPushService or a STOP command; in
		// that case the service starts itself again with RESTART.
		if (running) {
			Intent i = new Intent();
			i.setAction("cn.weldetro.push.RESTART");
			i.setClass(this, PushService.class);
			startService(i);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// A START_STICKY restart can deliver a null intent, which is ignored here.
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (intent.getAction().equals("cn.weldetro.push.RESTART")) {
						Logger.debug(TAG, "------ ACTION_RESTART");
						RrkdApplication.getInstance().getPushManager().startPush();
					}
					// STOP drops queued work, cancels both alarms and disconnects any live
					// connection. It also clears running, so the stopSelf below is not followed by
					// a restart.
					if (intent.getAction().equals("cn.weldetro.push.STOP")) {
						messageQueue.clear();
						cancelPing();
						cancelKeepAlive();
						if (connection != null && connection.isConnected()) {
							try {
								connection.disconnect();
								connection = null;
								Logger.debug(TAG, "connection is disconnect");
							} catch (ConnectionException e) {
								e.printStackTrace();
							}
						}
						running = false;
						this.stopSelf();
					}
					// RESTART and STOP are checked separately, so they also reach this chain and
					// end in the final log branch. INIT switches to strategy 3 and clears the
					// queue, so only the new login intent stays queued.
					if (intent.getAction().equals("cn.weldetro.push.INIT")) {
						changeNetworkStrategy(3);
						messageQueue.clear();
						messageQueue.put(intent);
						Logger.debug(TAG, "------ ACTION_INIT");
					} else if (intent.getAction().equals("cn.weldetro.push.PING")) {
						messageQueue.put(intent);
						Logger.debug(TAG, "------ ACTION_PING");
					} else if (intent.getAction().equals(
							"cn.weldetro.push.KEEP_ALIVE")) {
						// A keepalive is queued only when nothing is pending, so repeated alarms
						// cannot pile up behind other work.
						if (messageQueue.isEmpty()) {
							messageQueue.put(intent);
							Logger.debug(TAG, "------ ACTION_KEEPALIVE");
						}
					} else if (intent.getAction().equals(
							"cn.weldetro.push.CHANGE_NETWORK_STRATEGY")) {
						changeNetworkStrategy(intent.getIntExtra(
								"network_strategy",
								3));
						Logger.debug(TAG, "------ ACTION_CHANGE_NETWORK_STRATEGY");
					} else if (intent.getAction().equals("cn.weldetro.push.PAUSE")) {
						// 暂停时不做处理
					} else {
						Logger.debug(TAG, "just Start service");
					}
				}
			}
		} catch (InterruptedException e) {
			throw new RuntimeException("Too many Keepalive actions");
		}
		return START_STICKY;
	}

}
