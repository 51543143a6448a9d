/*
 * Requests the nearby shop list for one sourcetype from URL_GET_NEARBY_SHOP_LIST and parses the
 * reply into a ShopListResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ShopListResponse;
import cn.weldetro.utils.JsonParseUtil;

public class ShopListTask extends RrkdBaseTask<ShopListResponse> {

    public ShopListTask(int sourcetype) {
        // sourcetype is the only parameter, sent as its decimal string.
        mStringParams.put("sourcetype", String.valueOf(sourcetype));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_GET_NEARBY_SHOP_LIST;
    }

    @Override
    public ShopListResponse parse(String response) {
        return JsonParseUtil.parseObject(response,ShopListResponse.class);
    }
}
