/*
 * Pages through a city's shops at the shop-search endpoint, ten per page, filtered by status. An
 * optional search text and coordinate pair can be added, and the reply is parsed into
 * ShopSearchResponse.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.ShopSearchResponse;
import cn.weldetro.utils.JsonUtils;

public class ShopSearchRequest extends ApiRequest<ShopSearchResponse> {

    @Override
    public String getUrl() {
        return AppUrls.URL_SHOP_SEARCH;
    }

    /**
     * Passes a null search text, so this form never sends searchcontent.
     */
    public ShopSearchRequest(int pageindex, int status, String shopcity) {
        this(pageindex, status, shopcity, null);
    }

    public ShopSearchRequest(int pageindex, int status, String shopcity, String searchcontent) {
        params.put("pageindex", String.valueOf(pageindex));
        params.put("pagesize", String.valueOf(10));
        params.put("status", String.valueOf(status));
        params.put("shopcity", shopcity);
        // Search text that is null or empty is left out rather than sent blank.
        if (!TextUtils.isEmpty(searchcontent)) {
            params.put("searchcontent", searchcontent);
        }
    }

    /**
     * Repeats the four-argument body, then adds the coordinates. latLng must not be null, or
     * reading latitude throws.
     */
    public ShopSearchRequest(int pageindex, int status, String shopcity, String searchcontent, RrkdLatLng latLng) {
        params.put("pageindex", String.valueOf(pageindex));
        params.put("pagesize", String.valueOf(10));
        params.put("status", String.valueOf(status));
        params.put("shopcity", shopcity);
        if (!TextUtils.isEmpty(searchcontent)) {
            params.put("searchcontent", searchcontent);
        }
        // The coordinates are stored as numbers, not turned into strings the way the paging values
        // are.
        params.put("lat", latLng.latitude);
        params.put("lon", latLng.longitude);
    }

    @Override
    public ShopSearchResponse appendParams(String json) {
        return JsonUtils.parseObject(json, ShopSearchResponse.class);
    }
}
