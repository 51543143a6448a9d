/*
 * Logs each request's method and URL and, for text responses, the status code and the full body.
 * It then hands the response to a ResponseHandler, and the handler's result is what the caller of
 * the chain receives.
 */
package cn.weldetro.retrofit.converter.interceptor;

import android.util.Log;

import cn.weldetro.retrofit.handler.ResponseHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求与响应，并把文本响应交给 ResponseHandler 预处理
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";
    private final ResponseHandler handler;

    public HttpLoggingInterceptor(ResponseHandler handler) {
        // A null handler is replaced by ResponseHandler.EMPTY, so intercept never needs a null
        // check.
        this.handler = handler == null ? ResponseHandler.EMPTY : handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        String body = null;
        if (response.body() != null && isText(response.body().contentType())) {
            // peekBody copies the body, so the original can still be read later. With
            // Long.MAX_VALUE there is no size cap, and the whole body is held in memory.
            body = response.peekBody(Long.MAX_VALUE).string();
            Log.d(TAG, response.code() + " " + body);
        }
        // body is null when the response has no body or a non-text type, yet the handler is still
        // called.
        return handler.handle(body, chain, response);
    }

    /**
     * 是否文本类型（text、json、xml、html、表单）
     */
    public static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype() == null ? "" : mediaType.subtype().toLowerCase();
        // For example, "application/json; charset=utf-8" passes on its subtype and "image/png"
        // fails. The type is compared as given; the subtype is compared after lower-casing.
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }
}
