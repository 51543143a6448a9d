package cn.weldetro.ui.publish.myshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

/**
 * Copies the address chosen in ConfirmAddressActivity into the activity. It only acts on
 * broadcasts whose "from" is "daigoushouhuodi", the tag openConfirmAddress sends.
 */
public class LocalAddressReceiver extends BroadcastReceiver {
	final PubliMyshopFeeVoiceMangActivity activity;

	protected LocalAddressReceiver(PubliMyshopFeeVoiceMangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("daigoushouhuodi".equalsIgnoreCase(intent.getStringExtra("from"))) {
			// Fields are changed in place on the current deliveryAddress object. The redraw goes
			// through the activity handler.
			activity.deliveryAddress.setAddress(intent.getStringExtra("address"));
			activity.deliveryAddress.setCity(intent.getStringExtra("city"));
			activity.deliveryAddress.setLat(intent.getDoubleExtra("lat", 0));
			activity.deliveryAddress.setLng(intent.getDoubleExtra("lon", 0));
			activity.deliveryAddress.setCounty(intent.getStringExtra("country"));
			activity.deliveryAddress.setAdditionaladdress(intent.getStringExtra("detail"));
			activity.deliveryAddress.setProvince(intent.getStringExtra("province"));
			activity.deliveryAddress.setMobile(intent.getStringExtra("mobile"));
			activity.deliveryAddress.setName(intent.getStringExtra("name"));

			Message mesg = activity.handler.obtainMessage();
			mesg.arg1 = 0;/*更新数据区*/
			activity.handler.sendMessage(mesg);
			// The price is reloaded only when a county was supplied.
			if (!TextUtils.isEmpty(activity.deliveryAddress.getCounty())) {
				activity.loadPriceByAddress();
			}
		}
	}
}
