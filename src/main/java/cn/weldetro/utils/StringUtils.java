package cn.weldetro.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers.
 */
public class StringUtils {

    /** The text, or "" for null. */
    public static String getNoEmptyText(String text) {
        return text == null ? "" : text;
    }

    /** A money amount with two decimals. */
    public static String formatMoney2(double money) {
        return MoneyUtils.format(money);
    }

    /** The url with each {name, value} pair appended as an encoded query parameter. */
    public static String getGetUrl(String url, String[][] params) {
        StringBuilder sb = new StringBuilder(url);
        // A url that already has a query gets its parameters after '&'. For example, "x?a=1" with
        // {"b", "c d"} gives "x?a=1&b=c+d".
        char separator = url.contains("?") ? '&' : '?';
        for (String[] param : params) {
            try {
                // Only the value is encoded; the name goes in as given. A null value gives
                // "name=".
                sb.append(separator).append(param[0]).append('=')
                        .append(URLEncoder.encode(getNoEmptyText(param[1]), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
            separator = '&';
        }
        return sb.toString();
    }
}
