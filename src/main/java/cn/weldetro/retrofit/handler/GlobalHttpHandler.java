/*
 * Pre-processes okhttp traffic for the app. handle inspects each text JSON response and throws
 * ApiException when the server reports an error. rewriteRequest swaps the API host for a cached
 * DNS address, re-posts text bodies as form-encoded UTF-8 and adds the common headers. The DNS
 * cache lives in the session tracker; resolveUrl reads its status to decide whether to use the
 * stored addresses and whether to start an asynchronous lookup, whose decrypted reply is written
 * back to the tracker for later requests.
 */
package cn.weldetro.retrofit.handler;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.api.request.RequestHelper;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.HttpManager;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.User;
import cn.weldetro.retrofit.ApiException;
import cn.weldetro.retrofit.converter.interceptor.HttpLoggingInterceptor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/*
APP 预处理请求数据以及默认字段添加
 */
public class GlobalHttpHandler implements ResponseHandler {

    private final String tag = getClass().getSimpleName();
    private Context context;

    public GlobalHttpHandler(Context context) {
        this.context = context;
    }

    @Override
    public Response handle(String httpResult, Interceptor.Chain chain, Response response) {
        try {
            if (!TextUtils.isEmpty(httpResult)
                    && HttpLoggingInterceptor.isText(response.body().contentType())) {

                JSONObject json = new JSONObject(httpResult);
                int code = json.getInt("code");
                int status = json.getInt("status");
                if (code != 0 || status == 0) {
                    String msg = json.getString("msg");
                    throw new ApiException(code, msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 这里可以提供对Request请求的拦截
     *
     * @param chain   拦截器
     * @param request 请求体
     * @return Request 返回拦截后的Request
     */
    public Request rewriteRequest(Interceptor.Chain chain, Request request) {
        String encodeString = "";

        // The URL is resolved before the body is read, so a DNS refresh can start even for
        // requests without a body.
        String newurl = resolveUrl(tag, request.url().toString());

        RequestBody requestBody = request.body();
        //读取RequestBody
        if (requestBody != null && HttpLoggingInterceptor.isText(requestBody.contentType())) {
            try {
                Buffer requestbuffer = new Buffer();
                requestBody.writeTo(requestbuffer);
                // UTF-8 is used unless the content type declares its own charset.
                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }

                String bodyString = requestbuffer.readString(charset);
                long timestamp = System.currentTimeMillis() / 1000;

                encodeString = bodyString;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //添加请求头
        Request.Builder builder = addHeaders(request.newBuilder());
        builder.url(newurl);

        // When a non-empty text body was read, the request is rebuilt as a POST with a
        // form-urlencoded UTF-8 content type, whatever its original method; otherwise the method
        // and body copied by newBuilder stay as they were.
        return TextUtils.isEmpty(encodeString) ? builder.build()
                : builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), encodeString)).build();
    }

    /**
     * 创建请求对象的时候请添加请求头
     */
    private Request.Builder addHeaders(Request.Builder builder) {
        // Seconds since the epoch, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000;
        String udid = RrkdApplication.getInstance().getAccountManager().getUdid();

        // header() replaces any earlier value with the same name, so these values override headers
        // the caller set.
        builder.header("UDID", udid);
        builder.header("User-Agent", RequestHelper.getUserAgent());
        builder.header("timestamp", String.valueOf(timestamp));
        builder.header("Accept", "application/json");
        builder.header("clientType", "member");
        builder.header("version", "4.3.5");
        builder.header("channel", RrkdApplication.getInstance().getChannel());

        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        // The credential headers are added only when the user has a non-empty token.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            builder.header("USERNAME", user.getUsername());
            builder.header("TOKEN", user.getToken());
        }

        return builder;
    }

    /**
     * 解析用户操作的网址，实现DNS的替换
     *
     * @return String 解析后的网址
     */
    private String resolveUrl(Object tag, String url) {
        int validState = RrkdApplication.getInstance().getSessionTracker().getCacheStatus();
        switch (validState) {
            case 0:
                refreshDns(tag, url);
                break;
            case 1:
            case 2:
                String[] httpDns = RrkdApplication.getInstance().getSessionTracker().getDnsAddresses();
                if (null != httpDns
                        && url.contains("fm.courier.example")) {
                    url = url.replace("fm.courier.example", httpDns[0]);
                }
                break;
        }

        // The URL passed here is the one returned by any replacement above.
        if (validState == 1) {
            refreshDns(tag, url);
        }
        return url;
    }

    /**
     * 刷新DNS
     */
    private void refreshDns(Object tag, final String url) {

        // Only URLs naming the API host trigger a lookup; the lookup is asynchronous, so the
        // current request keeps the URL resolveUrl already returned.
        if (!TextUtils.isEmpty(url)
                && url.contains("fm.courier.example")) {

            String dnsUrl = null;
            try {
                // The host name is DES-encrypted by RequestHelper before it goes into the query
                // string.
                dnsUrl = "http://" + RrkdConfig.host("119.29.29.29") + "/d?dn=" + RequestHelper.encryptDes("fm.courier.example") + "&id=151&ttl=1";

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpManager.getInstance().get(tag, dnsUrl, new HttpCallback() {

                @Override
                public void onSuccess(int statusCode, String responseBody) {
                    try {
                        if (!TextUtils.isEmpty(responseBody)) {
                            String result = RequestHelper.decryptDes(responseBody);
                            if (!TextUtils.isEmpty(result)) {
                                Logger.log(GlobalHttpHandler.this.tag, "onSuccess " + result);
                                // The decrypted reply is split on commas, and the whole array
                                // replaces the tracker's addresses; resolveUrl only ever uses
                                // element 0.
                                String[] split = result.split(",");
                                RrkdApplication.getInstance().getSessionTracker().setDnsAddresses(split);

                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int statusCode, String responseBody, Throwable error) {
                    // Failures are only logged, and the stored addresses are left unchanged.
                    Logger.log(GlobalHttpHandler.this.tag, "onFailure " + responseBody);
                }

            });
        }
    }

}
