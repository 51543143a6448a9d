/*
 * Sends a top-up payment for an existing order to the pay endpoint. appendParams reads the JSON
 * reply into AddMoneyInfo.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.AddMoneyInfo;
import cn.weldetro.utils.JsonUtils;

public class AddMoneyPayRequest extends ApiRequest<AddMoneyInfo>{
    @Override
    public AddMoneyInfo parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public AddMoneyPayRequest(String goododer, String ordertype, String total_fee, String paytype) {
        // Argument names differ from the keys sent: goododer becomes orderid and total_fee becomes
        // money, so match callers by position rather than by name.
        params.put("orderid", goododer);
        params.put("ordertype", ordertype);
        params.put("money", total_fee);
        params.put("paytype", paytype);
        params.put("reqName", "addMoneyPay");
    }

    @Override
    public String getUrl() {
        return AppUrls.PAY_URL;
    }

    public AddMoneyInfo appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr,AddMoneyInfo.class);
    }
}
