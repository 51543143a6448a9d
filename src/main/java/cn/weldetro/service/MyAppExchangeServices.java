/*
 * Keeps an inexact repeating alarm firing and, on each alarm, checks whether a home-screen app is
 * at the top of the task stack; a partial wake lock is held while it is and released otherwise.
 * onCreate lists the installed home activities, starts a background HandlerThread for AlarmHandler
 * and registers LocationAlarmReceiver for the alarm action. onStartCommand sets a 3-second alarm
 * unless one is already set at that interval. The receiver reaches the handler only through the
 * static alarmHandler field, so alarms need the service's onCreate to have run. onDestroy quits
 * the thread, cancels the alarm and releases the lock.
 */
package cn.weldetro.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.util.List;

public class MyAppExchangeServices extends Service {
    /**
     * The message code the receiver sends and the handler checks; any other code is ignored.
     */
    static int alarmWhat = 999999;
    /**
     * Static so that LocationAlarmReceiver, which holds no reference to the service, can post to
     * it; it is set in onCreate.
     */
    static volatile AlarmHandler alarmHandler;
    private static volatile Looper alarmLooper;
    private long threadId;
    private ActivityManager activityManager;
    private List<ResolveInfo> homeActivities = null;

    private static String locationAlarmAction = "com.cn.rrkd.location.testing";
    private PendingIntent alarmIntent;
    /**
     * Static and shared by all instances; it is created lazily on the alarm thread the first time
     * the home screen is found in front.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * The current alarm interval in seconds, 0 when no alarm is set; onStartCommand compares it
     * with 3 to skip resetting.
     */
    private long alarmInterval;

    /**
     * The null check keeps the receiver from being registered twice.
     */
    private LocationAlarmReceiver locationReceiver = null;

    /**
     * 位置定位闹钟
     */
    private void startLocationAlarm(long interval) {
        Intent intent = new Intent();
        intent.setAction(locationAlarmAction);
        // Uses request code 0 with an action-only intent, so cancelLocationAlarm's cancel matches
        // the same PendingIntent.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();

        // 没有精度，省电
        setAlarmInterval(interval);
        // interval is in seconds, e.g. 3 gives 3000 ms. The first alarm is due now, RTC_WAKEUP
        // wakes the device for each alarm, and inexact repeating lets the system batch alarms, so
        // real gaps can be longer.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now, interval * 1000,
                alarmIntent);
    }

    private void setAlarmInterval(long interval) {
        this.alarmInterval = interval;
    }

    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationAlarmReceiver();
            IntentFilter filter = new IntentFilter(locationAlarmAction);
            registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * Acts only when this instance has set an alarm, and resets the interval to 0 so the next
     * onStartCommand schedules a new one.
     */
    private void cancelLocationAlarm() {
        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;

            setAlarmInterval(0);
        }
    }

    private long getAlarmInterval() {
        return this.alarmInterval;
    }

    /**
     * Activities that answer the home intent; they are read once in onCreate and compared against
     * by isHomeInFront.
     */
    private List<ResolveInfo> queryHomeActivities() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return apps;
    }

    /**
     * Checks for null and isHeld first, so it does nothing when the lock was never created or is
     * already released.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // 获得系统的所有对应的桌面程序
        homeActivities = queryHomeActivities();

        HandlerThread thread = new HandlerThread("MyAppExchangeServices.Service");
        thread.start();
        this.threadId = thread.getId();
        alarmLooper = thread.getLooper();
        alarmHandler = new AlarmHandler(MyAppExchangeServices.this, alarmLooper);
        registerLocationReceiver();
    }

    @Override
    public void onDestroy() {
        alarmLooper.quit();

        // The cancel is wrapped so that an exception there still lets the wake lock be released
        // below.
        try {
            cancelLocationAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseWakeLock();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            super.onStartCommand(intent, flags, startId);
        }

        // An alarm already running at 3 seconds is left alone, so repeated starts do not reset its
        // timing; otherwise any old alarm is cancelled and a 3-second one is set.
        if (getAlarmInterval() == 3) {
            return super.onStartCommand(intent, flags, startId);
        }

        cancelLocationAlarm();
        startLocationAlarm(3);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class LocationAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread and only posts; the check itself runs on the alarm thread.
            alarmHandler.sendEmptyMessage(alarmWhat);
        }
    }

    /**
     * On each location alarm: while the home screen is in front (the app has gone to the background) a partial
     * wake lock keeps the device awake for the alarms; once another screen is in front it is released.
     */
    static class AlarmHandler extends Handler {
        private final MyAppExchangeServices service;

        AlarmHandler(MyAppExchangeServices service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != alarmWhat) {
                return;
            }
            if (service.isHomeInFront()) {
                // The lock is created on first need and kept in the static field for later alarms.
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyAppExchangeServices");
                }
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else {
                service.releaseWakeLock();
            }
        }
    }

    /**
     * Compares the package of the top activity in the most recent task with every home activity's
     * package; with no task info or no home list, it answers false.
     */
    boolean isHomeInFront() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || homeActivities == null) {
            return false;
        }
        String top = tasks.get(0).topActivity.getPackageName();
        for (ResolveInfo info : homeActivities) {
            if (info.activityInfo.packageName.equals(top)) {
                return true;
            }
        }
        return false;
    }
}
