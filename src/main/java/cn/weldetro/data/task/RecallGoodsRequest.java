package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.utils.JsonUtils;

/** 发单用户取消订单 */
public class RecallGoodsRequest extends ApiRequest<HttpState> {

	/** create request <br>
	 * 
	 * @param goodsid 必填 订单id <br>
	 * @param reasontext 必填 取消原因 <br>
	 * @param backway 必填 退回方式 <br>
	 * @param recalltype 必填 取消订单类型 */
	public RecallGoodsRequest(String goodsid, String reasontext, String backway,String recalltype) {
		super();
		params.put("reqName", "senderRecallGoods");
		params.put("goodsid", goodsid);
		params.put("reasontext", reasontext);
		params.put("backway", backway);
		params.put("recalltype", recalltype);
	}
	
	/** create request <br>
	 * 
	 * @param goodsid
	 * @param reasontext
	 * @param backway
	 * @param recalltype
	 * @param deduct_money
	 * @param avoid_num */
	public RecallGoodsRequest(String goodsid, String reasontext, String backway, String recalltype,
							  String deduct_money, String avoid_num) {
		// Same as the four-argument form plus the penalty amount and avoid count, all sent as
		// strings as given.
		super();
		params.put("reqName", "senderRecallGoods");
		params.put("goodsid", goodsid);
		params.put("reasontext", reasontext);
		params.put("backway", backway);
		// 添加违约金和规避数量
		params.put("deduct_money", deduct_money);
		params.put("avoid_num", avoid_num);
		params.put("recalltype", recalltype);
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ORDER;
	}

	@Override
	public HttpState appendParams(String resp) {
		return JsonUtils.parseObject(resp, HttpState.class);
	}

}
