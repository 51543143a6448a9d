package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.utils.JsonUtils;

/** 我要买支付请求 */
public class PublishAgentPayDetailRequest extends ApiRequest<PublishAgentResponse> {

	/** create request <br>
	 * 
	 * @param buyid 必填 代购id */
	public PublishAgentPayDetailRequest(String buyid) {
		// Without paytype the server receives only the purchase id and reqName.
		super();
		params.put("reqName", "onlinePaydetail_agent");
		params.put("buyid", buyid);
	}

	/** create request <br>
	 * 
	 * @param buyid 代购id <br>
	 * @param paytype 支付类型 */
	public PublishAgentPayDetailRequest(String buyid, int paytype) {
		// Unlike the other params, paytype is put as an int rather than a string, leaving its
		// encoding to the base request.
		super();
		params.put("reqName", "onlinePaydetail_agent");
		params.put("buyid", buyid);
		params.put("paytype", paytype);
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_AGENT_PAY;
	}

	@Override
	public PublishAgentResponse appendParams(String resp) {
		return JsonUtils.parseObject(resp, PublishAgentResponse.class);
	}

}
