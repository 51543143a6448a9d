package cn.weldetro;

import android.graphics.Color;

/**
 * Constants of the older screens that RrkdConfig does not hold: book types, the notification
 * light and the help pages under RrkdConfig.BASE_URL.
 */
public class SystemConfig {

    /** extral_book_type / extral_open_mode of a send order ("1") and a buy order ("2"). */
    public static final String MODE_ORDER = AppConstants.OPEN_MODE_GOODS;
    public static final String MODE_BUY = AppConstants.OPEN_MODE_BUY;

    public static final int LED_COLOR = Color.GREEN;

    /**
     * Fixed text; it does not follow the installed package's version.
     */
    public static final String VERSION_NAME = "1.0";

    /**
     * Built when this class loads, so a BASE_URL change made after its first use is not seen.
     * Unlike the AppUrls pages, these sit under "AppInterface/More/".
     */
    public static final String URL_G1 = RrkdConfig.BASE_URL + "AppInterface/More/Help.htm";
    public static final String URL_G4 = RrkdConfig.BASE_URL + "AppInterface/More/G4.htm";
    public static final String URL_G8 = RrkdConfig.BASE_URL + "AppInterface/More/SendOrderDeal.htm";
    public static final String URL_G20 = RrkdConfig.BASE_URL + "AppInterface/More/G20.htm";
    public static final String URL_G21 = RrkdConfig.BASE_URL + "AppInterface/More/G21.htm";
    public static final String URL_G23 = RrkdConfig.BASE_URL + "AppInterface/More/G23.htm";
    public static final String URL_G25 = RrkdConfig.BASE_URL + "AppInterface/More/G25.htm";
    public static final String URL_G44 = RrkdConfig.BASE_URL + "AppInterface/More/G44.htm";
}
