/*
 * Fetches one page of a shop's details as JSON, with no reqName key and page values sent as text,
 * and parses the reply into a ShopDetailResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.ShopDetailResponse;
import cn.weldetro.utils.JsonUtils;

/** 商家详情请求 */
public class ShopDetailRequest extends ApiRequest<ShopDetailResponse> {

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    public ShopDetailRequest(String shopid, int pageindex) {
        // The two-argument form fixes the page size at 10, so page 3 asks for items 21 to 30 in
        // that paging.
        this(shopid, pageindex, 10);
    }

    public ShopDetailRequest(String shopid, int pageindex, int pagesize) {
        super();
        params.put("shopid", shopid);
        params.put("pageindex", String.valueOf(pageindex));
        params.put("pagesize", String.valueOf(pagesize));
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_SHOP_DETAIL;
    }

    @Override
    public ShopDetailResponse appendParams(String resp) {
        return JsonUtils.parseObject(resp, ShopDetailResponse.class);
    }
}
