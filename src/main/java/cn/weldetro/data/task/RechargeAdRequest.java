/*
 * Fetches the recharge advert for the user's current city with "getRechargeAd" at the recharge
 * endpoint. The reply is parsed into GetRechargeAd.
 */
package cn.weldetro.data.task;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.GetRechargeAd;
import cn.weldetro.utils.JsonUtils;

public class RechargeAdRequest extends ApiRequest<GetRechargeAd> {

    @Override
    public String getUrl() {
        return AppUrls.URL_RECHARGE;
    }

    public RechargeAdRequest() {
        params.put("reqName", "getRechargeAd");
        // The city is read from the settings manager when the request is built, so a city change
        // after that does not affect this request.
        params.put("city", RrkdApplication.getInstance().getSettingsManager().getCity());
    }

    @Override
    public GetRechargeAd appendParams(String json) {
        return JsonUtils.parseObject(json, GetRechargeAd.class);
    }
}
