/*
 * Holds the server endpoints as string constants, each made by joining BASE_URL and a path,
 * together with the reqName values and the help web pages. Many names are aliases of one address:
 * URL_LOGIN, URL_SMS, URL_ACCOUNT and CHANGE_LOGIN_PWD_URL all equal ACCOUNT_URL. The request
 * itself must therefore carry a reqName for the server to tell these apart. Pointing an alias at
 * another constant changes every request that uses that alias.
 */
package cn.weldetro.api;

import cn.weldetro.RrkdConfig;

/**
 * 接口地址。全部由 RrkdConfig.BASE_URL 拼出，在本类第一次被使用时取值，
 * 所以 EnvironmentActivity 切换环境要在第一次请求之前。
 * 同一接口地址下由参数 reqName 区分具体请求。
 */
public class AppUrls {
    public static final String BASE_URL = RrkdConfig.BASE_URL;

    // ---- 接口 ----
    public static final String URL_DATA_CONFIG = BASE_URL + "api/config";
    public static final String URL_SETTINGS = BASE_URL + "api/config/settings";
    public static final String MY_SYSTEM_SETTINGS_URL = URL_SETTINGS;
    public static final String ANDROID_VERSION_URL = BASE_URL + "api/config/version";
    public static final String URL_RECHARGE = BASE_URL + "api/config/ad";

    public static final String ACCOUNT_URL = BASE_URL + "api/account";
    public static final String URL_ACCOUNT = ACCOUNT_URL;
    public static final String URL_LOGIN = ACCOUNT_URL;
    public static final String URL_SMS = ACCOUNT_URL;
    public static final String CHANGE_LOGIN_PWD_URL = ACCOUNT_URL;

    public static final String USER_URL = BASE_URL + "api/user";
    public static final String URL_USER = USER_URL;
    public static final String URL_PROFILE = BASE_URL + "api/user/profile";
    public static final String UPLOAD_HEAD_IMG_URL = URL_PROFILE;
    public static final String SINCERITY_URL = USER_URL;
    public static final String URL_PRIVILEGE = USER_URL;
    public static final String URL_MESSAGE = BASE_URL + "api/user/message";
    public static final String URL_LOCATION = BASE_URL + "api/location";
    public static final String LOCATION_URL = URL_LOCATION;
    public static final String SAME_CITY_URL = BASE_URL + "api/location/city";

    public static final String URL_ORDER = BASE_URL + "api/order";
    public static final String URL_SEND_ORDER = URL_ORDER;
    public static final String URL_EVALUATE = URL_ORDER;
    public static final String URL_DISCOUNT = URL_ORDER;

    public static final String PAY_URL = BASE_URL + "api/pay";

    public static final String AGENT_URL = BASE_URL + "api/agent";
    public static final String URL_AGENT_PUBLISH = AGENT_URL;
    public static final String URL_AGENT_PAY = AGENT_URL;
    public static final String URL_AGENT_HELP = BASE_URL + "api/agent/help";
    public static final String AGENT_HELP_PUBLISH_URL = URL_AGENT_HELP;
    public static final String URL_BUY_COST = AGENT_URL;

    public static final String URL_SHOP_SEARCH = BASE_URL + "api/shop/search";
    public static final String URL_SHOP_DETAIL = BASE_URL + "api/shop/detail";
    public static final String URL_CONFIRM_GOODS = BASE_URL + "api/shop/confirm";

    public static final String CERTIFICATION_URL = USER_URL;

    // ---- reqName ----
    public static final String REQ_REGISTER = "register";
    /**
     * These are values for the reqName parameter. Only the string goes on the wire, and it can
     * differ from the constant name: REQ_ACCOUNT_DETAILS sends myaccount.
     */
    public static final String REQ_SEND_SMS_CODE = "sendSmsCode";
    public static final String REQ_ACCOUNT_DETAILS = "myaccount";
    public static final String REQ_MODIFY_ACCOUNT_PASSWORD = "modifywithdrawpwd";
    public static final String CHANGE_LOGIN_PWD_REQ = "changeLoginPwd";

    // ---- 网页 ----
    public static final String REGISTER_AGREEMENT_URL = BASE_URL + "More/Agreement.htm";
    /**
     * Web pages sit directly under BASE_URL plus More/, without the AppInterface/ segment that
     * AppConstants and SystemConfig put before their pages.
     */
    public static final String SCORE_RULES_URL = BASE_URL + "More/ScoreRules.htm";
    public static final String QUESTION_URL = BASE_URL + "More/Question.htm";
    public static final String PRODUCT_URL = BASE_URL + "More/Product.htm";
    public static final String HELP_URL = BASE_URL + "More/Help.htm";
}
