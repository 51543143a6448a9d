/*
 * Creates a purchase for the union pay flow on the pay endpoint. Subject and body come from
 * AppConfig, and the amount and pay type come from the caller. The reply is decoded into
 * UnionPayPurchaseResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.AppConfig;
import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.UnionPayPurchaseResponse;
import cn.weldetro.utils.JsonUtils;

public class UnionPayPurchaseRequest extends ApiRequest<UnionPayPurchaseResponse> {

    @Override
    public UnionPayPurchaseResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public UnionPayPurchaseRequest(double payDouble, int paytype) {
        params.put("reqName", "unionpaypurchase");
        params.put("subject", AppConfig.paySubject);
        params.put("body", AppConfig.payBody);
        params.put("paytype", String.valueOf(paytype));
        // The amount is sent as the double's string form, e.g. 12.5 becomes "12.5" and 10 becomes
        // "10.0".
        params.put("total_fee", String.valueOf(payDouble));
    }

    @Override
    public String getUrl() {
        return AppUrls.PAY_URL;
    }

    public UnionPayPurchaseResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, UnionPayPurchaseResponse.class);
    }
}
