/*
 * Fetches the user's QR code address from URL_C30 and returns the url field of the reply.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQRcodeC30Task extends RrkdBaseTask<String> {
    public UserQRcodeC30Task() {
        mStringParams.put("reqName", "userQRcode");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C30;
    }

    @Override
    public String parse(String json) {
        String response=null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A JSONException from bad JSON or a missing url key is caught silently and response
            // stays null; an empty url is returned as it is.
            response = jsonObject.getString("url");
        } catch (JSONException e) {

        }
        return response;
    }
}
