/*
 * Fetches tracking data for an agent order from the agent endpoint, sending the order id under
 * buyid, and decodes the reply into AgentTrackResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.AgentTrackResponse;
import cn.weldetro.utils.JsonUtils;

public class AgentTrackRequest extends ApiRequest<AgentTrackResponse> {
    @Override
    public AgentTrackResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public AgentTrackRequest(String orderid) {
        params.put("reqName", "agenttrack");
        params.put("buyid", orderid);

    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    public AgentTrackResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, AgentTrackResponse.class);
    }
}
