/*
 * Applies an address chosen elsewhere and delivered as a local broadcast to the order of the
 * activity it was built with. The "from" extra, compared ignoring case, picks the send side
 * ("fahuodi") or the receive side ("shouhuodi"); any other value is ignored. Each side copies
 * address, county ("country"), detail, city, province, contact and coordinates into orderEntry and
 * rewrites the matching address label. It then replans the route only when the other side already
 * has an address. The activity registers it in onCreate and unregisters it in onDestroy, and it
 * writes the activity's package-visible fields directly.
 */
package cn.weldetro.ui.sendorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 接收地址选择结果的本地广播，更新发货地或收货地
 */
public class LocalAddressReceiver extends BroadcastReceiver {

    /**
     * The screen whose orderEntry and address labels are written; fixed at construction.
     */
    final SendOrderActivity activity;

    protected LocalAddressReceiver(SendOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("fahuodi".equalsIgnoreCase(intent.getStringExtra("from"))) { // 发货地
            activity.orderEntry.setSendaddress(intent.getStringExtra("address"));
            activity.orderEntry.setSendcity(intent.getStringExtra("city")); // 城市
            // A missing coordinate reads as 0d and is stored as the text "0.0"; a present one is
            // stored in its Double text form.
            activity.orderEntry.setSendlat(intent.getDoubleExtra("lat", 0d) + "");
            activity.orderEntry.setSendlon(intent.getDoubleExtra("lon", 0d) + "");
            activity.orderEntry.setSendcounty(intent.getStringExtra("country"));
            activity.orderEntry.setSendadditionaladdress(intent.getStringExtra("detail"));
            activity.orderEntry.setSendprovince(intent.getStringExtra("province"));
            activity.orderEntry.setSendmobile(intent.getStringExtra("mobile"));
            activity.orderEntry.setSendname(intent.getStringExtra("name"));

            // The label shows the address, plus "-" and the detail only when the detail is
            // non-empty: address "X" with detail "Y" gives "X-Y", with no detail just "X".
            activity.sendAddressView.setText(activity.orderEntry.getSendaddress()
                    + (TextUtils.isEmpty(activity.orderEntry.getSendadditionaladdress()) ? ""
                    : "-" + activity.orderEntry.getSendadditionaladdress()));
            // A route needs both ends, so with no receive address yet only the fields and label
            // change.
            if (!TextUtils.isEmpty(activity.orderEntry.getReceiveaddress())) { // 另一个地址存在
                activity.refreshMap();
            }

        } else if ("shouhuodi".equalsIgnoreCase(intent.getStringExtra("from"))) { // 收货地
            activity.orderEntry.setReceivelat(intent.getDoubleExtra("lat", 0d) + "");
            activity.orderEntry.setReceivelon(intent.getDoubleExtra("lon", 0d) + "");
            activity.orderEntry.setReceivecounty(intent.getStringExtra("country"));
            activity.orderEntry.setReceiveaddress(intent.getStringExtra("address"));
            activity.orderEntry.setReceiveadditionaladdress(intent.getStringExtra("detail"));
            activity.orderEntry.setReceivecity(intent.getStringExtra("city"));
            activity.orderEntry.setReceiveprovince(intent.getStringExtra("province"));
            activity.orderEntry.setReceivename(intent.getStringExtra("name"));
            activity.orderEntry.setReceivemobile(intent.getStringExtra("mobile"));

            activity.receiveAddressView.setText(activity.orderEntry.getReceiveaddress()
                    + (TextUtils.isEmpty(activity.orderEntry.getReceiveadditionaladdress()) ? ""
                    : "-" + activity.orderEntry.getReceiveadditionaladdress()));
            // Same rule as the send side: the route is replanned only once a send address exists
            // too.
            if (!TextUtils.isEmpty(activity.orderEntry.getSendaddress())) { // 另一个地址存在
                activity.refreshMap();
            }

        }
    }

}
