/*
 * Registers an account on the account endpoint with the account name, hashed password, SMS code
 * and device udid, and decodes the reply into a User.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonUtils;

public class RegisterRequest2 extends ApiRequest<User> {
    @Override
    public User parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public RegisterRequest2(String account, String pwd, String mobilecodestring, String referCodeString) {
        params.put("account", account);

        params.put("pwd", MD5Util.MD5Encode(pwd));
        params.put("mobilecode", mobilecodestring);
        // invitecode is sent only for a non-empty referral code; null or "" leave the key out.
        if (!TextUtils.isEmpty(referCodeString)) {
            params.put("invitecode", referCodeString);
        }
        // As in LoginRequest, the udid is read from the application's account manager at
        // construction time.
        params.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        params.put("reqName", "reg");
    }

    @Override
    public String getUrl() {
        return AppUrls.ACCOUNT_URL;
    }

    public User appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, User.class);
    }
}
