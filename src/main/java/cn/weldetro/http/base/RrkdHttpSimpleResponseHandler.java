/*
 * Parses each raw HTTP body as JSON and routes it by its "success" field: true goes to
 * onSuccess(String), while false or absent goes to onFailure(int, String) with a user-facing
 * message and then to onFailureResponseBody. Transport failures are logged, and their text is
 * replaced by a generic connection message unless the status is 200. They then reach the same
 * two-argument onFailure, so subclasses handle one error path.
 */
package cn.weldetro.http.base;

import cn.weldetro.common.modules.http.HttpResponseHandler;
import cn.weldetro.common.modules.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 统一处理网络响应，根据接口返回json串，判断操作成功函数onSuccess和返回错误函数onFailure</p>
 */


public abstract class RrkdHttpSimpleResponseHandler extends HttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, String responseBody) {
        Logger.d("RrkdBaseTask", "responseBody=" + responseBody);
        try {
            JSONObject jobj = new JSONObject(responseBody);
            boolean issucess = jobj.optBoolean("success");
            // optBoolean yields false when the key is missing or not a boolean, so such bodies are
            // treated as failures.
            if (issucess) {
                onSuccess(responseBody);
            } else {
                String msg = jobj.optString("msg");

                if (msg == null) {
                    msg = "网络不给力啊！";
                } else if (msg.equals("999")) {
                    msg = "手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！";
                }
                onFailure(200, msg);
                // Runs after onFailure, with status 200 and the untouched body, for subclasses
                // that need other fields of the error reply.
                onFailureResponseBody(200, responseBody);
            }
        } catch (JSONException e) {
            // A body that is not JSON reports status 0 and skips onFailureResponseBody.
            onFailure(0, "数据异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String responseBody, Throwable error) {
        Logger.e("RrkdBaseTask", "errorMessage=" + responseBody + "   errorCode=" + statusCode);
        if (error != null) {
            String errorMsg = error.toString().split(":")[0];
            if ("java.net.SocketTimeoutException".equals(errorMsg)) {
                Logger.e("RrkdBaseTask", "server error");

            } else if ("org.apache.http.conn.HttpHostConnectException".equals(errorMsg)) {
                Logger.e("RrkdBaseTask", "netWork error");
            }
        }
        if (statusCode != 200) {
            responseBody = "连接失败，请检查网络连接！";
        }
        onFailure(statusCode, responseBody);
    }

    public abstract void onSuccess(String responseBody);

    public abstract void onFailure(int statusCode, String errorMessage);

    public abstract void onFailureResponseBody(int statusCode, String responseBody);
}
