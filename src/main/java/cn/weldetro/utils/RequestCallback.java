/*
 * Collapses loopj's text handler into one callback. Any success reports RequestTask.RESULT_OK and
 * any failure RequestTask.RESULT_FAIL, each with the raw body. Status codes, headers and the
 * failure's throwable are dropped.
 */
package cn.weldetro.utils;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 把 loopj 的响应归为 RequestTask.RESULT_OK / RESULT_FAIL 和响应原文
 */
public abstract class RequestCallback extends TextHttpResponseHandler {

    public abstract void callback(int type, String response);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        callback(RequestTask.RESULT_OK, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        callback(RequestTask.RESULT_FAIL, responseString);
    }
}
