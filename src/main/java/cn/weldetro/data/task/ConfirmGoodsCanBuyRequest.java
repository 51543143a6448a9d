/*
 * Asks the goods-confirm endpoint whether the listed goods of one shop can be bought, sending the
 * shop id, the goods ids and a subscribe flag. The reply is parsed into
 * ConfirmGoodsCanBuyResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.ConfirmGoodsCanBuyResponse;
import cn.weldetro.utils.JsonUtils;

import java.util.List;

public class ConfirmGoodsCanBuyRequest extends ApiRequest<ConfirmGoodsCanBuyResponse> {

    @Override
    public String getUrl() {
        return AppUrls.URL_CONFIRM_GOODS;
    }

    /**
     * The goods list and the boolean are stored as objects, not turned into strings the way most
     * requests here do, and no reqName is set.
     */
    public ConfirmGoodsCanBuyRequest(String shopId,List<String> goodsis,boolean subscribe){
        params.put("shopid", shopId);
        params.put("goodsis", goodsis);
        params.put("subscribe", subscribe);
    }

    @Override
    public ConfirmGoodsCanBuyResponse appendParams(String json) {
        return JsonUtils.parseObject(json, ConfirmGoodsCanBuyResponse.class);
    }
}
