/*
 * Builds a getMobileCode request to the account address for a phone number, and hands the reply
 * text back without parsing it.
 */
package cn.weldetro.data.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

/**
 * 取得手机验证码，响应原文交给回调
 */
public class PhoneCodeTask extends ApiRequest<String> {

    public PhoneCodeTask(int type, String mobile, int codetype) {
        params.put("reqName", "getMobileCode");
        params.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        // The int arguments type and codetype are sent as their decimal text, so 2 becomes "2".
        params.put("type", String.valueOf(type));
        params.put("mobile", mobile);
        params.put("codetype", String.valueOf(codetype));
    }

    @Override
    public String getUrl() {
        return AppUrls.ACCOUNT_URL;
    }

    @Override
    public String appendParams(String json) {
        return json;
    }
}
