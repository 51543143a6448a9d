/*
 * Reacts to connectivity changes. When a network is available, it tells PushService which network
 * strategy to use and then sends a ping; when none is available, it sends a pause.
 */
package cn.weldetro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.connection.util.NetworkUtil;

public class NetworkStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				Logger.info("NetworkStatusReceiver", "network is ready, type: "
						+ NetworkUtil.getNetworkTypeName(context) + ", carrier type:"
						+ NetworkUtil.getCarrierType(context));
				int api = NetworkUtil.getCarrierType(context);
				String networkType = NetworkUtil.getNetworkTypeName(context);
				// Wi-Fi or an unknown type name picks strategy 3. Otherwise the carrier type maps
				// 1 to strategy 2, 2 to strategy 1, and anything else to 3, so a mobile connection
				// with carrier type 1 calls sendNetworkStrategy(context, 2).
				if (networkType == null || networkType.equals("WIFI")) {
					PushService.sendNetworkStrategy(context, 3);
				} else {
					// 按运营商类型选择推送策略
					switch (api) {
					case 1:
						PushService.sendNetworkStrategy(context, 2);
						break;
					case 2:
						PushService.sendNetworkStrategy(context, 1);
						break;
					default:
						PushService.sendNetworkStrategy(context, 3);
						break;
					}
				}
				PushService.sendPing(context);
			} else {
				PushService.sendPause(context);
			}
		}
	}
}
