/*
 * Turns a failed network call into a short toast for the user. It logs the message, picks a text
 * by exception type, and falls back to a generic unknown-error text when no type matches. The
 * application instance supplies the context used for the toast.
 */
package cn.weldetro.rx;

import android.content.Context;
import android.net.ParseException;
import android.widget.Toast;

import cn.weldetro.RrkdApplication;
import cn.weldetro.retrofit.ApiException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;

import retrofit2.HttpException;

public class ResponseErrorListenerImpl implements ResponseErrorListener {

    @Override
    public void handleResponseError(Context context, Throwable t) {
        timber.log.Timber.tag("Catch-Error").w(t.getMessage());

        String msg = "未知错误";


        // The checks run in order and the first match wins. HttpException goes through status-code
        // mapping, and ApiException shows its own error message.
        if (t instanceof UnknownHostException) {
            msg = "网络不可用";

        } else if (t instanceof SocketTimeoutException) {
            msg = "请求网络超时";

        } else if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            msg = getHttpErrorMessage(httpException);

        } else if (t instanceof JSONException
                || t instanceof ParseException
                || t instanceof JSONException
                || t instanceof com.alibaba.fastjson.JSONException) {
            msg = "数据解析错误";
        } else if (t instanceof ApiException) {
            msg = ((ApiException) t).getErrorMessage();
        }

        Toast.makeText(RrkdApplication.getInstance().getApplicationContext()
                , msg, Toast.LENGTH_SHORT).show();
    }

    private String getHttpErrorMessage(HttpException httpException) {
        String msg;

        // Only 500, 404, 403 and 307 get fixed texts. For example, a 502 falls through to the
        // response's own message.
        if (httpException.code() == 500) {
            msg = "服务器发生错误";
        } else if (httpException.code() == 404) {
            msg = "请求地址不存在";
        } else if (httpException.code() == 403) {
            msg = "请求被服务器拒绝";
        } else if (httpException.code() == 307) {
            msg = "请求被重定向到其他页面";
        } else {
            msg = httpException.message();
        }
        return msg;
    }

}
