/*
 * Builds a cancelAgentReason request for one order id against AGENT_URL, and appendParams turns
 * the JSON reply into a CancelAgentResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.CancelAgentResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 取消订单的可选原因列表
 */
public class CancelAgentReasonTask extends ApiRequest<CancelAgentResponse> {

    public CancelAgentReasonTask(String orderId) {
        params.put("reqName", "cancelAgentReason");
        params.put("orderid", orderId);
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    @Override
    public CancelAgentResponse appendParams(String json) {
        // Despite its name, appendParams here parses the reply rather than adding parameters.
        return JsonUtils.parseObject(json, CancelAgentResponse.class);
    }
}
