/*
 * Unwraps the server's JSON envelope for ApiRequest: a body whose success flag is true, or that
 * lacks a success field but has msg equal to succ, goes to onSuccess(String). Any other body goes
 * to onFailure2 and then onRawResponse, and a UD_OnlineStatus of 0 logs the user out and opens the
 * login screen. Transport errors get user-facing messages before reaching onFailure2.
 */
package cn.weldetro.api.request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.activity.AppActivityManager;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.user.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理后台返回的json响应：根据"success"和"msg"字段分发到onSuccess或onFailure2，
 * 并在登录状态失效时跳转到登录页。
 */
public abstract class JsonResponseHandler extends HttpCallback {
    private final String tag;

    /**
     * Creates a new JsonResponseHandler
     */
    public JsonResponseHandler(String tag) {
        this.tag = tag;
    }

    /**
     * Fired when a response arrives; parses it as {@link JSONObject}.<br>
     * If the response cannot be parsed as JSON, onFailure2(int, String) will be called instead
     * 
     * @param statusCode the status code of the response
     * @param responseBody the body of the response
     */
    @Override
    public void onSuccess(int statusCode, String responseBody) {
        Logger.info(tag, "responseBody = " + responseBody);
        JSONObject res;
        try {
            res = new JSONObject(responseBody);
            // optBoolean gives false for a missing or non-boolean field, so such bodies fall
            // through to the msg check.
            boolean issucess = res.optBoolean("success");
            if (issucess) {
                onSuccess(responseBody);
            } else {
                String msg = res.optString("msg");
                if (!TextUtils.isEmpty(msg) && !res.has("success") && msg.equals("succ")) {
                    onSuccess(responseBody);
                } else {
                    // optString returns an empty string rather than null for a missing field, so
                    // an empty msg is passed on as it is.
                    if (msg == null) {
                        msg = "网络不给力啊！";
                    } else {
                        if (msg.equals("999")) {
                            msg = "手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！";
                        }
                    }
                    // Reported as 200 because the HTTP call itself succeeded; only the envelope
                    // signalled failure.
                    onFailure2(200, msg);
                    onRawResponse(200, responseBody);
                    int onlineStatus = res.optInt("UD_OnlineStatus", -1);
                    if (onlineStatus == 0) {
                        RrkdApplication.getInstance().getAccountManager().logout();
                        Activity curactivity = AppActivityManager.getInstance().getCurrentActivity();
                        if (curactivity != null) {
                            Intent intent = new Intent(curactivity, LoginActivity.class);
                            curactivity.startActivity(intent);
                            // MainActivity2 stays beneath the login screen, while any other
                            // current activity is closed.
                            if (!(curactivity instanceof MainActivity2)) {
                                curactivity.finish();
                            }
                        } else {
                            // Without a current activity the application context starts the
                            // screen, which requires FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(RrkdApplication.getInstance(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            RrkdApplication.getInstance().startActivity(intent);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is reported with code 0.
            onFailure2(0, "数据异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, Throwable throwable) {
        Logger.error(tag, "errorMessage=" + errorMessage + "   errorCode=" + errorCode);
        if (throwable != null) {
            // Matches on the exception class name, the text before the first colon of toString;
            // other exception types keep the original message.
            String ex = throwable.toString().split(":")[0];
            if ("java.net.SocketTimeoutException".equals(ex)) {
                Logger.error(tag, "server error");
                errorMessage = "服务器开小差了，刷新一下呢！！！";
            } else if ("org.apache.http.conn.HttpHostConnectException".equals(ex) || "java.net.ConnectException".equals(ex)) {
                Logger.error(tag, "netWork error");
                errorMessage = "连接失败，请检查网络连接！！！";
            }
        } else if (errorCode == 500) {
            errorMessage = "服务器内部错误！";
        } else if (errorCode != 200) {
            errorMessage = "连接失败，请检查网络连接！";
        }
        onFailure2(errorCode, errorMessage);
    }

    public abstract void onSuccess(String responseBody);

    public abstract void onFailure2(int errorCode, String errorMessage);

    public abstract void onRawResponse(int errorCode, String errorMessage);
}
