/*
 * Request operations for a plain GET, a GET with params, a POST of a raw body and a POST with
 * params, each reporting to an HttpCallback; cancel takes the tag object given to the requests.
 */
package cn.weldetro.common.modules.http;

/**
 * Http request facade.
 */
public interface HttpRequester {
    void get(Object tag, String url, HttpCallback callback);

    void getWithParams(Object tag, String url, RequestParams params, HttpCallback callback);

    void postBody(Object tag, String url, String postBody, String contentType, RequestHeaders headers, HttpCallback callback);

    void postWithParams(Object tag, String url, RequestParams params, RequestHeaders headers, HttpCallback callback);

    void cancel(Object tag);
}
