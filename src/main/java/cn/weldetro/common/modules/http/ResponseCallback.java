/*
 * Typed callback in which subclasses must handle onFailure and onSuccess with a response of type
 * T; the other hooks default to no-ops.
 */
package cn.weldetro.common.modules.http;

public abstract class ResponseCallback<T> {

    public void onErrorResponse(int statusCode, String responseBody) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public abstract void onFailure(int statusCode, String responser);

    public abstract void onSuccess(T response);
}
