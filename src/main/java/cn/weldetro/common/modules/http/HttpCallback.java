package cn.weldetro.common.modules.http;

/**
 * Only the error hook must be implemented; an answer goes to onSuccess, which hands it to the older
 * onFailure hook unless overridden; lifecycle hooks default to no-ops.
 */
public abstract class HttpCallback {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onSuccess(int statusCode, String responseBody) {
        onFailure(statusCode, responseBody);
    }

    public void onFailure(int statusCode, String responseBody) {
    }

    public abstract void onError(int errorCode, String message, Throwable e);
}
