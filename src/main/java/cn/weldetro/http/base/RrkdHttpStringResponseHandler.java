/*
 * Handles responses like the simple handler: the JSON "success" field picks onSuccess, or
 * onFailure followed by onFailureResponseBody. It also logs under a caller-supplied tag and
 * watches for a forced logout. When a failed body carries UD_OnlineStatus 0, the application's
 * message-handle manager is asked to handle a single-login event with the server's msg. Transport
 * failures get a generic connection message unless the status is 200.
 */
package cn.weldetro.http.base;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.HttpResponseHandler;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.session.RrkdMessageHandleManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RrkdHttpStringResponseHandler extends HttpResponseHandler {

    private final String TAG;

    public RrkdHttpStringResponseHandler(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public void onSuccess(int statusCode, String responseBody) {
        Logger.d(TAG, "responseBody = " + responseBody, false);
        try {
            JSONObject jobj = new JSONObject(responseBody);
            boolean issucess = jobj.optBoolean("success");
            if (issucess) {
                onSuccess(responseBody);
            } else {
                String msg = jobj.optString("msg");
                onFailure(200,
                        msg == null ? "网络不给力啊！"
                        : msg.equals("999")
                        ? "手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！"
                        : msg);
                onFailureResponseBody(200, responseBody);
                // The -1 default means a missing field never triggers the logout branch. Only an
                // explicit 0 does, and only after both failure callbacks have run.
                int onlineStatus = jobj.optInt("UD_OnlineStatus", -1);
                if (onlineStatus == 0) {
                    RrkdMessageHandleManager messageHandleManager = RrkdApplication.getInstance().getRrkdMessageHandleManager();
                    if (msg != null) {
                        messageHandleManager.handleSingleLogin(msg);
                    } else {
                        messageHandleManager.handleSingleLogin("该账号已在其他设备登陆");
                    }
                }
            }
        } catch (JSONException e) {
            onFailure(0, "数据异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, Throwable throwable) {
        Logger.e(TAG, "errorMessage=" + errorMessage + "   errorCode=" + errorCode);
        if (throwable != null) {
            // Throwable.toString() gives "class: message", so the part before the first colon is
            // the exception class. The match only chooses which line is logged.
            String errorMsg = throwable.toString().split(":")[0];
            if ("java.net.SocketTimeoutException".equals(errorMsg)) {
                Logger.e(TAG, "server error");
            } else if ("org.apache.http.conn.HttpHostConnectException".equals(errorMsg)) {
                Logger.e(TAG, "netWork error");
            }
        }
        // Status 200 keeps the caller's message, while any other code, including 0, is shown as a
        // connection problem.
        if (errorCode != 200) {
            errorMessage = "连接失败，请检查网络连接！";
        }
        onFailure(errorCode, errorMessage);
    }

    public abstract void onSuccess(String responseBody);

    public abstract void onFailure(int errorCode, String errorMessage);

    public abstract void onFailureResponseBody(int errorCode, String errorMessage);
}
