package cn.weldetro.helper;

import android.text.TextUtils;

import cn.weldetro.model.BuyEntry;

/**
 * Texts of an order for the order screens.
 */
public class OrderFormatter {

    /** When the buy order is expected done: its expected time, else its expected send time. */
    public static String getUseTime(BuyEntry buy) {
        return TextUtils.isEmpty(buy.getExpectedtime()) ? buy.getExpectedSendtime() : buy.getExpectedtime();
    }

    /** The whole way of the buy order: its order distance, else its delivery distance. */
    public static String getTotalDistance(BuyEntry buy) {
        return TextUtils.isEmpty(buy.getOrderdistance()) ? buy.getDeliverydistance() : buy.getOrderdistance();
    }
}
