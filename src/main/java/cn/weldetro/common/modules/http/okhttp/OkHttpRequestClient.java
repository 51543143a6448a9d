/*
 * Turns a url, params and headers into OkHttp requests and reports each outcome to an
 * HttpResponseHandler. The public get, post and sync methods go through buildGet or buildPost,
 * then into enqueue (asynchronous) or execute (blocking). Both call onStart first and end through
 * deliver or deliverFailure, which pick onSuccess, onFailure or onCancel and then call onFinish.
 * One lazily built OkHttpClient is shared by all instances, so its dispatcher sees every call and
 * cancel can search it by tag.
 */
package cn.weldetro.common.modules.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import cn.weldetro.common.modules.http.HttpRequestClient;
import cn.weldetro.common.modules.http.HttpRequestInterface;
import cn.weldetro.common.modules.http.HttpResponseHandler;
import cn.weldetro.common.modules.http.RequestHeaders;
import cn.weldetro.common.modules.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpRequestInterface on OkHttp. Asynchronous requests report to the handler on the main thread;
 * the sync variants report on the calling thread. Requests carry their tag so cancel(tag) finds them.
 */
public class OkHttpRequestClient implements HttpRequestInterface {

    /**
     * Built on first use, with the same HttpRequestClient.TIME_OUT in seconds for connect, read
     * and write.
     */
    private static OkHttpClient sClient;
    /**
     * Each instance posts asynchronous results to the main looper, so handler callbacks may touch
     * views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(HttpRequestClient.TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(HttpRequestClient.TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(HttpRequestClient.TIME_OUT, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    @Override
    public void get(Object tag, String url, HttpResponseHandler responseHandler) {
        get(tag, url, null, null, responseHandler);
    }

    @Override
    public void get(Object tag, String url, RequestParams params, HttpResponseHandler responseHandler) {
        get(tag, url, params, null, responseHandler);
    }

    @Override
    public void get(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler) {
        enqueue(buildGet(tag, url, params, headers), responseHandler);
    }

    @Override
    public void post(Object tag, String url, HttpResponseHandler responseHandler) {
        // A bare post sends an empty body with no content type.
        post(tag, url, "", null, null, responseHandler);
    }

    @Override
    public void post(Object tag, String url, String body, String contentType, HttpResponseHandler responseHandler) {
        post(tag, url, body, contentType, null, responseHandler);
    }

    @Override
    public void post(Object tag, String url, String body, String contentType, RequestHeaders headers, HttpResponseHandler responseHandler) {
        // A null content type gives a body without a media type, and a null body is sent as empty,
        // so neither throws here.
        RequestBody requestBody = RequestBody.create(contentType == null ? null : MediaType.parse(contentType),
                body == null ? "" : body);
        enqueue(buildPost(tag, url, requestBody, headers), responseHandler);
    }

    @Override
    public void post(Object tag, String url, RequestParams params, HttpResponseHandler responseHandler) {
        post(tag, url, params, null, responseHandler);
    }

    @Override
    public void post(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler) {
        enqueue(buildPost(tag, url, toBody(params), headers), responseHandler);
    }

    @Override
    public void syncGet(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler) {
        execute(buildGet(tag, url, params, headers), responseHandler);
    }

    @Override
    public void syncPost(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler) {
        execute(buildPost(tag, url, toBody(params), headers), responseHandler);
    }

    @Override
    public void cancel(Object tag) {
        // Queued calls are searched as well as running ones, so a request that has not started is
        // also stopped. A null tag matches nothing, and tags are compared with equals.
        for (Call call : client().dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client().dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private Request buildGet(Object tag, String url, RequestParams params, RequestHeaders headers) {
        // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, and that reaches
        // the caller before onStart.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            // Only text params are appended, and OkHttp encodes them; file params are ignored for
            // GET.
            for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = builder.build();
        }
        return new Request.Builder().url(httpUrl).headers(toHeaders(headers)).tag(tag).get().build();
    }

    private Request buildPost(Object tag, String url, RequestBody body, RequestHeaders headers) {
        return new Request.Builder().url(url).headers(toHeaders(headers)).tag(tag).post(body).build();
    }

    private static Headers toHeaders(RequestHeaders headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.getHeaders().entrySet()) {
                // addUnsafeNonAscii lets header values carry non-ASCII text, such as Chinese,
                // which the plain add would reject.
                builder.addUnsafeNonAscii(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody toBody(RequestParams params) {
        if (params == null) {
            // Without params a POST still gets an empty form body, because OkHttp requires a body
            // for POST.
            return new FormBody.Builder().build();
        }
        // Text-only params become a URL-encoded form. One or more files switch the whole request
        // to multipart/form-data, with the text fields sent as plain parts.
        if (params.getFileParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
            String type = params.getContentType(e.getKey());
            // The part's filename is the file's own name, not the key; a null content type gives a
            // part without a media type.
            multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(type == null ? null : MediaType.parse(type), e.getValue()));
        }
        return multipart.build();
    }

    private void enqueue(Request request, final HttpResponseHandler handler) {
        if (handler != null) {
            // onStart runs on the calling thread before the call is queued, while the later
            // callbacks run on the main thread.
            handler.onStart();
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverFailure(call, e, handler);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    // The body is read in full on OkHttp's background thread, so the main thread
                    // only receives the finished string.
                    text = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    // A body that fails to read is handled like a network failure and reported as
                    // onCancel or onFailure on the main thread.
                    onFailure(call, e);
                    return;
                } finally {
                    // Releases the connection whether or not the body could be read.
                    response.close();
                }
                final String body = text;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(code, body, handler);
                    }
                });
            }
        });
    }

    /**
     * Blocks the calling thread until the response is read, and the handler callbacks run on that
     * same thread.
     */
    private void execute(Request request, HttpResponseHandler handler) {
        if (handler != null) {
            handler.onStart();
        }
        Call call = client().newCall(request);
        try {
            Response response = call.execute();
            try {
                deliver(response.code(), response.body() == null ? "" : response.body().string(), handler);
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Catches both connection errors and body read errors from string(), and routes them
            // through deliverFailure.
            deliverFailure(call, e, handler);
        }
    }

    private static void deliver(int code, String body, HttpResponseHandler handler) {
        if (handler == null) {
            return;
        }
        // Only 2xx counts as success; a 404 goes to onFailure(404, body, null) with the server's
        // text and no exception.
        if (code >= 200 && code < 300) {
            handler.onSuccess(code, body);
        } else {
            handler.onFailure(code, body, null);
        }
        // onFinish follows either branch, so a handler can clear its progress state there.
        handler.onFinish();
    }

    private static void deliverFailure(Call call, IOException e, HttpResponseHandler handler) {
        if (handler == null) {
            return;
        }
        // A cancelled call reports onCancel instead of an error. Other IOExceptions give
        // HTTP_UNEXPECTED_CODE as the status and the exception message, possibly null, as the
        // body.
        if (call.isCanceled()) {
            handler.onCancel();
        } else {
            handler.onFailure(HttpRequestClient.HTTP_UNEXPECTED_CODE, e.getMessage(), e);
        }
        handler.onFinish();
    }
}
