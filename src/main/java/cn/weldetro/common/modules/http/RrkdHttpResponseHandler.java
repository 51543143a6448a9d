/*
 * Typed result callback: success receives a T, failure gets status and body, and the other hooks
 * default to doing nothing.
 */
package cn.weldetro.common.modules.http;

public abstract class RrkdHttpResponseHandler<T> {
	
	public void onStart() {}

	public void onFinish() {}
	
	public void onCancel() {}

	public abstract void onSuccess(T object);

	public abstract void onFailure(int statusCode, String body);
	
	public void onFailureResponseBody(int statusCode, String body) {
		
	}

}
