/*
 * Gives callers one process-wide entry point for HTTP work and forwards every GET, POST, sync call
 * and cancel, with arguments unchanged, to a single HttpRequestInterface backend. getInstance()
 * builds the object on first use, and the private constructor installs an OkHttpRequestClient as
 * that backend in a static field, so the backend exists from the moment the instance does. Tags
 * pass straight through, so the object given as tag to a request is exactly what a later
 * cancel(tag) hands to the backend.
 */
package cn.weldetro.common.modules.http;

import cn.weldetro.common.modules.http.okhttp.OkHttpRequestClient;

public class HttpRequestClient implements HttpRequestInterface {

	public final static int HTTP_UNEXPECTED_CODE = 0;
	public final static int HTTP_OK = 200;
	public final static int TIME_OUT = 30;

	private static HttpRequestClient mHttpRequestClient = null;
	private static HttpRequestInterface mHttpRequestInterface = null;

	/**
	 * Lazy creation: the first call builds the instance, and with it the backend; later calls
	 * return the same object.
	 */
	public static HttpRequestClient getInstance() {
		if (mHttpRequestClient == null) {
			mHttpRequestClient = new HttpRequestClient();
		}

		return mHttpRequestClient;
	}

	/**
	 * The backend field is static and is assigned only here, so it is set when the single instance
	 * is created.
	 */
	private HttpRequestClient() {
		// default
		mHttpRequestInterface = new OkHttpRequestClient();
	}

	@Override
	public void get(Object tag, String url, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.get(tag, url, responseHandler);
	}

	@Override
	public void get(Object tag, String url, RequestParams params,
			HttpResponseHandler responseHandler) {
		mHttpRequestInterface.get(tag, url, params, responseHandler);
	}

	@Override
	public void get(Object tag, String url, RequestParams params,
			RequestHeaders headers, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.get(tag, url, params, headers, responseHandler);
	}

	@Override
	public void post(Object tag, String url, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.post(tag, url, responseHandler);
	}

	@Override
	public void post(Object tag, String url, String body, String contentType,
			HttpResponseHandler responseHandler) {
		mHttpRequestInterface.post(tag, url, body, contentType, responseHandler);
	}

	@Override
	public void post(Object tag, String url, String body, String contentType,
			RequestHeaders headers, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.post(tag, url, body, contentType, headers,
				responseHandler);
	}

	@Override
	public void post(Object tag, String url, RequestParams params,
			HttpResponseHandler responseHandler) {
		mHttpRequestInterface.post(tag, url, params, responseHandler);
	}

	@Override
	public void post(Object tag, String url, RequestParams params,
			RequestHeaders headers, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.post(tag, url, params, headers, responseHandler);
	}

	@Override
	public void cancel(Object tag) {
		mHttpRequestInterface.cancel(tag);
	}

	/**
	 * Whether this call blocks until responseHandler has run is up to the backend; nothing here
	 * waits.
	 */
	@Override
	public void syncGet(Object tag, String url, RequestParams params,
			RequestHeaders headers, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.syncGet(tag, url, params, headers, responseHandler);
		
	}

	@Override
	public void syncPost(Object tag, String url, RequestParams params,
			RequestHeaders headers, HttpResponseHandler responseHandler) {
		mHttpRequestInterface.syncPost(tag, url, params, headers, responseHandler);
	}

}
