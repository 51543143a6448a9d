/*
 * Builds signed HTTP requests for one API endpoint and turns the response body into a T. A
 * subclass supplies the endpoint through httpUrl and fills mStringParams and mFileParams. A send
 * method then adds location and version fields, serializes them to JSON, wraps them through
 * createSecretParams, attaches the common headers and sends everything through the shared
 * HttpRequestClient. Replies reach one of two inner adapters, which call parse and forward the
 * outcome to the handler given to setCallback. Set that handler before sending, because the
 * adapters drop every event while mHandler is null.
 */
package cn.weldetro.http.base;

import android.text.TextUtils;
import android.util.Base64;

import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.api.request.RequestHelper;
import cn.weldetro.common.modules.http.HttpRequestClient;
import cn.weldetro.common.modules.http.HttpResponseHandler;
import cn.weldetro.common.modules.http.RequestHeaders;
import cn.weldetro.common.modules.http.RequestParams;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.Address;
import cn.weldetro.model.User;
import cn.weldetro.utils.AppUtils;
import cn.weldetro.utils.JsonParseUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parse finds T through reflection on the runtime class's generic superclass, so a concrete
 * subclass must extend this with a concrete class argument.
 */
public abstract class RrkdBaseTask<T> implements RrkdResponseParser<T> {
    /**
     * Holds the runtime subclass's simple name, so log lines and the default adapter's tag name
     * the concrete task.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * A raw type; while it is null, every response event is dropped.
     */
    protected RrkdHttpResponseHandler mHandler;

    /**
     * Any entry here turns every POST into multipart. Each file goes under its own key next to the
     * "json" part.
     */
    protected Map<String, File> mFileParams = new HashMap<String, File>();
    /**
     * This map is never copied: createJsonParams writes lat, lon, pdatype and version into it, so
     * those keys stay in place on later sends of the same task.
     */
    protected Map<String, Object> mStringParams = new HashMap<>();

    public static final String CONTENT_TYPE_PLAIN = "text/plain; charset=utf-8";
    public static final String CONTENT_TYPE_FILE = "application/octet-stream; charset=UTF-8";
    public static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    public static final String CONTENT_TYPE_IMG = "image/png; charset=UTF-8";
    public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data; charset=utf-8";

    public abstract String httpUrl();

    public void setCallback(RrkdHttpResponseHandler<T> handler) {
        this.mHandler = handler;
    }

    /**
     * Uses mCommonHttpResponseHandler, whose onSuccess has no try/catch around parse, so a parse
     * exception is not turned into onFailure there.
     */
    public void sendCommonPost(Object tag) {
        sendPost(tag, mCommonHttpResponseHandler);
    }

    public void sendPost(Object tag) {
        sendPost(tag, mAsyncHttpResponseHandler);
    }

    /**
     * The content type comes from getContentType(); its default null leads to the text/plain
     * branch below.
     */
    public void sendPost(Object tag, boolean encrypt) {
        sendPost(tag, mAsyncHttpResponseHandler, getContentType(), encrypt);
    }

    public void sendPost(Object tag, HttpResponseHandler responseHandler) {
        sendPost(tag, responseHandler, getContentType(), true);
    }

    public void sendNewPost(Object tag) {
        sendPost(tag, mAsyncHttpResponseHandler, CONTENT_TYPE_JSON, true);
    }

    public void sendPost(Object tag, HttpResponseHandler responseHandler, String contenttype, boolean encrypt) {
        // The time is in seconds, and the same value feeds the timestamp header and the MD5 prefix
        // of the body, so both come from one instant.
        long currentTime = System.currentTimeMillis() / 1000;
        RequestHeaders headers = createCommonHeader(currentTime);
        String url = createUrl(tag, httpUrl());

        String params = createJsonParams(mStringParams).toString();

        String secretParams = createSecretParams(currentTime, params, encrypt);
        // This logs the plain JSON as it was before encryption and Base64.
        Logger.d(TAG, params);
        if (mFileParams.size() == 0) {
            // With no files, the content type picks the form: multipart puts the body in a form
            // field "json", any other non-null type posts the raw body with that type, and null
            // falls back to text/plain.
            if (CONTENT_TYPE_MULTIPART.equals(contenttype)) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("json", secretParams);
                HttpRequestClient.getInstance().post(tag, url, requestParams, headers
                        , responseHandler);
            } else if(contenttype!=null){
                HttpRequestClient.getInstance().post(tag, url, secretParams
                        , contenttype, headers, responseHandler);
            } else {
                HttpRequestClient.getInstance().post(tag, url, secretParams
                        , CONTENT_TYPE_PLAIN, headers, responseHandler);
            }
        } else {
            // With files, contenttype is ignored and the request is always multipart.
            RequestParams requestParams = new RequestParams();
            requestParams.put("json", secretParams);
            Set<String> keys = mFileParams.keySet();
            // A FileNotFoundException ends the loop at that key, but the request is still posted
            // with the json part and any files already added.
            try {
                for (String key : keys) {
                    requestParams.put(key, mFileParams.get(key)
                            , CONTENT_TYPE_FILE);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpRequestClient.getInstance().post(tag, url, requestParams, headers, responseHandler);
        }
    }

    /**
     * Only sendCommonPost uses this adapter; setHttpResponseHandler does not replace it.
     */
    private HttpResponseHandler mCommonHttpResponseHandler = new HttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            if (null != mHandler) {
                mHandler.onStart();
            }
        }

        @Override
        public void onSuccess(int statusCode, String responseBody) {
            if (null != mHandler) {
                mHandler.onSuccess(parse(responseBody));
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, Throwable throwable) {
            if (!TextUtils.isEmpty(errorMessage)) {
                // The regex matches only CRLF pairs, so a lone \n or \r stays in the message.
                errorMessage = errorMessage.replaceAll("\\r\\n", "");
            }
            if (null != mHandler) {
                mHandler.onFailure(errorCode, errorMessage);
            }
        }

        @Override
        public void onFinish() {
            if (null != mHandler) {
                mHandler.onFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (null != mHandler) {
                mHandler.onCancel();
            }
        }
    };

    /**
     * The default adapter behind sendPost, sendNewPost, sendPostForJsonArray and sendGet.
     */
    private HttpResponseHandler mAsyncHttpResponseHandler = new RrkdHttpStringResponseHandler(TAG) {
        @Override
        public void onStart() {
            super.onStart();
            if (null != mHandler) {
                mHandler.onStart();
            }
        }

        @Override
        public void onSuccess(String responseBody) {
            try {
                if (null != mHandler) {
                    mHandler.onSuccess(parse(responseBody));
                }
            } catch (Exception e) {
                // An exception from parse or from the callback's onSuccess becomes onFailure with
                // code -100. The "" + turns a null message into the text "null".
                onFailure(-100, "" + e.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                errorMessage = errorMessage.replaceAll("\\r\\n", "");
            }
            if (null != mHandler) {
                mHandler.onFailure(errorCode, errorMessage);
            }
        }

        @Override
        public void onFailureResponseBody(int errorCode, String responseBody) {
            if (null != mHandler) {
                mHandler.onFailureResponseBody(errorCode, responseBody);
            }
        }

        @Override
        public void onFinish() {
            if (null != mHandler) {
                mHandler.onFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (null != mHandler) {
                mHandler.onCancel();
            }
        }
    };

    /**
     * Each send method reads the field when it is called, so a handler set here applies only to
     * later sends.
     */
    public void setHttpResponseHandler(HttpResponseHandler httpResponseHandler) {
        this.mAsyncHttpResponseHandler = httpResponseHandler;
    }

    /**
     * Wraps the single params object in a one-element array, for example [{"lat":"0.0",...}]. It
     * never encrypts and posts text/plain when there are no files.
     */
    public void sendPostForJsonArray(Object tag) {
        long currentTime = System.currentTimeMillis() / 1000;
        RequestHeaders headers = createCommonHeader(currentTime);
        String url = createUrl(tag, httpUrl());
        JSONArray params = new JSONArray();
        params.put(createJsonParams(mStringParams));
        String secretParams = createSecretParams(currentTime, params.toString(), false);
        Logger.d(TAG, params.toString());
        if (mFileParams.size() == 0) {
            HttpRequestClient.getInstance().post(tag, url, secretParams
                    , CONTENT_TYPE_PLAIN, headers, mAsyncHttpResponseHandler);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("json", secretParams);
            Set<String> keys = mFileParams.keySet();
            try {
                for (String key : keys) {
                    requestParams.put(key, mFileParams.get(key)
                            , CONTENT_TYPE_FILE);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpRequestClient.getInstance().post(tag, url, requestParams, headers, mAsyncHttpResponseHandler);
        }
    }

    /**
     * A GET sends no headers and no signed body, and it skips createJsonParams, so lat, lon,
     * pdatype and version are added only if already in the map.
     */
    public void sendGet(Object tag) {
        String url = createUrl(tag, httpUrl());
        url = createGetParams(url);
        HttpRequestClient.getInstance().get(tag, url, null, mAsyncHttpResponseHandler);
    }

    /**
     * Example: {a=1, b="x y"} on ".../list" gives ".../list?a=1&b=x+y", because URLEncoder turns a
     * space into +. Pairs follow HashMap order, and a null value is sent as "null".
     */
    private String createGetParams(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : mStringParams.keySet()) {
            try {
                stringBuilder.append(key + "=" + URLEncoder.encode(String.valueOf(mStringParams.get(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                stringBuilder.append(key + "=" + mStringParams.get(key));
            }
            stringBuilder.append("&");
        }
        if (stringBuilder.length() != 0) {
            // Removes the trailing '&' left by the loop. An empty map leaves the url unchanged.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            url += (url.contains("?") ? "&" : "?") + stringBuilder.toString();
        }
        return url;
    }

    /**
     * The tag is not used here; only the debug host rewrite is applied.
     */
    private String createUrl(Object tag, String url) {
        String url_tag = replaceDebugUrl(url);
        return url_tag;
    }

    /**
     * currentTime must be the same value that is passed to createSecretParams for the same
     * request.
     */
    private RequestHeaders createCommonHeader(long currentTime) {
        final String udid = RrkdApplication.getInstance().getAccountManager().getUdid();

        RequestHeaders headers = new RequestHeaders();
        headers.put("UDID", udid);
        headers.put("User-Agent", RequestHelper.getUserAgent());
        headers.put("timestamp", String.valueOf(currentTime));
        headers.put("Accept", "application/json");
        headers.put("clientType", "member");
        headers.put("version", "3.1.0");
        headers.put("channel", AppUtils.getMetaData(RrkdApplication.getInstance(), "UMENG_CHANNEL"));

        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        // USERNAME and TOKEN are sent only for a user whose token is non-empty.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            headers.put("USERNAME", user.getUsername());
            headers.put("TOKEN", user.getToken());
        }

        return headers;
    }

    private JSONObject createJsonParams(Map<String, Object> params) {
        if (null != params) {
            // If either coordinate is missing, both are overwritten with the current address. Both
            // become 0.0 when there is none, and they are stored as strings.
            if (!params.containsKey("lon") || !params.containsKey("lat")) {
                double mLatitude = 0.0f;
                double mLongitude = 0.0f;
                Address location = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
                if (location != null) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                }
                params.put("lat", String.valueOf(mLatitude));
                params.put("lon", String.valueOf(mLongitude));
            }
            params.put("pdatype", "2");
            params.put("version", "3.1.0");
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JsonParseUtil.toJSONString(params));
        } catch (Exception e) {
            // If the JsonParseUtil output cannot be parsed, falls back to the map constructor of
            // org.json.
            jsonObject = new JSONObject(params);
        }

        return jsonObject;
    }

    /**
     * The default null makes sendPost(tag) and sendPost(tag, encrypt) post text/plain; a subclass
     * overrides this to choose JSON or multipart.
     */
    public String getContentType() {
        return null;
    }

    // Body format: Base64(md5(timestamp + salt) + "@_@" + payload), payload optionally AES-encrypted
    private String createSecretParams(long currentTime, String params, boolean encrypt) {
        String secretParams;
        String encryptParams;
        if (encrypt) {
            encryptParams = RequestHelper.encryptAes(params);
        } else {
            encryptParams = params;
        }
        // The prefix is the MD5 of the second-count digits followed by the fixed salt, for example
        // "1700000000RrkdHttpTools", so the server can check it against the timestamp header.
        encryptParams = MD5Util.getMD5((currentTime + "RrkdHttpTools").getBytes()) + "@_@" + encryptParams;
        try {
            // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, so the
            // body holds newlines. The fallback uses the platform default charset.
            secretParams = Base64.encodeToString(encryptParams.getBytes("utf-8"), Base64.DEFAULT);
        } catch (Exception e) {
            secretParams = Base64.encodeToString(encryptParams.getBytes(), Base64.DEFAULT);
        }
        return secretParams;
    }

    private void updateDNS(Object target, String url) {
        if (TextUtils.isEmpty(url) || !url.contains("api.courier.example")) {
            return;
        }
        String dnsUrl = null;
        try {
            dnsUrl = "http://" + RrkdConfig.host("119.29.29.29") + "/d?dn=" + RequestHelper.encryptDes("api.courier.example") + "&id=" + "YOUR_DNS_ID" + "&ttl=1";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequestClient.getInstance().get(target, dnsUrl, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                try {
                    if (TextUtils.isEmpty(responseBody)) {
                        return;
                    }
                    String ipString = RequestHelper.decryptDes(responseBody);
                    if (TextUtils.isEmpty(ipString)) {
                        return;
                    }
                    Logger.d(TAG, "onSuccess " + ipString);
                    String[] ips = ipString.split(",");
                    RrkdApplication.getInstance().getSessionTracker().setDnsAddresses(ips);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, Throwable throwable) {
                Logger.d(TAG, "onFailure " + errorMessage);
            }
        });
    }

    private String replaceDebugUrl(String url) {
        String baseUrl = "http://api.courier.example/";
        if (RrkdConfig.IS_ANR && !url.startsWith(baseUrl)) {
            String urlStr = url.replace("http://172.16.60.12:9438/", RrkdConfig.BASE_URL);
            urlStr = urlStr.replace("http://172.16.60.13:9438/", RrkdConfig.BASE_URL);
            urlStr = urlStr.replace("http://cloud.courier.example/", RrkdConfig.BASE_URL);
            return urlStr;
        }
        return url;
    }

    @Override
    public T parse(String responseBody) {
        // If the superclass is not parameterized, the cast throws ClassCastException. If T is a
        // type variable or a parameterized type such as List<X>, the check fails and null is
        // returned.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (params.length == 1 && params[0] instanceof Class) {
            return (T) JsonParseUtil.parseObject(responseBody, (Class<T>) params[0]);
        }
        return null;
    }

}
