package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.OnlinePayDetailResponse;
import cn.weldetro.utils.JsonUtils;

/** 在线支付详情请求 */
public class OnlinePayDetailRequest extends ApiRequest<OnlinePayDetailResponse> {

	/** create request <br>
	 * 
	 * @param goodsid 必填 订单id */
	public OnlinePayDetailRequest(String goodsid) {
		// The one-argument form leaves paytype out entirely rather than sending a default.
		super();
		params.put("reqName", "onlinePaydetail");
		params.put("goodsid", goodsid);
	}

	/** create request <br>
	 * 
	 * @param goodsid 订单id <br>
	 * @param paytype 支付类型 */
	public OnlinePayDetailRequest(String goodsid, int paytype) {
		// paytype is put as a raw int here, while goodsid is a string.
		super();
		params.put("reqName", "onlinePaydetail");
		params.put("goodsid", goodsid);
		params.put("paytype", paytype);
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ORDER;
	}

	@Override
	public OnlinePayDetailResponse appendParams(String resp) {
		return JsonUtils.parseObject(resp, OnlinePayDetailResponse.class);
	}

}
