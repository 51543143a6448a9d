/*
 * Creates a trade on the pay endpoint for a pay type and an amount, and decodes the reply into
 * PayPackage.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.PayPackage;
import cn.weldetro.utils.JsonUtils;

public class WxTradeRequest  extends ApiRequest<PayPackage> {
    @Override
    public PayPackage parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public WxTradeRequest(int paytype,double total_fee) {
        params.put("reqName", "wxtrade");
        params.put("paytype", String.valueOf(paytype));
        // total_fee uses the double's string form, e.g. 8 becomes "8.0".
        params.put("total_fee", String.valueOf(total_fee));
    }

    @Override
    public String getUrl() {
        return AppUrls.PAY_URL;
    }

    public PayPackage appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, PayPackage.class);
    }
}
