/*
 * Creates a trade under reqName "trade" on the pay endpoint. Subject and body come from AppConfig,
 * and the amount and pay type come from the caller. The reply is decoded into
 * ZhifubaoPurchaseResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.AppConfig;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.ZhifubaoPurchaseResponse;
import cn.weldetro.utils.JsonUtils;

public class ZhifubaoTradeRequest extends ApiRequest<ZhifubaoPurchaseResponse>  {

    @Override
    public ZhifubaoPurchaseResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public ZhifubaoTradeRequest(double payDouble, int paytype) {
        params.put("reqName", "trade");
        params.put("subject", AppConfig.paySubject);
        params.put("body", AppConfig.payBody);
        params.put("paytype", String.valueOf(paytype));
        // The parameter set matches UnionPayPurchaseRequest; only reqName and the response class
        // differ, and 10 is likewise sent as "10.0".
        params.put("total_fee", String.valueOf(payDouble));
    }


    @Override
    public String getUrl() {
        return AppUrls.PAY_URL;
    }

    public ZhifubaoPurchaseResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, ZhifubaoPurchaseResponse.class);
    }
}
