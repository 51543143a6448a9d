/*
 * Lists the couriers' quotes for a help order with "agentHelpQuoteLists" at the agent-help
 * endpoint. The reply is parsed into HelpRequestCourierListResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.HelpRequestCourierListResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 请跑男报价列表
 */

public class HelpRequestCourierListRequest extends ApiRequest<HelpRequestCourierListResponse> {
    @Override
    public String getUrl() {
        return AppUrls.URL_AGENT_HELP;
    }

    public HelpRequestCourierListRequest(String orderId) {
        params.put("reqName", "agentHelpQuoteLists");
        params.put("orderId", orderId);

    }

    @Override
    public HelpRequestCourierListResponse appendParams(String json) {
        return JsonUtils.parseObject(json,HelpRequestCourierListResponse.class);
    }
}
