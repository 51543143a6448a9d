/*
 * Requests a mobile verification code under "getMobileCode" from URL_A1 and hands back the raw
 * reply text.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

/**
 *
 *     	取得手机验证码
 */
public class CodeTask extends RrkdBaseTask<String> {

	/**
	 * @param mobile 手机号码
	 */
    public CodeTask(int type, String mobile, int codetype) {
        mStringParams.put("reqName", "getMobileCode");
        // The udid ties the request to this device; type and codetype are sent as decimal text,
        // e.g. 2 becomes "2", and mobile is put as given.
        String udid = RrkdApplication.getInstance().getDeviceInfo().getUdid();
        mStringParams.put("udid", udid);
        mStringParams.put("type", String.valueOf(type));
        mStringParams.put("mobile", mobile);
        mStringParams.put("codetype", String.valueOf(codetype));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_A1;
    }

    // 接口的返回是string
    @Override
    public String parse(String result) {
        return result;
    }
}
