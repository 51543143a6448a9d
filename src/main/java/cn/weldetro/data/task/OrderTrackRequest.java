/*
 * Requests the tracking record of one order under the ordertrack operation at the order URL, keyed
 * by the order number goodsnum rather than the goodsid the other order requests use.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.OrderTrackModule;
import cn.weldetro.utils.JsonUtils;

/** 订单跟踪请求 */
public class OrderTrackRequest extends ApiRequest<OrderTrackModule> {

	/** create request <br>
	 * 
	 * @param goodsnum 订单号 */
	public OrderTrackRequest(String goodsnum) {
		super();
		params.put("goodsnum", goodsnum);
		params.put("reqName", "ordertrack");
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ORDER;
	}

	@Override
	public OrderTrackModule appendParams(String resp) {
		return JsonUtils.parseObject(resp, OrderTrackModule.class);
	}

}
