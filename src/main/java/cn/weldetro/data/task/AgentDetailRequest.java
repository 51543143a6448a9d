/*
 * Asks the agent endpoint for one order's detail by buyid. appendParams maps the reply onto
 * AgentOrderDetailResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.utils.JsonUtils;

public class AgentDetailRequest extends ApiRequest<AgentOrderDetailResponse> {
    @Override
    public AgentOrderDetailResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public AgentDetailRequest(String buyid,int pdatype) {
        params.put("reqName", "agentDetail");
        params.put("buyid", buyid);
        // pdatype is converted to text, e.g. 2 becomes "2", while buyid goes in exactly as given.
        params.put("pdatype", String.valueOf(pdatype));
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    public AgentOrderDetailResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, AgentOrderDetailResponse.class);
    }

}
