/*
 * Confirms receipt to complete an agent order by sending its id to the agent endpoint, and reads
 * the reply as a BaseBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/**
 * 确认收货完成订单
 * AgentSignforRequest<br>
 */
public class AgentSignforRequest extends ApiRequest<BaseBean> {
    @Override
    public BaseBean parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    /**
     * @param goodsid 订单号ID
     */
    public AgentSignforRequest(String goodsid) {
        params.put("reqName", "agentSignfor");
        // goodsid is sent under buyid, the same key that AgentDetailRequest and AgentTrackRequest
        // use for the order id.
        params.put("buyid", goodsid);
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_URL;
    }

    public BaseBean appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, BaseBean.class);
    }
}
