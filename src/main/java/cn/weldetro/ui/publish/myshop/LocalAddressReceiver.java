package cn.weldetro.ui.publish.myshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

/**
 * 接收购买地址和收货地址改变的广播接收器
 *
 */
public class LocalAddressReceiver extends BroadcastReceiver {

    /**
     * The receiver writes straight into the activity's address fields. The activity must
     * unregister it in onDestroy so that it does not outlive the activity.
     */
    protected LocalAddressReceiver(PubliMyshopFeeTextActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when "from" is absent, and calling equalsIgnoreCase on it
        // then throws, so every broadcast on this action must carry "from".
        if (intent.getStringExtra("from").equalsIgnoreCase("goumaidi")) {// 购买地址
            activity.buyAddress.setAddress(intent
                    .getStringExtra("address"));
            activity.buyAddress.setCity(intent.getStringExtra("city"));
            activity.buyAddress.setLat(intent.getDoubleExtra("lat", 0));
            activity.buyAddress.setLng(intent.getDoubleExtra("lon", 0));
            activity.buyAddress.setCounty(intent.getStringExtra("country"));
            activity.buyAddress.setAdditionaladdress(intent.getStringExtra("detail"));
            activity.buyAddress.setProvince(intent
                    .getStringExtra("province"));
            activity.buyAddress.setMobile(intent.getStringExtra("mobile"));
            activity.buyAddress.setName(intent.getStringExtra("name"));
            // This keeps the entry passed in by the intent in step with the new buy address;
            // without an entry only the Address object changes.
            if (activity.buyEntry != null) {
                activity.buyEntry.setBuyprovince(activity.buyAddress.getProvince());
                activity.buyEntry.setBuycity(activity.buyAddress.getCity());
                activity.buyEntry.setBuycounty(activity.buyAddress.getCounty());
                activity.buyEntry.setBuyaddress(activity.buyAddress.getAddress());
            }

            // The redraw goes through the activity's handler rather than touching views here, so
            // the text is set in the same way as after onActivityResult.
            Message msg = activity.handler.obtainMessage();
            msg.arg1 = 1;
            activity.handler.sendMessage(msg);
        } else if (intent.getStringExtra("from").equalsIgnoreCase(
                "daigoushouhuodi")) {// 收货地址，也就是接单地址
            activity.receiveAddress.setAddress(intent.getStringExtra("address"));
            activity.receiveAddress.setCity(intent.getStringExtra("city"));
            activity.receiveAddress.setLat(intent.getDoubleExtra("lat", 0));
            activity.receiveAddress.setLng(intent.getDoubleExtra("lon", 0));
            activity.receiveAddress.setCounty(intent.getStringExtra("country"));
            activity.receiveAddress.setAdditionaladdress(intent.getStringExtra("detail"));
            activity.receiveAddress.setProvince(intent.getStringExtra("province"));
            activity.receiveAddress.setMobile(intent.getStringExtra("mobile"));
            activity.receiveAddress.setName(intent.getStringExtra("name"));

            Message msg = activity.handler.obtainMessage();
            msg.arg1 = 0;
            activity.handler.sendMessage(msg);
            // 重新获取费用

            if (!TextUtils.isEmpty(activity.receiveAddress.getCounty())) {
                activity.queryFreight();
            }
        }
    }

    /**
     * This is a strong reference to the owning activity. It is valid only while the receiver is
     * registered.
     */
    final PubliMyshopFeeTextActivity activity;
}
