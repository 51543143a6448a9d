/*
 * Raw HTTP result callback: subclasses must handle success and failure, while the start, finish,
 * cancel and progress hooks do nothing unless overridden.
 */
package cn.weldetro.common.modules.http;

public abstract class HttpResponseHandler {
	
	public void onStart() {}

	public void onFinish() {}
	
	public void onCancel() {}

	public abstract void onSuccess(int statusCode, String body);

	public abstract void onFailure(int statusCode, String body, Throwable error);
	
	public void onProgress(long total, long offset) { }

}
