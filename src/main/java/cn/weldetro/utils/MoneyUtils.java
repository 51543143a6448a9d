package cn.weldetro.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Money in yuan: exact sums and differences, text that may be empty or not a number read as 0,
 * and amounts shown with two decimals ("12.50").
 */
public class MoneyUtils {

    /** Two decimals, rounded half up: 12.5 gives "12.50". */
    public static String format(double money) {
        // Going through Double.toString makes 2.345 round to "2.35". The binary value of 2.345 is
        // just below it and would give "2.34". NaN or an infinite value throws
        // NumberFormatException.
        return new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatMoney(double money) {
        return format(money);
    }

    public static String formatPrice(double price) {
        return format(price);
    }

    /** A distance in km with one decimal: 2.345 gives "2.3". */
    public static String formatDecimal(double value) {
        // Rounds half-even and uses the default locale's decimal separator, so 2.25 gives "2.2".
        return new DecimalFormat("0.0").format(value);
    }

    /** The amount in a text; empty or unparsable text is 0. */
    public static double parseMoney(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed. Text such as "1e3", "NaN" or "Infinity" parses to
            // that value rather than 0.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parse(String text) {
        return parseMoney(text);
    }

    public static double toDouble(String text) {
        return parseMoney(text);
    }

    public static double parseDouble(String text) {
        return parseMoney(text);
    }

    /** The whole number in a text ("12" or "12.0"); empty or unparsable text is 0. */
    public static int toInt(String text) {
        // Truncates toward zero: "12.9" gives 12 and "-1.5" gives -1. Values beyond int range stop
        // at Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) parseMoney(text);
    }

    public static double add(double a, double b) {
        // Each value goes through its decimal text, so add(0.1, 0.2) gives 0.3, not
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double subtract(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** The items that are not in deleted. */
    public static List<String> removeDeleted(List<String> items, List<String> deleted) {
        List<String> result = new ArrayList<String>();
        for (String item : items) {
            // Items are matched with equals. The order and any repeats of the kept items stay as
            // they were.
            if (!deleted.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
