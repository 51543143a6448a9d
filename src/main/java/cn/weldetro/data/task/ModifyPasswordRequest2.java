/*
 * Resets a password on the user endpoint using a mobile number and an SMS code. The reply text is
 * returned unchanged.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.common.util.MD5Util;

public class ModifyPasswordRequest2 extends ApiRequest<String> {
    @Override
    public String parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public ModifyPasswordRequest2(String username, String pwd, String mobilecode) {
        params.put("pwd", MD5Util.MD5Encode(pwd));
        // The username argument is sent under the key mobile.
        params.put("mobile", username);
        params.put("mobilecode", mobilecode);
        params.put("reqName", "modifyuserpwd");
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public String appendParams(String jsonStr) {
        return jsonStr;
    }
}
