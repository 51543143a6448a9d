/*
 * Receiver that a MyOrderListFragment registers for "cn.abel.action.broadcasts": it stores the
 * "code" extra, or -1, in the fragment's pendingCode and posts message 0, which reloads the first
 * page.
 */
package cn.weldetro.ui.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyBroadcastReciver extends BroadcastReceiver {

	final MyOrderListFragment fragment;

	public MyBroadcastReciver(MyOrderListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.abel.action.broadcasts")) {
			fragment.pendingCode = intent.getIntExtra("code", -1);
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
