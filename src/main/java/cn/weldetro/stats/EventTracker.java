/*
 * Sends an ActionParams name and parameter map to MobclickAgent, using the application instance as
 * context.
 */
package cn.weldetro.stats;

import cn.weldetro.RrkdApplication;
import cn.weldetro.stats.activity.ActionParams;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {
    public static void onEvent(ActionParams model){
        MobclickAgent.onEvent(RrkdApplication.getInstance(),model.actName,model.params);
    }
}
