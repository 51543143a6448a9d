/*
 * Requests a registration verification code for a mobile number from URL_A1 and returns the url
 * field of the reply, or null.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

import org.json.JSONObject;

public class UserRegistCheckCodeTask extends RrkdBaseTask<String> {

    public UserRegistCheckCodeTask(int type, String mobilePhone) {
        super();
        // type is sent as its decimal text, for example 1 becomes "1".
        mStringParams.put("type", type + "");
        mStringParams.put("mobile", mobilePhone);
        mStringParams.put("reqName", "getMobileCode");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_A1;
    }

    @Override
    public String parse(String json) {
        String response = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            response = jsonObject.getString("url");
            // TextUtils.isEmpty treats an empty url like a failure, so both cases fall through to
            // null, as does any parse exception.
            if (!TextUtils.isEmpty(response)) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
