/*
 * Builds the parameters of a cancelAgentOrder call to AGENT_URL, and appendParams parses the JSON
 * reply into an HttpState.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.utils.JsonUtils;

/**
 * 取消订单：订单号和取消原因；取消送/取单时还带上扣款金额和免责次数
 */
public class CancelAgentOrderTask extends ApiRequest<HttpState> {

    public CancelAgentOrderTask(String orderId, String reason) {
        params.put("reqName", "cancelAgentOrder");
        params.put("orderid", orderId);
        params.put("reason", reason);
    }

    /**
     * Sets the order id and reason through the two-argument constructor first, then adds
     * deduct_money and avoid_num as the strings given.
     */
    public CancelAgentOrderTask(String orderId, String reason, String deductMoney, String avoidNum) {
        this(orderId, reason);
        params.put("deduct_money", deductMoney);
        params.put("avoid_num", avoidNum);
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    @Override
    public HttpState appendParams(String json) {
        return JsonUtils.parseObject(json, HttpState.class);
    }
}
