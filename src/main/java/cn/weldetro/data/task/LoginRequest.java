/*
 * Logs in on the account endpoint with the username, the hashed password and the device udid, and
 * decodes the reply into a User through appendParams.
 */
package cn.weldetro.data.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonUtils;

public class LoginRequest extends ApiRequest<User> {

    @Override
    public User parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public LoginRequest(String name, String pwd) {
        params.put("username", name);

        params.put("pwd", MD5Util.MD5Encode(pwd));
        // The udid is read from the application's account manager, so RrkdApplication must be
        // initialised before this request is built.
        params.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        params.put("reqName", "login");
    }

    @Override
    public String getUrl() {
        return AppUrls.ACCOUNT_URL;
    }

    public User appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, User.class);
    }
}
