/*
 * Fetches the help-order index configuration for a location from the agent endpoint and decodes it
 * into AgentHelpIndexConfig through appendParams.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.AgentHelpIndexConfig;
import cn.weldetro.utils.JsonUtils;

public class AgentHelpIndexConfigRequest extends ApiRequest<AgentHelpIndexConfig> {
    @Override
    public AgentHelpIndexConfig parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public AgentHelpIndexConfigRequest(double lat, double lon) {
        // Unlike most requests here, the coordinates are stored as double values rather than
        // strings, so ApiRequest decides how they are encoded.
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("reqName", "agentHelpIndexConfig");
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    public AgentHelpIndexConfig appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, AgentHelpIndexConfig.class);
    }
}
