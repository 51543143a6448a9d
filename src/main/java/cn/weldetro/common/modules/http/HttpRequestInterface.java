/*
 * Declares what an HTTP backend must provide: GET and POST overloads that add request params, a
 * raw body with its content type, or headers, plus sync variants and cancel by tag. Every method
 * returns void, so results reach the caller only through the HttpResponseHandler passed in.
 */
package cn.weldetro.common.modules.http;

public interface HttpRequestInterface {
	void get(Object tag, String url, HttpResponseHandler responseHandler);
	void get(Object tag, String url, RequestParams params, HttpResponseHandler responseHandler);
	void get(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler);

	void post(Object tag, String url, HttpResponseHandler responseHandler);
	void post(Object tag, String url, String body, String contentType, HttpResponseHandler responseHandler);
	void post(Object tag, String url, String body, String contentType, RequestHeaders headers, HttpResponseHandler responseHandler);
	void post(Object tag, String url, RequestParams params, HttpResponseHandler responseHandler);
	void post(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler);
	
	void syncGet(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler);
	void syncPost(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler responseHandler);
	
	void cancel(Object tag);
}
