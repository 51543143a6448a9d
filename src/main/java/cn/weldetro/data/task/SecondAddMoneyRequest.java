/*
 * Requests a second top-up for an existing order from the pay endpoint, sending only the order id
 * and order type, and maps the reply onto AddMoneyInfo.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.AddMoneyInfo;
import cn.weldetro.utils.JsonUtils;

public class SecondAddMoneyRequest extends ApiRequest<AddMoneyInfo> {
    @Override
    public AddMoneyInfo parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public SecondAddMoneyRequest(String goododer, String ordertype) {
        // goododer is sent as orderid, the same key AddMoneyPayRequest uses.
        params.put("orderid", goododer);
        params.put("ordertype", ordertype);
        params.put("reqName", "secondAddMoney");
    }

    @Override
    public String getUrl() {
        return AppUrls.PAY_URL;
    }

    public AddMoneyInfo appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, AddMoneyInfo.class);
    }
}
