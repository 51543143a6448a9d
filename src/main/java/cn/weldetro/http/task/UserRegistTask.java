/*
 * Registers a new account at URL_A1 from phone, password, SMS code, optional invite code and
 * device udid, and parses the reply into a User.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonParseUtil;

public class UserRegistTask extends RrkdBaseTask<User> {

    /**
     * @param invitecode 可不填
     */
    public UserRegistTask(String phone, String pwd, String mobilecode, String invitecode) {
        super();
        mStringParams.put("account", phone);
        mStringParams.put("pwd", MD5Util.MD5Encode(pwd));
        mStringParams.put("mobilecode", mobilecode);
        // isEmpty is true for both null and "", so in either case the invitecode key is left out
        // of the request entirely.
        if (!TextUtils.isEmpty(invitecode)) {
            mStringParams.put("invitecode", invitecode);
        }
        // The udid is read from the account manager at construction time.
        mStringParams.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        mStringParams.put("reqName", "reg");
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
