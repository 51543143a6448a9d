/*
 * Requests the self-cost payment for an order by goodsid under the selcost_pay operation at the
 * order URL; it declares no appendParams, so response handling is inherited from ApiRequest.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.SelcostPayResponse;

/** 在线支付请求 */
public class SelcostPayRequest extends ApiRequest<SelcostPayResponse> {

	/** create request <br>
	 * 
	 * @param goodsid 必填 订单id */
	public SelcostPayRequest(String goodsid) {
		super();
		params.put("reqName", "selcost_pay");
		params.put("goodsid", goodsid);
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ORDER;
	}

}
