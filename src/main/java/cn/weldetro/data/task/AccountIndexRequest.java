/*
 * Builds the request for the user's account overview on the user endpoint. appendParams decodes
 * the JSON reply into a User, and parse only forwards to it.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonUtils;

public class AccountIndexRequest extends ApiRequest<User>   {

    @Override
    public User parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public AccountIndexRequest() {
        // currentCity is sent only when the stored city is non-empty, so a null or "" city leaves
        // the key out instead of sending a blank value.
        String localCity = RrkdApplication.getInstance().getSettingsManager().getCity();
        if (!TextUtils.isEmpty(localCity)) {
            params.put("currentCity", localCity);
        }
        params.put("reqName", "accountindex");
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public User appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, User.class);
    }
}
