/*
 * Fetches the penalty for cancelling an order with "getpunish" at the order endpoint, given a
 * goods id and order type. The reply is parsed into PunishResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.PunishResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 获取取消订单罚金
 */

public class PunishRequest extends ApiRequest<PunishResponse> {
    public PunishRequest(String goodsid, String ordertype) {
        params.put("goodsid", goodsid);
        params.put("ordertype", ordertype);
        params.put("reqName", "getpunish");
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_ORDER;
    }

    @Override
    public PunishResponse appendParams(String json) {
        return JsonUtils.parseObject(json,PunishResponse.class);
    }

    /**
     * Sets a JSON content type with UTF-8, while the other requests here keep ApiRequest's
     * default.
     */
    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }
}
