/*
 * Requests a mobile verification code for a number from the account endpoint and returns the "url"
 * field of the reply, or null.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

public class GetMobileCodeRequest extends ApiRequest<String> {
    @Override
    public String parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public GetMobileCodeRequest(int type, String mobile) {
        params.put("type", type + "");
        params.put("mobile", mobile);
        params.put("reqName", "getMobileCode");
    }



    @Override
    public String getUrl() {
        return AppUrls.ACCOUNT_URL;
    }

    public String appendParams(String jsonStr) {
        JSONObject json;
        String url;
        try {
            json = new JSONObject(jsonStr);
            // getString throws when "url" is absent, so a missing key or unparsable text ends in
            // the catch. An empty url falls through. All three cases return null.
            url = json.getString("url");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
