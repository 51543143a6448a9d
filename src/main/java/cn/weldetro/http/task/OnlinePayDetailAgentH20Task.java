/*
 * Requests online payment detail for one buy id under "onlinePaydetail_agent" at
 * URL_B_UPLOAD_daigou and reads the reply as a PublishAgentResponse. It is keyed by buyid rather
 * than goodsid and uses its own endpoint and reply type.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.utils.JsonParseUtil;

public class OnlinePayDetailAgentH20Task extends RrkdBaseTask<PublishAgentResponse> {
    public OnlinePayDetailAgentH20Task(String buyid) {
        mStringParams.put("reqName", "onlinePaydetail_agent");     
        mStringParams.put("buyid", buyid);
      
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_daigou;
    }

    @Override
    public PublishAgentResponse parse(String data) {
        return JsonParseUtil.parseObject(data, PublishAgentResponse.class);
    }
}
