/*
 * Constants for calling the Weibo open API: the app id, redirect URL and permission scope used
 * when asking for authorization, plus endpoint URLs.
 */
package cn.weldetro.weibo;

public class SinaWeiboApi {

    public static final String SINA_APPID = "YOUR_SINA_APP_ID";
    public static final String SINA_REDIRECT_URL = "http://www.courier.example/";

    /**
     * Comma-separated permission names, all requested in one authorization.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";

    public static final String API_SERVER = "https://api.weibo.com/2";
    public static final String URL_ACCOUNT = API_SERVER + "/account";
    public static final String URL_STATUSES = API_SERVER + "/statuses";
    public static final String URL_USERS = API_SERVER + "/users";

    /**
     * Endpoints are built from the prefixes above, so changing API_SERVER moves every one of them.
     */
    public static final String URL_ACCOUNT_UID = URL_ACCOUNT + "/get_uid.json";
    public static final String URL_USERS_INFO = URL_USERS + "/show.json";
}
