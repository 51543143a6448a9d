/*
 * Sends the city as the shopcity parameter to the advertising-list address and parses the JSON
 * reply into an AdvertisingListResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.AdvertisingListResponse;
import cn.weldetro.utils.JsonParseUtil;

/** The advertisings of the shop home for a city. */
public class AdvertisingListTask extends RrkdBaseTask<AdvertisingListResponse> {

    public AdvertisingListTask(String shopcity) {
        mStringParams.put("shopcity", shopcity);
    }

    @Override
    public String httpUrl() {
        // This address is concatenated from BASE_URL in HttpRequestClient rather than taken from
        // AppUrls.
        return HttpRequestClient.SHOP_ADVERTISINGLIST;
    }

    @Override
    public AdvertisingListResponse parse(String response) {
        return JsonParseUtil.parseObject(response, AdvertisingListResponse.class);
    }
}
