/*
 * Wakes the pull service's worker on each alarm broadcast, taking the wake lock first so the
 * device stays awake until the pull and its broadcasts are done.
 */
package cn.weldetro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.weldetro.common.modules.logger.Logger;

public class PullMsgAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PullMsgService.acquireWakeLock(context);
		Logger.debug(PullMsgService.TAG, "---------------ararm --------------PULL_MSG_REQUEST------------------");
		// message code of a pull request for the worker handler
		PullMsgService.pullHandler.sendEmptyMessage(9529);
	}

}
