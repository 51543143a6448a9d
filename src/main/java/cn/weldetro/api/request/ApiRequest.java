/*
 * Builds, signs and posts API requests whose responses are turned into the subclass's generic type
 * T and handed to a ResponseCallback. Each send path stamps a timestamp in seconds, builds headers
 * from it, rewrites the URL from the cached DNS state in the session tracker, and serializes
 * params (adding location and platform fields) to JSON. It then signs and Base64-encodes the JSON
 * with that same timestamp before handing it to HttpManager. Responses flow through jsonHandler,
 * which unwraps the server envelope and forwards parse(body) or a failure to handler. Call
 * setHandler before sending: every callback checks handler for null, so without one results are
 * silently dropped.
 */
package cn.weldetro.api.request;

import android.text.TextUtils;
import android.util.Base64;

import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.HttpManager;
import cn.weldetro.common.modules.http.RequestHeaders;
import cn.weldetro.common.modules.http.RequestParams;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.Address;
import cn.weldetro.model.User;
import cn.weldetro.utils.AppUtils;
import cn.weldetro.utils.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口请求
 * 子类通过泛型参数指定响应数据的类型，并实现getUrl()提供请求地址。
 */
public abstract class ApiRequest<T> {
    /**
     * Simple name of the concrete subclass, used as the log tag and also passed into jsonHandler.
     */
    protected final String logTag = getClass().getSimpleName();
    /**
     * 文件参数
     */
    protected Map<String, File> fileParams = new HashMap<String, File>();
    /**
     * 请求参数
     */
    protected Map<String, Object> params = new HashMap<String, Object>();
    /**
     * 响应处理器
     */
    protected ResponseCallback<T> handler;

    /**
     * 直接把原始响应解析为T的回调
     */
    private HttpCallback rawHandler = new HttpCallback() {
        @Override
        public void onStart() {
            super.onStart();
            if (handler != null) {
                handler.onStart();
            }
        }

        // Unlike jsonHandler, the body is parsed straight away, with no check of a success field
        // in the envelope.
        @Override
        public void onSuccess(int statusCode, String responseBody) {
            if (handler != null) {
                handler.onSuccess(parse(responseBody));
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage, Throwable throwable) {
            if (!TextUtils.isEmpty(errorMessage)) {
                // replaceAll takes a regex here, so each CRLF pair is removed and the message ends
                // up on one line.
                errorMessage = errorMessage.replaceAll("\\r\\n", "");
            }
            if (handler != null) {
                // 失败或者错误
                handler.onFailure(errorCode, errorMessage);
            }
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                handler.onFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (handler != null) {
                handler.onCancel();
            }
        }
    };

    /**
     * json请求,后台返回json格式
     */
    private HttpCallback jsonHandler = new JsonResponseHandler(logTag) {

        @Override
        public void onStart() {
            super.onStart();
            if (handler != null) {
                handler.onStart();
            }
        }

        // Reached only after JsonResponseHandler found the envelope successful; a parse exception
        // becomes failure code -100 with the exception message, and the concatenation turns a null
        // message into the text null.
        @Override
        public void onSuccess(String responseBody) {
            try {
                if (handler != null) {
                    handler.onSuccess(parse(responseBody));
                }
            } catch (Exception e) {
                onFailure2(-100, "" + e.getMessage());
            }
        }

        @Override
        public void onFailure2(int statusCode, String message) {
            if (!TextUtils.isEmpty(message)) {
                message = message.replaceAll("\\r\\n", "");
            }
            if (handler != null) {
                handler.onFailure(statusCode, message);
            }
        }

        // Receives the full body of a rejected envelope, so the caller can read fields beyond msg.
        @Override
        public void onRawResponse(int statusCode, String responseBody) {
            if (handler != null) {
                handler.onErrorResponse(statusCode, responseBody);
            }
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                handler.onFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (handler != null) {
                handler.onCancel();
            }
        }
    };

    /**
     * 设置请求参数
     * 
     * @param name
     *            参数名称
     * @param value
     *            参数值
     * @return 当前请求
     */
    public ApiRequest<T> putParam(String name, Object value) {
        // A later put with the same name replaces the earlier value; returning this allows chained
        // calls.
        params.put(name, value);
        return this;
    }

    /**
     * 返回请求地址
     * 
     * @return
     */
    public abstract String getUrl();

    /**
     * 设置处理响应回调
     * 
     * @param callback
     */
    public void setHandler(ResponseCallback<T> callback) {
        this.handler = callback;
    }

    public void setCallback(ResponseCallback<T> callback) {
        setHandler(callback);
    }

    public void execute(Object tag) {
        send(tag);
    }

    /**
     * encrypted decides whether the JSON params are AES-encrypted before signing; the content type
     * still comes from getContentType.
     */
    public void execute(Object tag, boolean encrypted) {
        sendEncrypted(tag, encrypted);
    }

    /**
     * 发送请求,后台返回的是json格式
     * 
     * @param tag
     */
    public void send(Object tag) {
        // Uses the subclass content type and always encrypts, because sendWith passes true.
        sendWith(tag, jsonHandler);
    }

    /**
     * 发送json请求
     * 
     * @param tag
     * @param encrypted
     *            是否需要加密
     */
    public void sendEncrypted(Object tag, boolean encrypted) {
        sendWithType(tag, jsonHandler, getContentType(), encrypted);
    }

    /**
     * 发送请求
     * 
     * @param tag
     * @param responseHandler
     *            自定义的响应回调
     */
    public void sendWith(Object tag, HttpCallback responseHandler) {
        sendWithType(tag, responseHandler, getContentType(), true);
    }

    public void sendJson(Object tag) {
        // Forces a JSON content type, so the body goes through the plain postBody branch rather
        // than multipart.
        sendWithType(tag, jsonHandler, "application/json; charset=UTF-8", true);
    }

    /**
     * 上传文件参数
     * 
     * @param tag
     */
    public void uploadFiles(Object tag) {
        // Seconds, not milliseconds; it feeds only the timestamp header here.
        long timestamp = System.currentTimeMillis() / 1000;
        RequestHeaders headers = buildHeaders(timestamp);
        String url = getUrl();
        url = resolveUrl(tag,url);
        // 网络请求
        if (fileParams.size() == 0) {
            ((JsonResponseHandler)jsonHandler).onFailure2(-100, "请选择图片");
        } else {
            // Only the files are sent on this path; params are neither serialized nor signed.
            RequestParams p = new RequestParams();
            Set<String> set = fileParams.keySet();
            try {
                for (String key : set) {
                    // Each file goes as a binary part under its map key; a missing file ends the
                    // loop at that key, and the request is still posted with the parts added so
                    // far.
                    p.put(key, fileParams.get(key), "application/octet-stream; charset=UTF-8");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpManager.getInstance().postWithParams(tag, url, p, headers, jsonHandler);
        }
    }

    /**
     * 请求，并且提供了自定义的contenttype
     * 
     * @param tag
     * @param responseHandler
     *            响应处理器
     * @param contenttype
     *            指定自定义的contenttype
     * @param encrypted
     *            是否加密
     */
    public void sendWithType(Object tag, HttpCallback responseHandler, String contenttype, boolean encrypted) {
        // One timestamp feeds both the header and the signature, so the two always carry the same
        // value.
        long timestamp = System.currentTimeMillis() / 1000;
        RequestHeaders headers = buildHeaders(timestamp);
        String url = getUrl();
        url = resolveUrl(tag,url);
        // toJsonParams writes location and platform fields into this.params itself, so they stay
        // in the map for later sends of the same request.
        String params = toJsonParams(this.params).toString();
        String _data = buildSignedBody(timestamp, params, encrypted);
        Logger.info(logTag, params);

        // 网络请求
        if (fileParams.size() == 0) {
            // Exact string match: a multipart type wraps the signed body as a form field named
            // json, any other non-null type posts it raw, and null falls back to text/plain.
            if ("multipart/form-data; charset=utf-8".equals(contenttype)) {
                RequestParams p = new RequestParams();
                p.put("json", _data);
                HttpManager.getInstance().postWithParams(tag, url, p, headers, responseHandler);
            } else if (contenttype != null) {
                HttpManager.getInstance().postBody(tag, url, _data, contenttype, headers, responseHandler);
            } else {
                HttpManager.getInstance().postBody(tag, url, _data, "text/plain; charset=utf-8", headers, responseHandler);
            }
        } else {
            // With files attached the content type is ignored and the request is always multipart,
            // with the signed body in the json field.
            RequestParams p = new RequestParams();
            p.put("json", _data);
            Set<String> set = fileParams.keySet();
            try {
                for (String key : set) {
                    p.put(key, fileParams.get(key), "application/octet-stream; charset=UTF-8");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpManager.getInstance().postWithParams(tag, url, p, headers, responseHandler);
        }
    }

    /**
     * 外部自定义默认的响应回调
     * 
     * @param httpResponseHandler
     */
    public void setJsonHandler(HttpCallback httpResponseHandler) {
        jsonHandler = httpResponseHandler;
    }

    /**
     * json请求,后台返回json格式, 参数以json数组发送
     * 
     * @param tag
     */
    public void sendArray(Object tag) {
        // Wraps the params object in a one-element JSON array, e.g. [{...}], and never encrypts it
        // before signing.
        long timestamp = System.currentTimeMillis() / 1000;
        RequestHeaders headers = buildHeaders(timestamp);
        String url = getUrl();
        url = resolveUrl(tag,url);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(toJsonParams(params));
        String _data = buildSignedBody(timestamp, jsonArray.toString(), false);
        Logger.info(logTag, jsonArray.toString());

        // 网络请求
        if (fileParams.size() == 0) {
            HttpManager.getInstance().postBody(tag, url, _data, "text/plain; charset=utf-8", headers, jsonHandler);
        } else {
            RequestParams p = new RequestParams();
            p.put("json", _data);
            Set<String> set = fileParams.keySet();
            try {
                for (String key : set) {
                    p.put(key, fileParams.get(key), "application/octet-stream; charset=UTF-8");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpManager.getInstance().postWithParams(tag, url, p, headers, jsonHandler);
        }
    }

    /**
     * GET path: no headers, no signing and no added location fields; params go only into the query
     * string.
     */
    public void sendGet(Object tag) {
        String url = getUrl();
        url = resolveUrl(tag,url);
        url = appendQuery(url);
        HttpManager.getInstance().getWithParams(tag, url, null, jsonHandler);
    }

    // 将请求参数拼接到url
    private String appendQuery(String url) {
        // Values are appended as their string form without URL encoding, in HashMap iteration
        // order; e.g. a=1 and b=x give a=1&b=x.
        StringBuilder paramsBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            paramsBuilder.append(key + "=" + params.get(key));
            paramsBuilder.append("&");
        }
        // Drops the trailing & and joins with & when the URL already has a query, else with ?;
        // with no params the URL is returned unchanged.
        int index = paramsBuilder.length();
        if (index != 0) {
            paramsBuilder.deleteCharAt(index - 1);
            url += (url.contains("?") ? "&" : "?") + paramsBuilder.toString();
        }
        return url;
    }

    // 根据有效状态决定是否用httpdns解析出的IP替换域名，以及是否重新解析
    private String resolveUrl(Object tag, String url) {
        // Status 0 starts a fresh lookup and leaves the URL untouched; 1 and 2 swap the API host
        // for a cached address; 1 also passes the resulting URL to resolveHost; other values
        // change nothing.
        int netType = RrkdApplication.getInstance().getSessionTracker().getCacheStatus();
        switch (netType) {
            case 0:
                resolveHost(tag,url);
                break;
            case 1:
            case 2:
                String[] httpDns = RrkdApplication.getInstance().getSessionTracker().getDnsAddresses();
                // Only the first cached address is used.
                if (httpDns != null && url.contains("api.delivery.example")) {
                    url = url.replace("api.delivery.example", httpDns[0]);
                }
                break;
            default:
                break;
        }
        if (netType == 1) {
            resolveHost(tag, url);
        }
        return url;
    }

    /**
     * 生成请求头
     * 
     * @param timestamp
     * @return
     */
    private RequestHeaders buildHeaders(long timestamp) {
        String udid = RrkdApplication.getInstance().getAccountManager().getUdid();
        RequestHeaders headers = new RequestHeaders();
        headers.put("UDID", udid);
        headers.put("User-Agent", RequestHelper.getUserAgent());
        headers.put("timestamp", String.valueOf(timestamp));
        headers.put("Accept", "application/json");
        headers.put("clientType", "member");
        headers.put("version", "4.3.5");
        headers.put("channel",AppUtils.getMetaData(RrkdApplication.getInstance(), "UMENG_CHANNEL")); // 多渠道
        User cu = RrkdApplication.getInstance().getAccountManager().getUser();
        // Credentials are added only when a user with a non-empty token is logged in; otherwise
        // neither USERNAME nor TOKEN is sent.
        if (cu != null && !TextUtils.isEmpty(cu.getToken())) {
            headers.put("USERNAME", cu.getUsername());
            headers.put("TOKEN", cu.getToken());
        }
        return headers;
    }

    /**
     * 根据params来获取jsonparams
     * 
     * @param params
     * @return
     */
    private JSONObject toJsonParams(Map<String, Object> params) {
        // 统一添加经纬度、城市、平台类型和版本号
        if (params != null) {
            // Runs only if lon or lat is missing; a selected address overrides the current
            // location, and with neither the values are 0.0 and an empty city. Any city the caller
            // supplied is overwritten in this case.
            if (!params.containsKey("lon") || !params.containsKey("lat")) {
                double lat = 0.000000;
                double lon = 0.000000;
                String city = "";
                Address ca = RrkdApplication.getInstance().getSelectedAddress();
                Address addrReverseGeoAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
                if (addrReverseGeoAddress != null) {
                    lat = addrReverseGeoAddress.getLatitude();
                    lon = addrReverseGeoAddress.getLongitude();
                    city = addrReverseGeoAddress.getCity();
                }
                if (ca != null) {
                    lat = ca.getLatitude();
                    lon = ca.getLongitude();
                    city = ca.getCity();
                }

                // Stored as strings, e.g. 0.0 when no address is known.
                params.put("lat", String.valueOf(lat));
                params.put("lon", String.valueOf(lon));
                params.put("city", city);
            }

            // 平台类型
            params.put("pdatype","2");
            // pdatype and version are set on every call, overwriting any values the caller put in.
            params.put("version", "4.3.5");
        }

        JSONObject jsonParams;
        try {
            // JsonUtils is tried first; if it throws, org.json builds the object directly from the
            // map.
            jsonParams = new JSONObject(JsonUtils.toJson(params));
        } catch (Exception e) {
            jsonParams = new JSONObject(params);
        }
        return jsonParams;
    }

    /**
     * 子类可重写，提供自定义的content-type
     * 
     * @return null或者定义好的content-type
     */
    public String getContentType() {
        // Returning null makes sendWithType post the body as text/plain.
        return null;
    }

    /**
     * 把数据进行client2server的编码: 摘要(时间戳+盐)+"@_@"+参数，最后再进行base64编码
     * 
     * @param timestamp
     * @param params
     * @param encrypted
     *            是否加密
     * @return
     */
    private String buildSignedBody(long timestamp, String params, boolean encrypted) {
        String _params = params;
        if (encrypted) {
            // 对参数进行加密
            _params = RequestHelper.encryptAes(params);
        }
        // Layout before Base64: MD5 of the timestamp digits followed by the salt text, then @_@,
        // then the params; e.g. timestamp 1000 hashes 1000HTTP_SIGN_SALT.
        String _data = MD5Util.getMD5((String.valueOf(timestamp) + "HTTP_SIGN_SALT").getBytes()) + "@_@" + _params;
        try {
            // Base64.DEFAULT inserts line breaks into long output; if UTF-8 encoding fails, the
            // platform default charset is used instead.
            _data = Base64.encodeToString(_data.getBytes("utf-8"), Base64.DEFAULT);
        } catch (Exception e) {
            _data = Base64.encodeToString(_data.getBytes(), Base64.DEFAULT);
        }
        return _data;
    }

    // 通过httpdns解析域名，并保存得到的IP
    private void resolveHost(Object tag, String url) {
        // Looks up only URLs containing the API host; the host name goes into the query
        // DES-encrypted, and the reply is DES-decrypted.
        if (!TextUtils.isEmpty(url) && url.contains("api.delivery.example")) {
            String dnsUrl = null;
            try {
                dnsUrl = "http://" + RrkdConfig.host("119.29.29.29") + "/d?dn=" + RequestHelper.encryptDes("api.delivery.example") + "&id=DNSPOD_APP_ID&ttl=1";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpManager.getInstance().get(tag, dnsUrl, new HttpCallback() {
                @Override
                public void onSuccess(int statusCode, String responseBody) {
                    try {
                        if (!TextUtils.isEmpty(responseBody)) {
                            String decrypt = RequestHelper.decryptDes(responseBody);
                            if (!TextUtils.isEmpty(decrypt)) {
                                Logger.info(logTag, "onSuccess " + decrypt);
                                // The decrypted reply is split on commas, and the parts are cached
                                // in the session tracker, where resolveUrl reads them.
                                String[] ips = decrypt.split(",");
                                RrkdApplication.getInstance().getSessionTracker().setDnsAddresses(ips);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage, Throwable throwable) {
                    // Failures are only logged, so the cache keeps whatever addresses it already
                    // held.
                    Logger.info(logTag, "onFailure " + errorMessage);
                }
            });
        }
    }

    /**
     * 解析json返回T的类型
     * 
     * @param data
     * @return
     */
    public T parse(String data) {
        // Delegates to appendParams; subclasses may override either one.
        return appendParams(data);
    }

    /**
     * 解析钩子：子类重写它（或 parse）给出自己的解析
     */
    @SuppressWarnings("unchecked")
    public T appendParams(String data) {
        // T is read from the direct superclass, so the concrete class must extend ApiRequest
        // directly with a type argument; a raw subclass makes the ParameterizedType cast throw,
        // and a generic argument such as List<X> is not a Class, so null is returned.
        Type genType = getClass().getGenericSuperclass();
        Type[] typeArgs = ((ParameterizedType)genType).getActualTypeArguments();
        if (typeArgs.length == 1 && typeArgs[0] instanceof Class) {
            Class<?> clazz = (Class<?>)typeArgs[0];
            return (T) JsonUtils.parseObject(data, clazz);
        }
        return null;
    }
}
