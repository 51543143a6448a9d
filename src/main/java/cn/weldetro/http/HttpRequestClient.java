/*
 * Gathers, as static string constants, the addresses and request names that older tasks use. Most
 * constants are aliases of AppUrls fields, so several names hold the same address: for example,
 * five user constants all equal USER_URL. A few shop and coupon addresses are concatenated from
 * RrkdConfig.BASE_URL in this class instead.
 */
package cn.weldetro.http;

import cn.weldetro.RrkdConfig;
import cn.weldetro.api.AppUrls;

/**
 * 旧版（3.1.0）任务用的接口地址，与 api.AppUrls 指向同一批接口，都由 RrkdConfig.BASE_URL 拼出。
 */
public class HttpRequestClient {
    // 账户：登录、注册、验证码
    public static final String URL_A1 = AppUrls.ACCOUNT_URL;
    // 用户
    public static final String URL_B = AppUrls.USER_URL;
    /**
     * URL_C_UPLOAD is the one user constant that points at the profile address; the other user
     * constants here equal URL_B.
     */
    public static final String URL_C = AppUrls.USER_URL;
    public static final String URL_C30 = AppUrls.USER_URL;
    public static final String URL_C_UPLOAD = AppUrls.URL_PROFILE;
    public static final String UserGetInterface = AppUrls.USER_URL;
    public static final String URL_REPOST = AppUrls.USER_URL;
    // 订单
    public static final String URL_D = AppUrls.URL_ORDER;
    public static final String URL_D24 = AppUrls.URL_ORDER;
    public static final String URL_D_UPLOAD = AppUrls.URL_ORDER;
    public static final String URL_B_UPLOAD_CONMIT = AppUrls.URL_ORDER;
    public static final String URL_B_UPLOAD_CAN = AppUrls.URL_ORDER;
    public static final String URL_B_UPLOAD_NEBARY_DISCOUNT = AppUrls.URL_ORDER;
    public static final String URL_B_UPLOAD_NEBARY_DISCOUNT_DETAIL = AppUrls.URL_ORDER;
    /**
     * Although it sits with the order constants, the share constant points at the settings
     * address.
     */
    public static final String URL_B_UPLOAD_NEBARY_DISCOUNT_SHARE = AppUrls.URL_SETTINGS;
    // 代购/帮办
    public static final String URL_B_UPLOAD_daigou = AppUrls.AGENT_URL;
    public static final String URL_B_UPLOAD_inf = AppUrls.AGENT_URL;
    // 位置、配置
    public static final String URL_F = AppUrls.URL_LOCATION;
    // 支付
    public static final String URL_I = AppUrls.PAY_URL;
    // 钱包
    public static final String URL_M = AppUrls.ACCOUNT_URL;
    /**
     * The M_ constants are request names, not addresses: M_1, M_4 and M_5 are literals here, while
     * M_2 and M_6 come from AppUrls.
     */
    public static final String M_1 = "withdrawconfig";
    public static final String M_2 = AppUrls.REQ_MODIFY_ACCOUNT_PASSWORD;
    public static final String M_4 = "getverificationcode";
    public static final String M_5 = "withdrawapply";
    public static final String M_6 = AppUrls.REQ_ACCOUNT_DETAILS;
    // 商家
    public static final String URL_GET_NEARBY_SHOP_LIST = RrkdConfig.BASE_URL + "api/shop/list";
    public static final String SHOP_SEARCH = AppUrls.URL_SHOP_SEARCH;
    /**
     * SEARCH_MATE and SHOP_SEARCH hold the same search address.
     */
    public static final String SEARCH_MATE = AppUrls.URL_SHOP_SEARCH;
    public static final String SHOP_DETAIL_URL = AppUrls.URL_SHOP_DETAIL;
    public static final String SHOP_CONFIRMGOODSCANBUY = AppUrls.URL_CONFIRM_GOODS;
    public static final String SHOP_LATESTPURCHASERECORDS = RrkdConfig.BASE_URL + "api/shop/records";
    public static final String SHOP_ADVERTISINGLIST = RrkdConfig.BASE_URL + "api/shop/advertisings";
    // 网页
    public static final String URL_G1 = AppUrls.HELP_URL;
    /**
     * Ends with ?, so query parameters are appended directly after it.
     */
    public static final String URL_COUPON_LIST = RrkdConfig.BASE_URL + "More/Coupon.htm?";
}
