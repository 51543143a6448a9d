package cn.weldetro.common.modules.http;

/**
 * Only the failure and error hooks must be implemented; lifecycle hooks default to no-ops.
 */
public abstract class HttpCallback {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public abstract void onFailure(int statusCode, String responseBody);

    public abstract void onError(int errorCode, String message, Throwable e);
}
