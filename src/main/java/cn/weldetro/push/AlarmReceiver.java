/*
 * Turns the repeating ping and keepalive alarm broadcasts back into PushService start commands.
 * Each recognised action first calls acquireWakeLock and then sends the matching command. A null
 * or unknown action is ignored.
 */
package cn.weldetro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.weldetro.common.modules.logger.Logger;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action != null) {
			if (action.equals("cn.weldetro.push.intent.PING")) {
				Logger.debug("AlarmReceiver", "AlarmReceiver ------ ACTION_PING ");
				PushService.acquireWakeLock(context);
				PushService.sendPing(context);
				Logger.debug("AlarmReceiver",
						"AlarmReceiver ------ ACTION_KEEPALIVE ");
			} else if (action.equals("cn.weldetro.push.intent.KEEPALIVE")) {
				PushService.acquireWakeLock(context);
				PushService.sendKeepAlive(context);
			}
		}
	}
}
