/*
 * Builds a quick-login request to the account address from a phone number and an SMS code, and
 * turns the JSON reply into a User through JsonUtils.
 */
package cn.weldetro.data.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonUtils;

/**
 * 验证码快捷登录
 */
public class LoginTask extends ApiRequest<User> {

    public LoginTask(String phone, String code) {
        params.put("reqName", "login_quick");
        // The device id is read from the application's account manager when the task is
        // constructed, not when it is sent.
        params.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        params.put("username", phone);
        params.put("mobilecode", code);
    }

    @Override
    public String getUrl() {
        return AppUrls.ACCOUNT_URL;
    }

    @Override
    public User appendParams(String json) {
        return JsonUtils.parseObject(json, User.class);
    }
}
