/*
 * Fetches the user's system settings with "getmysystemsettings" at the settings endpoint and
 * parses the reply into PushBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.retrofit.bean.resbean.PushBean;
import cn.weldetro.utils.JsonUtils;

public class SystemSettingsRequest extends ApiRequest<PushBean> {

    @Override
    public String getUrl() {
        return AppUrls.URL_SETTINGS;
    }

    public SystemSettingsRequest() {
        params.put("reqName", "getmysystemsettings");
    }

    @Override
    public PushBean appendParams(String json) {
        return JsonUtils.parseObject(json, PushBean.class);
    }
}
