package cn.weldetro.data.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.utils.JsonUtils;

public class SettingConfigRequest extends ApiRequest<SettingConfig> {

    @Override
    public String getUrl() {
        return AppUrls.URL_DATA_CONFIG;
    }

    /**
     * The coordinates are sent as decimal strings.
     */
    public SettingConfigRequest(double lat, double lon) {
        params.put("reqName", "dataConfig");
        params.put("lat", String.valueOf(lat));
        params.put("lon", String.valueOf(lon));
    }

    @Override
    public SettingConfig appendParams(String json) {
        // the same answer is the older screens' config, which the older launcher parsed on its way in
        RrkdApplication.getInstance().getSettingDataConfig().parserJsonString(json);
        // The same json is parsed twice: first into the app-wide config, then into the
        // SettingConfig that is returned.
        return JsonUtils.parseObject(json, SettingConfig.class);
    }
}
