/*
 * Asks the order endpoint for an order's payment status with "getPayStatus", given the order id
 * and order type.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.GetPayStatusResponse;

public class PayStatusRequest extends ApiRequest<GetPayStatusResponse> {
    public PayStatusRequest(String orderid,int ordertype) {
        params.put("reqName", "getPayStatus");
        params.put("orderid", orderid);
        // ordertype is stored as an int, not turned into a string.
        params.put("ordertype", ordertype);
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_ORDER;
    }

    /**
     * Only calls the parent's appendParams, so parsing works as in ApiRequest's default.
     */
    @Override
    public GetPayStatusResponse appendParams(String json) {
        return super.appendParams(json);
    }
}
