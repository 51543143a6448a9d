/*
 * Process-wide singleton that implements HttpRequester by handing every call, with its arguments
 * unchanged, to a DefaultHttpRequester. The first getInstance call builds the instance. The
 * private constructor stores that requester in a static field, and every forwarding method reads
 * it from there.
 */
package cn.weldetro.common.modules.http;

import cn.weldetro.common.modules.http.impl.DefaultHttpRequester;

public class HttpManager implements HttpRequester {
    private static HttpManager getInstance;
    private static HttpRequester delegate;

    public static HttpManager getInstance() {
        if (getInstance == null) {
            getInstance = new HttpManager();
        }
        return getInstance;
    }

    private HttpManager() {
        // The delegate exists only once the constructor has run, so the forwarding methods rely on
        // callers going through getInstance.
        delegate = new DefaultHttpRequester();
    }

    @Override
    public void get(Object tag, String url, HttpCallback handler) {
        delegate.get(tag, url, handler);
    }

    @Override
    public void getWithParams(Object tag, String url, RequestParams params, HttpCallback handler) {
        delegate.getWithParams(tag, url, params, handler);
    }

    @Override
    public void postBody(Object tag, String url, String json, String contentType, RequestHeaders requestHeaders, HttpCallback handler) {
        delegate.postBody(tag, url, json, contentType, requestHeaders, handler);
    }

    @Override
    public void postWithParams(Object tag, String url, RequestParams params, RequestHeaders headers, HttpCallback handler) {
        delegate.postWithParams(tag, url, params, headers, handler);
    }

    @Override
    public void cancel(Object tag) {
        delegate.cancel(tag);
    }
}
