/*
 * Sends reqName cancelAgentTip with the order id and chosen reason to AGENT_URL, and parses the
 * JSON reply into a CancelAgentTipResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.CancelAgentTipResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 取消订单前的提示内容（如扣款说明），带上将要提交的取消原因
 */
public class CancelAgentTipTask extends ApiRequest<CancelAgentTipResponse> {

    public CancelAgentTipTask(String orderId, String reason) {
        params.put("reqName", "cancelAgentTip");
        params.put("orderid", orderId);
        // Uses the same parameter names as CancelAgentOrderTask, so one order id and reason can
        // feed both calls.
        params.put("reason", reason);
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    @Override
    public CancelAgentTipResponse appendParams(String json) {
        return JsonUtils.parseObject(json, CancelAgentTipResponse.class);
    }
}
