/*
 * Asks the shop goods endpoint whether the given goods of a shop can be ordered, optionally as a
 * reservation, and parses the JSON reply into a ConfirmGoodsCanBuyResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ConfirmGoodsCanBuyResponse;
import cn.weldetro.utils.JsonParseUtil;

import java.util.List;

public class ConfirmGoodsCanBuyTask extends RrkdBaseTask<ConfirmGoodsCanBuyResponse>{

	/**
	 * Array form of the list constructor below; both put the same three keys and neither sets a
	 * request name, relying on the endpoint constant alone.
	 */
	public ConfirmGoodsCanBuyTask(String shopid,String[] goodsis,boolean subscribe) {
		mStringParams.put("shopid", shopid);
		mStringParams.put("goodsis", goodsis);
		mStringParams.put("subscribe", subscribe);
	}
	
	/**
	 * 商品可订
	 * @param shopid	商家id
	 * @param goodsis	商品id
	 * @param subscribe	是否预定
	 */
	public ConfirmGoodsCanBuyTask(String shopid ,List<String> goodsis,boolean subscribe) {
		mStringParams.put("shopid", shopid);
		mStringParams.put("goodsis", goodsis);
		mStringParams.put("subscribe", subscribe);
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.SHOP_CONFIRMGOODSCANBUY;
	}

	@Override
	public ConfirmGoodsCanBuyResponse parse(String result) {
		return JsonParseUtil.parseObject(result, ConfirmGoodsCanBuyResponse.class);
	}

}
