/*
 * Adapts the HttpRequester calls to OkHttpRequestClient and translates the callback. Each
 * HttpCallback is wrapped in an HttpResponseHandler that forwards start, finish, cancel and
 * success unchanged and turns onFailure into onError. For these asynchronous calls the callback
 * therefore runs on the main thread, and it receives onFinish after the result or the cancel.
 */
package cn.weldetro.common.modules.http.impl;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.HttpRequester;
import cn.weldetro.common.modules.http.HttpResponseHandler;
import cn.weldetro.common.modules.http.RequestHeaders;
import cn.weldetro.common.modules.http.RequestParams;
import cn.weldetro.common.modules.http.okhttp.OkHttpRequestClient;

/**
 * HttpRequester on the OkHttp client: a 2xx answer goes to onSuccess, anything else to onError
 * (the body or the exception's message as the message).
 */
public class DefaultHttpRequester implements HttpRequester {
    /**
     * Each requester has its own client object, but all of them share OkHttpRequestClient's single
     * static OkHttpClient. cancel(tag) therefore also stops calls with an equal tag that were
     * started through another requester.
     */
    private final OkHttpRequestClient client = new OkHttpRequestClient();

    @Override
    public void get(Object tag, String url, HttpCallback callback) {
        client.get(tag, url, wrap(callback));
    }

    @Override
    public void getWithParams(Object tag, String url, RequestParams params, HttpCallback callback) {
        // For a GET, the params' text entries become query parameters; file entries are not sent.
        client.get(tag, url, params, wrap(callback));
    }

    @Override
    public void postBody(Object tag, String url, String postBody, String contentType, RequestHeaders headers, HttpCallback callback) {
        client.post(tag, url, postBody, contentType, headers, wrap(callback));
    }

    @Override
    public void postWithParams(Object tag, String url, RequestParams params, RequestHeaders headers, HttpCallback callback) {
        client.post(tag, url, params, headers, wrap(callback));
    }

    @Override
    public void cancel(Object tag) {
        client.cancel(tag);
    }

    private static HttpResponseHandler wrap(final HttpCallback callback) {
        return new HttpResponseHandler() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(int statusCode, String body) {
                callback.onSuccess(statusCode, body);
            }

            @Override
            public void onFailure(int statusCode, String body, Throwable error) {
                callback.onError(statusCode, body, error);
            }
        };
    }
}
