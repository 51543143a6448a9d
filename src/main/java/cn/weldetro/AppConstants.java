package cn.weldetro;

/**
 * Constants of the older screens: web pages under RrkdConfig.BASE_URL, payment modes and the
 * "extral_open_mode" values that order screens hand to the evaluation screens.
 */
public class AppConstants {

    /** extral_open_mode: a send (goods) order; the same value as SystemConfig.MODE_ORDER. */
    public static final String OPEN_MODE_GOODS = "1";
    /** extral_open_mode: a buy order; the same value as SystemConfig.MODE_BUY. */
    public static final String OPEN_MODE_BUY = "2";
    public static final String OPEN_MODE_GOODS_PICKUP = "3";
    public static final String OPEN_MODE_GOODS_SECONDARY = "4";
    public static final String OPEN_MODE_RECEIVE = "5";

    /** UnionPay mode: "00" live, "01" test. */
    public static final String PAY_MODE = "00";
    /**
     * Both names follow PAY_MODE, so switching UnionPay between live and test is one edit above.
     */
    public static final String UNIONPAY_MODE = PAY_MODE;
    public static final String UAPPAY_MODE = PAY_MODE;

    /** Whether the old splash screen shows the guide pages. */
    public static boolean showGuide = true;

    public static final String AMAP_KEY = "";

    /**
     * Computed when this class loads. RrkdConfig.BASE_URL is not final, so a later change to it
     * does not reach these pages.
     */
    public static final String IMAGE_URL = RrkdConfig.BASE_URL + "image/";
    public static final String IMAGE_URL_PREFIX = IMAGE_URL;
    public static final String applyUrl = RrkdConfig.BASE_URL + "AppInterface/Courier/Apply";
    public static final String AGREEMENT_URL = RrkdConfig.BASE_URL + "AppInterface/More/Agreement.htm";
    public static final String AGREEMENT_PUB = RrkdConfig.BASE_URL + "AppInterface/More/PublishAgreement.htm";
    public static final String BANK_AGREEMENT_URL = RrkdConfig.BASE_URL + "AppInterface/More/BankAgreement.htm";
    public static final String serviceTermsUrl = RrkdConfig.BASE_URL + "AppInterface/More/ServiceTerms.htm";
    public static final String SERVICE_RULES_URL = RrkdConfig.BASE_URL + "AppInterface/More/ServiceRules.htm";
    /**
     * Ends in "?", so callers append the query string directly.
     */
    public static final String COUPON_URL = RrkdConfig.BASE_URL + "AppInterface/More/Coupon.htm?";
    public static final String MESSAGE_WEB_URL = RrkdConfig.BASE_URL + "AppInterface/More/Message.htm";
    public static final String POINT_DETAIL_URL = RrkdConfig.BASE_URL + "AppInterface/More/PointDetail.htm";
    public static final String REPEAL_INFO_PAGE = RrkdConfig.BASE_URL + "AppInterface/More/RepealInfo.htm";
    public static final String SEND_ORDER_TIP = RrkdConfig.BASE_URL + "AppInterface/More/SendOrderTip.htm";
    public static final String WHAT_CAN_TIPS = RrkdConfig.BASE_URL + "AppInterface/More/WhatCan.htm";
}
