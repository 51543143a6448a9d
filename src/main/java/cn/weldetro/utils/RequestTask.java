/*
 * Result codes passed to RequestCallback.callback: 1 for success, 0 for failure.
 */
package cn.weldetro.utils;

/**
 * 请求结果类型，交给 RequestCallback.callback
 */
public class RequestTask {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 0;
}
