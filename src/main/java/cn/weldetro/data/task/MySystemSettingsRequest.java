/*
 * Saves the push setting to the system-settings endpoint and reads the result into HttpState.
 * ispush is passed through as the caller's string.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.utils.JsonUtils;

public class MySystemSettingsRequest extends ApiRequest<HttpState> {

    @Override
    public HttpState parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public MySystemSettingsRequest(String ispush) {
        params.put("reqName", "mysystemsettings");
        params.put("ispush",ispush);
    }

    @Override
    public String getUrl() {
        return AppUrls.MY_SYSTEM_SETTINGS_URL;
    }

    public HttpState appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, HttpState.class);
    }
}
