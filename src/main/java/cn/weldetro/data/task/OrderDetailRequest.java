/*
 * Fetches one order's details from the order URL under the lookOrder operation, keyed by order id
 * and user type, and parses the reply into an OrderDetailResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.utils.JsonUtils;

/** 查看订单详情请求 */
public class OrderDetailRequest extends ApiRequest<OrderDetailResponse> {

	/** create request <br>
	 * 
	 * @param goodsid 订单id
	 * @param usertype 用户类型 */
	public OrderDetailRequest(String goodsid, int usertype) {
		super();
		params.put("reqName", "lookOrder");
		params.put("goodsid", goodsid);
		// usertype is converted to text, so for example 1 is sent as "1".
		params.put("usertype", String.valueOf(usertype));
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ORDER;
	}

	@Override
	public OrderDetailResponse appendParams(String resp) {
		return JsonUtils.parseObject(resp, OrderDetailResponse.class);
	}
}
