/*
 * Logs in with a phone number and SMS code under "login_quick", posting to URL_A1 and mapping the
 * JSON reply onto a User.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonParseUtil;

/**
 *
 *     验证码快捷登录
 */
public class CodeLoginTask extends RrkdBaseTask<User> {

    public CodeLoginTask(String phone, String code) {
        mStringParams.put("reqName", "login_quick");
        // The device udid is read from the application singleton while the task is built, so the
        // application instance must already hold its device info.
        String udid = RrkdApplication.getInstance().getDeviceInfo().getUdid();
        mStringParams.put("udid", udid);
        mStringParams.put("username", phone);
        mStringParams.put("mobilecode", code);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_A1;
    }

    @Override
    public User parse(String result) {
        return JsonParseUtil.parseObject(result, User.class);
    }
    
}
