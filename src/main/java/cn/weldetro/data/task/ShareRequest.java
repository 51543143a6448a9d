/*
 * Requests share content from the settings endpoint with "share", given a share type, order type
 * and optional order id. The reply is parsed into ShareResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.ShareResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 分享
 */

public class ShareRequest extends ApiRequest<ShareResponse> {

    public ShareRequest(int type, String sharetype, String ordertype, String orderid) {
        params.put("type", String.valueOf(type));
        params.put("sharetype", sharetype);
        params.put("ordertype", ordertype);
        // A null order id is sent as an empty string, so the key is always present.
        params.put("orderid",orderid==null?"":orderid);
        params.put("reqName", "share");
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_SETTINGS;
    }

    @Override
    public ShareResponse appendParams(String json) {
        return JsonUtils.parseObject(json,ShareResponse.class);
    }
}
