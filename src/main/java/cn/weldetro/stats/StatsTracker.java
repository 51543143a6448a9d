package cn.weldetro.stats;

import cn.weldetro.RrkdApplication;

import com.umeng.analytics.MobclickAgent;

/**
 * Session statistics of a screen, reported with the application context, so callers need no Context of their own.
 */
public class StatsTracker {
    public static void onResume() {
        // Every screen reports under the application context instead of its own activity.
        MobclickAgent.onResume(RrkdApplication.getInstance());
    }

    public static void onPause() {
        MobclickAgent.onPause(RrkdApplication.getInstance());
    }
}
