/*
 * Sends "selcost_pay" for one goodsid to URL_D. parse is not overridden here, so the RrkdBaseTask
 * implementation handles the reply.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.SelcostPayResponse;

public class SelcostPayD48Task extends RrkdBaseTask<SelcostPayResponse> {

    public SelcostPayD48Task(String goodsid) {
        mStringParams.put("reqName","selcost_pay");
        mStringParams.put("goodsid",goodsid);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }
}
