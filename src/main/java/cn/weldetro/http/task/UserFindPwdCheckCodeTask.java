/*
 * Requests a password-reset verification code for a mobile number from URL_C and hands back the
 * url field of the reply, or null.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

import org.json.JSONObject;

public class UserFindPwdCheckCodeTask extends RrkdBaseTask<String> {
    public UserFindPwdCheckCodeTask(int type, String mobilePhone) {
        super();
        // type + "" yields the decimal text of the int, so 2 is sent as "2".
        mStringParams.put("type", type + "");
        mStringParams.put("mobile", mobilePhone);
        mStringParams.put("reqName", "getpwdmobilecode");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public String parse(String json) {
        String response = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing url key makes getString throw, so the catch runs and null is returned;
            // {"url":""} also gives null, while {"url":"abc"} gives "abc".
            response = jsonObject.getString("url");
            if (!TextUtils.isEmpty(response)) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
