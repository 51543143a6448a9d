/*
 * Logs a user in against URL_A1 with phone, encoded password and device udid, and parses the reply
 * into a User.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonParseUtil;

public class UserLoginTask extends RrkdBaseTask<User> {

    public UserLoginTask(String phone,String pwd ) {
        super();
        mStringParams.put("username",phone);
        mStringParams.put("pwd", MD5Util.MD5Encode(pwd));
        // The udid is read from the application-wide account manager when the task is constructed,
        // not when the request is sent.
        mStringParams.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        mStringParams.put("reqName", "login");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_A1;
    }

    @Override
    public User parse(String json) {
        return JsonParseUtil.parseObject(json, User.class);
    }

}
