package cn.weldetro.helper;

import android.text.TextUtils;

import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.BuyEntry;

/**
 * Texts of an order for the order screens.
 */
public class OrderFormatter {

    /** When the buy order is expected done: its expected time, else its expected send time. */
    public static String getUseTime(BuyEntry buy) {
        // TextUtils.isEmpty counts both null and "" as empty. The fallback may itself be null. buy
        // must not be null in any method here.
        return TextUtils.isEmpty(buy.getExpectedtime()) ? buy.getExpectedSendtime() : buy.getExpectedtime();
    }

    /** The whole way of the buy order: its order distance, else its delivery distance. */
    public static String getTotalDistance(BuyEntry buy) {
        // An empty order distance falls back to the delivery distance, which may also be empty.
        return TextUtils.isEmpty(buy.getOrderdistance()) ? buy.getDeliverydistance() : buy.getOrderdistance();
    }

    /** Where the goods are bought: province, city, county and address of the buy side. */
    public static String formatAddress(BuyEntry buy) {
        return AddressFormatter.format(buy.getBuyprovince(), buy.getBuycity(), buy.getBuycounty(), buy.getBuyaddress(), null);
    }

    /** The order's time as "MM-dd HH:mm"; a time in another form is shown as it is. */
    public static String formatTime(BuyEntry buy) {
        // The year and the seconds are dropped from a "yyyy-MM-dd HH:mm:ss" time.
        return DateUtils.convertFormat(buy.getTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
    }
}
