package cn.weldetro.ui.publish.myshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

/**
 * Receives the address chosen in ConfirmAddressActivity through LocalBroadcastManager on the
 * "mLocalAddressAction" action. It writes the address directly into the activity's receiveAddress.
 */
public class LocalAddressReceiver extends BroadcastReceiver {
    protected LocalAddressReceiver(PubliMyshopFeeVoiceActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        String from = paramIntent.getStringExtra("from");

        // Only broadcasts tagged "daigoushouhuodi", the tag this activity passes to the picker,
        // are applied; the match ignores case.
        if ("daigoushouhuodi".equalsIgnoreCase(from)) {
            this.activity.receiveAddress.setAddress(paramIntent
                    .getStringExtra("address"));
            this.activity.receiveAddress.setCity(paramIntent
                    .getStringExtra("city"));
            // Missing coordinates become 0.0.
            this.activity.receiveAddress.setLat(paramIntent
                    .getDoubleExtra("lat", 0.0D));
            this.activity.receiveAddress.setLng(paramIntent
                    .getDoubleExtra("lon", 0.0D));
            this.activity.receiveAddress.setCounty(paramIntent
                    .getStringExtra("country"));
            this.activity.receiveAddress.setAdditionaladdress(paramIntent
                    .getStringExtra("detail"));
            this.activity.receiveAddress.setProvince(paramIntent
                    .getStringExtra("province"));
            this.activity.receiveAddress.setMobile(paramIntent
                    .getStringExtra("mobile"));
            this.activity.receiveAddress.setName(paramIntent
                    .getStringExtra("name"));
            // arg1 0 asks the handler to refresh the address views. The fee is then refetched only
            // when a county is known.
            Message localMessage = this.activity.handler.obtainMessage();
            localMessage.arg1 = 0;
            this.activity.handler.sendMessage(localMessage);
            if (!TextUtils.isEmpty(this.activity.receiveAddress.getCounty()))
                this.activity.fetchDeliveryFee();
        }

    }


    final PubliMyshopFeeVoiceActivity activity;
}
