/*
 * Chooses a courier's quote for a help order with "choiceCourier" at the agent-help endpoint,
 * keyed by order id and quote id. The reply is parsed into BMSelectCourierResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 选择跑男
 */

public class SelectCourierRequest extends ApiRequest<BMSelectCourierResponse> {


    @Override
    public String getUrl() {
        return AppUrls.URL_AGENT_HELP;
    }

    public SelectCourierRequest(String orderId, String quoteId) {
        params.put("reqName", "choiceCourier");
        params.put("orderId", orderId);
        // Because quoteId has type String, String.valueOf uses the Object overload and a null
        // quoteId is sent as "null".
        params.put("quoteId", String.valueOf(quoteId));
    }


    @Override
    public BMSelectCourierResponse appendParams(String json) {
        return JsonUtils.parseObject(json, BMSelectCourierResponse.class);
    }
}
