/*
 * Fetches one courier's details for a help order by sending "agentHelpCourierInfo" with the order
 * id and quote id to the agent-help endpoint. The reply is parsed into CouierDetaiResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.CouierDetaiResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 跑男详情
 */

public class CourierDetailRequest extends ApiRequest<CouierDetaiResponse> {
    @Override
    public String getUrl() {
        return AppUrls.URL_AGENT_HELP;
    }

    public CourierDetailRequest(String orderId, String quoteId) {
        params.put("reqName", "agentHelpCourierInfo");
        params.put("orderId", orderId);
        // quoteId has type String, so String.valueOf picks the Object overload, and a null quoteId
        // is sent as the text "null".
        params.put("quoteId", String.valueOf(quoteId));
    }


    @Override
    public CouierDetaiResponse appendParams(String json) {
        return JsonUtils.parseObject(json, CouierDetaiResponse.class);
    }
}
