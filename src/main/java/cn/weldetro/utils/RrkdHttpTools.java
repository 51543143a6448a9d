/*
 * Builds and sends the app's numbered endpoint calls. Each public method fixes an endpoint URL and
 * request name, then hands off to send. send picks a client, then issues a plain GET for loopj
 * RequestParams, or turns a JSONObject into an encoded body and POSTs it. That POST is a text
 * entity when no file argument resolves to an existing file, and multipart otherwise. The only
 * shared state is the lazily created fallback client. Headers repeat the timestamp that was hashed
 * into the body and read account identity from the application singleton at send time.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.RequestHelper;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.User;
import cn.weldetro.net.http.RrkdHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版接口（方法名带接口编号）：在 loopj 客户端 net.http.RrkdHttpClient 上发送。
 * JSONObject 参数加上 reqName，按接口协议签名成正文 Base64(MD5(时间戳+盐) + "@_@" + AES(参数)) 后 POST；
 * 带文件时正文放在 multipart 的 "json" 字段；loopj RequestParams 参数原样 GET（地图检索）。
 * 第二个参数是调用方的客户端，不是 AsyncHttpClient 时用共享的 RrkdHttpClient。
 */
public class RrkdHttpTools {

    /**
     * These URLs are built once at class initialisation from RrkdConfig.BASE_URL. A later change
     * to that value is not seen here.
     */
    static final String SHOP_URL = RrkdConfig.BASE_URL + "api/shop";
    /**
     * The trailing slash is required because BD_direction and BD_geo append a bare path segment
     * such as "geocoder".
     */
    static final String LBS_URL = RrkdConfig.BASE_URL + "lbs/";

    /**
     * This fallback client is created on first use and then reused by every call whose client
     * argument is not an AsyncHttpClient. It is only read or written inside the synchronized
     * client method.
     */
    private static AsyncHttpClient sharedClient;

    /**
     * A caller-supplied AsyncHttpClient is returned as is. Anything else, including null, gets the
     * shared client. The method lock means two threads making their first call at once cannot both
     * construct one.
     */
    private static synchronized AsyncHttpClient client(Object client) {
        if (client instanceof AsyncHttpClient) {
            return (AsyncHttpClient) client;
        }
        if (sharedClient == null) {
            sharedClient = new RrkdHttpClient();
        }
        return sharedClient;
    }

    /**
     * The runtime type of params decides the path. RequestParams goes out as a GET. A JSONObject
     * is stamped, encoded and POSTed. Any other value, including null, is replaced by an empty
     * JSONObject, so only reqName and pdatype reach the server.
     */
    static void send(Context context, Object client, String url, String reqName, Object params, Object files,
                     ResponseHandlerInterface handler) {
        AsyncHttpClient http = client(client);
        // On the GET path, reqName, files and the custom headers from headers() are not applied.
        // Only the URL and the query parameters are sent.
        if (params instanceof RequestParams) {
            http.get(context, url, (RequestParams) params, handler);
            return;
        }
        // A caller's JSONObject is changed in place, so after this call it also holds reqName and
        // pdatype.
        JSONObject json = params instanceof JSONObject ? (JSONObject) params : new JSONObject();
        try {
            // A reqName already present in the caller's JSON wins over the wrapper's name. A null
            // reqName, as passed by the BD_ wrappers, adds nothing.
            if (reqName != null && !json.has("reqName")) {
                json.put("reqName", reqName);
            }
            // pdatype is overwritten on every POST, whatever the caller put there.
            json.put("pdatype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The time is in whole seconds, for example 12345678 ms becomes 12345. The same value is
        // passed to headers() so the timestamp header matches the one hashed into the body.
        long timestamp = System.currentTimeMillis() / 1000;
        // The long is concatenated as decimal digits before hashing, for example
        // "12345RrkdHttpTools". The cipher text comes from RequestHelper.encryptAes applied to the
        // full JSON string after the two stamped fields are added.
        String body = MD5Util.getMD5((timestamp + "RrkdHttpTools").getBytes()) + "@_@" + RequestHelper.encryptAes(json.toString());
        // Android Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the body
        // sent contains line breaks.
        body = Base64.encodeToString(body.getBytes(), Base64.DEFAULT);
        // Files are flattened first, so the choice between text and multipart depends only on
        // whether any given file actually exists.
        List<File> fileList = new ArrayList<File>();
        collectFiles(files, fileList);
        // When every file path is missing or empty, the request quietly falls back to the plain
        // text entity with no file parts.
        if (fileList.isEmpty()) {
            http.post(context, url, headers(timestamp), new StringEntity(body, "UTF-8"), "text/plain; charset=utf-8", handler);
        } else {
            // The encoded body goes in the "json" field. Files become "file0", "file1" and so on,
            // in the order collectFiles produced them.
            RequestParams multipart = new RequestParams();
            multipart.put("json", body);
            for (int i = 0; i < fileList.size(); i++) {
                try {
                    multipart.put("file" + i, fileList.get(i), "application/octet-stream");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Passing a null content type leaves it to the multipart entity that RequestParams
            // builds, which carries its own boundary.
            http.post(context, url, headers(timestamp), multipart, null, handler);
        }
    }

    /**
     * Flattening is recursive. A File is kept only if it exists, and a non-empty String is treated
     * as a path. Arrays, collections and map values are walked in iteration order, while null and
     * any other type add nothing. For example, new Object[] {"a.jpg", list of two Files} yields up
     * to three entries.
     */
    private static void collectFiles(Object files, List<File> out) {
        if (files instanceof File) {
            if (((File) files).exists()) {
                out.add((File) files);
            }
        } else if (files instanceof String && !TextUtils.isEmpty((String) files)) {
            collectFiles(new File((String) files), out);
        } else if (files instanceof Object[]) {
            for (Object f : (Object[]) files) {
                collectFiles(f, out);
            }
        } else if (files instanceof Collection) {
            for (Object f : (Collection<?>) files) {
                collectFiles(f, out);
            }
        } else if (files instanceof Map) {
            collectFiles(((Map<?, ?>) files).values(), out);
        }
    }

    /**
     * Identity headers are read on every call, so a login or logout between requests is reflected
     * at once. This needs RrkdApplication.getInstance() and its account manager to be available.
     * USERNAME and TOKEN are added together, and only when the user's token is non-empty.
     */
    private static Header[] headers(long timestamp) {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("UDID", RrkdApplication.getInstance().getAccountManager().getUdid()));
        headers.add(new BasicHeader("User-Agent", RequestHelper.getUserAgent()));
        headers.add(new BasicHeader("timestamp", String.valueOf(timestamp)));
        headers.add(new BasicHeader("Accept", "application/json"));
        headers.add(new BasicHeader("clientType", "member"));
        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            headers.add(new BasicHeader("USERNAME", user.getUsername()));
            headers.add(new BasicHeader("TOKEN", user.getToken()));
        }
        return headers.toArray(new Header[headers.size()]);
    }

    /**
     * Every wrapper from here on only fixes the URL, the reqName and, for some, the files. Whether
     * the request is a GET or a POST is still decided by the type of params.
     */
    public static void A11_OrderConfig(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.ACCOUNT_URL, "orderConfig", params, null, handler);
    }

    public static void A1_requestLogin(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.ACCOUNT_URL, "login", params, null, handler);
    }

    public static void A7_requestSysConfig(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_DATA_CONFIG, "dataConfig", params, null, handler);
    }

    public static void B2_requestGetApplyCourier(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "logoutCourier", params, null, handler);
    }

    public static void B8_requestAnswer(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "answer", params, null, handler);
    }

    /**
     * Both BD_ wrappers pass a null reqName and target LBS_URL. With RequestParams they are plain
     * GETs. With a JSONObject they are POSTed without a reqName.
     */
    public static void BD_direction(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, LBS_URL + "direction", null, params, null, handler);
    }

    public static void BD_geo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, LBS_URL + "geocoder", null, params, null, handler);
    }

    public static void C10_requestUserMoneyInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "userMoneyInfo", params, null, handler);
    }

    public static void C19_requestUserranking(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "userranking", params, null, handler);
    }

    public static void C20_requestUserInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "userInfo", params, null, handler);
    }

    public static void C22_requestInvitelist(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "invitelist", params, null, handler);
    }

    public static void C34_MyIncomeExpendDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "myIncomeExpendDetail", params, null, handler);
    }

    public static void C35_declineFast(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "declineFast", params, null, handler);
    }

    public static void C6_requestGetpwdmobilecode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "getpwdmobilecode", params, null, handler);
    }

    public static void C7_requestModifyuserpwd(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "modifyuserpwd", params, null, handler);
    }

    public static void C9_requestAccountindex(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.USER_URL, "accountindex", params, null, handler);
    }

    public static void D10_requestLookOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "lookOrder", params, null, handler);
    }

    public static void D13_requestCourierarrivegoods(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "courierarrivegoods", params, null, handler);
    }

    /**
     * This wrapper forwards files, so it can send multipart. Any nesting that collectFiles accepts
     * works here.
     */
    public static void D15_requestFillSignCode(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "fillSignCode", params, files, handler);
    }

    public static void D20_requestCourierPushSignCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "courierPushSignCode", params, null, handler);
    }

    public static void D23_requestGetSendCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "getSendCode", params, null, handler);
    }

    public static void D41_nearbyList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "nearbyList", params, null, handler);
    }

    public static void D42_takeDeliveryList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "takeDeliveryList", params, null, handler);
    }

    public static void D45_checkSphereAreaNew(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "checkSphereAreaNew", params, null, handler);
    }

    public static void D48_selcostPay(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "selcost_pay", params, null, handler);
    }

    public static void D6_requestGetSendInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "getSendInfo", params, null, handler);
    }

    /**
     * The single file and the file collection are wrapped into one array, so the single file gets
     * the lowest field index. Either argument may be null or missing on disk without failing the
     * call.
     */
    public static void D7_requestSendOrder(Context context, Object client, Object params, Object file, Object files, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "sendOrder", params, new Object[] {file, files}, handler);
    }

    public static void E2_requestNearybyExpressAcceptSubmit(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "nearybyExpressAcceptSubmit", params, null, handler);
    }

    public static void E5_requestNearbyExpressList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "nearbyExpressList", params, null, handler);
    }

    /**
     * The request name sent is "DiscountDetails", which is not derived from the method name.
     * Callers must match the server by this string.
     */
    public static void E8_requestNearbyDidtanountdetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.URL_ORDER, "DiscountDetails", params, null, handler);
    }

    public static void H10_requestMyshoplist(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "myshoplist", params, null, handler);
    }

    /**
     * This sends the same reqName as H10 to the same URL, but forwards files, so it can go out as
     * multipart.
     */
    public static void H12_requestMyshoplist(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "myshoplist", params, files, handler);
    }

    public static void H12_requestMyshoplisting(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "myshoplisting", params, null, handler);
    }

    public static void H16_getDGPromotion(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "getDGPromotion", params, null, handler);
    }

    public static void H2_requestCancleAgent(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "cancleAgent", params, null, handler);
    }

    public static void H3_requestAgentPurchased(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "agentPurchased", params, null, handler);
    }

    public static void H4_requestAgentPleaseSing(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "agentPleaseSing", params, null, handler);
    }

    public static void H5_requestSignMyShop(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "signMyShop", params, null, handler);
    }

    public static void H7_requestNearbyMyshop(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "nearbyMyshop", params, null, handler);
    }

    public static void H9_requestNearbyMyshopAccept(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "nearbyMyshopAccept", params, null, handler);
    }

    public static void I1_requestTrade(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.PAY_URL, "trade", params, null, handler);
    }

    public static void I2_requestUnionpaypurchase(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.PAY_URL, "unionpaypurchase", params, null, handler);
    }

    public static void K1_requestBizShopList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, SHOP_URL, "bizShopList", params, null, handler);
    }

    public static void K2_requestBizShopDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, SHOP_URL, "bizShopDetail", params, null, handler);
    }

    /**
     * Same URL and reqName as K2_requestBizShopDetail. Only the params supplied by the caller
     * differ.
     */
    public static void K3_requestBizShopDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, SHOP_URL, "bizShopDetail", params, null, handler);
    }

    /**
     * Both this and K5_requestBizShopList send exactly what K1_requestBizShopList sends.
     */
    public static void K4_requestBizShopList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, SHOP_URL, "bizShopList", params, null, handler);
    }

    public static void K5_requestBizShopList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, SHOP_URL, "bizShopList", params, null, handler);
    }

    /**
     * This sends "canSongAccept" to the agent URL, while L7_requestNearbyMyshop below sends the
     * same request as H7_requestNearbyMyshop.
     */
    public static void L15_requestNearbyMyshop(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "canSongAccept", params, null, handler);
    }

    public static void L7_requestNearbyMyshop(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.AGENT_URL, "nearbyMyshop", params, null, handler);
    }

    /**
     * Both account wrappers go through ACCOUNT_URL. They carry TOKEN and USERNAME only when a user
     * with a non-empty token is signed in.
     */
    public static void M3_addwdpassword(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.ACCOUNT_URL, "addwdpassword", params, null, handler);
    }

    public static void M4_getverificationcode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        send(context, client, AppUrls.ACCOUNT_URL, "getverificationcode", params, null, handler);
    }
}
