/*
 * Requests the details of one discount by its bid under the DiscountDetails operation at the
 * discount URL, and parses the reply text into a NetityDiscountDetail through
 * JsonUtils.parseObject.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.NetityDiscountDetail;
import cn.weldetro.utils.JsonUtils;

/** 优惠明细请求 */
public class DiscountDetailRequest extends ApiRequest<NetityDiscountDetail> {

	/** constructor<br>
	 * 请求参数：<br>
	 * R 折扣id bid <br> */
	public DiscountDetailRequest(String bid) {
		super();
		params.put("reqName", "DiscountDetails");
		// 折扣id
		params.put("bid", bid);

	}

	@Override
	public String getUrl() {
		return AppUrls.URL_DISCOUNT;
	}

	@Override
	public NetityDiscountDetail appendParams(String resp) {

		return JsonUtils.parseObject(resp, NetityDiscountDetail.class);

	}

}
