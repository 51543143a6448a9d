/*
 * Sends "selcost_agent_pay" for one buyid to URL_B_UPLOAD_daigou and parses the reply into a
 * SelcostAgentPayResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.SelcostAgentPayResponse;
import cn.weldetro.utils.JsonParseUtil;

public class SelcostAgentPayH19Task extends RrkdBaseTask<SelcostAgentPayResponse> {

    public SelcostAgentPayH19Task(String buyid) {
        mStringParams.put("reqName", "selcost_agent_pay");
        // buyid is sent as given, with no empty check.
        mStringParams.put("buyid", buyid);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_daigou;
    }

    @Override
    public SelcostAgentPayResponse parse(String response) {
        return JsonParseUtil.parseObject(response,SelcostAgentPayResponse.class);
    }
}
