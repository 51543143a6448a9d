/*
 * Starts payment of a help order on the agent endpoint and decodes the reply into
 * PublishAgentResponse. Both constructors use the same reqName but build different parameter sets:
 * one sends only the order id, pay type and source, and the other sends order amounts and an
 * optional coupon.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.utils.JsonUtils;

public class AgentHelpOrderPayRequest extends ApiRequest<PublishAgentResponse> {
    @Override
    public PublishAgentResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    /**
     * 跑腿 支付
     */
    public AgentHelpOrderPayRequest(String orderId, int paytype, int source) {
        // The chained putParam calls fill the same parameter map that the other constructor writes
        // to directly.
        putParam("reqName", "agentHelpOrderPay").putParam("orderId", orderId).putParam("paytype", paytype)
                .putParam("source", source);
    }

    public AgentHelpOrderPayRequest(String orderId, double orderfee, int paytype, double waitPayMoney, String couponnumber, double couponmoney) {
        params.put("reqName", "agentHelpOrderPay");
        params.put("orderId", orderId);
        params.put("orderMoney", orderfee);
        params.put("paytype", "" + paytype);
        params.put("waitPayMoney", waitPayMoney);
        // Coupon money and coupon number are sent together or not at all. A null or empty coupon
        // number drops both, even when couponmoney is non-zero.
        if (!TextUtils.isEmpty(couponnumber)) {
            params.put("couponMoney", couponmoney);
            params.put("couponNumber", couponnumber);
        }
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    public PublishAgentResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, PublishAgentResponse.class);
    }
}
