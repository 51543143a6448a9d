/*
 * Interprets text responses under two JSON conventions: a boolean "success" field checked by
 * check200Sucess, and a ret/msg pair in which ret 0 with msg "ok" triggers onSuccess200_Tencen. A
 * body carrying both can fire both success callbacks. When a "success" response fails, three
 * onFailure overloads fire in turn, and if "UD_OnlineStatus" is 0 the message goes to the
 * application's single-login handler. Transport and non-200 failures reduce to onFailure(int,
 * String) with a fallback text.
 */
package cn.weldetro.net.http;

import android.os.Build;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.RrkdApplication;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RrkdHttpStringResponse extends TextHttpResponseHandler {

    /**
     * Final, so transport failures reach subclasses only through the abstract two-argument
     * onFailure, with a null body replaced by the fallback text.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode, responseString == null ? "网络不给力啊！" : responseString);
        Logger.d("RrkdHttpJsonResponse", "onFailure : " + statusCode + " " + responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        String myString = responseString;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                StringBuilder properString = new StringBuilder("");
                char[] utf8 = responseString.toCharArray();
                for (int i = 0; i < utf8.length; i++) {
                    if (utf8[i] < 0xfde8) {
                        properString.append(utf8[i]);
                    }
                }
                myString = properString.toString();
            } else
                myString = responseString;
        } catch (Exception e) {
            // Any exception leaves myString holding the unfiltered body.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Logs the unfiltered body, while check200Sucess receives the filtered copy.
        Logger.i("RrkdHttpJsonResponse", "onSuccess :  statusCode : " + statusCode + " " + responseString);
        if (statusCode == 200) {
            // Runs before the ret/msg check; skipped for a ret/msg success without a "success"
            // field, which only reaches onSuccess200_Tencen.
            if (!isRetMsgOnlySuccess(responseString)) {
                check200Sucess(statusCode, myString);
            }
            // This block parses the unfiltered body separately, and a parse failure here is only
            // printed; for an invalid body, check200Sucess has already called onFailure(0, "").
            try {
                JSONObject json = new JSONObject(responseString);
                int ret = json.optInt("ret", -1);
                // For example, {"ret":0,"msg":"ok"} reaches only onSuccess200_Tencen, while
                // {"success":true,"ret":0,"msg":"ok"} reaches onSuccess200 and then
                // onSuccess200_Tencen.
                if (ret == 0 && json.optString("msg").equals("ok")) {
                    onSuccess200_Tencen(statusCode, responseString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("RrkdHttpJsonResponse", "onSuccess : statusCode " + statusCode
                    + " " + responseString);
            // Non-200 codes are reported with status 0 and the raw body, or the fallback text if
            // the body is null.
            onFailure(0, responseString == null ? "网络不给力啊！" : responseString);
        }
    }

    /**
     * Returns true only for a parsable body that lacks "success" and has ret 0 with msg "ok";
     * invalid JSON gives false, so check200Sucess still runs and reports it.
     */
    private boolean isRetMsgOnlySuccess(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            return !json.has("success") && json.optInt("ret", -1) == 0
                    && json.optString("msg").equals("ok");
        } catch (JSONException e) {
            return false;
        }
    }

    private void check200Sucess(int statusCode, String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);

            // An absent or non-boolean "success" reads as false, so such bodies take the failure
            // path.
            boolean isSucess = json.optBoolean("success");
            if (isSucess) {
                onSuccess200(statusCode, responseString);
            } else {
                // For example, {"success":false,"msg":"999","state":3} gives onFailure(-200,
                // time-sync text), then onFailure(-200, same text, 3), then onFailure(-200, "999",
                // raw body), because the third call does not map "999".
                onFailure(-200, json.optString("msg") == null ? "网络不给力啊！"
                        : (json.optString("msg").equals("999") ? "手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！" : json.optString("msg")));
                onFailure(-200, json.optString("msg") == null ? "网络不给力啊！"
                                : (json.optString("msg").equals("999") ? "手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！" : json
                                .optString("msg")),
                        json.optInt("state", -1));
                onFailure(-200, json.optString("msg") == null ? "网络不给力啊！" : json
                        .optString("msg"), responseString);
                //如果UD_OnlineStatus==0,弹窗提示
                int UD_OnlineStatus = json.optInt("UD_OnlineStatus", -1);
                if (UD_OnlineStatus == 0) {
                    // The fallback text is used only when "msg" is absent.
                    String msg = json.optString("msg",
                            "该账号已在其他设备登陆");
                    // Depends on the application instance and its message handler being available whenever
                    // a response is handled.
                    RrkdApplication.getInstance().getRrkdMessageHandleManager().handleSingleLogin(msg);
                }
            }
        } catch (JSONException e) {
            // Invalid JSON is reported as status 0 with an empty message and skips the
            // single-login check.
            onFailure(0, "");
            e.printStackTrace();
        }
    }

    /**
     * Only this failure overload is abstract; the state and raw-body overloads below are no-ops
     * unless they are overridden.
     */
    public abstract void onFailure(int statusCode, String responseString);

    //code:错误代码
    public void onFailure(int statusCode, String responseString, int code) {
    }

    //DealData:错误原始数据
    public void onFailure(int statusCode, String responseString, String DealData) {
    }

    public abstract void onSuccess200(int statusCode, String responseString);


    public void onSuccess200_Tencen(int statusCode, String responseString) {

    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        onResponseProgress((int) bytesWritten, (int) totalSize);
    }

    public abstract void onResponseProgress(int bytesWritten, int totalSize);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
