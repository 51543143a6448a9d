/*
 * Requests a verification code for password recovery from the user endpoint and returns the
 * reply's "url" field, or null.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

public class GetPwdMobileCodeRequest extends ApiRequest<String> {
    @Override
    public String parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public GetPwdMobileCodeRequest(int type, String mobile) {
        params.put("type", type + "");
        params.put("mobile", mobile);
        params.put("reqName", "getpwdmobilecode");
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public String appendParams(String jsonStr) {
        JSONObject json;
        String url;
        try {
            json = new JSONObject(jsonStr);
            // optString yields an empty string for a missing key, and the emptiness check turns
            // that into null. Only unparsable JSON reaches the catch.
            url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
