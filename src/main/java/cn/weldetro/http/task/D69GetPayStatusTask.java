/*
 * Queries the payment status of an order by its id and order type under "getPayStatus" at URL_D.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.GetPayStatusResponse;

public class D69GetPayStatusTask extends RrkdBaseTask<GetPayStatusResponse> {

    public D69GetPayStatusTask(String orderid, int ordertype) {
        mStringParams.put("reqName", "getPayStatus");
        mStringParams.put("orderid", orderid);
        mStringParams.put("ordertype", ordertype);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public GetPayStatusResponse parse(String result) {
        // Parsing is left to the base task's parse; this override returns that result unchanged.
        GetPayStatusResponse response = super.parse(result);
        return response;
    }


}
