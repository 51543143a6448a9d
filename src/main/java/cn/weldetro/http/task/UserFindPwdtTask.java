/*
 * Submits a new password for a phone number together with the SMS code to URL_C, returning the
 * reply text unparsed.
 */
package cn.weldetro.http.task;

import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class UserFindPwdtTask extends RrkdBaseTask<String> {

    public UserFindPwdtTask(String phone,String pwd,String mobilecode) {
        super();
        // The value returned by MD5Util.MD5Encode is sent in place of the password as entered.
        mStringParams.put("pwd", MD5Util.MD5Encode(pwd));
        mStringParams.put("mobile", phone);
        mStringParams.put("mobilecode",mobilecode);
        mStringParams.put("reqName", "modifyuserpwd");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public String parse(String json) {
        return json;
    }

}
