/*
 * Requests the self-cost payment for a purchase under the selcost_agent_pay operation at the agent
 * pay URL, keyed by buyid, and parses the reply into a SelcostAgentPayResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.SelcostAgentPayResponse;
import cn.weldetro.utils.JsonUtils;

/** 我要买支付请求 */
public class SelcostAgentPayRequest extends ApiRequest<SelcostAgentPayResponse> {

	/** create request <br>
	 * 
	 * @param buyid 必填 代购id */
	public SelcostAgentPayRequest(String buyid) {
		super();
		params.put("reqName", "selcost_agent_pay");
		params.put("buyid", buyid);
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_AGENT_PAY;
	}

	@Override
	public SelcostAgentPayResponse appendParams(String resp) {
		return JsonUtils.parseObject(resp, SelcostAgentPayResponse.class);
	}

}
